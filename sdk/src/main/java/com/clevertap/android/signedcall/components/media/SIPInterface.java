/*
 * Lists the calls the SIP page may make into native code; the @JavascriptInterface annotation on
 * each one exposes it to page script once an implementation is registered with a WebView.
 */
package com.clevertap.android.signedcall.components.media;

import android.webkit.JavascriptInterface;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface SIPInterface {
    @JavascriptInterface
    boolean isPublicLoggingEnabled();

    @JavascriptInterface
    boolean isPrivateLoggingEnabled();

    /**
     * Returns a JSON string that the page parses to get its connection details.
     */
    @JavascriptInterface
    String getCallDetail();

    @JavascriptInterface
    void setSIPRegistered(boolean status);

    @JavascriptInterface
    void setVoiceExchangeStarted(boolean status);

    @JavascriptInterface
    void endCall();

    @JavascriptInterface
    void startAudio();

}
