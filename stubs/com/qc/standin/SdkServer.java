// Stand-in for the SDK's own server (init, sign-in, real-name, pay, logs), a service that is not
// rebuilt here: a small HTTP server on loopback that keeps its state in memory, checks each
// request's sign with the app secret as the SDK makes it, and answers from what it was sent.
// The caller that starts it may set what init announces (update, notice, real-name check).
package com.qc.standin;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.utils.AESUtils;
import com.qc.qcsmallsdk.utils.RC4;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    /**
     * Set once by start, under the class lock, so a later start with other arguments still returns
     * the first server.
     */
    private static SdkServer instance;
    private final HttpServer server;
    private final String appId;
    /**
     * Key of every sign check, of the RC4 encoding of times and orders, and part of the
     * privacy-page sign.
     */
    private final String secret;
    /**
     * Built from the address the socket actually got, so port 0 yields the free port the system
     * chose; init's notice link and unified-order's pay URL are made from it.
     */
    private final String base;
    /** Adulthood (1 adult, 0 minor) of each uid that passed the real-name check. */
    private final Map<String, Integer> adults = new ConcurrentHashMap<>();

    /** What init announces: a newer version code with its link and text, a notice, the check. */
    public volatile String upVersion = "";
    /**
     * upDownloadUrl and upContent reach init's reply only when upVersion is not empty.
     */
    public volatile String upDownloadUrl = "";
    public volatile String upContent = "";
    public volatile String notice = "";
    /**
     * Sent as real_name.state by init, apart from whether the uid has passed the check.
     */
    public volatile int realNameState = 1;
    /** The level and the seconds of play a new account gets (-1: no limit). */
    public volatile String newLevel = "A";
    /**
     * Copied into each account when create makes it, so changing these later leaves existing
     * accounts as they are.
     */
    public volatile long newLimit = -1;
    /** Whether the help centre offers the coupon row. */
    public volatile boolean couponMenu = false;

    /** An account: what the login replies carry, and where its countdown started. */
    private static final class Account {
        /**
         * An empty username or phone means none: find and byPhone skip empty ones. pwd stays null
         * for phone and union accounts, so password login fails for them until resetpwd sets one.
         */
        String openid, authCode, token, username, pwd, phone = "", level;
        /**
         * limit is the total seconds of play counted from limitFrom, which is in epoch seconds; -1
         * means no limit.
         */
        long limit, limitFrom;
        /**
         * True at creation, so the first reply marks a new account; login, plogin and union set it
         * false on later logins.
         */
        boolean isReg = true;

        JSONObject toJson() throws Exception {
            // expire_in is always 600 and notice always empty; is_reg reflects the current flag.
            return new JSONObject().put("openid", openid).put("auth_code", authCode).put("token", token)
                    .put("user_account", username).put("phone", phone).put("level", level)
                    .put("limit", limit).put("notice", "").put("expire_in", 600).put("is_reg", isReg);
        }
    }

    /**
     * Keyed by openid; its size also numbers new openids in create.
     */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone, and the event it was sent for. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** The account that a union channel's login data (its "extra") stands for, by that data. */
    private final Map<String, Account> unions = new ConcurrentHashMap<>();
    /**
     * Shared by the SMS codes, random names and passwords, and the parts of new ids and tokens.
     */
    private final Random random = new Random();
    /** Each game's cloud save, by uid and eapp_id, as the SDK sent it. */
    private final Map<String, String> saves = new ConcurrentHashMap<>();
    /** Orders by order_sn: the unified-order form, and whether paid and delivered. */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /**
     * Set by each unified-order; reset sets it back to null.
     */
    private volatile String lastOrder;
    /** What the coupon centre offers (CouponEntity fields), and what each account received. */
    private final List<JSONObject> offers = new CopyOnWriteArrayList<>();
    /**
     * Keyed by openid; each entry is a copy of an offer with receive_status 1 and a receive_id
     * counting from 1 for that account.
     */
    private final Map<String, List<JSONObject>> receipts = new ConcurrentHashMap<>();
    /** What each log endpoint received, in order. */
    private final Map<String, List<Map<String, String>>> logs = new ConcurrentHashMap<>();

    private SdkServer(int port, String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        // A backlog of 0 lets the system pick its default queue length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One context at "/" sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
        // The server is listening before start returns, so getBase can be used at once.
        server.start();
    }

    /** Starts the server once; later calls get the running one. */
    public static synchronized SdkServer start(int port, String appId, String secret) throws IOException {
        // The arguments only count on the first call.
        if (instance == null) {
            instance = new SdkServer(port, appId, secret);
        }
        return instance;
    }

    public String getBase() {
        return base;
    }

    /** Back to a server that has seen no one and announces nothing. */
    public void reset() {
        // These are the values the field initialisers give; the server keeps running on the same
        // port and base.
        upVersion = "";
        upDownloadUrl = "";
        upContent = "";
        notice = "";
        realNameState = 1;
        newLevel = "A";
        newLimit = -1;
        couponMenu = false;
        adults.clear();
        accounts.clear();
        codes.clear();
        unions.clear();
        logs.clear();
        saves.clear();
        orders.clear();
        lastOrder = null;
        offers.clear();
        receipts.clear();
    }

    /** The last SMS code sent to the phone, as the phone would show it; null if none. */
    public String lastCode(String phone) {
        String[] code = codes.get(phone);
        // Each entry is {event, code}, so index 1 is the code itself.
        return code == null ? null : code[1];
    }

    /** The forms that the log endpoint (such as "/v1/log/ad") accepted, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = logs.get(path);
        // A copy, so later requests do not change the list the caller holds; a path never hit
        // gives an empty list.
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** The order_sn of the last order made. */
    public String lastOrder() {
        return lastOrder;
    }

    /** The payment of the order arrives, as the pay channel would tell the server. */
    public void markPaid(String orderSn) {
        // orderSn must be one that unified-order returned. After this, push-olog-v2 lists the
        // order until notify-order marks it delivered.
        orders.get(orderSn).put("paid", "1");
    }

    /** Whether the game confirmed delivering the order (notify-order). */
    public boolean delivered(String orderSn) {
        // orderSn must be one that unified-order returned.
        return "1".equals(orders.get(orderSn).get("delivered"));
    }

    /**
     * Offers a cash coupon ("coupon") or a gift bag ("gift_bag") that each account may receive
     * once: money in yuan off, from a threshold in yuan when that is above 0. Its coupon_id.
     */
    public int offer(String category, String name, double money, double threshold) throws Exception {
        // Ids start at 1 and follow list order, so receive finds the offer at index id - 1, for
        // example id 1 at offers.get(0).
        int id = offers.size() + 1;
        // money_cut_lower repeats money, so deal_money takes the same cut whichever type it reads:
        // offer("coupon", "x", 5, 30) is a full_coupon that deal_money turns into a cut of 500.
        JSONObject rule = new JSONObject().put("money", money).put("money_cut_lower", money)
                .put("money_cut_higher", threshold);
        // receive_status 0 and coupon_status 1 mean not received and unused; receive sets the copy
        // to 1, and unified-order sets coupon_status to 2 for used.
        offers.add(new JSONObject().put("coupon_id", id).put("category", category).put("name", name)
                .put("type", threshold > 0 ? "full_coupon" : "cut_coupon").put("rule", rule)
                .put("rule_desc", threshold > 0 ? "满" + threshold + "元可用" : "无门槛").put("can_use_day", 7)
                .put("start_time", "").put("end_time", "").put("remarks", name).put("receive_status", 0)
                .put("coupon_status", 1));
        return id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Read before any check, so every branch sees the same session; a missing header gives
        // null.
        Account session = byToken(exchange.getRequestHeaders().getFirst("access-token"));
        // A GET signs its query; a POST signs its form, and its query (app_id) stays outside.
        Map<String, String> form = "GET".equals(exchange.getRequestMethod())
                ? parse(exchange.getRequestURI().getRawQuery())
                : parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        // Any exception while a reply is built, such as a missing or non-numeric field, becomes a
        // ret 500 envelope carrying its message, still sent with HTTP 200.
        try {
            // The four paths down to the privacy pages answer with a page or a file rather than an
            // envelope and need no sign.
            if (path.equals("/notice")) {
                send(exchange, "text/html", "<html><body>" + notice + "</body></html>");
                return;
            }
            if (path.startsWith("/files/")) {
                // A file to download: its name, repeated to 64 KB.
                StringBuilder file = new StringBuilder();
                // Each pass adds the name and a newline until at least 65536 characters:
                // "/files/a.apk" adds "a.apk\n", 6 characters, 10923 times, giving 65538.
                while (file.length() < 65536) {
                    // substring(7) drops the leading "/files/".
                    file.append(path.substring(7)).append('\n');
                }
                send(exchange, "application/octet-stream", file.toString());
                return;
            }
            if (path.startsWith("/pay/")) {
                // The pay page: the channel's own page would take the money; leaving it closes the
                // SDK's page through its intercept.
                send(exchange, "text/html", "<html><body>订单 " + path.substring(5)
                        + " <a href=\"f23ed13e://pclose/1\">完成</a></body></html>");
                return;
            }
            if (path.endsWith(".html")) {
                // The privacy pages, signed with MD5 of the app id and the secret.
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                boolean signed = HashUtils.md5(appId + secret).equals(query.get("sign"));
                // A matching sign shows the page name without its leading slash.
                send(exchange, "text/html", "<html><body>" + (signed ? path.substring(1) : "签名错误") + "</body></html>");
                return;
            }
            // Placed ahead of the sign check, so the menu needs only a valid token.
            if (path.equals("/v1/menu")) {
                // The menu is asked for unsigned, with the session's token only.
                reply = session == null ? envelope("401", "请先登录", null)
                        : envelope("1", "", new JSONObject().put("coupon", couponMenu));
            } else if (!appId.equals(form.get("app_id")) || !signOf(form, path.startsWith("/v1/log/")).equals(form.get("sign"))) {
                reply = envelope("403", "签名错误", null);
            } else if (path.startsWith("/v1/log/") || path.equals("/v1/tracking") || path.equals("/v1/server-role")
                    || path.equals("/v1/push-reg")) {
                // Each accepted form is kept whole, app_id and sign included, in arrival order for
                // received.
                logs.computeIfAbsent(path, key -> Collections.synchronizedList(new ArrayList<>())).add(form);
                reply = envelope("1", "ok", null);
            } else if (path.equals("/v1/initial") || path.equals("/v2/init")) {
                // Both init paths share one body.
                reply = envelope("1", "初始化成功", init(form));
            } else if (path.equals("/v1/user/real-name-verification")) {
                // Records adulthood for the form's uid only; realname2 also changes the account.
                reply = realName(form);
            } else if (path.equals("/v1/date-persistence")) {
                // One save per uid and eapp_id pair: a POST replaces it, any other method reads
                // it, and none gives ret 0.
                String key = form.get("uid") + "/" + form.get("eapp_id");
                if ("POST".equals(exchange.getRequestMethod())) {
                    saves.put(key, form.get("data"));
                    reply = envelope("1", "保存成功", null);
                } else {
                    reply = saves.containsKey(key) ? envelope("1", "", saves.get(key)) : envelope("0", "没有存档", null);
                }
            } else if (path.equals("/v1/service-time")) {
                // Epoch seconds, encoded with AESUtils.encode when sa_gr is "1" and otherwise with
                // RC4.encode_RC4 keyed by the secret.
                String now = String.valueOf(System.currentTimeMillis() / 1000);
                reply = envelope("1", "", new JSONObject().put("service_time", "1".equals(form.get("sa_gr"))
                        ? AESUtils.encode(now) : RC4.encode_RC4(now, secret)));
            } else if (path.equals("/v1/unified-order")) {
                // The count of existing orders is appended, so two orders in the same millisecond
                // still get different numbers.
                String sn = "QC" + System.currentTimeMillis() + orders.size();
                // A copy of the whole form, so push-olog-v2 can later return its uid, money,
                // cp_trade_sn and commodity_id.
                Map<String, String> order = new HashMap<>(form);
                // money is an integer; zero or less makes the order paid at once and is_free true.
                boolean free = Integer.parseInt(form.get("money")) <= 0;
                order.put("paid", free ? "1" : "0");
                orders.put(sn, order);
                lastOrder = sn;
                // A coupon named by the order is marked used when the order is placed, whether or
                // not it is paid; money is taken as the form gives it.
                JSONObject receipt = form.containsKey("coupon_id") && session != null
                        ? receipt(session, Integer.parseInt(form.get("coupon_id"))) : null;
                if (receipt != null) {
                    receipt.put("coupon_status", 2);
                }
                reply = envelope("1", "下单成功", new JSONObject().put("order_sn", sn).put("is_free", free)
                        .put("url", base + "/pay/" + sn));
            } else if (path.equals("/v1/push-olog-v2")) {
                // The RC4-decoded u_order_info is JSON holding uid and, optionally, order_sn.
                JSONObject query = new JSONObject(RC4.decode_RC4(form.get("u_order_info"), secret));
                org.json.JSONArray list = new org.json.JSONArray();
                for (Map.Entry<String, Map<String, String>> entry : orders.entrySet()) {
                    Map<String, String> order = entry.getValue();
                    // Lists paid, undelivered orders of that uid; an empty or missing order_sn
                    // lists all of them, otherwise only the matching one.
                    if (order.get("uid").equals(query.getString("uid")) && "1".equals(order.get("paid"))
                            && !"1".equals(order.get("delivered"))
                            && (query.optString("order_sn").isEmpty() || query.getString("order_sn").equals(entry.getKey()))) {
                        list.put(new JSONObject().put("order_sn", entry.getKey()).put("cp_trade_sn", order.get("cp_trade_sn"))
                                .put("commodity_id", order.get("commodity_id")).put("money", order.get("money")));
                    }
                }
                // The array goes out as an RC4-encoded string, not as JSON.
                reply = envelope("1", "", RC4.encode_RC4(list.toString(), secret));
            } else if (path.equals("/v1/notify-order")) {
                // Only a paid order can be marked delivered, after which push-olog-v2 leaves it
                // out.
                Map<String, String> order = orders.get(form.get("order_sn"));
                if (order == null || !"1".equals(order.get("paid"))) {
                    reply = envelope("400", "订单未支付", null);
                } else {
                    order.put("delivered", "1");
                    reply = envelope("1", "已通知发货", new org.json.JSONArray());
                }
            } else if (session == null && path.startsWith("/v1/coupon/")) {
                reply = envelope("401", "请先登录", null);
            } else if (path.equals("/v1/coupon/index") || path.equals("/v1/coupon/receive_list")) {
                reply = coupons(session, form, path.endsWith("index"));
            } else if (path.equals("/v1/coupon/receive")) {
                // The duplicate check comes first; an id with no offer makes offers.get throw,
                // which ends in ret 500.
                int id = Integer.parseInt(form.get("coupon_id"));
                if (receipt(session, id) != null) {
                    reply = envelope("400", "已经领取过了", null);
                } else {
                    // Copied through toString, so marking the receipt used later leaves the shared
                    // offer untouched.
                    JSONObject got = new JSONObject(offers.get(id - 1).toString()).put("receive_status", 1);
                    List<JSONObject> mine = receipts.computeIfAbsent(session.openid, key -> new CopyOnWriteArrayList<>());
                    got.put("receive_id", mine.size() + 1);
                    if ("gift_bag".equals(got.getString("category"))) {
                        // The first ten characters of HashUtils.md5 of openid and id, upper-cased,
                        // so the same account and bag always get the same code.
                        got.put("gift_bag_code", HashUtils.md5(session.openid + id).substring(0, 10).toUpperCase(Locale.US));
                    }
                    mine.add(got);
                    reply = envelope("1", "领取成功", new JSONObject());
                }
            } else if (path.equals("/v1/coupon/deal_money")) {
                JSONObject got = receipt(session, Integer.parseInt(form.get("coupon_id")));
                if (got == null) {
                    reply = envelope("400", "未领取该优惠券", null);
                } else {
                    JSONObject rule = got.getJSONObject("rule");
                    int money = Integer.parseInt(form.get("money"));
                    // The coupon's yuan are turned into hundredths to match the form's money: 5
                    // yuan off 1200 gives cut 500 and money 700; off 300 it gives cut 300 and
                    // money 0.
                    int cut = (int) Math.round(100 * ("full_coupon".equals(got.getString("type"))
                            ? rule.getDouble("money_cut_lower") : rule.getDouble("money")));
                    reply = envelope("1", "", new JSONObject().put("origin_money", money)
                            .put("cut_money", Math.min(cut, money)).put("money", Math.max(0, money - cut)));
                }
            } else if (path.equals("/v1/verifycode")) {
                // Six digits, zero-padded (42 becomes "000042"); a new code replaces the last one
                // for that phone, whatever its event.
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(form.get("phone"), new String[]{form.get("event"), code});
                reply = envelope("1", "验证码已发送", new org.json.JSONArray());
            } else if (path.equals("/v1/random")) {
                String name;
                do {
                    // Names run from qc100000 to qc999999, drawn again until none is taken.
                    name = "qc" + (100000 + random.nextInt(900000));
                } while (find(name) != null);
                // Nothing is stored here; the account exists only once reg receives the name.
                reply = envelope("1", "", new JSONObject().put("username", name)
                        .put("pwd", "pw" + Integer.toString(100000 + random.nextInt(900000), 36)));
            } else if (path.equals("/v1/reg")) {
                // Usernames are unique among accounts that have one.
                if (find(form.get("username")) != null) {
                    reply = envelope("400", "账号已存在", null);
                } else {
                    Account account = create(form.get("username"), form.get("pwd"), "");
                    reply = envelope("1", "注册成功", account.toJson());
                }
            } else if (path.equals("/v1/login")) {
                Account account = find(form.get("username"));
                // The username field may also hold a phone number, tried after the usernames.
                account = account != null ? account : byPhone(form.get("username"));
                if (account == null || !form.get("pwd").equals(account.pwd)) {
                    reply = envelope("400", "账号或密码错误", null);
                } else {
                    account.isReg = false;
                    reply = envelope("1", "登录成功", account.toJson());
                }
            } else if (path.equals("/v1/plogin")) {
                // The code must be the last one sent to this phone for "login"; a phone with no
                // account gets a new one with no name or password.
                if (!codeFits(form, "login")) {
                    reply = envelope("400", "验证码错误", null);
                } else {
                    Account account = byPhone(form.get("phone"));
                    if (account == null) {
                        account = create("", null, form.get("phone"));
                    } else {
                        account.isReg = false;
                    }
                    reply = envelope("1", "登录成功", account.toJson());
                }
            } else if (path.equals("/v2/union")) {
                // A union channel's login: its data gives a new account the first time, then the same one.
                Account account = unions.get(form.get("extra"));
                if (account == null) {
                    account = create("", null, "");
                    unions.put(form.get("extra"), account);
                } else {
                    account.isReg = false;
                }
                reply = envelope("1", "登录成功", account.toJson());
            } else if (path.equals("/v1/qlogin")) {
                // The reply says is_reg false without changing the account.
                reply = session == null ? envelope("401", "登录已失效，请重新登录", null)
                        : envelope("1", "登录成功", session.toJson().put("is_reg", false));
            } else if (path.equals("/v1/realname2")) {
                // The token can also come in an authcode header, where byToken accepts either the
                // token or the auth code.
                Account account = session != null ? session
                        : byToken(exchange.getRequestHeaders().getFirst("authcode"));
                reply = account == null ? envelope("401", "请先登录", null) : realName2(account, form);
            } else if (session == null && (path.equals("/v1/online") || path.equals("/v1/resetpwd")
                    || path.equals("/v1/bindphone"))) {
                reply = envelope("401", "请先登录", null);
            } else if (path.equals("/v1/online")) {
                // Seconds left = limit minus the seconds since limitFrom, floored at 0; -1 passes
                // through. With limit 3600, 100 s gone gives 3500, 3700 s gone gives 0 and ret 0.
                long left = session.limit < 0 ? -1
                        : Math.max(0, session.limit - (System.currentTimeMillis() / 1000 - session.limitFrom));
                reply = left == 0 ? envelope("0", "今日游戏时长已耗尽", null)
                        : envelope("1", "", new JSONObject().put("limit", left));
            } else if (path.equals("/v1/resetpwd")) {
                // With old_pwd the stored password must match; without it the phone must be the
                // session's and the code must be the last sent for "reset".
                boolean byOld = form.containsKey("old_pwd");
                if (byOld ? !form.get("old_pwd").equals(session.pwd)
                        : !form.get("phone").equals(session.phone) || !codeFits(form, "reset")) {
                    reply = envelope("400", byOld ? "原密码错误" : "验证码错误", null);
                } else {
                    // The new password is stored as sent, with no checks on its form.
                    session.pwd = form.get("new_pwd");
                    reply = envelope("1", "修改成功", "");
                }
            } else if (path.equals("/v1/bindphone")) {
                if (!codeFits(form, "bind")) {
                    reply = envelope("400", "验证码错误", null);
                } else {
                    // The code must be for "bind"; the phone then replaces whatever the session
                    // had.
                    session.phone = form.get("phone");
                    reply = envelope("1", "绑定成功", session.toJson());
                }
            } else {
                // Reached only after the sign check passed, so an unsigned unknown path gets 403
                // instead.
                reply = envelope("404", "未知接口", null);
            }
        } catch (Exception e) {
            reply = envelope("500", String.valueOf(e.getMessage()), null);
        }
        // Each JSON reply uses HTTP 200; success or failure is only in ret.
        send(exchange, "application/json", reply);
    }

    private JSONObject init(Map<String, String> form) throws Exception {
        JSONObject content = new JSONObject();
        // Epoch seconds as a string.
        content.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (!notice.isEmpty()) {
            content.put("notice", base + "/notice");
        }
        if (!upVersion.isEmpty()) {
            content.put("upVersion", upVersion);
            content.put("upDownloadUrl", upDownloadUrl);
            content.put("upContent", upContent);
        }
        // A uid with no passed check gives is_realname 0 and adult 0; a passed one gives
        // is_realname 1 and the stored adult value.
        Integer adult = adults.get(form.get("uid"));
        JSONObject realName = new JSONObject();
        realName.put("state", realNameState);
        realName.put("is_realname", adult == null ? 0 : 1);
        realName.put("adult", adult == null ? 0 : adult);
        content.put("real_name", realName);
        return content;
    }

    /** The account's receipt of that coupon or gift bag, or null. */
    private JSONObject receipt(Account account, int couponId) throws Exception {
        // A linear scan that returns the first receipt with that coupon_id, or null when the
        // account has none.
        for (JSONObject got : receipts.getOrDefault(account.openid, Collections.emptyList())) {
            if (got.getInt("coupon_id") == couponId) {
                return got;
            }
        }
        return null;
    }

    /**
     * A page of what can be received (index) or of what the account received, of one category;
     * can_use 1 or 0 keeps the usable or the used ones.
     */
    private String coupons(Account account, Map<String, String> form, boolean index) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        // The index lists all offers; the receive list lists only this account's receipts.
        for (JSONObject entry : index ? offers : receipts.getOrDefault(account.openid, Collections.emptyList())) {
            String canUse = String.valueOf(form.get("can_use"));
            boolean used = entry.getInt("coupon_status") == 2;
            // Category must match. In the receive list, can_use "1" keeps unused receipts, "0"
            // keeps used ones (coupon_status 2), and anything else, a missing value included,
            // keeps all.
            if (entry.getString("category").equals(form.get("category"))
                    && (index || !canUse.matches("[01]") || used == canUse.equals("0"))) {
                // The index shows receive_status 1 on a copy for offers this account has received,
                // so the shared offer keeps 0.
                all.add(index && receipt(account, entry.getInt("coupon_id")) != null
                        ? new JSONObject(entry.toString()).put("receive_status", 1) : entry);
            }
        }
        int page = Integer.parseInt(form.get("page"));
        int size = Integer.parseInt(form.get("page_size"));
        org.json.JSONArray list = new org.json.JSONArray();
        // Pages count from 1: page 2 with page_size 10 takes items 10 to 19, and a page past the
        // end gives an empty list.
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.put(all.get(i));
        }
        return envelope("1", "", new JSONObject().put("current_page", page).put("list", list));
    }

    private Account create(String username, String pwd, String phone) {
        Account account = new Account();
        // The account count plus a base-36 random number below 2^20.
        account.openid = "o" + (accounts.size() + 1) + Integer.toString(random.nextInt(1 << 20), 36);
        // The auth code and token are separate MD5 values with random salts; byToken accepts
        // either.
        account.authCode = HashUtils.md5("auth" + account.openid + random.nextLong());
        account.token = HashUtils.md5("token" + account.openid + random.nextLong());
        account.username = username;
        account.pwd = pwd;
        account.phone = phone;
        account.level = newLevel;
        account.limit = newLimit;
        // The countdown that online reads starts when the account is made.
        account.limitFrom = System.currentTimeMillis() / 1000;
        accounts.put(account.openid, account);
        return account;
    }

    private Account find(String username) {
        for (Account account : accounts.values()) {
            // Accounts without a username never match, even when the username asked for is empty.
            if (!account.username.isEmpty() && account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            // Accounts without a phone never match, even when the phone asked for is empty.
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** The server's token and the auth code that a game's server hands on both stand for the account. */
    private Account byToken(String token) {
        for (Account account : accounts.values()) {
            // A null token matches nothing.
            if (token != null && (token.equals(account.token) || token.equals(account.authCode))) {
                return account;
            }
        }
        return null;
    }

    /** The code is the last one sent to the phone, for this event; it is used up. */
    private boolean codeFits(Map<String, String> form, String event) {
        // String.valueOf turns a missing phone into the key "null", since ConcurrentHashMap.get
        // would throw on a null key.
        String[] sent = codes.get(String.valueOf(form.get("phone")));
        if (sent == null || !sent[0].equals(event) || !sent[1].equals(form.get("code"))) {
            return false;
        }
        // A matching code works only once; a wrong one stays usable.
        codes.remove(form.get("phone"));
        return true;
    }

    /** The real-name check after login: an adult plays without limit, a minor gets an hour. */
    private String realName2(Account account, Map<String, String> form) throws Exception {
        // The code is checked only when the form has one.
        if (form.containsKey("code") && !codeFits(form, "realname")) {
            return envelope("400", "验证码错误", null);
        }
        // realName also records adulthood for the form's uid.
        String reply = realName(form);
        JSONObject result = new JSONObject(reply);
        if (!"1".equals(result.getString("ret"))) {
            return reply;
        }
        boolean adult = result.getJSONObject("content").getInt("adult") == 1;
        // Level and limit are set again, and a minor's hour restarts now.
        account.level = adult ? "A" : "C";
        account.limit = adult ? -1 : 3600;
        account.limitFrom = System.currentTimeMillis() / 1000;
        return envelope("1", adult ? "" : "您是未成年人，每日游戏时长受限", account.toJson());
    }

    /** Adult when the birth date in the ID number is at least 18 years back. */
    private String realName(Map<String, String> form) throws Exception {
        String name = form.get("name");
        String idCard = form.get("id_card");
        if (name == null || name.trim().isEmpty()) {
            return envelope("400", "请输入真实姓名", null);
        }
        // 17 digits and a final digit, X or x.
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return envelope("400", "身份证号码有误", null);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing makes an impossible date such as 20050230 throw, which handle turns into
        // ret 500.
        format.setLenient(false);
        Calendar adultDay = Calendar.getInstance();
        // Characters 7 to 14 of the ID are the birth date: born 20000101 means adult from
        // 20180101.
        adultDay.setTime(format.parse(idCard.substring(6, 14)));
        adultDay.add(Calendar.YEAR, 18);
        int adult = adultDay.after(Calendar.getInstance()) ? 0 : 1;
        adults.put(form.get("uid"), adult);
        return envelope("1", "认证成功", new JSONObject().put("adult", adult));
    }

    /**
     * The SDK's sign: keys in order, key^value joined, the secret after, MD5. The statistics logs
     * join key=value with '&' instead.
     */
    private String signOf(Map<String, String> form, boolean ampersand) {
        // Keys sorted, sign left out. With {app_id=a, b=2} the text is "app_id^ab^2" (pairs run
        // together), or "app_id=a&b=2" for logs, followed by the secret.
        SortedSet<String> keys = new TreeSet<>(form.keySet());
        keys.remove("sign");
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (ampersand && text.length() > 0) {
                text.append('&');
            }
            text.append(key).append(ampersand ? '=' : '^').append(form.get(key));
        }
        return HashUtils.md5(text + secret);
    }

    private static String envelope(String ret, String msg, Object content) {
        try {
            // content may be any JSON value or a string; null leaves the key out.
            JSONObject reply = new JSONObject().put("ret", ret).put("msg", msg);
            if (content != null) {
                reply.put("content", content);
            }
            return reply.toString();
        } catch (Exception e) {
            // Wrapped unchecked so callers need no try for JSON errors.
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        // A null or empty text gives an empty map.
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' gets an empty value; a repeated key keeps its last value.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder also turns '+' into a space.
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        // The known length sends a fixed-length body; closing the stream below ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
