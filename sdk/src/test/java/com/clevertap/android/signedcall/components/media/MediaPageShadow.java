package com.clevertap.android.signedcall.components.media;

import android.webkit.WebView;

import com.clevertap.android.signedcall.stubs.MediaPageStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric host part of the media page stand-in: a WebView runs no JavaScript here, so every URL
 * loaded into a web view goes, with its "Android" bridge, to MediaPageStandIn. Use with
 * {@code @Config(shadows = MediaPageShadow.class)}.
 */
@Implements(WebView.class)
public class MediaPageShadow extends ShadowWebView {

    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        MediaPageStandIn.loadUrl(webView, getJavascriptInterface("Android"), url);
    }
}
