package com.clevertap.android.signedcall.components.socket.signalling.connectionstrategy;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.PersistentSocketJobListener;
import com.clevertap.android.signedcall.utils.SocketIOManager;
import com.clevertap.android.signedcall.utils.SocketJobServiceUtil;

import io.socket.client.Socket;

/**
 * Opens the signalling socket and schedules the socket job service, which reconnects the socket
 * whenever the job runs, unless the app asked to keep it closed.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PersistentConnection extends SignallingConnectionStrategy implements PersistentSocketJobListener {

    private final Context context;

    public PersistentConnection(Context context) {
        this.context = context;
    }

    @Override
    public void setupAndMakeConnection() {
        makeConnection();
        SocketJobServiceUtil.startSocketJobService(context, this);
    }

    @Override
    public void onJobCreated() {
        // disconnectSignallingSocket stores false here; a missing value counts as open.
        if (!SCStorageHelper.getBoolean(context, "keepSignallingSocketOpened", true)
                || SocketIOManager.isSocketConnected()) {
            return;
        }
        SignedCallAPI.getLogger().verbose("[SignedCall]", "Socket job service is reconnecting the signalling socket");
        Socket socket = SocketIOManager.getSocket();
        if (socket != null) {
            socket.connect();
        } else {
            makeConnection();
        }
    }
}
