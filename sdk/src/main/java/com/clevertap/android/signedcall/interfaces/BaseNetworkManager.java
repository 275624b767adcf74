/*
 * Declares the two requests of the init flow, a handshake and a profile auth, each answering
 * through a RequestListener typed to the payload it parses.
 */
package com.clevertap.android.signedcall.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;

import com.clevertap.android.signedcall.models.AuthProfileRequestBody;
import com.clevertap.android.signedcall.models.AuthProfileResponseBody;
import com.clevertap.android.signedcall.models.HandshakeRequestBody;
import com.clevertap.android.signedcall.models.HandshakeResponseBody;

/**
 * The HTTP requests of the SDK's init flow.
 */
public interface BaseNetworkManager {

    /**
     * The result comes back through requestListener, not as a return value.
     */
    void performHandshake(@NonNull Context context, @NonNull HandshakeRequestBody requestBody,
            @NonNull RequestListener<HandshakeResponseBody.Payload> requestListener);

    /**
     * On success the listener gets the response's Payload, whose refresh flag can ask for a new
     * handshake.
     */
    void authenticateProfile(@NonNull Context context, @NonNull AuthProfileRequestBody authRequestBody,
            @NonNull RequestListener<AuthProfileResponseBody.Payload> requestListener);
}
