/*
 * Produces and persists a per-app device identifier and reads signing-certificate digests.
 * getDeviceID looks for an id in four places, in order: a JSON file on external storage, then
 * SharedPreferences, then a value built from telephony ids and ANDROID_ID, and finally a random
 * UUID. Any newly made id is written back to both stores. The file holds one top-level JSON object
 * whose keys are per-app entries. On MIUI devices the key is the MD5 of the signing-certificate
 * MD5 joined to the package name, elsewhere it is DEFAULT. Each value is a string holding a JSON
 * object of fields, and savaSdCardData and delSdCardData rewrite the whole file after editing one
 * entry.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.BuildProperties;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoModel {
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String DEVICE_ID = "device_id";
    public static final String DEFAULT = "default";
    /**
     * Eagerly created shared instance; the class keeps no mutable fields, so all state lives in
     * the file and in SharedPreferences.
     */
    private static final DeviceInfoModel instance=new DeviceInfoModel();

    public static DeviceInfoModel getInstance(){
        return instance;
    }
    /**
     * A case-sensitive match on "Xiaomi" for manufacturer or brand answers true without reading
     * properties; otherwise any one of the three MIUI system properties being set counts, and a
     * failure to read properties yields false.
     */
    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        String brand =Build.BRAND;
        if("Xiaomi".equals(manufacturer) || "Xiaomi".equals(brand))
        {
            return true;
        }
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * Yields "SP_device_id", the SharedPreferences key under which getDeviceID caches the id.
     */
    public String getSPDeviceIdKey(){
        return "SP_"+"device_id";
    }

    /**
     * 获取本地设备ID
     */
    public String getDeviceID(Context context){
        String deviceId="";
        try{
            //从SD卡中获取DeviceId
            deviceId=getSdCardDeviceID(context);
            //从SharePre中获取
            if (TextUtils.isEmpty(deviceId)){
                // SharePreUtils is initialised with the context before each read or write in this
                // class.
                SharePreUtils.init(context);
                deviceId=SharePreUtils.getString(getSPDeviceIdKey());
                SmallLog.show("DeviceInfoModel","get  from SharePreUtils DeviceID : "+deviceId);
            }
            //生成的DeviceId
            if (TextUtils.isEmpty(deviceId)){
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm!=null){
                    SmallLog.show("DeviceInfoModel","tm 不为空");
                    String tmDevice, tmSerial, androidId;
                    tmDevice = "";
                    tmSerial = "";
                    androidId = "";
                    try {
                        // Concatenating with "" turns a null id into the text "null", so tmDevice
                        // stays empty only when the call throws, for example without phone-state
                        // permission.
                        tmDevice = "" + tm.getDeviceId();
                    } catch (Exception e) {
                    }
                    try {
                        tmSerial = "" + tm.getSimSerialNumber();
                    } catch (Exception e) {
                    }
                    androidId = ""
                            + android.provider.Settings.Secure.getString(
                            context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                    //MD5加密
                    String string=context.getPackageName();
                    // The most significant half is the sign-extended ANDROID_ID hash; the least
                    // significant half packs the device-id hash into its upper 32 bits and the
                    // SIM-serial hash into its lower 32. The mask stops a negative serial hash
                    // from sign-extending: -1 becomes 0x00000000FFFFFFFF rather than all ones, so
                    // the device-id bits survive the OR.
                    UUID deviceUuid = new UUID(androidId.hashCode(),
                            ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                    deviceId = deviceUuid.toString();
                    // Hashing the UUID text plus the package name gives a 32-character lowercase
                    // hex id that differs per app on the same device.
                    deviceId=encryptionMD5((deviceId+string).getBytes());
                    // If any source came back empty the derived id is discarded and not saved, so
                    // the random fallback below takes over.
                    if (TextUtils.isEmpty(tmDevice)||TextUtils.isEmpty(tmSerial)||TextUtils.isEmpty(androidId)){
                        SmallLog.show("DeviceInfoModel","tmDevice 为空 tmSerial 为空 androidId 为空");
                        if (!TextUtils.isEmpty(deviceId)){
                            deviceId="";
                        }
                    }
                    //通过TelephonyManager生成DeviceId
                    if (!TextUtils.isEmpty(deviceId)){
                        SmallLog.show("DeviceInfoModel","getSystem DeviceID Success , DeviceID : "+deviceId);
                        savaSdCardData(context,DEVICE_ID,deviceId);
                        SharePreUtils.init(context);
                        SharePreUtils.putString(getSPDeviceIdKey(),deviceId);
                    }
                }
            }
        }catch (Exception e){

        }
        //随机DeviceId
        if (TextUtils.isEmpty(deviceId)){
            // Reached when every source was empty or threw, since the catch above swallows errors;
            // the 36-character random UUID is saved to both stores so later calls find it first.
            deviceId=UUID.randomUUID().toString();
            SmallLog.show("DeviceInfoModel","Random DeviceID Success , DeviceID : "+deviceId);
            savaSdCardData(context,DEVICE_ID,deviceId);
            SharePreUtils.init(context);
            SharePreUtils.putString(getSPDeviceIdKey(),deviceId);
        }

        // An id found in the file is returned without being copied into SharedPreferences.
        return deviceId;
    }

    /**
     * Returns "" when the file is missing or unparsable, when this app's entry is absent, or on
     * any exception; the entry's value is itself a JSON string that is parsed a second time.
     */
    public String getSdCardDeviceID(Context context){
        String deviceId="";
        try{
            SmallLog.show("DeviceInfoModel","getSdCardDeviceID_timeData");
            JSONObject timeData=getSdCardData(DEVICE_ID);
            SmallLog.show("DeviceInfoModel","getSdCardData_timeData"+timeData);
            if (timeData!=null){
                String string=context.getPackageName();
                // The entry's key is the one savaSdCardData writes under.
                String md5=isMIUI() ? encryptionMD5((getSignMd5Str(context)+string).getBytes()) : DEFAULT;
                if (timeData.has(md5)){
                    SmallLog.show("DeviceInfoModel","isMIUI = tue , md5 : "+md5);
                    JSONObject gameData=new JSONObject(timeData.optString(md5,""));
                    deviceId=gameData.optString(DEVICE_ID);
                }
                SmallLog.show("DeviceInfoModel","SD Card Data , "+DEVICE_ID+" : "+deviceId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Reads the whole file into one string, dropping line breaks, and parses it. The path does not
     * depend on type, which only labels log lines. Returns null on any failure, including a
     * missing file.
     */
    public JSONObject getSdCardData(String type){
        try{
            StringBuilder sb = new StringBuilder();
            String fileName = FileUtils.getSDCardPath(Constant.FILENAME_BASE+ "/data");
            SmallLog.show("DeviceInfoModel","fileName "+type+" get file Name");
            File file = new File(fileName+"/"+HashUtils.md5(DEVICE_INFO));
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine())!= null) {
                sb.append(line);
            }
            br.close();
            SmallLog.show("DeviceInfoModel","get "+type+" Data Success");
            return new JSONObject(sb.toString());
        }catch (Exception e){
            e.printStackTrace();
            SmallLog.show("DeviceInfoModel","get SD Card : "+type+" File Fail , Data Exception:"+e.getMessage());
            return null;
        }
    }

    /**
     * Merges type=value into this app's entry and rewrites the whole file. Does nothing when
     * external storage is not mounted. The entry is read and written under the signature key on
     * MIUI and under DEFAULT elsewhere.
     */
    public void savaSdCardData(Context context,String type, Object value){
        try{
            JSONObject appData=new JSONObject();
            SmallLog.show("DeviceInfoModel","start Sava "+type+" Data");
            //SD卡是否存在
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                JSONObject timeData=getSdCardData(type);
                String string=context.getPackageName();
                // The signature MD5 is computed even off MIUI, where the key falls back to
                // DEFAULT.
                String md5=encryptionMD5((getSignMd5Str(context)+string).getBytes());
                // The entry is read from and written under the same key.
                String key=isMIUI() ? md5 : DEFAULT;
                // A missing or unreadable file starts from a fresh top-level object, so the
                // rewritten file holds only this entry.
                if (timeData == null){
                    timeData=new JSONObject();
                }else {
                    if (timeData.has(key)){
                        SmallLog.show("DeviceInfoModel","isMIUI = tue , md5 : "+key);
                        appData=new JSONObject(timeData.optString(key));
                    }
                }
                // Existing fields of the entry are kept and type overwrites any earlier value,
                // e.g. {"device_id":"a"} with device_id "b" becomes {"device_id":"b"}; the entry
                // is stored back as a string, which getSdCardDeviceID parses again.
                appData.put(type,value);
                timeData.put(key,appData.toString());
                String fileName = FileUtils.getSDCardPath(Constant.FILENAME_BASE+ "/data");
                File destDir = new File(fileName);
                // Creates the data directory chain on the first write.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                FileWriter fw = new FileWriter(destDir+"/" + HashUtils.md5(DEVICE_INFO));
                fw.flush();
                fw.write(timeData.toString());
                fw.close();
                SmallLog.show("DeviceInfoModel",type+" Data Sava SD Card Success");
            }else {
                SmallLog.show("DeviceInfoModel","No Permission Read SD Card , "+type+" Sava Data Fail");
            }
        }catch (Exception e){
            // Failures are only logged, with the target directory; callers get no signal.
            e.printStackTrace();

            String fileName = FileUtils.getSDCardPath(Constant.FILENAME_BASE+ "/data");
            SmallLog.show("DeviceInfoModel"," Sava SD Card Fail , "+type+" Data Exception"+e.getMessage());
            SmallLog.show("DeviceInfoModel"," Sava SD Card Fail ,filename=== "+fileName);
        }
    }

    /**
     * Removes one field from this app's entry, starting from the DEFAULT entry. On MIUI the
     * signature-keyed entry is used instead when present. With no DEFAULT entry it starts from an
     * empty one.
     */
    public void delSdCardData(Activity activity, String type){
        try {
            SmallLog.show("DeviceInfoModel","start Del "+type+" Data");
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Unlike savaSdCardData, nothing is written when the file cannot be read.
                JSONObject timeData=getSdCardData(type);
                if (timeData!=null){
                    JSONObject appData=new JSONObject(timeData.optString(DEFAULT, "{}"));
                    String string=activity.getPackageName();
                    String md5=encryptionMD5((getSignMd5Str(activity)+string).getBytes());
                    if (isMIUI()){
                        if (timeData.has(md5)){
                            SmallLog.show("DeviceInfoModel","isMIUI = tue , md5 : "+md5);
                            appData=new JSONObject(timeData.optString(md5));
                        }
                    }
                    // Removing an absent field still rewrites the file with the entry.
                    if (appData.has(type)){
                        SmallLog.show("DeviceInfoModel","Del "+type+" Success");
                        appData.remove(type);
                    }
                    if (isMIUI()){
                        timeData.put(md5,appData);
                    }else {
                        timeData.put(DEFAULT,appData);
                    }
                    String fileName = FileUtils.getSDCardPath(Constant.FILENAME_BASE+ "/data");
                    File destDir = new File(fileName);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    FileWriter fw = new FileWriter(destDir+"/" + HashUtils.md5(DEVICE_INFO));
                    fw.flush();
                    fw.write(timeData.toString());
                    fw.close();
                    SmallLog.show("DeviceInfoModel",type+" Data Del SD Card Success");
                }else {
                    SmallLog.show("DeviceInfoModel",type+" Data Del Fail , Data Does Not Exist");
                }
            }else {
                SmallLog.show("DeviceInfoModel","No Permission Read SD Card , "+type+" Del Data Fail");
            }
        }catch(Exception e){
            e.printStackTrace();
            SmallLog.show("DeviceInfoModel","Del SD Card Data Fail , "+type+" Data Exception");
        }
    }

    /**
     * MD5 hex of the first signing certificate, or "" when the package lookup fails; it is part of
     * the per-app entry key.
     */
    public String getSignMd5Str(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            String signStr=encryptionMD5(sign.toByteArray());
            return signStr;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getSignMd5Str but with SHA-1, giving 40 hex characters.
     */
    public String getSignSha1Str(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            String signStr=encryptionSha1(sign.toByteArray());
            return signStr;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lowercase hex of the MD5 digest, two characters per byte, so 16 bytes become 32 characters;
     * returns "" if the MD5 algorithm cannot be obtained.
     */
    public String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();


            for (int i = 0; i < byteArray.length; i++) {

                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") rather than
                // "ffffffff", and values below 16 such as 0x0a are padded to "0a".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)

                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));

                else

                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));

            }
        } catch (Exception e) {
        }

        return md5StrBuff.toString();

    }

    /**
     * Same hex encoding as encryptionMD5 applied to a SHA-1 digest, giving 40 characters.
     */
    public String encryptionSha1(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("SHA-1");

            messageDigest.reset();

            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();


            for (int i = 0; i < byteArray.length; i++) {

                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)

                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));

                else

                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));

            }
        } catch (Exception e) {
        }
        return md5StrBuff.toString();

    }
}
