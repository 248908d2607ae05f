// Stand-in for the SDK's own server (init, sign-in, real-name, pay, logs), a service that is not
// rebuilt here: a small HTTP server on loopback that keeps its state in memory, checks each
// request's sign with the app secret as the SDK makes it, and answers from what it was sent.
// The caller that starts it may set what init announces (update, notice, real-name check).
package com.qc.standin;

import com.qc.qcbasecompose.utils.HashUtils;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    private static SdkServer instance;
    private final HttpServer server;
    private final String appId;
    private final String secret;
    private final String base;
    /** Adulthood (1 adult, 0 minor) of each uid that passed the real-name check. */
    private final Map<String, Integer> adults = new ConcurrentHashMap<>();

    /** What init announces: a newer version code with its link and text, a notice, the check. */
    public volatile String upVersion = "";
    public volatile String upDownloadUrl = "";
    public volatile String upContent = "";
    public volatile String notice = "";
    public volatile int realNameState = 1;

    private SdkServer(int port, String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once; later calls get the running one. */
    public static synchronized SdkServer start(int port, String appId, String secret) throws IOException {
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
        upVersion = "";
        upDownloadUrl = "";
        upContent = "";
        notice = "";
        realNameState = 1;
        adults.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A GET signs its query; a POST signs its form, and its query (app_id) stays outside.
        Map<String, String> form = "GET".equals(exchange.getRequestMethod())
                ? parse(exchange.getRequestURI().getRawQuery())
                : parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        try {
            if (path.equals("/notice")) {
                send(exchange, "text/html", "<html><body>" + notice + "</body></html>");
                return;
            }
            if (!appId.equals(form.get("app_id")) || !signOf(form).equals(form.get("sign"))) {
                reply = envelope("403", "签名错误", null);
            } else if (path.equals("/v1/initial")) {
                reply = envelope("1", "初始化成功", init(form));
            } else if (path.equals("/v1/user/real-name-verification")) {
                reply = realName(form);
            } else {
                reply = envelope("404", "未知接口", null);
            }
        } catch (Exception e) {
            reply = envelope("500", String.valueOf(e.getMessage()), null);
        }
        send(exchange, "application/json", reply);
    }

    private JSONObject init(Map<String, String> form) throws Exception {
        JSONObject content = new JSONObject();
        content.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (!notice.isEmpty()) {
            content.put("notice", base + "/notice");
        }
        if (!upVersion.isEmpty()) {
            content.put("upVersion", upVersion);
            content.put("upDownloadUrl", upDownloadUrl);
            content.put("upContent", upContent);
        }
        Integer adult = adults.get(form.get("uid"));
        JSONObject realName = new JSONObject();
        realName.put("state", realNameState);
        realName.put("is_realname", adult == null ? 0 : 1);
        realName.put("adult", adult == null ? 0 : adult);
        content.put("real_name", realName);
        return content;
    }

    /** Adult when the birth date in the ID number is at least 18 years back. */
    private String realName(Map<String, String> form) throws Exception {
        String name = form.get("name");
        String idCard = form.get("id_card");
        if (name == null || name.trim().isEmpty()) {
            return envelope("400", "请输入真实姓名", null);
        }
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return envelope("400", "身份证号码有误", null);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(format.parse(idCard.substring(6, 14)));
        adultDay.add(Calendar.YEAR, 18);
        int adult = adultDay.after(Calendar.getInstance()) ? 0 : 1;
        adults.put(form.get("uid"), adult);
        return envelope("1", "认证成功", new JSONObject().put("adult", adult));
    }

    /** The SDK's sign: keys in order, key^value joined, the secret after, MD5. */
    private String signOf(Map<String, String> form) {
        SortedSet<String> keys = new TreeSet<>(form.keySet());
        keys.remove("sign");
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(key).append('^').append(form.get(key));
        }
        return HashUtils.md5(text + secret);
    }

    private static String envelope(String ret, String msg, Object content) {
        try {
            JSONObject reply = new JSONObject().put("ret", ret).put("msg", msg);
            if (content != null) {
                reply.put("content", content);
            }
            return reply.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
