/*
 * Builds a handshake request from the init configuration and sends it through the network manager.
 * A successful reply's auth endpoint is written to storage before the caller's listener runs. Any
 * failure, including a request body that can't be built, goes straight to the listener with a null
 * payload. Each instance holds only the context and configuration for its handshakes. Calls share
 * no state except what is stored.
 */
package com.clevertap.android.signedcall.init;

import android.content.Context;

import androidx.annotation.NonNull;

import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.SignedCallNetworkManager;
import com.clevertap.android.signedcall.exception.BaseException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.interfaces.RequestListener;
import com.clevertap.android.signedcall.models.HandshakeRequestBody;
import com.clevertap.android.signedcall.models.HandshakeResponseBody;

/**
 * Runs the handshake that supplies the auth endpoint and caches it under "authEndpoint" for later
 * authentication.
 */
public class SCHandshakeTask {

    @NonNull
    private final Context context;
    @NonNull
    private final SignedCallInitConfiguration initConfiguration;

    private SCHandshakeTask(@NonNull Context context, @NonNull SignedCallInitConfiguration initConfiguration) {
        this.context = context;
        this.initConfiguration = initConfiguration;
    }

    /**
     * Each call returns a new task, since the constructor is private and nothing is cached.
     */
    public static SCHandshakeTask get(@NonNull Context context, @NonNull SignedCallInitConfiguration initConfiguration) {
        return new SCHandshakeTask(context, initConfiguration);
    }

    /**
     * The result reaches the caller only through the listener. The authentication base class uses
     * a successful completion here to start re-authentication when a refresh response had no
     * token.
     */
    public void performHandshake(OnHandshakeCompletedListener listener) {
        HandshakeRequestBody handshakeRequestBody = HandshakeRequestBody.createInstance(initConfiguration);
        // Without a request body the listener is told BadRequestException.
        if (handshakeRequestBody == null) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Handshake failure with null request body");
            listener.onCompleted(InitException.BadRequestException, null);
            return;
        }
        SignedCallNetworkManager.getInstance().performHandshake(context, handshakeRequestBody, new RequestListener<HandshakeResponseBody.Payload>() {
            @Override
            public void onSuccess(@NonNull HandshakeResponseBody.Payload handshakeResponsePayload) {

                String authEndpoint = handshakeResponsePayload.getAuthEndpoint();

                // Cached before the listener runs, so authentication started from the callback
                // reads the new endpoint.
                SCHandshakeTask.this.cacheAuthEndpoint(context, authEndpoint);

                listener.onCompleted(null, handshakeResponsePayload);

            }

            @Override
            public void onFailure(BaseException exception) {
                // Network failures are passed on unchanged, while a missing request body is
                // reported as BadRequestException.
                listener.onCompleted(exception, null);
            }
        });
    }

    private void cacheAuthEndpoint(Context context, String authEndpoint) {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "Caching authEndpoint to prefs: " + authEndpoint);
        SCStorageHelper.putString(context, "authEndpoint", authEndpoint);
    }

    /**
     * On each call exactly one argument is non-null: the exception on failure, the payload on
     * success.
     */
    interface OnHandshakeCompletedListener {
        void onCompleted(BaseException e, HandshakeResponseBody.Payload payload);
    }
}
