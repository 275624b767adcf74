/*
 * Base for the socket handlers: subclasses connect with a config, URL and initial payload,
 * disconnect, and hand the connected Socket to its consumers, while getContext supplies the app
 * context from the SDK's core state.
 */
package com.clevertap.android.signedcall.components.socket;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;

import io.socket.client.Socket;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class SCSocketHandler extends SCSocketUtil {

    public abstract Socket connectSocket(SignedCallSocketConfig socketConfig, String wssURL, JSONObject initPayload);

    public abstract void disconnectSocket();

    protected abstract void injectSocketToConsumers(Socket socket);

    /**
     * Returns null when the SDK has no core state, so callers must handle a missing context.
     */
    protected Context getContext() {
        SCCoreState state = SignedCallAPI.getInstance().getCoreState();
        return state != null ? state.getContext() : null;
    }
}
