/*
 * Exercises EngineAdapter, the bridge that takes and gives JSON text, inside an EngineActivity
 * under Robolectric, with QdSDK called directly beside it. Each bridge call answers asynchronously
 * by appending a line of the form "name: json" to the activity's status text. answer() polls that
 * text and parses the newest line for a name, so a test calls the bridge first and answer() after
 * it. setUp inits the bridge against a fresh SdkServer and keeps the uid from the init answer.
 * When a test repeats a call of the same name, it first waits for one more occurrence in the
 * status, because answer() would otherwise return the older line.
 */
package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.qc.qcsmallsdk.sdk.EngineAdapter;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.standin.SdkServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game-engine bridge from its start: EngineAdapter with JSON text, and QdSDK beside it. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobTest {
    private SdkServer server;
    private ActivityController<EngineActivity> controller;
    private EngineActivity engine;
    private EngineAdapter bridge;
    /**
     * The uid from sdkInit, which the forced upload and the server-data query must carry in their
     * JSON.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.fresh();
        server.realNameState = 0;
        controller = Robolectric.buildActivity(EngineActivity.class).setup();
        engine = controller.get();
        bridge = EngineAdapter.getInstance();
        // Every test starts from an init whose answer had code 1.
        bridge.sdkInit("{\"gameVersion\":\"1.2\"}");
        JSONObject init = answer("sdkInit");
        assertEquals(1, init.getInt("code"));
        uid = init.getString("uid");
    }

    /** The newest answer of that name, once it is there. */
    private JSONObject answer(String name) throws Exception {
        // If the name never appears within waitFor's limit, the failure message holds the whole
        // status so the missing answer is easy to see.
        assertTrue(name + " answered:\n" + engine.getStatus(), waitFor(() -> engine.getStatus().contains(name + ": ")));
        String status = engine.getStatus();
        // Skips the last "name: " marker, which is the name's length plus 2 for the colon and
        // space, and cuts at the next newline; for name sdkInit the start is lastIndexOf plus 9,
        // and an answer line without a trailing newline would make indexOf return -1 and substring
        // throw.
        String line = status.substring(status.lastIndexOf(name + ": ") + name.length() + 2);
        line = line.substring(0, line.indexOf('\n'));
        // A literal null answer becomes a Java null, which the bad-JSON case checks for.
        return "null".equals(line) ? null : new JSONObject(line);
    }

    @Test
    public void cloudSaveGoesUpAndComesBack() throws Exception {
        // Game data goes up as JSON text and comes back in data as a string, which must be parsed
        // a second time to reach level.
        bridge.sdkSaveData("{\"level\":7}");
        assertEquals(1, answer("sdkSaveData").getInt("code"));
        bridge.sdkGetData();
        assertEquals(7, new JSONObject(answer("sdkGetData").getString("data")).getInt("level"));

        // content is an escaped JSON string nested inside the request JSON; the server copy is
        // checked for level 9 as text because data stays a string.
        bridge.sdkForceUpData("{\"uid\":\"" + uid + "\",\"eapp_id\":\"e1\",\"content\":\"{\\\"level\\\":9}\"}");
        assertEquals(1, answer("sdkForceUpData").getInt("code"));
        bridge.sdkGetSerivceGameData("{\"uid\":\"" + uid + "\",\"eapp_id\":\"e1\"}");
        JSONObject got = answer("sdkGetSerivceGameData");
        assertEquals(1, got.getInt("code"));
        assertTrue(got.toString(), got.getString("data").contains("\"level\":9"));
    }

    @Test
    public void serverTimeIsDecoded() throws Exception {
        // Seconds, the unit of the answer's time field; 60 seconds of slack covers the delay
        // between the two readings.
        long now = System.currentTimeMillis() / 1000;
        bridge.sdkGetServiceTime();
        long time = answer("sdkGetServiceTime").getLong("time");
        assertTrue(Math.abs(time - now) < 60);

        // Cipher version 0: the server sends the time in RC4.
        SmallManager.getInstance().sgVerision = 0;
        bridge.sdkGetServiceTime();
        // split gives more than 2 pieces only once the marker occurs twice, so this waits for the
        // second answer before answer() reads the newest one.
        assertTrue(waitFor(() -> engine.getStatus().split("sdkGetServiceTime: ").length > 2));
        assertTrue(Math.abs(answer("sdkGetServiceTime").getLong("time") - now) < 60);
    }

    @Test
    public void homeAndOfflineListenersSeeTheBackground() throws Exception {
        bridge.sdkSetSelectHomeListener();
        bridge.sdkOnOfflineListener();
        // Pausing and stopping sends the activity to the background, which the home listener must
        // report with code 1 before the activity comes back.
        controller.pause().stop();
        assertEquals(1, answer("sdkSetSelectHomeListener").getInt("code"));
        controller.restart().resume();
        // After the restart some answer must carry code 2, and the offline listener's answer must
        // mention time.
        assertTrue(waitFor(() -> engine.getStatus().contains("\"code\":2")));
        JSONObject offline = answer("sdkOnOfflineListener");
        assertTrue(offline.toString(), offline.toString().contains("time"));
    }

    @Test
    public void networkStateFollowsTheConnection() throws Exception {
        bridge.sdkNetworkState();
        assertTrue(answer("sdkNetworkState").toString().contains("1"));
        ConnectivityManager connectivity = (ConnectivityManager) engine.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the default network inactive, the next sdkNetworkState must
        // report 0 instead of the 1 seen above.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        engine.getStatus();
        bridge.sdkNetworkState();
        assertTrue(waitFor(() -> engine.getStatus().split("sdkNetworkState").length > 2));
        assertTrue(answer("sdkNetworkState").toString().contains("0"));
    }

    @Test
    public void shakeRunsTheVibratorAndOutsideAppOpens() throws Exception {
        // time and strength arrive as strings; the vibrator shadow must then report the 300 ms
        // taken from time.
        bridge.sdkShake("{\"time\":\"300\",\"strength\":\"2\"}");
        Vibrator vibrator = (Vibrator) engine.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(waitFor(() -> shadowOf(vibrator).isVibrating()));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // The shadow records started activities instead of launching them, so the VIEW intent for
        // the URL can be read back.
        bridge.sdkOpenOutsideApp("https://example.com/app");
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app", intent.getDataString());
    }

    @Test
    public void downloadFinishesAndABadUrlFails() throws Exception {
        // One download answers several times: code 1 and code 2 lines appear along the way and
        // code 3 at the end, so the test waits for 3 and then checks that the others were logged
        // too.
        bridge.sdkDownload("{\"url\":\"" + server.getBase() + "/files/level2.pak\",\"dl_type\":\"pak\"}");
        assertTrue(waitFor(() -> engine.getStatus().contains("\"code\":3")));
        String status = engine.getStatus();
        assertTrue(status, status.contains("\"code\":1") && status.contains("\"code\":2"));
        String path = answer("sdkDownload").getString("url");
        // The last answer's url is the local file path, whose size must be 65536 bytes give or
        // take 64.
        assertEquals(65536, new File(path).length(), 64);

        // Nothing is expected to listen on port 1 of the loopback address, so this download must
        // end with code 0.
        bridge.sdkDownload("{\"url\":\"http://127.0.0.1:1/none.pak\",\"dl_type\":\"pak\"}");
        assertTrue(waitFor(() -> engine.getStatus().contains("\"code\":0")));

        // A server's error page is no file.
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gone.createContext("/", exchange -> {
            // A 404 with length -1 sends no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        gone.start();
        try {
            // Counting answers first lets the wait detect the new one; idle(300) then lets any
            // later answer for this download arrive, so the newest line is the final one, which
            // must be code 0.
            int answers = engine.getStatus().split("sdkDownload: ").length;
            bridge.sdkDownload("{\"url\":\"http://127.0.0.1:" + gone.getAddress().getPort()
                    + "/gone.pak\",\"dl_type\":\"pak\"}");
            assertTrue(waitFor(() -> engine.getStatus().split("sdkDownload: ").length > answers));
            SdkTestSupport.idle(300);
            assertEquals(0, answer("sdkDownload").getInt("code"));
        } finally {
            gone.stop(0);
        }
    }

    @Test
    public void payThroughTheBridgeThenSendAndRepair() throws Exception {
        // amount arrives as a string, role_level as a number and vip_level as null, and the bridge
        // must take all three forms.
        bridge.sdkPay("{\"cp_order_id\":\"cp-9\",\"amount\":\"300\",\"product_count\":\"1\",\"product_name\":\"30钻石\","
                + "\"product_id\":\"p3\",\"role_id\":\"r1\",\"role_name\":\"勇者\",\"server_id\":\"s1\","
                + "\"server_name\":\"一区\",\"role_level\":1.0,\"vip_level\":null}");
        // Confirming with btn_ok opens the pay page; lastOrder is read once that page's fl_content
        // exists.
        assertTrue(waitFor(() -> SdkTestSupport.inLatestDialog("btn_ok") != null));
        SdkTestSupport.tap("btn_ok");
        assertTrue(waitFor(() -> SdkTestSupport.inLatestDialog("fl_content") != null));
        String order = server.lastOrder();
        // The player leaves the pay page; the payment arrives later, unseen by the game.
        SdkTestSupport.tap("iv_back");
        // Leaving the pay page answers sdkPay with code 10 before anything is paid.
        assertEquals(10, answer("sdkPay").getInt("code"));
        // idle(1500) lets the pay flow settle before the server marks the order paid without the
        // game seeing it.
        SdkTestSupport.idle(1500);
        server.markPaid(order);

        // The repair listener must report the paid, undelivered order with code 2; sending the
        // product with the same order and amount 300 then makes the server record it as delivered.
        bridge.setOnRepairListener();
        JSONObject repaired = answer("setOnRepairListener");
        assertEquals(2, repaired.getInt("code"));
        assertTrue(repaired.toString(), repaired.toString().contains(order));
        bridge.sdkSendProduct(order, 300);
        assertTrue(waitFor(() -> server.delivered(order)));
    }

    @Test
    public void emptyAdIdAndBadJson() throws Exception {
        JSONObject[] answer = new JSONObject[1];
        // An empty params map carries no ad id, so loadingAd answers with the error message
        // instead of loading an ad.
        QdSDK.getInstance().loadingAd(engine, new java.util.HashMap<>(), (code, data) -> answer[0] = data);
        assertTrue(waitFor(() -> answer[0] != null));
        assertEquals("广告id不能为空", answer[0].getString("msg"));

        // An sdkInit line already exists from setUp, so answer() returns at once; the null line
        // for this bad input must therefore already be written when sdkInit returns.
        bridge.sdkInit("not json");
        assertNull(answer("sdkInit"));
    }
}
