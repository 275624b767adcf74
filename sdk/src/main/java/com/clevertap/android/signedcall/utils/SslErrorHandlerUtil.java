package com.clevertap.android.signedcall.utils;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;

/**
 * Decides what the SIP web view does when its page has a certificate error.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SslErrorHandlerUtil {

    private SslErrorHandlerUtil() {
    }

    /**
     * The page load is always cancelled: a page whose certificate fails the check is never shown.
     */
    public static void handlerSslError(Context context, SslErrorHandler handler, SslError error) {
        SignedCallAPI.getLogger().debug("[SignedCall]", "SSL error while loading the media page, cancelling the load: " + error);
        handler.cancel();
    }
}
