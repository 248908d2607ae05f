/*
 * Runs QcSmallApi.init on a bare Activity against a fresh SdkServer and checks what reaches the
 * game callback. startInit stores that answer as {code, data}. A test calls startInit, agrees to
 * the first-run guide and waits for answer. Depending on the server's fields, the update and
 * notice dialogs or the real-name dialog come around that answer, and the helpers find their views
 * by id in the latest dialog. Other tests call pieces directly: VerifyName with no config,
 * MiitHelper, init under a changed signing secret, and the union init through QdSDK.
 */
package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.inLatestDialog;
import static com.example.mediademo.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.utils.MiitHelper;
import com.qc.qcsmallsdk.verifyname.VerifyName;
import com.qc.qcsmallsdk.verifyname.VerifyNameImpl;
import com.qc.standin.SdkServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Init from the Application's channel through the first-run guide, the server's init answer, the
 * update and notice dialogs and the real-name check.
 */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private SdkServer server;
    /**
     * Written by whichever callback the test installed, and null until an answer arrives; the
     * waitFor loops poll it.
     */
    private Object[] answer;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.fresh();
    }

    private Activity startInit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before each init so a second start waits for its own answer and not the previous
        // one.
        answer = null;
        QcSmallApi.init(activity, (code, data) -> answer = new Object[]{code, data});
        return activity;
    }

    private void agreeToGuide() throws Exception {
        // The guide must show before init answers; init goes on only after btn_agree is pressed.
        assertTrue("guide shown", waitFor(() -> inLatestDialog("btn_agree") != null));
        inLatestDialog("btn_agree").performClick();
    }

    private void fillRealName(String name, String idCard) throws Exception {
        assertTrue("real-name dialog shown", waitFor(() -> inLatestDialog("edt_name") != null));
        ((EditText) inLatestDialog("edt_name")).setText(name);
        ((EditText) inLatestDialog("edt_code")).setText(idCard);
        // Empty strings are passed through as well, so tests can trigger each field's check.
        inLatestDialog("btn_sure").performClick();
    }

    @Test
    public void initAnswersTheUidAfterTheGuide() throws Exception {
        // Tests not about the real-name check set realNameState to 0; the ones that leave the
        // fresh server's value get the real-name dialog after init answers.
        server.realNameState = 0;
        startInit();
        agreeToGuide();
        assertTrue(waitFor(() -> answer != null));
        assertEquals(0, answer[0]);
        JSONObject data = (JSONObject) answer[1];
        assertTrue(data.getString("uid").startsWith("a"));
        assertEquals("1001", data.getString("app_id"));
        assertEquals("qianchugame", data.getString("ld"));
    }

    @Test
    public void secondStartShowsNoGuide() throws Exception {
        server.realNameState = 0;
        startInit();
        agreeToGuide();
        assertTrue(waitFor(() -> answer != null));
        // A new server and a cleared ShadowDialog mean the null check below sees only the second
        // start's dialogs; the first run's agreement must persist, so no guide shows and init
        // answers without agreeToGuide.
        SdkTestSupport.fresh();
        ShadowDialog.reset();
        startInit();
        assertTrue(waitFor(() -> answer != null));
        assertEquals(0, answer[0]);
        assertNull(inLatestDialog("btn_agree"));
    }

    @Test
    public void newerVersionAndNoticeAreShown() throws Exception {
        server.realNameState = 0;
        // Setting upVersion, upContent and notice makes the init answer carry an update and a
        // notice, so both dialogs must show.
        server.upVersion = "10002";
        server.upContent = "\u4fee\u590d\u82e5\u5e72\u95ee\u9898";
        server.notice = "\u4eca\u65e5\u7ef4\u62a4";
        startInit();
        agreeToGuide();
        assertTrue("notice shown", waitFor(() -> inLatestDialog("btn_positive") != null));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("\u516c\u544a", ((TextView) inLatestDialog("title_text")).getText().toString());
        boolean updateShown = false;
        // The update dialog is no longer the latest once the notice is up, so every shown dialog
        // is searched for update_dialog_tv holding the update text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("update_dialog_tv", "id", "com.example.mediademo"));
            updateShown |= text != null && text.getText().toString().contains("\u4fee\u590d\u82e5\u5e72\u95ee\u9898");
        }
        assertTrue("update shown", updateShown);
        // The game hears of init once the notice is read.
        assertNull(answer);
        inLatestDialog("btn_positive").performClick();
        assertTrue(waitFor(() -> answer != null));
        assertEquals(0, answer[0]);
        // Pressing the notice's button must close it as well as release the init answer.
        assertTrue(!notice.isShowing());
    }

    @Test
    public void adultPassesTheRealNameCheck() throws Exception {
        startInit();
        agreeToGuide();
        assertTrue(waitFor(() -> answer != null));
        fillRealName("\u5f20\u4e09", "11010519491231002X");
        assertTrue(waitFor(() -> "\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f\u3002".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful check the real-name dialog is gone, so edt_name can no longer be
        // found.
        assertNull(inLatestDialog("edt_name"));
    }

    @Test
    public void minorGetsTheChildProtectNotice() throws Exception {
        startInit();
        agreeToGuide();
        assertTrue(waitFor(() -> answer != null));
        fillRealName("\u674e\u56db", "110105201501010013");
        assertTrue("child-protect notice", waitFor(() -> inLatestDialog("tv_content") != null
                && ((TextView) inLatestDialog("tv_content")).getText().toString().contains("\u672a\u6ee118\u5468\u5c81")));
    }

    @Test
    public void realNameInputErrors() throws Exception {
        startInit();
        agreeToGuide();
        assertTrue(waitFor(() -> answer != null));
        fillRealName("", "11010519491231002X");
        // Empty fields are caught locally: the toast is read at once with no wait, so no server
        // answer is involved.
        assertEquals("\u8bf7\u8f93\u5165\u59d3\u540d", ShadowToast.getTextOfLatestToast());
        fillRealName("\u5f20\u4e09", "");
        assertEquals("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801", ShadowToast.getTextOfLatestToast());
        // A number the server cannot read keeps the dialog open.
        fillRealName("\u5f20\u4e09", "1101051949");
        // Polled because this toast follows the server's answer; edt_name is still found
        // afterwards, showing the dialog stays up for a retry.
        assertTrue(waitFor(() -> "\u5b9e\u540d\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(inLatestDialog("edt_name"));
    }

    @Test
    public void noRealNameConfigEndsTheCheckAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init(null) leaves VerifyName with no config; both rounds must answer synchronously with
        // code 0, so a repeated call behaves like the first.
        VerifyName.getInstance().init(null);
        for (int i = 0; i < 2; i++) {
            String[] result = new String[1];
            VerifyName.getInstance().startVerifyName(activity, new VerifyNameImpl.OnVerifyNameListener() {
                public void onStart() {
                }

                public void onResult(int code, String msg) {
                    result[0] = code + msg;
                }
            });
            assertEquals("0\u4e0d\u9700\u8981\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\u3002", result[0]);
        }
    }

    @Test
    public void oaidAnswerBeforeAnyCallbackIsKept() throws Exception {
        // Both helpers are inited and idle(100) lets the identifier answer arrive before getData
        // registers its callback; the test passes only if that earlier answer still reaches the
        // callback.
        SharePreUtils.init(RuntimeEnvironment.getApplication());
        MiitHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SdkTestSupport.idle(100);
        int[] code = {-1};
        MiitHelper.getInstance().getData(RuntimeEnvironment.getApplication(), result -> code[0] = result);
        assertTrue(waitFor(() -> code[0] != -1));
    }

    @Test
    public void refusedSignFailsInitEachTime() throws Exception {
        server.realNameState = 0;
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The secret in the package's meta-data is replaced and QcSdkInfo re-reads it, so init's
        // requests are signed with it and the server refuses them with 403.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("QC_SMALL_SECRET", "wrong");
        QcSdkInfo.init(app);
        startInit();
        agreeToGuide();
        assertTrue(waitFor(() -> answer != null));
        assertEquals(-1, answer[0]);
        assertEquals("[403] \u7b7e\u540d\u9519\u8bef", ((JSONObject) answer[1]).getString("msg"));
        // A failed init is no init: trying again asks the server again.
        startInit();
        assertTrue(waitFor(() -> answer != null));
        assertEquals(-1, answer[0]);
        assertEquals("[403] \u7b7e\u540d\u9519\u8bef", ((JSONObject) answer[1]).getString("msg"));
    }

    @Test
    public void unionInitAsksBothInits() throws Exception {
        server.realNameState = 0;
        Activity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
        // The permission step must answer with code 1 first; answer is then cleared so the wait
        // below sees only bn_tap_init's answer.
        QdSDK.getInstance().onRequestRunPermission(activity, new ArrayList<>(), (code, data) -> answer = new Object[]{code, data});
        assertTrue(waitFor(() -> answer != null));
        assertEquals(1, answer[0]);
        answer = null;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("gameVersion", "1.0");
        QdSDK.getInstance().bn_tap_init(activity, extra, (code, data) -> answer = new Object[]{code, data});
        assertTrue(waitFor(() -> answer != null));
        // The data goes into the failure message to show why the union init did not answer 1.
        assertEquals(String.valueOf(answer[1]), 1, answer[0]);
    }
}
