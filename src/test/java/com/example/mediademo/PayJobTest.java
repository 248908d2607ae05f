/*
 * Runs purchases end to end after a phone account has logged in through the host adapter. buy()
 * starts a purchase, records every code the pay callback reports in codes, and keeps the data of a
 * code 0 in paid. confirm() taps the pay dialog and returns the WebView of the pay page, and
 * leavePage() follows the page's link back into the SDK as a user would. The server decides
 * payment through markPaid, so each test chooses whether the SDK's result queries find the order
 * paid. Timed re-queries are driven by advancing the main looper's clock with idleFor, while
 * waitFor and idle run the looper in real time for server replies.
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

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.buy.PaySdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.coupon.fragments.SMMyCouponDialog;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.widget.LoadingDialog;
import com.qc.standin.SdkServer;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Pay after login: the pay dialog, the web pay page, the result polling, coupons and repair. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private SdkServer server;
    private GameActivity game;
    /**
     * Every code from the current purchase, in arrival order. It is cleared by buy(), so
     * codes.get(0) is the first report of that purchase.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * Data of the last code-0 report; tests read pay_oid, pay_cp_oid, pay_pid and money from it.
     */
    private JSONObject paid;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.fresh();
        game = SdkTestSupport.initedGame(server).get();
        // Every pay test starts with a logged-in session, because buy needs one.
        SdkTestSupport.phoneLogin(server, game, "13800000030");
    }

    private void buy(String name, int fen) {
        codes.clear();
        // The game order id is built from the amount, so 600 gives "cp-600", which
        // paidOrderIsReportedAndSent checks as pay_cp_oid.
        QcSmallApi.buy(game, "cp-" + fen, fen, "p1", name, 1, "钻石", "r9", "勇者", "3", "0", "一区", "s1", "", 0,
                "", "", (code, data) -> {
                    codes.add(code);
                    if (code == 0) {
                        paid = data;
                    }
                });
    }

    /** Confirms the pay dialog; the web pay page's view once it loads. */
    private WebView confirm() throws Exception {
        assertTrue("pay dialog", waitFor(() -> inLatestDialog("btn_ok") != null));
        SdkTestSupport.tap("btn_ok");
        // The dialog shows before its WebView is added to fl_content, so the child count is waited
        // on too.
        assertTrue("pay page", waitFor(() -> inLatestDialog("fl_content") != null
                && ((ViewGroup) inLatestDialog("fl_content")).getChildCount() > 0));
        return (WebView) ((ViewGroup) inLatestDialog("fl_content")).getChildAt(0);
    }

    /** The user finishes on the pay page: its link back to the game, as the page gives it. */
    private void leavePage(WebView page) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        // The page must come from the server's /pay/ path, because followLink fetches that same
        // URL over HTTP to find its link.
        assertTrue(url, url.startsWith(server.getBase() + "/pay/"));
        SdkTestSupport.followLink(page);
    }

    private String orderIdsInPayDb() {
        // The string form of the stored order list; "[]" means no order is left waiting.
        return PayOrderService.getOrderList(game).toString();
    }

    @Test
    public void paidOrderIsReportedAndSent() throws Exception {
        buy("60钻石", 600);
        WebView page = confirm();
        String order = server.lastOrder();
        server.markPaid(order);
        leavePage(page);
        assertTrue(waitFor(() -> codes.contains(0)));
        // 103 is always the first code reported, before the 0 that the result query brings.
        assertEquals(103, (int) codes.get(0));
        assertEquals(order, paid.getString("pay_oid"));
        assertEquals("cp-600", paid.getString("pay_cp_oid"));
        assertEquals("p1", paid.getString("pay_pid"));
        assertEquals("600", paid.getString("money"));
        // Delivery is checked on the server, and afterwards the order leaves the local pay
        // database.
        assertTrue(waitFor(() -> server.delivered(order)));
        assertTrue(waitFor(() -> orderIdsInPayDb().equals("[]")));
    }

    @Test
    public void unpaidOrderFailsAfterTheSecondQuery() throws Exception {
        buy("60钻石", 600);
        leavePage(confirm());
        assertTrue(waitFor(() -> codes.contains(103)));
        // The first query answers at once; the second follows ten seconds later.
        SdkTestSupport.idle(1500);
        assertFalse(codes.contains(-1));
        // Moves the looper clock 11 seconds, past the 10-second delay, so the second query runs
        // and finds the order unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(waitFor(() -> codes.contains(-1)));
        assertFalse(server.delivered(server.lastOrder()));
    }

    @Test
    public void loadingDialogIsNotRestoredWithTheActivity() throws Exception {
        // A bare Activity shows that the loading fragment itself, not the game, is not restored.
        ActivityController<android.app.Activity> controller = Robolectric.buildActivity(android.app.Activity.class).setup();
        LoadingDialog.getInstance().show(controller.get(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("loading_dialog"));
        // recreate destroys and rebuilds the activity. Afterwards no fragment tagged
        // loading_dialog exists in the new instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("loading_dialog"));
    }

    @Test
    public void queryWithCallBackAnswersTheCaller() throws Exception {
        int[] state = {0};
        // The second callback is the one the test listens on, and it is the one that receives -1.
        PaySdk.getInstance().queryOrderAfterPayWithCallBack(new PayRequestEntity(null, (code, msg, data) -> { }),
                (code, msg) -> state[0] = code);
        assertTrue(waitFor(() -> state[0] == -1));
    }

    @Test
    public void closingTheDialogCancels() throws Exception {
        buy("60钻石", 600);
        assertTrue(waitFor(() -> inLatestDialog("iv_close") != null));
        // Closing the pay dialog reports 102.
        SdkTestSupport.tap("iv_close");
        assertTrue(waitFor(() -> codes.contains(102)));
    }

    @Test
    public void missingProductNameIsRefused() throws Exception {
        buy("", 600);
        // An empty product name is refused with -1 and a toast, and no pay dialog is needed.
        assertTrue(waitFor(() -> codes.contains(-1)));
        assertTrue(ShadowToast.getLatestToast() != null);
    }

    /** A coupon received by the session, as the coupon centre receives it. */
    private void receive(int couponId) throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("category", "coupon");
        param.put("coupon_id", couponId);
        boolean[] done = new boolean[1];
        // Receiving counts as done only on code 1, the success code of receiveCoupon's callback
        // here.
        CouponService.getInstance().receiveCoupon(param, (code, msg, data) -> done[0] = code == 1);
        assertTrue(waitFor(() -> done[0]));
    }

    @Test
    public void couponLowersThePrice() throws Exception {
        // couponMenu makes the server offer coupons, so the pay dialog shows the coupon row
        // (tv_coupon_more and its parent).
        server.couponMenu = true;
        receive(server.offer("coupon", "满5元减1元", 1, 5));
        buy("60钻石", 600);
        assertTrue(waitFor(() -> inLatestDialog("tv_coupon_more") != null
                && inLatestDialog("tv_coupon_more").getVisibility() == View.VISIBLE
                && ((View) inLatestDialog("tv_coupon_more").getParent()).getVisibility() == View.VISIBLE));
        SdkTestSupport.tap("tv_coupon_more");
        assertTrue("coupon list", waitFor(() -> inLatestDialog("list_view") != null
                && SdkTestSupport.rows((ListView) inLatestDialog("list_view")) == 1));
        ListView list = (ListView) inLatestDialog("list_view");
        shadowOf(list).performItemClick(0);
        // Picking the coupon changes the row to show its discount of 1.0.
        assertTrue(waitFor(() -> "1.0元".equals(((TextView) inLatestDialog("tv_coupon_more")).getText().toString())));
        leavePage(confirm());
        assertTrue(waitFor(() -> codes.contains(103)));
        // The first query goes out unpaid. The order is marked paid only afterwards, and the
        // 11-second clock step lets the second query find it paid.
        SdkTestSupport.idle(1500);
        server.markPaid(server.lastOrder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(waitFor(() -> codes.contains(0)));
        // 600 minus the coupon's 100 gives "500".
        assertEquals("500", paid.getString("money"));
    }

    @Test
    public void couponPickerShownAgainFillsItsTab() throws Exception {
        server.couponMenu = true;
        receive(server.offer("coupon", "满5元减1元", 1, 5));
        PayOrderInfo order = new PayOrderInfo();
        order.setAmount("600");
        SMMyCouponDialog picker = new SMMyCouponDialog(game);
        picker.setPayOrderInfo(order);
        // The content view is set once, before the loop.
        picker.setSubContentView();
        // The picker is shown twice, so the second show must fill its tab again instead of leaving
        // it empty.
        for (int i = 0; i < 2; i++) {
            picker.show();
            assertTrue(waitFor(() -> inLatestDialog("list_view") != null
                    && SdkTestSupport.rows((ListView) inLatestDialog("list_view")) == 1));
            picker.dismiss();
        }
    }

    @Test
    public void freeOrderIsPaidAndTheNextBuyGoesOn() throws Exception {
        server.couponMenu = true;
        // A coupon worth 10 with no threshold covers the whole price of 600.
        receive(server.offer("coupon", "立减10元", 10, 0));
        buy("60钻石", 600);
        assertTrue(waitFor(() -> inLatestDialog("tv_coupon_more") != null
                && ((View) inLatestDialog("tv_coupon_more").getParent()).getVisibility() == View.VISIBLE));
        SdkTestSupport.tap("tv_coupon_more");
        assertTrue(waitFor(() -> inLatestDialog("list_view") != null
                && SdkTestSupport.rows((ListView) inLatestDialog("list_view")) == 1));
        shadowOf((ListView) inLatestDialog("list_view")).performItemClick(0);
        assertTrue(waitFor(() -> ((TextView) inLatestDialog("tv_coupon_more")).getText().toString().endsWith("元")));
        // With the price covered, btn_ok pays at once, without a web page, and code 0 follows.
        SdkTestSupport.tap("btn_ok");
        assertTrue(waitFor(() -> codes.contains(0)));
        String order = paid.getString("pay_oid");
        assertEquals(server.lastOrder(), order);
        assertTrue(waitFor(() -> server.delivered(order)));

        buy("60钻石", 600);
        // A second purchase must still reach its pay dialog after the free order.
        assertTrue("a second pay dialog", waitFor(() -> inLatestDialog("btn_ok") != null));
    }

    @Test
    public void paidButUndeliveredOrderIsRepairedAtTheNextStart() throws Exception {
        buy("60钻石", 600);
        confirm();
        String order = server.lastOrder();
        // Leaves the pay page by its back button instead of the link. The purchase still reports
        // 103 and queries once.
        SdkTestSupport.tap("iv_back");
        assertTrue(waitFor(() -> codes.contains(103)));
        SdkTestSupport.idle(1500);
        // The payment arrives after the game's first query; it is not asked again before exit.
        server.markPaid(order);

        // Clears the SDK's memory but keeps its files, so the stored order survives as it would
        // across a real restart of the game.
        SdkTestSupport.restartSdk();
        List<JSONObject> repaired = new CopyOnWriteArrayList<>();
        // The game registers its repair listener before its onCreate starts init.
        ActivityController<GameActivity> start = Robolectric.buildActivity(GameActivity.class);
        GameActivity next = start.get();
        QcSmallApi.setOnRepairListener(next, (code, data) -> repaired.add(data));
        start.setup();
        assertTrue(waitFor(() -> next.getStatus().contains("init: success")));
        assertTrue(waitFor(() -> !repaired.isEmpty()));
        // The repair reports the order that was paid after the SDK stopped asking, and the server
        // then delivers it.
        assertEquals(order, repaired.get(0).getString("pay_oid"));
        assertTrue(waitFor(() -> server.delivered(order)));
    }

    @Test
    public void quickSdkPayTellsThePayNotifier() throws Exception {
        OrderInfo info = new OrderInfo();
        info.setCpOrderID("88-cp-7");
        info.setGoodsID("p1");
        info.setGoodsName("60钻石");
        info.setGoodsDesc("钻石");
        info.setAmount(6.0);
        info.setCount(1);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r9");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("3");
        role.setVipLevel("0");
        role.setGameBalance("0");
        // Buys through the host's pay adapter. Success shows in the game's status with the cp
        // order id "88-cp-7", not in codes.
        game.getAdapters().adtPay().pay(game, "88-cp-7", "", info, role);
        WebView page = confirm();
        server.markPaid(server.lastOrder());
        leavePage(page);
        assertTrue(waitFor(() -> game.getStatus().contains("pay: success 88-cp-7")));
    }
}
