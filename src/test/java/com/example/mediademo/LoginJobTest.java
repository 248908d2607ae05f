/*
 * Drives the SDK's login dialogs under Robolectric, with a fresh SdkServer for each test. setUp
 * resets the server and the SDK and starts a game that has finished init. login() opens the dialog
 * and stores whatever its success callback receives in answer. The tests then tap and type through
 * views found by id name in the newest showing dialog. Every step waits on the main looper through
 * waitFor, so a flow only moves on once the server has replied and the next screen exists. The
 * field answer is the only way back from the login callback: it stays null until that callback
 * runs, which is how a test proves that no login was reported.
 */
package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.inLatestDialog;
import static com.example.mediademo.SdkTestSupport.tap;
import static com.example.mediademo.SdkTestSupport.toasted;
import static com.example.mediademo.SdkTestSupport.type;
import static com.example.mediademo.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.dialog.PrivacyPolicyDialog;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.standin.SdkServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login after init: phone and SMS code, account, register, guest, quick login, real name. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * A fixed number, so askCode can read back the code the server recorded for it.
     */
    private static final String PHONE = "13800000001";
    private SdkServer server;
    private GameActivity game;
    /**
     * Holds {code, data} from the login success callback; login() and unionLogin reset it to null.
     */
    private Object[] answer;

    @Before
    public void setUp() throws Exception {
        // fresh() must come before initedGame. It waits out the previous test's requests, resets
        // the server and clears the SDK's static state, so no session carries over.
        server = SdkTestSupport.fresh();
        game = SdkTestSupport.initedGame(server).get();
    }

    private void login() throws Exception {
        // Cleared first so that an answer from an earlier login in the same test cannot satisfy
        // answered() for this one; the second callback passed to login is ignored.
        answer = null;
        QcSmallApi.login(game, (code, data) -> answer = new Object[]{code, data}, (code, data) -> { });
    }

    private void indexShown() throws Exception {
        // The guest_login button only exists on the login index screen, so its presence marks that
        // screen.
        assertTrue("login index shown", waitFor(() -> inLatestDialog("guest_login") != null));
    }

    private void agree() throws Exception {
        indexShown();
        // Without this tick, next_step and channel_login_btn only toast and do nothing else, as
        // badPhoneAndUntickedAgreementAreStopped and the channel test show.
        tap("agreement_btn");
    }

    /** Phone and SMS code up to the code screen; the code the phone received. */
    private String askCode(String phone) throws Exception {
        type("item_phone_num", phone);
        tap("next_step");
        // Both halves are needed. Returning after only the server's code could type into a field
        // that is not on screen yet. Returning after only the screen could return a null code.
        assertTrue("code screen", waitFor(() -> server.lastCode(phone) != null && inLatestDialog("item_code") != null));
        return server.lastCode(phone);
    }

    private JSONObject answered() throws Exception {
        assertTrue("login answered", waitFor(() -> answer != null));
        // Requires code 0, so a failed login stops the test here rather than handing back data.
        assertEquals(0, answer[0]);
        return (JSONObject) answer[1];
    }

    /** The text of the last welcome bar shown (it slides away by itself). */
    static String welcomed() {
        String text = "";
        // Walks every dialog shown so far, not only those still showing, because the bar dismisses
        // itself. A later WelcomeBar overwrites the text of an earlier one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WelcomeBar) {
                // The id is resolved by name at run time against the dialog's own package, because
                // the bar's layout comes from the SDK's resources.
                text = ((TextView) dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                        .getIdentifier("welcome_text", "id", dialog.getContext().getPackageName()))).getText().toString();
            }
        }
        return text;
    }

    private JSONObject phoneLogin() throws Exception {
        login();
        agree();
        type("item_code", askCode(PHONE));
        tap("common_submit");
        return answered();
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        JSONObject data = phoneLogin();
        // "1001" is SdkTestSupport.APP_ID, the id the server was started with.
        assertEquals("1001", data.getString("appId"));
        assertFalse(data.getString("openId").isEmpty());
        assertFalse(data.getString("authCode").isEmpty());
        // LoginModel.userInfo is the static session that restartSdk clears, so this phone can only
        // have come from this login.
        assertEquals(PHONE, LoginModel.userInfo.getPhone());
    }

    @Test
    public void wrongCodeAndWrongPasswordKeepTheDialog() throws Exception {
        login();
        agree();
        askCode(PHONE);
        // Letters cannot match the code the server issued, so the submit is refused and the code
        // screen stays.
        type("item_code", "abcdef");
        tap("common_submit");
        assertTrue(toasted("验证码错误"));
        assertNotNull(inLatestDialog("common_submit"));
        // Going back from the code screen returns to the index, which is where account_login
        // lives.
        tap("iv_dialog_back");
        assertTrue(waitFor(() -> inLatestDialog("account_login") != null));
        tap("account_login");
        assertTrue(waitFor(() -> inLatestDialog("btn_login") != null));
        type("item_username", "nobody1");
        type("item_password", "abc123");
        tap("btn_login");
        assertTrue(toasted("账号或密码错误"));
        assertNotNull(inLatestDialog("btn_login"));
        // Neither failed attempt reached the login callback.
        assertNull(answer);
    }

    @Test
    public void badPhoneAndUntickedAgreementAreStopped() throws Exception {
        login();
        indexShown();
        type("item_phone_num", PHONE);
        tap("next_step");
        // With the agreement unticked, next_step is refused even though the number is well formed.
        assertTrue(toasted("请同意勾选"));
        tap("agreement_btn");
        type("item_phone_num", "1380000");
        tap("next_step");
        assertTrue(toasted("请输入正确的手机号码"));
        // No code was recorded for the seven-digit number, so it was stopped before any code was
        // sent.
        assertNull(server.lastCode("1380000"));
    }

    @Test
    public void preLoginTipComesFirst() throws Exception {
        // Sets LR_LOGIN_PRE in the app's manifest meta-data before login. With it set, a tip
        // dialog with a content view comes first, and the index appears only after btn_positive.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("LR_LOGIN_PRE", "1");
        login();
        assertTrue(waitFor(() -> inLatestDialog("content") != null));
        assertNull(inLatestDialog("guest_login"));
        tap("btn_positive");
        indexShown();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        login();
        agree();
        // The index's bottom text opens the register form, which is recognised by its second
        // password field, item_password2.
        tap("login_index_bottom_text");
        assertTrue(waitFor(() -> inLatestDialog("item_password2") != null));
        type("item_username", "player01");
        type("item_password", "abc123");
        type("item_password2", "abc123");
        tap("common_submit");
        // After registering, a btn_single alert appears, and the login is only answered once it is
        // tapped.
        assertTrue("registered", waitFor(() -> inLatestDialog("btn_single") != null));
        tap("btn_single");
        // This openId is kept so the later password login can be checked against the same account.
        String openId = answered().getString("openId");

        login();
        agree();
        tap("account_login");
        assertTrue(waitFor(() -> inLatestDialog("btn_login") != null));
        type("item_username", "player01");
        type("item_password", "abc123");
        tap("btn_login");
        assertEquals(openId, answered().getString("openId"));
    }

    @Test
    public void guestGetsAFreshAccount() throws Exception {
        login();
        agree();
        tap("guest_login");
        assertTrue(waitFor(() -> inLatestDialog("alertdialog_message") != null));
        String shown = ((TextView) inLatestDialog("alertdialog_message")).getText().toString();
        // The alert names the generated account, and its message must start with the expected
        // account prefix.
        assertTrue(shown, shown.startsWith("账号：qc"));
        tap("btn_single");
        answered();
        // The account now in the session appears in that message, so the alert showed the account
        // the guest actually got.
        assertTrue(shown.contains(LoginModel.userInfo.getUser_account()));
    }

    @Test
    public void quickSdkLoginSavesTheSessionForQuickLogin() throws Exception {
        // Starts the login through the host's user adapter. Its result therefore lands in the
        // game's status text, not in answer.
        game.getAdapters().adtUser().login(game);
        agree();
        type("item_code", askCode(PHONE));
        tap("common_submit");
        // The status text is passed as the assertion message, so a failure shows what the game
        // reported.
        assertTrue(game.getStatus(), waitFor(() -> game.getStatus().contains("login: success uid o")));
        String uid = LoginModel.userInfo.getOpenid();
        assertTrue(game.getStatus().contains(uid));
        assertTrue(welcomed().contains(PHONE));
        // The saved session is in the app's own files, not on shared storage.
        assertTrue(new File(game.getFilesDir(), Constant.FILENAME_BASE + "/db/1001/user1.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), Constant.FILENAME_BASE + "/db").exists());

        // The next login asks the server with the saved token and shows no dialog.
        login();
        // The second login is answered with the same openId. The saved token was accepted, so no
        // index dialog was needed.
        assertEquals(uid, answered().getString("openId"));
        assertNull(inLatestDialog("guest_login"));

        // A token the server no longer knows brings the dialog back.
        server.reset();
        login();
        indexShown();
    }

    @Test
    public void privacyPageWithCallbackClosesOnItsButton() throws Exception {
        // A one-element array so the lambda can store the value it is given.
        Object[] called = new Object[1];
        new PrivacyPolicyDialog(game).show(true, 1, value -> called[0] = value);
        assertTrue(waitFor(() -> inLatestDialog("button_panel") != null));
        // When opened with a callback, the page hides its back image, leaving button_panel as the
        // only way out.
        assertEquals(View.INVISIBLE, inLatestDialog("back_image").getVisibility());
        inLatestDialog("button_panel").performClick();
        assertEquals("agree", called[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void levelBMustPassTheRealNameCheck() throws Exception {
        // The server hands new accounts level B. The login is then held behind a real-name alert,
        // so answer must still be null there.
        server.newLevel = "B";
        login();
        agree();
        type("item_code", askCode(PHONE));
        tap("common_submit");
        assertTrue("real-name alert", waitFor(() -> inLatestDialog("btn_single") != null));
        assertNull(answer);
        tap("btn_single");
        assertTrue(waitFor(() -> inLatestDialog("item_idCard") != null));
        type("item_reaName", "张三");
        type("item_idCard", "11010519491231002X");
        tap("common_submit");
        answered();
        // After the ID card is submitted, the session holds level A and a limit of -1.
        assertEquals("A", LoginModel.userInfo.getLevel());
        assertEquals(-1L, LoginModel.userInfo.getLimit());
    }

    @Test
    public void channelLoginAnswersItsButtonAndThePhoneLogin() throws Exception {
        // Collects the codes passed to channelLogin's fourth callback, the one its button reports
        // to.
        List<Integer> channel = new CopyOnWriteArrayList<>();
        INAPI.getInstance().channelLogin(game, (code, data) -> answer = new Object[]{code, data}, (code, data) -> { },
                (code, data) -> channel.add(code));
        indexShown();
        tap("channel_login_btn");
        // Before the agreement is ticked, the channel button only toasts, and its callback stays
        // silent.
        assertTrue(toasted("请同意勾选"));
        assertTrue(channel.isEmpty());
        tap("agreement_btn");
        tap("channel_login_btn");
        // Exactly one 0 is reported after ticking, and the phone login that follows adds nothing
        // to that list.
        assertEquals("[0]", channel.toString());

        type("item_code", askCode(PHONE));
        tap("common_submit");
        String openId = answered().getString("openId");
        assertEquals(LoginModel.userInfo.getOpenid(), openId);
        assertEquals("[0]", channel.toString());
    }

    private String unionLogin(String channelData) throws Exception {
        answer = null;
        // The union login shows no dialog. The channel JSON goes straight to the SDK, and the
        // answer comes through the same answer field.
        INAPI.getInstance().channel_union_api(game, new JSONObject(channelData), (code, data) -> answer = new Object[]{code, data});
        return answered().getString("openId");
    }

    @Test
    public void unionLoginKeepsOneAccountPerChannelData() throws Exception {
        String first = unionLogin("{\"channel_uid\":\"c1\",\"token\":\"t1\"}");
        // The same channel_uid and token give back the same account; different ones create another
        // account.
        assertEquals(first, unionLogin("{\"channel_uid\":\"c1\",\"token\":\"t1\"}"));
        assertNotEquals(first, unionLogin("{\"channel_uid\":\"c2\",\"token\":\"t2\"}"));
    }
}
