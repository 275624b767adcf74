/*
 * A WebView that hosts the SIP client page. initWebView turns on JavaScript and autoplay, installs
 * the page and chrome clients, exposes the SIPInterface to page script as "Android", and loads the
 * page URL from a string resource. Each finished page load stores the view and notifies the loaded
 * listener, so the listener must be set before initWebView to hear the first load. Microphone
 * permission requests from the page are granted without asking the user.
 */
package com.clevertap.android.signedcall.components.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.utils.SslErrorHandlerUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SIPWebView extends WebView {

    private final Context context;
    private final SIPInterface sipInterface;
    /**
     * The view passed to onPageFinished; null until a page has finished loading, which is why
     * getWebView is nullable.
     */
    private WebView webView;
    private OnSIPWebViewLoadedListener sipWebViewLoadedListener;

    public SIPWebView(@NonNull Context context, SIPInterface jsInterface) {
        super(context);
        this.context = context;
        this.sipInterface = jsInterface;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets the page start call audio from script, with no user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Only a debuggable build of the app lets the page be inspected.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        // Registered before loadUrl so the "Android" object is already there when the page's
        // script first runs.
        addJavascriptInterface(sipInterface, "Android");

        loadUrl(context.getString(R.string.jsurl));

    }


    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, so a reload stores the view again and notifies the
            // listener again.
            webView = view;
            if (sipWebViewLoadedListener != null) {
                sipWebViewLoadedListener.onSIPWebViewLoaded(view);
            }

        }

        // The proceed-or-cancel decision on an SSL error is left entirely to SslErrorHandlerUtil.
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SslErrorHandlerUtil.handlerSslError(context, handler, error);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            // Every request receives a grant of audio capture only, whatever resources it asked
            // for, with no user prompt.
            final String[] PERMISSIONS = {
                    PermissionRequest.RESOURCE_AUDIO_CAPTURE
            };
            request.grant(PERMISSIONS);
        }
    };

    public void setSipWebViewLoadedListener(OnSIPWebViewLoadedListener sipWebViewLoadedListener) {
        this.sipWebViewLoadedListener = sipWebViewLoadedListener;
    }

    @Nullable
    public WebView getWebView() {
        return webView;
    }

    /**
     * Destroys this view but leaves the webView field holding its last value.
     */
    public void deallocate() {
        destroy();
    }

    public interface OnSIPWebViewLoadedListener {
        void onSIPWebViewLoaded(@NonNull WebView webView);
    }
}
