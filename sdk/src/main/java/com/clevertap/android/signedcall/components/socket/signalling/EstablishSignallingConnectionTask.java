package com.clevertap.android.signedcall.components.socket.signalling;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.components.socket.SCSocketHandler;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;

import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * Opens the signalling socket to the host of the session with the session's credentials and hands
 * the resulting socket to the completion listener.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EstablishSignallingConnectionTask implements SCTaskCommand {

    private final Context context;

    private final SCSocketHandler sigSockHandler;

    private final SignedCallSessionConfig sessionConfig;

    private OnCompleteListener onCompleteListener;

    public EstablishSignallingConnectionTask(Context context,
                                             @Nullable SCSocketHandler sigSockHandler,
                                             @Nullable SignedCallSessionConfig sessionConfig) {
        this.context = context;
        this.sigSockHandler = sigSockHandler;
        this.sessionConfig = sessionConfig;
    }

    @Override
    public void execute() {
        establishConnection();
    }

    private void establishConnection() {
        try {
            // Does nothing without a handler or a session, and the listener is then never called.
            if (sigSockHandler != null && sessionConfig != null) {
                String wssURL = "https://" + sessionConfig.getSna();
                Socket socket = sigSockHandler.connectSocket(sessionConfig.getSignallingSocketConfig(), wssURL,
                        getAuthData());
                sendOnCompleteEvent(socket);
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Failure while establishing connection to the signalling channel: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private JSONObject getAuthData() throws Exception {
        JSONObject authData = new JSONObject();
        authData.put("accountId", sessionConfig.getAccountId());
        authData.put("apiKey", sessionConfig.getApiKey());
        authData.put("cuid", sessionConfig.getCuid());
        authData.put("ctAccountId", sessionConfig.getCtAccountId());
        authData.put("guid", sessionConfig.getCleverTapId());
        authData.put("signallingJwt", sessionConfig.getSignallingJwt());
        // Both the platform key and its value come from string resources, as on the calling socket.
        authData.put(context.getString(R.string.platform), context.getString(R.string.android));
        return authData;
    }

    @Override
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Without a listener the result is dropped.
     */
    private void sendOnCompleteEvent(Socket socket) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(socket);
        }
    }
}
