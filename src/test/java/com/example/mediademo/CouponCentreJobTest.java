/*
 * Drives the coupon and gift-bag centre against an in-process SdkServer under Robolectric. Each
 * test seeds offers on the server, opens the centre, and then reads rows, footers and toasts from
 * the latest dialog. It opens the centre through the float button, or through the dialog factory
 * when it has to reshow the same instance. setUp turns on the coupon menu, starts an inited game
 * and logs in by phone, so every list request carries a live session. The helpers poll until a
 * list shows the expected row count, and they read rows by asking the adapter to draw them afresh.
 */
package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.inLatestDialog;
import static com.example.mediademo.SdkTestSupport.tap;
import static com.example.mediademo.SdkTestSupport.toasted;
import static com.example.mediademo.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelor.qhrefreshcomponent.QHFrameLayout;
import com.qc.qcloginsdk.dialog.CommonDialogFactory;
import com.qc.qcloginsdk.dialog.CouponCenterDialog;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.standin.SdkServer;
import com.quicksdk.entity.GameRoleInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The coupon and gift-bag centre, from the float button's help centre. */
@RunWith(RobolectricTestRunner.class)
public class CouponCentreJobTest {
    /**
     * Rebuilt by setUp for each test; token is kept only so the header check can prove it never
     * reaches the log.
     */
    private SdkServer server;
    private GameActivity game;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.fresh();
        // Set before initedGame so the game starts with the coupon menu enabled; openCentre then
        // waits for that entry to become visible before tapping it.
        server.couponMenu = true;
        game = SdkTestSupport.initedGame(server).get();
        token = SdkTestSupport.phoneLogin(server, game, "13800000040");
    }

    /**
     * Opens the float menu, waits until call_coupon exists and is visible, taps it and waits for
     * gift_view, so a caller can look up the centre's lists straight after.
     */
    private void openCentre() throws Exception {
        SdkTestSupport.floatButton(game).performClick();
        assertTrue(waitFor(() -> inLatestDialog("call_coupon") != null
                && inLatestDialog("call_coupon").getVisibility() == View.VISIBLE));
        tap("call_coupon");
        assertTrue(waitFor(() -> inLatestDialog("gift_view") != null));
    }

    /** The list of that id on the tab that is shown (each tab has its own). */
    private ListView list(String id, int rows) throws Exception {
        // Type, visibility and row count are checked together because each tab has a list under
        // the same id, so the lookup can briefly find a hidden or still-loading list;
        // list("list_view", 20), for example, keeps polling until the first 20 rows have arrived.
        assertTrue(id + " with " + rows, waitFor(() -> inLatestDialog(id) instanceof ListView
                && inLatestDialog(id).isShown() && SdkTestSupport.rows((ListView) inLatestDialog(id)) == rows));
        return (ListView) inLatestDialog(id);
    }

    /** The row as the list's adapter draws it now. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so calls made after a click
        // show the data as it is now, not a stale view.
        return list.getAdapter().getView(position, null, list);
    }

    private static View in(View row, String id) {
        // The id is resolved by name in the row's own package at run time; an unknown name gives
        // id 0, and findViewById then returns null.
        return row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
    }

    /** Pulls the shown list down and lets go. */
    private static void pull() {
        View frame = inLatestDialog("list_view_frame");
        // All four events share one down time, as one gesture needs, while their event times step
        // by 50 ms.
        long now = SystemClock.uptimeMillis();
        // The finger goes down near the top and moves 590 px down in two steps before lifting; the
        // tests rely on this drag being long enough for the frame to start a refresh.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    @Test
    public void giftBagIsReceivedAndItsCodeCopied() throws Exception {
        server.offer("gift_bag", "新手礼包", 0, 0);
        // The role's name travels in the lists' queries, "&" and all.
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者&1");
        role.setGameRoleLevel("3");
        role.setGameBalance("0");
        // The role is set before openCentre so the list queries the centre sends already carry it.
        game.getAdapters().adtUser().setGameRoleInfo(game, role, true);
        openCentre();
        ListView offers = list("list_view", 1);
        assertEquals("新手礼包", ((TextView) in(row(offers, 0), "txt_name")).getText().toString());
        // btn_right on an offer row receives it; after the toast, the same row must switch to
        // btn_right_rec, which is polled because the adapter updates only once the answer is
        // handled.
        in(row(offers, 0), "btn_right").performClick();
        assertTrue(toasted("领取成功"));
        assertTrue(waitFor(() -> in(row(offers, 0), "btn_right_rec").getVisibility() == View.VISIBLE));

        // right_btn switches to the received tab, whose list is my_list_view rather than
        // list_view.
        tap("right_btn");
        ListView mine = list("my_list_view", 1);
        String code = ((TextView) in(row(mine, 0), "txt_code_des")).getText().toString();
        // The text is a 4-character prefix followed by the code, so a length above 4 proves a
        // non-empty code, and substring(4) below leaves just the code that must be on the
        // clipboard.
        assertTrue(code, code.startsWith("礼包码:") && code.length() > 4);
        in(row(mine, 0), "btn_right").performClick();
        assertTrue(toasted("复制成功"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.substring(4), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The coupon requests log their headers' names, not the session's token.
        int headers = 0;
        // ShadowLog keeps every Log call made in the test; lines starting with header==== are
        // logged headers, and the count check after the loop keeps it from passing with none.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("header====")) {
                headers++;
                assertFalse(item.msg, item.msg.contains(token));
            }
        }
        assertTrue(headers > 0);
    }

    @Test
    public void centreShownAgainFillsItsTab() throws Exception {
        server.offer("gift_bag", "新手礼包", 0, 0);
        // Built from the factory so the very same dialog can be dismissed and shown again; the
        // second list() call proves the reshown dialog fills its tab with the one offer again.
        CouponCenterDialog centre = CommonDialogFactory.getInstance().createCouponCenterDialog(game);
        centre.show();
        list("list_view", 1);
        centre.dismiss();
        centre.show();
        list("list_view", 1);
    }

    @Test
    public void loadMoreBringsTheSecondPageThenTheEnd() throws Exception {
        // Twenty-five coupons make a full first page of 20 and a second page of 5, matching the
        // counts asserted below.
        for (int i = 1; i <= 25; i++) {
            server.offer("coupon", "立减" + i + "元", i, 0);
        }
        openCentre();
        tap("coupon_txt");
        ListView offers = list("list_view", 20);
        // The adapter's last position is the footer, not an offer, and clicking it asks for the
        // next page; its text is read again after the 25 rows arrive, so this footer object must
        // be the one the adapter keeps.
        TextView footer = (TextView) offers.getAdapter().getView(offers.getCount() - 1, null, offers);
        footer.performClick();
        list("list_view", 25);
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        server.offer("gift_bag", "新手礼包", 0, 0);
        openCentre();
        list("list_view", 1);
        // Added after the first load, so only a reload caused by the pull can bring the second
        // row.
        server.offer("gift_bag", "节日礼包", 0, 0);
        pull();
        list("list_view", 2);
    }

    @Test
    public void emptyListOffersARefresh() throws Exception {
        openCentre();
        // With no offers the centre shows empty_view instead of rows; its refresh button then
        // loads the offer added afterwards.
        assertTrue(waitFor(() -> inLatestDialog("empty_view") != null && inLatestDialog("empty_view").isShown()));
        server.offer("gift_bag", "新手礼包", 0, 0);
        tap("btn_refresh");
        list("list_view", 1);
    }

    @Test
    public void refusedReceiptAndServerErrorShowTheirMessage() throws Exception {
        // The id returned by offer names this coupon in the direct receiveCoupon call below.
        int id = server.offer("coupon", "立减1元", 1, 0);
        openCentre();
        tap("coupon_txt");
        ListView offers = list("list_view", 1);
        // Received meanwhile on another device.
        Map<String, Object> param = new HashMap<>();
        param.put("category", "coupon");
        param.put("coupon_id", id);
        boolean[] done = new boolean[1];
        // Receiving through CouponService bypasses the list, so the row on screen still offers the
        // coupon and the click that follows meets the server's refusal.
        CouponService.getInstance().receiveCoupon(param, (code, msg, data) -> done[0] = true);
        assertTrue(waitFor(() -> done[0]));
        in(row(offers, 0), "btn_right").performClick();
        assertTrue(toasted("已经领取过了"));

        // The session is gone on the server: the list's refusal ends the refresh.
        server.reset();
        pull();
        assertTrue(toasted("网络请求失败"));
        // Polled because the frame stops refreshing only after the failed answer is handled; a
        // refresh left spinning would fail here.
        assertTrue(waitFor(() -> !((QHFrameLayout) inLatestDialog("list_view_frame")).isRefreshing()));
    }
}
