/*
 * Command task that opens the calling-channel connection. It reads the call host from the call
 * config, builds authentication data from the call and session configs, asks the socket handler to
 * connect, and reports the resulting socket to an optional completion listener. It does nothing
 * when the handler or call config is null, and it logs any exception instead of throwing.
 */
package com.clevertap.android.signedcall.components.socket.calling;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.components.socket.SCSocketHandler;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;

import io.socket.client.Socket;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EstablishCallSockConnectionTask implements SCTaskCommand {

    private final Context context;

    private final SCSocketHandler callSockHandler;

    private final SignedCallSessionConfig sessionConfig;

    private final CallConfig callConfig;

    /**
     * Optional; it must be set before execute, or the socket is not reported.
     */
    private OnCompleteListener onCompleteListener;

    public EstablishCallSockConnectionTask(Context context,
                                           @Nullable SCSocketHandler callSockHandler,
                                           @Nullable SignedCallSessionConfig instanceConfig,
                                           @Nullable CallConfig callConfig) {
        this.context = context;
        this.callSockHandler = callSockHandler;
        this.sessionConfig = instanceConfig;
        this.callConfig = callConfig;
    }

    @Override
    public void execute() {
        establishConnection();
    }

    private void establishConnection() {
        try {
            // Without a handler or call config, no connection is attempted and the listener is
            // never called.
            if(callSockHandler != null && callConfig != null) {
                SignedCallSocketConfig callSockConfig = SignedCallSocketConfig.CallingSocketConfig.getDefaultConfig();
                String host = callConfig.getCallHost();
                JSONObject authData = getAuthData();
                Socket socket = callSockHandler.connectSocket(callSockConfig, host, authData);
                // The listener gets the socket that connectSocket returns, right after connecting
                // starts, not after authentication.
                sendOnCompleteEvent(socket);
            }
        }catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Failure while establishing connection to the calling channel: " +e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private JSONObject getAuthData() throws Exception{
        JSONObject authData = new JSONObject();

        // With either config missing, an empty object is returned; establishConnection already
        // ensures a call config, so only a missing session config leads here.
        if(sessionConfig == null || callConfig == null){
            return authData;
        }

        authData.put("accountId", callConfig.getAccountId());
        authData.put("callId", callConfig.getCallId());
        authData.put("callJwt", callConfig.getCallJwt());
        authData.put("cuid", sessionConfig.getCuid());
        // Both the key and the value of the platform entry come from string resources.
        authData.put("sipUserSupport", true);
        authData.put(context.getString(R.string.platform), context.getString(R.string.android));
        return authData;
    }



    @Override
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }


    private void sendOnCompleteEvent(Socket socket) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(socket);
        }
    }
}
