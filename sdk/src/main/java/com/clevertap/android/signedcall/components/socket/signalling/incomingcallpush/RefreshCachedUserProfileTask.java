package com.clevertap.android.signedcall.components.socket.signalling.incomingcallpush;

import android.content.Context;

import androidx.annotation.NonNull;

import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.init.BaseUserProfileAuthenticationTask;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.models.AuthProfileRequestBody;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;
import com.clevertap.android.signedcall.utils.SignedCallInitConfigConverter;

public class RefreshCachedUserProfileTask extends BaseUserProfileAuthenticationTask {


    private final Context context;

    private SCTaskCommand.OnCompleteListener onCompleteListener;

    private RefreshCachedUserProfileTask(@NonNull Context context) {
        this.context = context;
    }

    public static RefreshCachedUserProfileTask get(@NonNull Context context) {
        return new RefreshCachedUserProfileTask(context);
    }

    @Override
    public void setOnCompleteListener(SCTaskCommand.OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void execute() {
        //1. Get the user's cached init config object from
        // local storage i.e "signedCallInitConfig"
        CleverTapInstanceConfig cleverTapInstanceConfig = SignedCallAPI.getInstance().getCleverTapConfig();
        if (cleverTapInstanceConfig == null) {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    "cleverTapInstanceConfig is null, can't refresh the user profile hence dropping the VoIP push processing!");
            return;
        }
        Task<String> task = CTExecutorFactory.executors(cleverTapInstanceConfig).ioTask();
        task.addOnSuccessListener(config -> {
            SignedCallInitConfiguration initConfiguration;
            try {
                initConfiguration = SignedCallInitConfigConverter.createInitConfigInstance(config);
            } catch (Throwable e) {
                SignedCallAPI.getLogger().debug("[SignedCall]",
                        "InitConfig is required to re-authenticate the cached user profile hence dropping the VoIP push processing!");
                e.printStackTrace();
                return;
            }

            AuthProfileRequestBody authProfileRequestBody
                    = AuthProfileRequestBody.createInstance(context, initConfiguration);
            //2. Call the authenticate API to refresh the user profile
            authenticate(context, authProfileRequestBody,
                    initConfiguration, exception -> {
                        if (exception == null) {
                            //3. On success, send the onComplete event to the caller
                            sendOnCompleteEvent();
                        } else {
                            SignedCallAPI.getLogger().debug("[SignedCall]",
                                    "Got failure while refreshing the user profile: " + exception.getMessage());
                        }
                    });
        });
        task.execute("getSignedCallInitConfig", () -> {
            return SCStorageHelper.getString(context, "signedCallInitConfig", null);
        });
    }

    private void sendOnCompleteEvent() {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }


}
