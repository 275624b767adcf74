/*
 * Starts Signed Call initialization by checking internet access on the CleverTap IO executor. With
 * a connection, it authenticates directly when an auth endpoint is already stored. Otherwise it
 * first performs a handshake and authenticates only after the handshake succeeds. No internet and
 * a failed handshake are reported here to the annotations handler with the given init response,
 * while authentication failures are reported by the authentication task itself.
 */
package com.clevertap.android.signedcall.init;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.OnSuccessListener;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.exception.BaseException;
import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

public class SCInitHandler {

    public static void handleInitialization(Context context, SignedCallInitConfiguration initConfiguration, SignedCallInitResponse initResponse, SCAnnotationsHandler annotationsHandler) {
        CleverTapInstanceConfig instanceConfig = SignedCallAPI.getInstance().getCleverTapConfig();
        // Without an instance config no executor is available, so initialization stops after a log
        // and no annotation is sent.
        if (instanceConfig == null) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "cleverTapInstanceConfig is null, can't initialize the Signed Call SDK");
            return;
        }
        Task<Boolean> task = CTExecutorFactory.executors(instanceConfig).ioTask();
        // The connectivity check runs on the IO executor, and the listener below reacts to its
        // boolean result.
        task.execute("networkValidationForInit", () -> SignedCallUtils.hasInternetAccess(context));
        task.addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean hasInternet) {
                if (hasInternet) {
                    // A stored auth endpoint lets the handshake be skipped; only its presence is
                    // checked, not its value.
                    String authEndPoint = SCStorageHelper.getString(context, "authEndpoint", null);

                    if (authEndPoint != null) {
                        AuthenticateUserProfileTask.get(context, initConfiguration, initResponse, annotationsHandler).execute();
                    } else {
                        // Call handshake
                        SCHandshakeTask.get(context, initConfiguration)
                                .performHandshake((exception, handShakePayload) -> {
                                    if (exception == null) {
                                        AuthenticateUserProfileTask.get(context, initConfiguration, initResponse, annotationsHandler).execute();
                                    } else {
                                        annotationsHandler.sendInitAnnotations(initResponse,
                                                2,
                                                exception);
                                    }
                                });
                    }
                } else {
                    // No internet is reported as NoInternetException, and neither a handshake nor
                    // an authentication is tried.
                    annotationsHandler.sendInitAnnotations(initResponse,
                            2,
                            BaseException.NoInternetException);
                }
            }
        });
    }
}
