/*
 * Robolectric tests of what follows login: the play-time countdown and its limit dialog, logout,
 * the float button's help centre, password change and phone binding. Each test starts a fresh
 * SdkServer and an initialised GameActivity. The controller is kept so a test can pause and
 * resume. Screens are driven through SdkTestSupport's tap, type and inLatestDialog, which work on
 * the most recent dialog, with waitFor polling for the SDK's asynchronous replies.
 */
package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.inLatestDialog;
import static com.example.mediademo.SdkTestSupport.tap;
import static com.example.mediademo.SdkTestSupport.toasted;
import static com.example.mediademo.SdkTestSupport.type;
import static com.example.mediademo.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.standin.SdkServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** After login: the countdown and its limit, logout, the float button and the help centre. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginJobTest {
    private SdkServer server;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.fresh();
        controller = SdkTestSupport.initedGame(server);
        game = controller.get();
    }

    private View floatButton() {
        return SdkTestSupport.floatButton(game);
    }

    /** A guest account through the host's login; its password. */
    private String guestLogin() throws Exception {
        // Goes through the host adapter's login, so success shows up in the game's status text
        // rather than in a callback.
        game.getAdapters().adtUser().login(game);
        assertTrue(waitFor(() -> inLatestDialog("guest_login") != null));
        tap("agreement_btn");
        tap("guest_login");
        assertTrue(waitFor(() -> inLatestDialog("alertdialog_message") != null));
        String shown = ((TextView) inLatestDialog("alertdialog_message")).getText().toString();
        tap("btn_single");
        assertTrue(waitFor(() -> game.getStatus().contains("login: success")));
        // The shown message ends with the password after the three-character label "密码：", so +3
        // skips the label.
        return shown.substring(shown.indexOf("密码：") + 3).trim();
    }

    private void openHelpCentre() throws Exception {
        // The float button appears only after login settles, so both its existence and its
        // visibility are polled before the click.
        assertTrue(waitFor(() -> floatButton() != null && floatButton().getVisibility() == View.VISIBLE));
        floatButton().performClick();
        assertTrue(waitFor(() -> inLatestDialog("change_pwd") != null));
    }

    @Test
    public void usedUpTimeShowsTheLimitAndLogsOut() throws Exception {
        // The limit is in seconds: 2 means the countdown runs out after two clock seconds.
        server.newLevel = "C";
        server.newLimit = 2;
        SdkTestSupport.phoneLogin(server, game, "13800000002");
        View overlay = game.getWindow().getDecorView().findViewWithTag("time");
        assertNotNull(overlay);
        // Moves the main looper's clock one second at a time, at most 5 times, and stops as soon
        // as the limit dialog shows. idle(300) lets background work catch up between steps.
        for (int i = 0; i < 5 && !limitShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SdkTestSupport.idle(300);
        }
        assertEquals("剩余使用时长00:00:00", ((TextView) overlay).getText().toString());
        assertTrue(((TextView) inLatestDialog("alertdialog_message")).getText().toString().contains("耗尽"));
        // Confirming the dialog logs out, which clears userInfo and removes the "time" overlay.
        tap("btn_single");
        assertTrue(waitFor(() -> game.getStatus().contains("logout: success")));
        assertNull(LoginModel.userInfo);
        assertTrue(waitFor(() -> game.getWindow().getDecorView().findViewWithTag("time") == null));
    }

    private static boolean limitShown() {
        View message = inLatestDialog("alertdialog_message");
        return message != null && ((TextView) message).getText().toString().contains("耗尽");
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        SdkTestSupport.phoneLogin(server, game, "13800000003");
        // The game's own login (a quick login now) hands in its logout callback.
        Object[] answer = new Object[2];
        QcSmallApi.login(game, (code, data) -> answer[0] = code, (code, data) -> answer[1] = code);
        assertTrue(waitFor(() -> answer[0] != null));
        QcSmallApi.logout(game);
        // Checked right after logout with no wait, so the logout callback must arrive with code 0
        // before logout returns.
        assertEquals(0, answer[1]);
        assertNull(LoginModel.userInfo);
        assertNull(UserDao.getInstance(game).getCurUser());
        assertEquals(View.GONE, floatButton().getVisibility());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        String password = guestLogin();
        String account = LoginModel.userInfo.getUser_account();
        openHelpCentre();
        tap("change_pwd");
        assertTrue(waitFor(() -> inLatestDialog("item_old_password") != null));
        // A wrong old password must give the error toast first. The new fields stay filled, so
        // only the old one is retyped.
        type("item_old_password", "wrong1");
        type("item_password", "newpw1");
        type("item_password2", "newpw1");
        tap("common_submit");
        assertTrue(toasted("原密码错误"));
        type("item_old_password", password);
        tap("common_submit");
        assertTrue(toasted("修改成功，请重新登录"));
        assertTrue(waitFor(() -> game.getStatus().contains("logout: success")));

        // Logging in again by account with the new password proves the change reached the server.
        QcSmallApi.login(game, (code, data) -> { }, (code, data) -> { });
        assertTrue(waitFor(() -> inLatestDialog("account_login") != null));
        tap("agreement_btn");
        tap("account_login");
        assertTrue(waitFor(() -> inLatestDialog("btn_login") != null));
        type("item_username", account);
        type("item_password", "newpw1");
        tap("btn_login");
        assertTrue(waitFor(() -> LoginModel.userInfo != null));
    }

    @Test
    public void bindPhoneSetsTheSessionPhone() throws Exception {
        guestLogin();
        openHelpCentre();
        tap("bind_phone");
        assertTrue(waitFor(() -> inLatestDialog("code_btn") != null));
        type("item_phone_num", "13800000004");
        tap("code_btn");
        // The server records each code it sends, and the test reads it back from there.
        assertTrue(waitFor(() -> server.lastCode("13800000004") != null));
        type("item_code", server.lastCode("13800000004"));
        tap("common_submit");
        assertTrue(toasted("绑定成功"));
        assertEquals("13800000004", LoginModel.userInfo.getPhone());
    }

    @Test
    public void helpCentreRowsOpenTheirScreens() throws Exception {
        SdkTestSupport.phoneLogin(server, game, "13800000005");
        openHelpCentre();
        // A session that logged in by phone hides the bind-phone row.
        assertEquals(View.GONE, inLatestDialog("bind_phone").getVisibility());

        tap("call_group");
        // No app can handle the group link here, so only the toast appears.
        assertTrue(toasted("无法拉起QQ"));
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=800012345"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.example.qq";
        qq.activityInfo.name = "Chat";
        // Registers a handler for this exact chat intent, so call_helper can start it and the
        // started activity's data can be compared.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(chat, qq);
        tap("call_helper");
        assertEquals(chat.getData(), shadowOf(game).getNextStartedActivity().getData());

        // recommand closes the help centre. Back brings up the screen with user_agreement, and
        // tapping that ends in logout.
        tap("recommand");
        assertTrue(waitFor(() -> inLatestDialog("change_pwd") == null));
        tap("iv_dialog_back");
        assertTrue(waitFor(() -> inLatestDialog("user_agreement") != null));
        tap("user_agreement");
        assertTrue(waitFor(() -> game.getStatus().contains("logout: success")));
    }

    @Test
    public void pauseHidesTheButtonAndStopsTheCountdown() throws Exception {
        server.newLevel = "C";
        // 100 seconds shows as 00:01:40, hence the "00:01:" prefix.
        server.newLimit = 100;
        SdkTestSupport.phoneLogin(server, game, "13800000006");
        assertTrue(waitFor(() -> floatButton() != null && floatButton().getVisibility() == View.VISIBLE));
        TextView overlay = game.getWindow().getDecorView().findViewWithTag("time");
        assertTrue(overlay.getText().toString().startsWith("剩余使用时长00:01:"));
        SdkTestSupport.idle(1500);
        // Pausing must hide the float button and freeze the countdown: five clock seconds later
        // the text is unchanged.
        controller.pause();
        String paused = overlay.getText().toString();
        assertEquals(View.GONE, floatButton().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(paused, overlay.getText().toString());
        controller.resume();
        SdkTestSupport.idle(1500);
        String resumed = overlay.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After resume, two clock seconds must change the text again, and the button must be back.
        assertTrue(waitFor(() -> !resumed.equals(overlay.getText().toString())));
        assertEquals(View.VISIBLE, floatButton().getVisibility());
    }
}
