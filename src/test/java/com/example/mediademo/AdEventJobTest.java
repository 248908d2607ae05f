/*
 * Robolectric tests that drive ads and events through the public SDK API against a local
 * SdkServer. Each one checks the callback codes and the forms the server received. Every test
 * starts from a fresh server and an initialised GameActivity. Callbacks append to two parallel
 * lists, so index i of codes matches index i of infos. Checks poll with waitFor because the SDK
 * answers on other threads.
 */
package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcevent.QcEventApi;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.standin.SdkServer;
import com.quicksdk.entity.GameRoleInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ads through QcSmallApi and the TopOn stand-in, their logs, and the game's events. */
@RunWith(RobolectricTestRunner.class)
public class AdEventJobTest {
    private SdkServer server;
    private GameActivity game;
    /**
     * Copy-on-write lists, because callbacks may add on SDK threads while the test thread reads.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<JSONObject> infos = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.fresh();
        game = SdkTestSupport.initedGame(server).get();
    }

    /**
     * Has the callback's shape, so it is passed to the API as this::record and keeps both lists in
     * step.
     */
    private void record(int code, JSONObject info) {
        codes.add(code);
        infos.add(info);
    }

    /**
     * Polls until some form sent to path has key equal to value. It returns false only when
     * waitFor gives up.
     */
    private boolean logged(String path, String key, String value) throws Exception {
        return waitFor(() -> {
            for (Map<String, String> form : server.received(path)) {
                if (value.equals(form.get(key))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void rewardVideoIsLoadedShownAndRewarded() throws Exception {
        QcSmallApi.loadRewardVideoAd(game, "QC_AD_REWARD_VIDEO", "", this::record);
        // 200 marks a finished load, and the show below relies on it.
        assertTrue(waitFor(() -> codes.contains(200)));
        // Cleared so the codes checked next come only from the show call.
        codes.clear();
        QcSmallApi.showRewardVideoAd(game, "QC_AD_REWARD_VIDEO", "", this::record);
        assertTrue(waitFor(() -> codes.contains(201)));
        assertTrue(codes.toString(), codes.contains(204));
        // Order matters: 204 must come before 201 in the show's sequence.
        assertTrue(codes.toString(), codes.indexOf(204) < codes.indexOf(201));
        assertTrue(logged("/v1/log/ad", "placement_id", "b_reward_demo"));
        assertTrue(logged("/v1/log/ad", "type", "RewardedVideo"));
    }

    @Test
    public void unknownPlacementFails() throws Exception {
        QcSmallApi.loadInterstitialAd(game, "QC_AD_NONE", "", this::record);
        assertTrue(waitFor(() -> codes.contains(-1)));
        // Uses the index of -1 to pick its matching info, which must name the placement setting.
        assertTrue(infos.get(codes.indexOf(-1)).toString().contains("YOUR_INTERSTITIAL_PLACEMENT_ID"));
    }

    @Test
    public void interstitialIsShownAndClosed() throws Exception {
        QcSmallApi.loadInterstitialAd(game, "QC_AD_INTERSTITIAL", "", this::record);
        assertTrue(waitFor(() -> codes.contains(200)));
        QcSmallApi.showInterstitialAd(game, "QC_AD_INTERSTITIAL", "", this::record);
        assertTrue(waitFor(() -> codes.contains(201)));
        assertTrue(codes.toString(), codes.contains(203));
        assertTrue(logged("/v1/log/ad", "type", "Interstitial"));
    }

    @Test
    public void nativeAdShowsAtItsPlaceAndCloses() throws Exception {
        // The overlay is expected at exactly 10, 20 with width 300, so these values reach the view
        // unscaled.
        QcSmallApi.showInfoNativeAd(game, "QC_AD_NATIVE", "", 300, 200, 10, 20, 0, this::record);
        assertTrue(waitFor(() -> codes.contains(200)));
        int id = game.getResources().getIdentifier("ad_content", "id", game.getPackageName());
        ViewGroup overlay = game.findViewById(id);
        assertNotNull(overlay);
        assertEquals(10f, overlay.getX(), 0f);
        assertEquals(20f, overlay.getY(), 0f);
        assertEquals(300, overlay.getLayoutParams().width);
        TextView title = overlay.findViewById(game.getResources().getIdentifier("native_ad_title", "id", game.getPackageName()));
        assertTrue(title.getText().length() > 0);

        QcSmallApi.closeInfoStreamAd(game);
        // Closing empties the ad_content container but keeps it, so the same overlay reference is
        // polled.
        assertTrue(waitFor(() -> overlay.getChildCount() == 0));
    }

    @Test
    public void roleEventsReachTheServerRoleAndTheGameLog() throws Exception {
        // Logs in first, because the role report is only checked within a session.
        SdkTestSupport.phoneLogin(server, game, "13800000010");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r9");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("3");
        role.setGameBalance("0");
        game.getAdapters().adtUser().setGameRoleInfo(game, role, true);
        assertTrue(logged("/v1/server-role", "event", "createRole"));
        // Takes the first form, relying on the single report made above.
        Map<String, String> form = server.received("/v1/server-role").get(0);
        assertEquals("r9", form.get("role_id"));
        assertEquals("s1", form.get("server_id"));
        assertTrue(logged("/v1/log/common", "event", "createRole"));
        // The push stand-in gives no register id, so nothing is registered.
        assertTrue(server.received("/v1/push-reg").isEmpty());
    }

    @Test
    public void trackingAndEventTypes() throws Exception {
        QcSmallApi.postEvent(game, "showRealnameDialog");
        assertTrue(logged("/v1/tracking", "event", "showRealnameDialog"));

        // Posts both 100 and 101; only 101 may reach /v1/log/common, and the stream check below
        // shows 100 never did.
        QcEventApi.postEvent(game, 100);
        QcEventApi.postEvent(game, 101);
        assertTrue(logged("/v1/log/common", "event", "101"));
        assertTrue(server.received("/v1/log/common").stream().noneMatch(f -> "100".equals(f.get("event"))));
    }

    @Test
    public void badSignIsRefused() throws Exception {
        // Reflection swaps the singleton's secret, so the request goes out signed with the wrong
        // value.
        Field secret = SmallManager.class.getDeclaredField("secret");
        secret.setAccessible(true);
        secret.set(SmallManager.getInstance(), "not-the-secret");
        QcSmallApi.postEvent(game, "enterGame", "1");
        // A fixed wait stands in for polling, because an absence cannot be polled for.
        SdkTestSupport.idle(2000);
        assertTrue(server.received("/v1/log/common").stream().noneMatch(f -> "enterGame".equals(f.get("event"))));
    }
}
