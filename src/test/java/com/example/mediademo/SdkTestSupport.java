/*
 * Holds the helpers that every job test calls. fresh and restartSdk reset the server and the SDK's
 * static state, and initedGame and phoneLogin take the game through init and login. tap, type and
 * inLatestDialog drive the newest showing dialog by resource id name. All waiting goes through
 * waitFor, which runs the main looper until a condition holds or ten seconds pass, so both SDK
 * work posted to the looper and server replies can land. A test calls fresh before starting a
 * game; restartSdk alone simulates a restart with files kept.
 */
package com.example.mediademo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qc.qcbasecompose.network.OkHttpClientManager;
import com.qc.standin.SdkServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

/**
 * What the job tests share: the stand-in server on the port the build reserved (the SDK reads it
 * as qc.server), a fresh SDK per test, the game started as the host starts it, and waiting on the
 * main looper while the SDK talks to the server.
 */
public final class SdkTestSupport {
    /**
     * The app id the server is started with. It comes back as appId in login data and names the
     * directory of the saved session database.
     */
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
            {"com.qc.qcloginsdk.INAPI", "instance"},
            {"com.qc.qcsmallsdk.login.LoginModel", "userInfo"},
            {"com.qc.qcloginsdk.dialog.DialogStack", "_instance"},
            {"com.qc.qcloginsdk.dialog.CommonDialogFactory", "_instance"},
            {"com.qc.qcloginsdk.dialog.BindIdCardDialog", "_instance"},
            {"com.qc.qcloginsdk.db.UserDao", "sInstance"},
            {"com.qc.qcloginsdk.db.DbManager", "instance"},
            {"com.qc.qcloginsdk.utils.ProgressUtil", "pd"},
            {"com.qc.qcsmallsdk.coupon.MenuManager", "menuManager"},
            {"com.qc.qcsmallsdk.sdk.EngineAdapter", "engineAdapter"},
            {"com.qc.qcsmallsdk.buy.PaySdk", "paySdk"},
            {"com.qc.qcsmallsdk.widget.LoadingDialog", "loadingDialog"},
            {"com.qc.qcsmallsdk.cache.PerCacheManager", "perCacheManager"},
    };

    private SdkTestSupport() {
    }

    /** The server, reset, and an SDK that has not run yet. */
    public static SdkServer fresh() throws Exception {
        // The last test's requests still under way answer into the last test's SDK, not this one.
        Dispatcher calls = OkHttpClientManager.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkHttp has no calls running and the looper is idle, for at most ten seconds;
        // the result is not checked.
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // The port comes from the qc.port system property, or 0 when it is not set.
        SdkServer server = SdkServer.start(Integer.getInteger("qc.port", 0), APP_ID, SECRET);
        // Reset so that no codes, orders or tokens from an earlier test carry over.
        server.reset();
        restartSdk();
        return server;
    }

    /** The SDK as at the game's next start: its memory gone, its files kept. */
    public static void restartSdk() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // boolean fields are set to false and all others to null. A listed field of any other
            // primitive type would make set throw.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        // External storage is reported as mounted on every restart.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An installed app is signed.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The package info is given a signature before each start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("cafe0001")};
    }

    public static ActivityController<GameActivity> startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** The example game, started and through init (first-run guide agreed, no real-name check). */
    public static ActivityController<GameActivity> initedGame(SdkServer server) throws Exception {
        // Set before the game starts, so init does not ask for a real-name check.
        server.realNameState = 0;
        ActivityController<GameActivity> controller = startGame();
        GameActivity game = controller.get();
        // The first-run guide, on the first start only.
        if (waitFor(() -> inLatestDialog("btn_agree") != null || game.getStatus().contains("init: success"))
                && inLatestDialog("btn_agree") != null) {
            inLatestDialog("btn_agree").performClick();
        }
        if (!waitFor(() -> game.getStatus().contains("init: success"))) {
            throw new AssertionError("init failed:\n" + game.getStatus());
        }
        return controller;
    }

    /** Logs in through the host's QuickSDK login with phone and SMS code; the session's token. */
    public static String phoneLogin(SdkServer server, GameActivity game, String phone) throws Exception {
        game.getAdapters().adtUser().login(game);
        if (!waitFor(() -> inLatestDialog("guest_login") != null)) {
            throw new AssertionError("no login dialog");
        }
        tap("agreement_btn");
        type("item_phone_num", phone);
        tap("next_step");
        if (!waitFor(() -> server.lastCode(phone) != null && inLatestDialog("item_code") != null)) {
            throw new AssertionError("no code sent");
        }
        type("item_code", server.lastCode(phone));
        tap("common_submit");
        // A limited account is first told so, in an alert.
        waitFor(() -> game.getStatus().contains("login: success") || inLatestDialog("btn_single") != null);
        if (inLatestDialog("btn_single") != null) {
            tap("btn_single");
        }
        if (!waitFor(() -> game.getStatus().contains("login: success"))) {
            throw new AssertionError("login failed:\n" + game.getStatus());
        }
        // The token of the session just created, read from the static user info.
        return com.qc.qcsmallsdk.login.LoginModel.userInfo.getToken();
    }

    /** A tap as a user makes it, a second or more after the last one (the SDK drops faster taps). */
    public static void tap(String idName) throws Exception {
        View view = inLatestDialog(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on screen");
        }
        // lastClickTime is set to 0 so the SDK's repeat-tap check sees a long gap. Without it, a
        // second tap within a second would be ignored.
        Field last = Class.forName("com.qc.qcloginsdk.utils.BaseUtil").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    /** Types into the text field of the named row (or the named field) of the newest dialog. */
    public static void type(String idName, String text) {
        View view = inLatestDialog(idName);
        // Form rows wrap their EditText, so for a row the inner et_content is used.
        if (!(view instanceof EditText)) {
            view = view.findViewById(RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("et_content", "id", RuntimeEnvironment.getApplication().getPackageName()));
        }
        ((EditText) view).setText(text);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of real time. idle runs everything posted so far, and the 5
        // ms sleep lets background threads such as OkHttp calls move on.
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

    /** Whether the newest toast comes to hold the text. */
    public static boolean toasted(String text) throws InterruptedException {
        // String.valueOf turns a missing toast into "null" rather than throwing, so the wait
        // simply goes on.
        return waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** The SDK's float button ("帮助" on the game's decor view), or null. */
    public static View floatButton(Activity game) {
        // Only the decor view's direct children are searched.
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof TextView && "帮助".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /** A list's entries, without the load-more footer. */
    public static int rows(ListView list) {
        // For example, one coupon plus the footer gives 2 - 0 - 1 = 1.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Follows the first link of the page that the web view shows, as a tap on it would. */
    public static void followLink(WebView page) throws Exception {
        String html;
        // Fetches the page again over HTTP from the URL the WebView last loaded, then takes the
        // first href in it.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        if (!link.find()) {
            throw new AssertionError("no link on the page");
        }
        // Hands the link to the page's WebViewClient, so the SDK handles it exactly as it would a
        // tap.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
    }

    /** Runs the main looper for that long, real time (for requests that tell nothing on arrival). */
    public static void idle(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        // Since waitFor gives up after ten seconds, any wait longer than 10000 ms ends at ten
        // seconds.
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The view of that name in the newest dialog on screen that has one, or null. */
    public static View inLatestDialog(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backwards and skips the ones already dismissed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) {
                continue;
            }
            // Where tabs repeat an id, the one on screen.
            View view = shown(dialogs.get(i).getWindow().getDecorView(), id);
            // When no visible view has the id, findViewById may still return a hidden one.
            view = view != null ? view : dialogs.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View shown(View view, int id) {
        // Depth first, and a match counts only if the view is shown, so among tabs that repeat an
        // id the visible one wins.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
