/*
 * Plays a game's part against QuickSDK in the example. onCreate sets the channel config, loads the
 * channel's AdapterFactory by reflection and runs its activity adapter's application-init step. It
 * then registers the five notifiers, calls the adapter's onCreate, adds the three ad placements
 * from the manifest and finally starts the SDK. Every later lifecycle, new-intent and
 * activity-result call goes to the same adapter. Notifier answers reach the log and screen through
 * show(), and a successful exit also finishes the Activity.
 */
package com.example.mediademo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

/**
 * The example game. It does what the QuickSDK host does for a game: sets the channel's config,
 * loads the plug-in's AdapterFactory, registers the notifiers, forwards the Activity's life and
 * starts the SDK; each answer is shown on screen and logged.
 */
public class GameActivity extends Activity {
    /**
     * Set once in onCreate; if the factory cannot be loaded, onCreate throws before any other
     * override can use it.
     */
    private IAdapterFactory adapters;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setPadding(32, 32, 32, 32);
        status.setText("\u5343\u521d\u6e38\u620f\u793a\u4f8b");
        setContentView(status);

        // Set first, ahead of every adapter call below.
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "qianchugame");
        AppConfig.getInstance().setChannelType(88);
        AppConfig.getInstance().setProductCode("demo");
        try {
            // Loaded by name, so the plug-in class needs no compile-time link. If the class is
            // absent or cannot be created, the Activity fails at once with IllegalStateException
            // instead of running without adapters.
            adapters = (IAdapterFactory) Class.forName("com.quicksdk.apiadapter.qianchugame.AdapterFactory").newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("channel plug-in missing", e);
        }
        // Called with the application context, before the Activity-level onCreate below.
        adapters.adtActivity().onApplicationInit(getApplicationContext());
        // All notifiers are registered before adtSdk().init at the end, so init's own outcome
        // already has a receiver.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                show("init: success");
            }

            @Override
            public void onFailed(String message, String trace) {
                show("init: failed " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                show("login: success uid " + user.getUID());
            }

            @Override
            public void onFailed(String message, String trace) {
                show("login: failed " + message);
            }

            @Override
            public void onCancel() {
                show("login: cancelled");
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                show("logout: success");
            }

            @Override
            public void onFailed(String message, String trace) {
                show("logout: failed " + message);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Only the game's own order id is shown; sdkOrderID and extrasParams are not used.
                show("pay: success " + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                show("pay: failed " + cpOrderID + " " + message);
            }

            @Override
            public void onCancel(String cpOrderID) {
                show("pay: cancelled " + cpOrderID);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // A successful exit ends the Activity; a failed one leaves it running.
                show("exit: success");
                finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                show("exit: failed " + message);
            }
        });
        // Comes after all notifiers are set and before the placements and SDK init.
        adapters.adtActivity().onCreate(this);
        // The game's ad placements, as its ad network account serves them (named in the manifest).
        try {
            // Reads the application's meta-data Bundle; NameNotFoundException is rethrown as
            // IllegalStateException.
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The three keys are added in this order; Bundle.getString gives null for a key the
            // manifest lacks.
            for (String key : new String[]{"QC_AD_REWARD_VIDEO", "QC_AD_INTERSTITIAL", "QC_AD_NATIVE"}) {
                ATSDK.addPlacement(meta.getString(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Started last, once config, notifiers, adapter onCreate and placements are all in place;
        // its outcome arrives through the InitNotifier above.
        adapters.adtSdk().init(this);
    }

    public IAdapterFactory getAdapters() {
        return adapters;
    }

    public String getStatus() {
        return status.getText().toString();
    }

    private void show(String line) {
        // Goes to the log under the GameActivity tag, and on screen under the title, newline
        // first.
        Log.i("GameActivity", line);
        status.append("\n" + line);
    }

    @Override
    protected void onStart() {
        // Like the other overrides, super runs first and then the channel adapter receives the
        // same event with this Activity.
        super.onStart();
        adapters.adtActivity().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapters.adtActivity().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapters.adtActivity().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapters.adtActivity().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapters.adtActivity().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapters.adtActivity().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adapters.adtActivity().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded with this Activity and all three values unchanged, after the
        // framework's own handling.
        adapters.adtActivity().onActivityResult(this, requestCode, resultCode, data);
    }
}
