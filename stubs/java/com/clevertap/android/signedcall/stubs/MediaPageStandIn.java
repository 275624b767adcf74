package com.clevertap.android.signedcall.stubs;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.clevertap.android.signedcall.components.media.SIPInterface;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the calling media page (resource jsurl, served by the stand-in server from
 * stubs/server/public/index.html) as it runs inside the SDK's SIPWebView, for hosts whose WebView runs
 * no JavaScript (Robolectric). The host hands over every URL the SDK loads into a web view, with the
 * "Android" bridge (SCJSInterface) the SDK added to it; this class then does the page's part as
 * index.html does: loading the page finishes the load (WebViewClient.onPageFinished), and the
 * javascript:SCWebClient.init()/initJSSIP()/mute()/unmute()/disconnect() commands read the call detail,
 * register with the server's /media/register, follow /media/session (started: startAudio and
 * setVoiceExchangeStarted(true); ended: endCall) and unregister on disconnect. No audio is carried.
 * Bridge calls come from a background thread, as a WebView's JavaScript makes them.
 */
public final class MediaPageStandIn {

    private static final String TAG = "MediaPageStandIn";
    private static final Map<WebView, MediaPageStandIn> PAGES = new WeakHashMap<>();

    private final WebView webView;
    private final SIPInterface bridge;
    // The page's script thread: runs one thing at a time and goes away while the page is idle.
    private final ExecutorService script = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> daemon(r, "media-page"));
    private volatile URL page;
    private volatile JSONObject detail = new JSONObject();
    private volatile boolean registered;

    private MediaPageStandIn(WebView webView, SIPInterface bridge) {
        this.webView = webView;
        this.bridge = bridge;
    }

    /**
     * Called by the host for each loadUrl of a web view, on the main thread. Views without the
     * "Android" bridge are not the SDK's media view and are left alone.
     */
    public static void loadUrl(WebView webView, Object bridge, String url) {
        if (!(bridge instanceof SIPInterface) || url == null) {
            return;
        }
        MediaPageStandIn standIn;
        synchronized (PAGES) {
            standIn = PAGES.get(webView);
            if (standIn == null) {
                standIn = new MediaPageStandIn(webView, (SIPInterface) bridge);
                PAGES.put(webView, standIn);
            }
        }
        standIn.load(url);
    }

    private void load(String url) {
        if (!url.startsWith("javascript:")) {
            script.execute(() -> loadPage(url));
            return;
        }
        String command = url.substring("javascript:".length()).trim();
        script.execute(() -> {
            if (page == null) {
                Log.w(TAG, "SCWebClient is not defined: " + command);
                return;
            }
            switch (command) {
                case "SCWebClient.init()":
                    init();
                    break;
                case "SCWebClient.initJSSIP()":
                    initJSSIP();
                    break;
                case "SCWebClient.mute()":
                case "SCWebClient.unmute()":
                    Log.i(TAG, command);
                    break;
                case "SCWebClient.disconnect()":
                    disconnect();
                    break;
                default:
                    Log.w(TAG, "unknown command: " + command);
            }
        });
    }

    /** Fetches the page; a WebView reports the end of the load either way. */
    private void loadPage(String url) {
        try {
            URL pageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) pageUrl.openConnection();
            page = connection.getResponseCode() == 200 ? pageUrl : null;
            connection.disconnect();
        } catch (Exception e) {
            page = null;
            Log.w(TAG, "page not loaded: " + url + " " + e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = webView.getWebViewClient();
            if (client != null) {
                client.onPageFinished(webView, url);
            }
        });
    }

    private void init() {
        try {
            detail = new JSONObject(bridge.getCallDetail());
            Log.i(TAG, "init for " + detail.optString("sipUserName") + " on " + detail.optString("host"));
        } catch (Exception e) {
            Log.w(TAG, "init failed: " + e);
        }
    }

    private void initJSSIP() {
        try {
            registered = post("/media/register").optBoolean("status");
        } catch (Exception e) {
            registered = false;
        }
        Log.i(TAG, "registered: " + registered);
        bridge.setSIPRegistered(registered);
        if (registered) {
            daemon(this::watchSession, "media-session").start();
        }
    }

    /** Long-polls the media session: started begins the voice exchange, ended ends the call. */
    private void watchSession() {
        String known = "waiting";
        try {
            while (registered) {
                HttpURLConnection connection = (HttpURLConnection) new URL(page, "/media/session?user="
                        + URLEncoder.encode(detail.optString("sipUserName"), "UTF-8") + "&known=" + known).openConnection();
                connection.setReadTimeout(35000);
                String state = read(connection).optString("state");
                if (!registered) {
                    return;
                }
                if ("started".equals(state) && !"started".equals(known)) {
                    bridge.startAudio();
                    bridge.setVoiceExchangeStarted(true);
                }
                if ("ended".equals(state)) {
                    registered = false;
                    bridge.endCall();
                    return;
                }
                known = state;
            }
        } catch (Exception e) {
            if (registered) {
                bridge.setVoiceExchangeStarted(false);
            }
        }
    }

    private void disconnect() {
        boolean wasRegistered = registered;
        registered = false;
        if (wasRegistered) {
            try {
                post("/media/unregister");
            } catch (Exception e) {
                Log.w(TAG, "unregister failed: " + e);
            }
        }
        bridge.endCall();
    }

    private JSONObject post(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page, path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        JSONObject body = new JSONObject().put("user", detail.optString("sipUserName"))
                .put("secret", detail.optString("secret"));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static JSONObject read(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
