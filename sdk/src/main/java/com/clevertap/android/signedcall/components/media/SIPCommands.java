/*
 * Defines the commands native code can send to the SIP page, plus a helper that delivers each
 * command by loading its javascript: URL into a WebView.
 */
package com.clevertap.android.signedcall.components.media;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class SIPCommands {

    /**
     * Each constant calls a function on the page's SCWebClient object; subclasses pass them to
     * executeAction.
     */
    final String SIP_CLIENT_INIT_SDK = "javascript:SCWebClient.init()";
    final String SIP_CLIENT_INIT_JSSIP = "javascript:SCWebClient.initJSSIP()";
    final String SIP_CLIENT_MUTE = "javascript:SCWebClient.mute()";
    final String SIP_CLIENT_UN_MUTE = "javascript:SCWebClient.unmute()";
    final String SIP_CLIENT_DISCONNECT = "javascript:SCWebClient.disconnect()";


    public abstract void initSDK();

    public abstract void initJSSIP();

    public abstract void mute();

    public abstract void unMute();

    public abstract void disconnect();

    // Runs the JavaScript command on the main thread
    void executeAction(final String action, final WebView webView) {
        // Posting lets callers send commands from any thread; the load happens later, after this
        // method has returned.
        new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(action));
    }

}
