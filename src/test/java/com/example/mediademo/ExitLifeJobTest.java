/*
 * Checks the SDK's exit dialog, client info, the browser hand-off, the full-screen web dialog,
 * background and foreground reporting, and extend function 105. It runs against a fresh SdkServer
 * and an inited GameActivity. setUp keeps the ActivityController so tests can drive the activity's
 * life cycle. exitDialog() is the shared entry for the exit tests: it checks the dialog's message
 * and returns the shown AlertDialog. Each of those tests then presses one button and reads the
 * game's status text and isFinishing.
 */
package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.inLatestDialog;
import static com.example.mediademo.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.widget.webview.FullscreenWebDialog;
import com.qc.standin.SdkServer;
import com.quicksdk.BaseCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Exit, client info, the browser, the full-screen page, the Activity's life and the host's extend
 * function 105.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitLifeJobTest {
    private SdkServer server;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.fresh();
        controller = SdkTestSupport.initedGame(server);
        game = controller.get();
    }

    private AlertDialog exitDialog() throws Exception {
        // The adapter must report an exit dialog of its own before exit is called, so the
        // AlertDialog awaited below is the SDK's.
        assertTrue(game.getAdapters().adtSdk().isShowExitDialog());
        game.getAdapters().adtSdk().exit(game);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing the message ensures the latest AlertDialog is the exit prompt and not some
        // other dialog.
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void confirmedExitTellsTheHost() throws Exception {
        // The positive button confirms, so the host must see "exit: success" in its status and the
        // activity must be finishing.
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> game.getStatus().contains("exit: success")));
        assertTrue(game.isFinishing());
    }

    @Test
    public void continueKeepsTheGameRunning() throws Exception {
        AlertDialog dialog = exitDialog();
        // The negative button only closes the dialog: no exit line reaches the status and the
        // activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertFalse(game.getStatus().contains("exit:"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void clientInfoAndBrowser() throws Exception {
        JSONObject[] info = new JSONObject[1];
        // A non-zero code stores null, so the wait below also fails on an error answer.
        QcSmallApi.getClientInfo((code, data) -> info[0] = code == 0 ? data : null);
        assertTrue(waitFor(() -> info[0] != null));
        assertEquals("1001", info[0].getString("app_id"));
        assertEquals("qianchugame", info[0].getString("ld"));
        assertEquals("demo", info[0].getString("project_id"));
        // sdk_version is not pinned to a value, only required to be non-empty.
        assertFalse(info[0].getString("sdk_version").isEmpty());

        // gotoBrowser fires a VIEW intent with the URL, which the activity shadow records.
        QcSmallApi.gotoBrowser(game, "https://example.com/news");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void fullscreenPageClosesOnThePageRequest() throws Exception {
        // The page is the server's demo pay page, shown as a fragment dialog through the game's
        // fragment manager.
        FullscreenWebDialog web = FullscreenWebDialog.newInstance();
        web.setData(server.getBase() + "/pay/demo");
        web.show(game.getFragmentManager(), "web");
        assertTrue(waitFor(() -> inLatestDialog("fl_content") != null));
        Dialog dialog = web.getDialog();
        // The dialog's window must take the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        // The outer fl_content's first child holds an inner fl_content, and the WebView is that
        // inner container's first child.
        ViewGroup bar = (ViewGroup) ((ViewGroup) inLatestDialog("fl_content")).getChildAt(0);
        ViewGroup content = bar.findViewById(game.getResources().getIdentifier("fl_content", "id", game.getPackageName()));
        // Following the page's link is the page's request to close, after which the dialog must no
        // longer be showing.
        SdkTestSupport.followLink((WebView) content.getChildAt(0));
        assertTrue(waitFor(() -> !dialog.isShowing()));
    }

    @Test
    public void backgroundAndForegroundAreSeen() throws Exception {
        // CopyOnWriteArrayList lets the listener add codes while waitFor iterates the list,
        // without a ConcurrentModificationException.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        QdSDK.getInstance().setOnSelectHomeListener((code, data) -> codes.add(code));
        controller.pause().stop();
        assertTrue(waitFor(() -> codes.contains(1)));
        controller.restart().resume();
        assertTrue(waitFor(() -> codes.contains(2)));
        // Exactly two codes, 1 for going to the background and 2 for coming back, with no repeats.
        assertEquals(2, codes.size());
    }

    @Test
    public void function105GivesTheVerifiedUser() throws Exception {
        // A phone login fills LoginModel, whose openid is the uid function 105 must return.
        SdkTestSupport.phoneLogin(server, game, "13800000020");
        String uid = com.qc.qcsmallsdk.login.LoginModel.userInfo.getOpenid();
        assertTrue(game.getAdapters().adtExtend().isFunctionSupported(105));
        // 104 is unsupported and leaves the callback unused; 105 fills it synchronously, which is
        // why each call is checked straight after it returns.
        assertFalse(game.getAdapters().adtExtend().isFunctionSupported(104));
        JSONObject[] verified = new JSONObject[1];
        BaseCallBack callBack = result -> verified[0] = result;
        game.getAdapters().adtExtend().callFunctionWithParamsCallBack(game, 104, callBack);
        assertNull(verified[0]);
        game.getAdapters().adtExtend().callFunctionWithParamsCallBack(game, 105, callBack);
        assertNotNull(verified[0]);
        assertEquals(uid, verified[0].getString("uid"));
        assertTrue(verified[0].getBoolean("realName"));
        // After function 105 the adapter's user info reports real name as "1".
        assertEquals("1", game.getAdapters().adtUser().getUserInfo(game).getRealName());
    }
}
