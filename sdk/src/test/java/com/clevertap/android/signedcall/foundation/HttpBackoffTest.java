package com.clevertap.android.signedcall.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.clevertap.android.signedcall.network.Http;
import com.clevertap.android.signedcall.network.HttpCallback;
import com.clevertap.android.signedcall.network.HttpResponse;
import com.clevertap.android.signedcall.network.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Http against a tiny local server that answers with the given status codes in turn (the last
 * one repeats).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpBackoffTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();

    private String serve(int... codes) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth", exchange -> {
            int code = codes[Math.min(hits.getAndIncrement(), codes.length - 1)];
            byte[] body = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Http.Request request(String url, int maxRetries) throws Exception {
        return new Http.Request(null, "POST")
                .url(url)
                .body(new JSONObject().put("cuid", "alice"))
                .withBackoffCriteria(maxRetries, 10, TimeUnit.MILLISECONDS)
                .backoffCriteriaFailedListener(code -> outcome.add("backoffFailed:" + code));
    }

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(@NonNull HttpResponse response) {
            outcome.add(response);
        }

        @Override
        public void onFailure(Exception e) {
            outcome.add(e);
        }
    };

    @Test
    public void unsuccessfulAnswerIsRetriedUntilSuccess() throws Exception {
        request(serve(503, 502, 200), 5).execute(callback);

        HttpResponse response = (HttpResponse) outcome.poll(10, TimeUnit.SECONDS);
        assertTrue(response.isSuccessful());
        assertEquals(200, ((JSONObject) response.body()).getInt("code"));
        assertEquals(3, hits.get());
    }

    @Test
    public void excludedCodeIsHandedOverWithoutRetry() throws Exception {
        request(serve(400, 200), 5).excludeResponseCodesToBackoff(HttpUtils.getResponseCodeRange(0, 500))
                .execute(callback);

        HttpResponse response = (HttpResponse) outcome.poll(10, TimeUnit.SECONDS);
        assertEquals(400, response.code());
        assertEquals(1, hits.get());
    }

    @Test
    public void exhaustedRetriesTellTheBackoffFailedListenerOnly() throws Exception {
        request(serve(503), 2).execute(callback);

        assertEquals("backoffFailed:503", outcome.poll(10, TimeUnit.SECONDS));
        assertEquals(3, hits.get()); // the first attempt and two retries
        Thread.sleep(100);
        assertTrue(outcome.isEmpty());
    }
}
