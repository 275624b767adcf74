/*
 * Sends commands into one WebView: each method logs itself and passes its fixed javascript: URL to
 * executeAction, which posts the load to the main thread. deAllocate destroys the WebView and
 * drops the reference, so commands are meant to be sent before it.
 */
package com.clevertap.android.signedcall.components.media;

import android.webkit.WebView;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SIPHandler extends SIPCommands {

    /**
     * Not final because deAllocate sets it to null after destroying the view.
     */
    private WebView webView;

    public SIPHandler(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void initSDK() {
        SignedCallAPI.getLogger().debug("[SignedCall]", "invoked SipHandler:initSDK()");
        executeAction(SIP_CLIENT_INIT_SDK, webView);
    }

    @Override
    public void initJSSIP() {
        SignedCallAPI.getLogger().debug("[SignedCall]", "invoked SipHandler:initSIP()");
        executeAction(SIP_CLIENT_INIT_JSSIP, webView);
    }

    @Override
    public void mute() {
        SignedCallAPI.getLogger().debug("[SignedCall]", "invoked SipHandler:mute()");
        executeAction(SIP_CLIENT_MUTE, webView);
    }

    @Override
    public void unMute() {
        SignedCallAPI.getLogger().debug("[SignedCall]", "invoked SipHandler:unMute()");
        executeAction(SIP_CLIENT_UN_MUTE, webView);
    }

    @Override
    public void disconnect() {
        SignedCallAPI.getLogger().debug("[SignedCall]", "invoked SipHandler:hangup()");
        executeAction(SIP_CLIENT_DISCONNECT, webView);
    }

    /**
     * Destroys the view on the calling thread; once the field is null, later calls only log the
     * invocation.
     */
    public void deAllocate() {
        SignedCallAPI.getLogger().debug("[SignedCall]", "invoked SipHandler:deAllocate()");
        if (webView != null) {
            webView.destroy();
            // Clearing the reference makes any later deAllocate skip the destroy.
            webView = null;
            SignedCallAPI.getLogger().debug("[SignedCall]", "SipWebView cleanup done");
        }
    }

}
