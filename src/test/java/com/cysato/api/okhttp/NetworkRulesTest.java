/*
 * Sends requests built with OkHttpRequest.Builder to a local JDK HttpServer, then checks the
 * callbacks and what the server received. The handler records the method, raw query, Content-Type,
 * Authorization header and body of the latest request, and answers with a fixed JSON body and the
 * status held in a field. Each call gets its own Recorder, and each test waits until that Recorder
 * has seen finish before it reads the captured fields. The handler writes these shared volatile
 * fields and the test thread reads them, so each request overwrites what the previous one left.
 */
package com.cysato.api.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cysato.AppRun;
import com.cysato.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/** The network layer's rules every job rests on: token header, bodies as the server reads them, callback order. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private HttpServer http;
    private String base;
    /**
     * JUnit builds a new instance for each test, so every test starts at 200 even after one test
     * switches it to 500.
     */
    private volatile int status = 200;
    /**
     * These are written on the server thread and read on the test thread, which is why they are
     * volatile.
     */
    private volatile String method, query, contentType, auth, body;

    /** Records the callbacks in order. */
    static class Recorder implements NetResultCallback {
        final List<String> calls = new ArrayList<>();
        String body;
        Exception failure;

        public void onError(Call call, String response) { calls.add("error"); }
        public void onResponse(Call call, String response) { calls.add("response"); }
        public void onSuccess(Call call, String response) { calls.add("success"); body = response; }
        public void onFailure(Call call, Exception e) { calls.add("failure"); failure = e; }
        /**
         * Progress is not recorded, so no expected sequence lists it.
         */
        public void inProgress(float progress) { }
        public void onFinish() { calls.add("finish"); }
        public void onSingleLogin() { calls.add("singleLogin"); }

        /**
         * This is the condition each wait checks; finish is the last entry in all three expected
         * sequences.
         */
        boolean finished() { return calls.contains("finish"); }
    }

    @Before
    public void setUp() throws Exception {
        AppRun.freshServer();
        // Port 0 lets the system choose a free port, which is read back when base is built.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            auth = exchange.getRequestHeaders().getFirst("Authorization");
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // The loop stops once read returns -1, so the whole body is buffered before it is
                // decoded as UTF-8.
                for (int n; (n = is.read(buf)) > 0; ) in.write(buf, 0, n);
            }
            body = new String(in.toByteArray(), StandardCharsets.UTF_8);
            byte[] answer = "{\"code\":\"0\",\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The same body is sent whatever the status, so a 500 still carries valid JSON; the
            // length is a byte count, not a char count.
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/appuser/x";
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    /**
     * The recorder is handed back so one line can both wait and keep it for the assertions that
     * follow.
     */
    private Recorder await(Recorder recorder) {
        AppRun.waitUntil("callbacks", recorder::finished);
        return recorder;
    }

    @Test
    public void storedTokenGoesWithEachCallAsBearer() {
        // An empty stored token must send no Authorization header at all, not a bare "Bearer ".
        SharedPreferencesUtils.saveToken("");
        await(callGet());
        assertNull(auth);
        SharedPreferencesUtils.saveToken("tok-123");
        await(callGet());
        assertEquals("Bearer tok-123", auth);
        Recorder post = new Recorder();
        new OkHttpRequest.Builder().url(base).addRequestParams("a", "1").post(post);
        await(post);
        assertEquals("Bearer tok-123", auth);
    }

    private Recorder callGet() {
        Recorder r = new Recorder();
        new OkHttpRequest.Builder().url(base).get(r);
        return r;
    }

    @Test
    public void successErrorAndFailureEachEndWithFinish() throws Exception {
        Recorder ok = await(callGet());
        assertEquals(List.of("response", "success", "finish"), ok.calls);
        assertEquals("{\"code\":\"0\",\"message\":\"ok\"}", ok.body);

        // Only the status changes here, so the error path is picked by status alone and not by the
        // body.
        status = 500;
        Recorder error = await(callGet());
        assertEquals(List.of("response", "error", "finish"), error.calls);

        int closed;
        // The socket binds port 0 and closes at once, which leaves a port nothing listens on, so
        // the next connect is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        Recorder refused = new Recorder();
        new OkHttpRequest.Builder().url("http://127.0.0.1:" + closed + "/api/appuser/x").get(refused);
        await(refused);
        // A refused connection skips response entirely: only failure, then finish.
        assertEquals(List.of("failure", "finish"), refused.calls);
        assertTrue(String.valueOf(refused.failure), refused.failure instanceof java.net.ConnectException);
    }

    static class Bean {
        String userPhone = "13800000003";
        int count = 2;
    }

    @Test
    public void bodiesAndQueryAsTheServerReadsThem() {
        Recorder sent = new Recorder();
        new OkHttpRequest.Builder().url(base).jsonContent(new Bean()).post(sent);
        await(sent);
        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("application/json"));
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        assertEquals("13800000003", json.get("userPhone").getAsString());
        assertEquals(2, json.get("count").getAsInt());

        Recorder form = new Recorder();
        // The space, & and = must be escaped by the form encoder, or decode would split the pairs
        // wrongly.
        new OkHttpRequest.Builder().url(base).addRequestParams("phone", "138 0").addRequestParams("pwd", "a&b=c").post(form);
        await(form);
        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals(Map.of("phone", "138 0", "pwd", "a&b=c"), decode(body));

        Recorder get = new Recorder();
        // For a GET the params go into the query string, and the non-ASCII text and the space must
        // survive a UTF-8 URL decode.
        new OkHttpRequest.Builder().url(base).addRequestParams("plate", "京A 1").addRequestParams("page", "2").get(get);
        await(get);
        assertEquals("GET", method);
        assertEquals(Map.of("plate", "京A 1", "page", "2"), decode(query));
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            // Splitting happens before decoding and stops at the first =, so escaped & or = inside
            // a value stay part of that value.
            String[] kv = pair.split("=", 2);
            try {
                values.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return values;
    }
}
