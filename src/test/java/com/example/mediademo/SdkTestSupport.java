package com.example.mediademo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.qc.standin.SdkServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the job tests share: the stand-in server on the port the build reserved (the SDK reads it
 * as qc.server), a fresh SDK per test, the game started as the host starts it, and waiting on the
 * main looper while the SDK talks to the server.
 */
public final class SdkTestSupport {
    public static final String APP_ID = "1001";
    public static final String SECRET = "demo-secret-1001";
    /** The SDK's singletons, emptied before each test: class, static field. */
    private static final String[][] SINGLETONS = {
            {"com.qc.qcbasecompose.utils.SharePreUtils", "mSharedPreferences"},
            {"com.qc.qcsmallsdk.small.SmallSdk", "smallSdk"},
            {"com.qc.qcsmallsdk.small.SmallManager", "smallManager"},
            {"com.qc.qcsmallsdk.sdk.QdSDK", "qdSDK"},
            {"com.qc.qcsmallsdk.verifyname.VerifyName", "verifyName"},
            {"com.qc.qcsmallsdk.statistics.StatisticsSdk", "instance"},
            {"com.qc.qcsmallsdk.utils.MiitHelper", "miitHelper"},
    };

    private SdkTestSupport() {
    }

    /** The server, reset, and an SDK that has not run yet. */
    public static SdkServer fresh() throws Exception {
        SdkServer server = SdkServer.start(Integer.getInteger("qc.port", 0), APP_ID, SECRET);
        server.reset();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An installed app is signed.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("cafe0001")};
        return server;
    }

    public static ActivityController<GameActivity> startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    /** The view of that name in the newest dialog on screen that has one, or null. */
    public static View inLatestDialog(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
