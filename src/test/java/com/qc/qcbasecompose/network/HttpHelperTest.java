/*
 * Runs HttpHelper against a real HttpServer on a loopback port and checks what reaches the
 * callback. Each test first scripts replies per path with reply(). post() then sends a fixed form
 * and turns the main looper until the callback fills result, while the server handler records hit
 * counts and the decoded body. result holds the kind, data, code, message and whether the callback
 * ran on the main looper, and the assertions index into that array.
 */
package com.qc.qcbasecompose.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpHelper's form POST with its retry rules, and HttpCallBack's reading of the {ret,msg,content}
 * reply, against a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    static class Item {
        String name;
        int count;
    }

    private HttpServer server;
    private String base;
    /** Replies by path, one per request; the last one repeats. */
    private final Map<String, List<Object[]>> replies = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private volatile String lastForm;

    /** What the callback got: [kind, data, code, msg, on main thread]. */
    private Object[] result;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound,
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The whole body is decoded as one string, so tests can only look for pairs inside it;
            // only the latest request's form is kept.
            lastForm = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            int n;
            // The handler runs on the server's thread while the test reads hits, so counts are
            // updated under its lock; n is this request's number on its path, starting at 1.
            synchronized (hits) {
                n = hits.merge(path, 1, Integer::sum);
            }
            List<Object[]> list = replies.get(path);
            // Example: with three scripted replies, the fourth hit takes index min(4, 3) - 1 = 2,
            // which is the last reply again.
            Object[] reply = list.get(Math.min(n, list.size()) - 1);
            byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            // HttpServer reads a length of -1 as no body and 0 as a chunked body, so an empty
            // scripted body must be sent as -1.
            exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void reply(String path, Object... statusBodyPairs) {
        List<Object[]> list = new ArrayList<>();
        for (int i = 0; i < statusBodyPairs.length; i += 2) {
            list.add(new Object[]{statusBodyPairs[i], statusBodyPairs[i + 1]});
        }
        replies.put(path, list);
    }

    private HttpCallBack<Item> callBack() {
        return new HttpCallBack<Item>() {
            @Override
            public void onSuccess(Item data, int code, String message) {
                result = new Object[]{"ok", data, code, message, Looper.myLooper() == Looper.getMainLooper()};
            }

            @Override
            public void onError(Item data, int code, String message) {
                result = new Object[]{"error", data, code, message, Looper.myLooper() == Looper.getMainLooper()};
            }
        };
    }

    /**
     * Robolectric runs main-looper work only when the looper is idled, so the loop idles it and
     * sleeps 5 ms to give the request thread time. It returns null if no callback came within 10
     * seconds. The key " amount " has spaces around it, and the first test expects it to be sent
     * as amount=600.
     */
    private Object[] post(HttpHelper.Builder builder, String path) throws Exception {
        result = null;
        Map<String, Object> form = new HashMap<>();
        form.put("uid", "u1");
        form.put(" amount ", 600);
        builder.build().doPost(base + path, form, callBack());
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }

    @Test
    public void postSendsTheFormAndTypesTheContentOnTheMainThread() throws Exception {
        // ret arrives as the string "1" and is passed on as code 1; content is filled into Item by
        // its field names.
        reply("/ok", 200, "{\"ret\":\"1\",\"msg\":\"fine\",\"content\":{\"name\":\"gold\",\"count\":3}}");
        Object[] r = post(new HttpHelper.Builder(), "/ok");
        assertEquals("ok", r[0]);
        Item item = (Item) r[1];
        assertEquals("gold", item.name);
        assertEquals(3, item.count);
        assertEquals(1, r[2]);
        assertEquals("fine", r[3]);
        assertEquals(true, r[4]);
        assertEquals(true, lastForm.contains("uid=u1") && lastForm.contains("amount=600"));
    }

    @Test
    public void replyEnvelopeErrors() throws Exception {
        reply("/denied", 200, "{\"ret\":\"403\",\"msg\":\"no\"}");
        Object[] r = post(new HttpHelper.Builder(), "/denied");
        assertEquals("error", r[0]);
        assertEquals(403, r[2]);
        assertEquals("no", r[3]);
        assertEquals(true, r[4]);

        reply("/nocontent", 200, "{\"ret\":\"1\",\"msg\":\"m\"}");
        r = post(new HttpHelper.Builder(), "/nocontent");
        assertEquals("ok", r[0]);
        assertNull(r[1]);

        // An empty body is an error that carries the HTTP status, 200, not REQUEST_ERROR.
        reply("/empty", 200, "");
        r = post(new HttpHelper.Builder(), "/empty");
        assertEquals("error", r[0]);
        assertEquals(200, r[2]);

        reply("/bad", 200, "{not json");
        r = post(new HttpHelper.Builder(), "/bad");
        assertEquals("error", r[0]);
        assertEquals(HttpConstant.REQUEST_ERROR, r[2]);

        reply("/textret", 200, "{\"ret\":\"x\",\"msg\":\"m\"}");
        r = post(new HttpHelper.Builder(), "/textret");
        assertEquals(HttpConstant.REQUEST_ERROR, r[2]);
    }

    @Test
    public void retriesFollowTheBuilder() throws Exception {
        String ok = "{\"ret\":\"1\",\"msg\":\"m\",\"content\":{\"name\":\"n\",\"count\":1}}";
        // No retry: the first failure is the answer, with the HTTP status.
        reply("/once", 500, "", 200, ok);
        Object[] r = post(new HttpHelper.Builder(), "/once");
        assertEquals("error", r[0]);
        assertEquals(500, r[2]);
        assertEquals(Integer.valueOf(1), hits.get("/once"));

        // Two retries get past two failures.
        reply("/twice", 500, "", 502, "", 200, ok);
        // Three hits, 500, 502, then 200: one first try plus two retries.
        r = post(new HttpHelper.Builder().setRequestTime(2, true), "/twice");
        assertEquals("ok", r[0]);
        assertEquals(Integer.valueOf(3), hits.get("/twice"));

        // One retry is not enough for two failures.
        reply("/short", 500, "", 502, "", 200, ok);
        // Two hits, 500 and 502; the error carries the status of the last try.
        r = post(new HttpHelper.Builder().setRequestTime(1, true), "/short");
        assertEquals(502, r[2]);

        // The per-URL list sends the retry to the other host's URL.
        reply("/main", 503, "");
        reply("/backup", 200, ok);
        // The first try still goes to the URL passed to doPost, /main, which answers 503. The
        // retry reaches /backup, and /unused is never requested.
        r = post(new HttpHelper.Builder().setRequestTime(new int[]{0, 1}, new String[]{base + "/unused", base + "/backup"}), "/main");
        assertEquals("ok", r[0]);
        assertNull(hits.get("/unused"));
        assertEquals(Integer.valueOf(1), hits.get("/backup"));
    }

    @Test
    public void transportFailureIsRequestError() throws Exception {
        // With the server stopped the connection fails, which gives REQUEST_ERROR and null data
        // rather than an HTTP status.
        server.stop(0);
        Object[] r = post(new HttpHelper.Builder(), "/gone");
        assertEquals("error", r[0]);
        assertEquals(HttpConstant.REQUEST_ERROR, r[2]);
        assertSame(null, r[1]);

        // The blocking post says so too.
        result = null;
        // doSynPost returns only after its request; one idle then runs any callback it posted to
        // the main looper.
        new HttpHelper.Builder().build().doSynPost(base + "/gone", new HashMap<>(), callBack());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", result[0]);
        assertEquals(HttpConstant.REQUEST_ERROR, result[2]);
    }

    @Test
    public void getQueryKeepsReservedCharactersInTheirValue() {
        Map<String, Object> query = new HashMap<>();
        query.put("role_name", "a&b=c#d");
        // Only the built request is read; the call is never run. If the value were pasted into the
        // URL as it is, & would split it into two parameters and # would cut it off.
        okhttp3.HttpUrl url = new HttpHelper.Builder().build().httpget(base + "/q", query).request().url();
        assertEquals("a&b=c#d", url.queryParameter("role_name"));
        assertEquals(1, url.querySize());
    }
}
