/*
 * Puts the manifest meta-data into Robolectric's package info, then initialises the SDK
 * singletons, so each test can call the rules directly. The app id 1001 from that meta-data
 * reappears in the tests: in the sign and in the name of the uid cache file. No server or
 * resources are involved; every input is set in setUp or in the test itself.
 */
package com.qc.qcsmallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.statistics.StatisticsSdk;
import com.qc.qcsmallsdk.utils.AESUtils;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.DeviceInfoModel;
import com.qc.qcsmallsdk.utils.FileUtils;
import com.qc.qcsmallsdk.utils.RC4;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Rules of the SDK core that need neither the server nor resources: the request sign, the uid
 * derived from the device, the protocol's RC4, and the offline time.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bundle meta = new Bundle();
        meta.putString("QC_SMALL_APP_ID", "1001");
        meta.putString("QC_SMALL_SECRET", "s3cret");
        meta.putString("QC_CHANNEL", "7");
        // The meta-data is set before the init calls below so that they find it in the package
        // info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        QcSdkInfo.init(app);
        SmallManager.getInstance().setDataFromManifest(app);
        SmallManager.getInstance().setApplicationContext(app);
        SmallManager.getInstance().setContext(app);
        SharePreUtils.init(app);
        DeviceInfoManager.init(app);
    }

    @Test
    public void signIsMd5OfSortedCaretPairsAndSecret() {
        Map<String, Object> params = new HashMap<>();
        params.put("time", "100");
        params.put("app_id", "1001");
        params.put("uid", null);
        // Trace: the keys sort as app_id, time, uid. Each becomes key^value, with null written as
        // "null", and the pairs are joined with nothing between them. The secret from the
        // meta-data is appended, and the md5 of that string is the sign.
        assertEquals(HashUtils.md5("app_id^1001time^100uid^nulls3cret"), BaseModel.getSign(params));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
    }

    @Test
    public void uidComesFromTheDeviceAndIsCached() {
        String uid = SmallManager.getInstance().setUid(app);
        assertTrue(uid, uid.startsWith("a"));
        // The uid is "a" followed by 23 more characters, and a second call returns the same value.
        assertEquals(24, uid.length());
        assertEquals(uid, SmallManager.getInstance().setUid(app));
        // Without the uid cache the same device gives the same uid again.
        File cache = new File(FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user"), "1001");
        assertTrue(cache.delete());
        assertEquals(uid, SmallManager.getInstance().setUid(app));
    }

    @Test
    public void deviceDataKeepsEachFieldOfTheApp() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("cafe0001")};
        // Both saves go to the same DEFAULT entry: the second adds its key beside the first rather
        // than replacing the entry.
        DeviceInfoModel.getInstance().savaSdCardData(app, "first", "1");
        DeviceInfoModel.getInstance().savaSdCardData(app, "second", "2");
        JSONObject entry = new JSONObject(DeviceInfoModel.getInstance().getSdCardData("first").getString(DeviceInfoModel.DEFAULT));
        assertEquals("1", entry.getString("first"));
        assertEquals("2", entry.getString("second"));
    }

    @Test
    public void rc4IsTheStandardCipher() {
        byte[] cipher = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        assertEquals("Plaintext", RC4.decry_RC4(cipher, "Key"));
        // encode_RC4 returns the cipher bytes as Base64 without line breaks, and decode_RC4
        // reverses it for non-ASCII text too.
        assertEquals(Base64.encodeToString(cipher, Base64.NO_WRAP), RC4.encode_RC4("Plaintext", "Key"));
        assertEquals("\u6e38\u620f", RC4.decode_RC4(RC4.encode_RC4("\u6e38\u620f", "s3cret"), "s3cret"));
    }

    @Test
    public void offlineTimeIsServerTimeLessStartAndPlay() {
        StatisticsSdk sdk = StatisticsSdk.getInstance();
        // The first call gives the reference time. The results below fit the time given less the
        // one before it: 1600 - 1000 = 600, then 2000 - 1600 = 400.
        sdk.getLeaveTime("1000");
        assertEquals(600, sdk.getLeaveTime("1600"));
        // The server may send its time encrypted.
        assertEquals(400, sdk.getLeaveTime(AESUtils.encode("2000")));
        assertEquals(0, sdk.getLeaveTime(null));
    }
}
