/*
 * Sends JSON requests on a shared pool of daemon threads and reports the outcome to an
 * HttpCallback. A Request is set up with chained setters, and execute() then runs run() on the
 * pool. run() loops over send(), checking the network first, and for each answer decides whether
 * to deliver it, retry after a fixed delay or give up. send() writes the body as UTF-8 JSON and
 * reads the answer from the input or error stream, depending on the status. parseBody turns that
 * text into a JSONObject, a JSONArray, the raw text or null.
 */
package com.clevertap.android.signedcall.network;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.SCCallingLogger;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.init.SignedCallAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Small HTTPS client of the SDK's own endpoints, with retries ("backoff") on unsuccessful answers.
 */
public class Http {

    /**
     * The status reported, without a request being sent, when the device has no active network.
     */
    static final int CODE_NO_INTERNET = 1000;

    /**
     * Retries used by withBackoffCriteria(delay, unit): no limit.
     */
    private static final int DEFAULT_MAX_RETRIES = -1;

    /**
     * Used for both the connect and read timeouts. send() casts every timeout to int, so a timeout
     * must fit in int milliseconds.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones; daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SignedCallHttp");
        thread.setDaemon(true);
        return thread;
    });

    private Http() {
    }

    /**
     * Told, with the last status code, when an answer was still unsuccessful after the last retry
     * the backoff criteria allow.
     */
    public interface BackoffCriteriaFailedListener {
        void onBackoffCriteriaFailed(int responseCode);
    }

    /**
     * The builder is not synchronized: finish configuring it before execute(), because run() reads
     * these fields on a pool thread.
     */
    public static class Request {

        private final CleverTapAPI cleverTapAPI;
        private final String method;
        /**
         * A null or malformed url makes send() throw, and run() reports that through onFailure
         * without any retry.
         */
        private String url;
        private JSONObject body;
        private boolean backoffEnabled = false;
        /**
         * Counts retries, not sends. With maxRetries 2, the request is sent at most three times.
         */
        private int maxRetries = 0;
        private long retryDelayMillis = 0;
        private final Set<Integer> excludedCodes = new HashSet<>();
        private BackoffCriteriaFailedListener backoffCriteriaFailedListener;
        private long connectTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        private long readTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        private boolean logEnabled = false;

        public Request(CleverTapAPI cleverTapAPI, String method) {
            this.cleverTapAPI = cleverTapAPI;
            this.method = method;
        }

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request body(JSONObject body) {
            this.body = body;
            return this;
        }

        /**
         * Retries an unsuccessful answer after the given delay, without limit.
         */
        public Request withBackoffCriteria(long retryDelay, TimeUnit unit) {
            return withBackoffCriteria(DEFAULT_MAX_RETRIES, retryDelay, unit);
        }

        /**
         * Retries an unsuccessful answer up to maxRetries times (a negative count: without limit),
         * waiting retryDelay before each retry.
         */
        public Request withBackoffCriteria(int maxRetries, long retryDelay, TimeUnit unit) {
            this.backoffEnabled = true;
            this.maxRetries = maxRetries;
            // For example, withBackoffCriteria(3, 2, SECONDS) stores a delay of 2000 ms.
            this.retryDelayMillis = unit.toMillis(retryDelay);
            return this;
        }

        /**
         * Answers with these codes are handed over at once, never retried.
         */
        public Request excludeResponseCodesToBackoff(List<Integer> codes) {
            // Codes add up over repeated calls, and duplicates collapse in the set; for example,
            // HttpUtils.getResponseCodeRange(400, 499) exempts every 4xx code.
            excludedCodes.addAll(codes);
            return this;
        }

        public Request backoffCriteriaFailedListener(@Nullable BackoffCriteriaFailedListener listener) {
            this.backoffCriteriaFailedListener = listener;
            return this;
        }

        public Request connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Request readTimeout(long timeout, TimeUnit unit) {
            this.readTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Request enableLog(boolean enable) {
            this.logEnabled = enable;
            return this;
        }

        /**
         * Sends the request on a background thread. The callback gets the first answer that is
         * successful, excluded from backoff, or unsuccessful without backoff; onFailure gets an
         * error that left no answer. When the retries run out, the backoff-failed listener gets
         * the last status instead (the callback is not called); without such a listener the
         * callback gets the last answer.
         */
        public void execute(@NonNull HttpCallback callback) {
            // Returns at once, and the callback runs on the pool thread, not the caller's thread.
            executor.execute(() -> run(callback));
        }

        private void run(HttpCallback callback) {
            int retries = 0;
            while (true) {
                HttpResponse response;
                try {
                    // With no network, a 1000 answer with a null body is made up. It is not
                    // successful, so with backoff it is retried like a server error; without
                    // backoff the callback gets it.
                    response = hasNetwork() ? send() : new HttpResponse(CODE_NO_INTERNET, null);
                } catch (Exception e) {
                    log("Request to " + url + " failed: " + e);
                    callback.onFailure(e);
                    return;
                }
                log("Response " + response.code() + " from " + url);

                int code = response.code();
                // A success, a request without backoff, or an excluded code (say 404 with 400-499
                // excluded) is delivered at once; a 503 with backoff enabled goes on to a retry.
                if (response.isSuccessful() || !backoffEnabled || excludedCodes.contains(code)) {
                    callback.onResponse(response);
                    return;
                }
                // Trace with maxRetries 2: the first failure moves retries to 1, the second to 2,
                // and the third meets 2 >= 2 and stops. A negative count never reaches this
                // branch.
                if (maxRetries >= 0 && retries >= maxRetries) {
                    log("Backoff criteria failed for " + url + " with " + code);
                    // When a listener is set, it replaces the callback, so the callback is never
                    // told of this final answer.
                    if (backoffCriteriaFailedListener != null) {
                        backoffCriteriaFailedListener.onBackoffCriteriaFailed(code);
                    } else {
                        callback.onResponse(response);
                    }
                    return;
                }
                try {
                    // Sleeps on the pool thread, so a retry without limit keeps that thread busy
                    // until an answer breaks the loop.
                    Thread.sleep(retryDelayMillis);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again before reporting, so the pool thread still
                    // sees the interruption.
                    Thread.currentThread().interrupt();
                    callback.onFailure(e);
                    return;
                }
                retries++;
                log("Retry " + retries + " of " + url);
            }
        }

        private HttpResponse send() throws IOException {
            log(method + " " + url + (body != null ? " " + body : ""));
            // Opened before the try, so the finally block below always disconnects it, even when
            // writing or reading throws.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                connection.setConnectTimeout((int) connectTimeoutMillis);
                connection.setReadTimeout((int) readTimeoutMillis);
                connection.setRequestProperty("Accept", "application/json");
                if (body != null) {
                    // The fixed streaming length must equal the bytes written; UTF-8 bytes, not
                    // string length, are used because a non-ASCII character takes more than one
                    // byte.
                    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                }
                int code = connection.getResponseCode();
                // Status codes of 400 and above are read from the error stream. That stream may be
                // null, and then readText gives null and the body is null.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                return new HttpResponse(code, parseBody(readText(in)));
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Without a known context the network is taken to be there.
         */
        @SuppressWarnings("deprecation")
        private boolean hasNetwork() {
            SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
            // The context comes from the SDK's core state, and either step may yield null.
            Context context = coreState != null ? coreState.getContext() : null;
            if (context == null) {
                return true;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a ConnectivityManager the device is taken to be online; a null active
            // network means offline.
            return manager == null || manager.getActiveNetworkInfo() != null;
        }

        private void log(String message) {
            if (logEnabled) {
                SCCallingLogger logger = SignedCallAPI.getLogger();
                String account = cleverTapAPI != null ? cleverTapAPI.getAccountId() : null;
                // Tags each line with the CleverTap account id when one is known.
                logger.verbose("[SignedCall]", "[Http" + (account != null ? ":" + account : "") + "] " + message);
            }
        }
    }

    private static String readText(@Nullable InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // The try-with-resources closes the stream after the whole body has been read into memory.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes as UTF-8 whatever charset the server declares.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Nullable
    private static Object parseBody(@Nullable String text) {
        // An empty or whitespace-only body counts as no body.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // nextValue reads only the first JSON value. The text "42" gives an Integer, which is
            // neither object nor array, so "42" is returned as text.
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (JSONException ignored) {
            // not JSON: the text itself is the body
        }
        return text;
    }
}
