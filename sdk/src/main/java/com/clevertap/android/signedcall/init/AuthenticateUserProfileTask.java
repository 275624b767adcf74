/*
 * Runs one user-profile authentication as a task command. execute builds the request body from the
 * context and init configuration and hands it to the inherited authenticate routine. When that
 * routine calls back, a success connects the signalling socket using the shared SCPubSubState
 * session config, and a failure is reported through the annotations handler with the init
 * response. In both cases the registered completion listener is notified last, so callers that
 * chain tasks learn that the attempt has ended whatever its outcome.
 */
package com.clevertap.android.signedcall.init;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;
import com.clevertap.android.signedcall.models.AuthProfileRequestBody;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

public class AuthenticateUserProfileTask extends BaseUserProfileAuthenticationTask {

    @NonNull
    private final Context context;

    @Nullable
    private final SignedCallInitResponse signedCallInitResponse;

    @NonNull
    private final SignedCallInitConfiguration initConfiguration;

    @NonNull
    private final SCAnnotationsHandler annotationsHandler;

    private SCTaskCommand.OnCompleteListener onCompleteListener;

    private AuthenticateUserProfileTask(@NonNull Context context,
                                        @NonNull SignedCallInitConfiguration initConfiguration,
                                        @Nullable SignedCallInitResponse initResponse,
                                        @NonNull SCAnnotationsHandler annotationsHandler) {
        this.context = context;
        this.initConfiguration = initConfiguration;
        signedCallInitResponse = initResponse;
        this.annotationsHandler = annotationsHandler;
    }

    /**
     * Convenience factory that takes the stored init response from the DataStore singleton and
     * uses the shared annotations handler; the re-authentication started after an endpoint refresh
     * uses this form.
     */
    public static AuthenticateUserProfileTask get(@NonNull Context context,
                                                  @NonNull SignedCallInitConfiguration initConfiguration) {

        return new AuthenticateUserProfileTask(context, initConfiguration, DataStore.getInstance()
                .getSignedCallInitResponse(), SCAnnotationsHandler.getInstance());
    }

    /**
     * Factory for callers that already hold the init response and annotations handler, such as the
     * init handler.
     */
    public static AuthenticateUserProfileTask get(@NonNull Context context,
                                                  @NonNull SignedCallInitConfiguration initConfiguration,
                                                  @Nullable SignedCallInitResponse initResponse,
                                                  @NonNull SCAnnotationsHandler annotationsHandler) {

        return new AuthenticateUserProfileTask(context, initConfiguration, initResponse, annotationsHandler);
    }

    @Override
    public void execute() {
        // When this body can't be built, authenticate calls back with BadRequestException.
        AuthProfileRequestBody authProfileRequestBody = AuthProfileRequestBody.createInstance(context,
                initConfiguration);
        // For a null body the callback runs synchronously inside this call, so a completion
        // listener set after execute would miss that outcome.
        authenticate(context, authProfileRequestBody, initConfiguration, exception -> {
            if (exception == null) {
                // The socket connection is skipped while the shared session config is still null,
                // even on success.
                if (SCPubSubState.sessionConfig != null) {
                    SignedCallUtils.connectToSigSock(context, SCPubSubState.sessionConfig);
                }
            } else {
                annotationsHandler.sendInitAnnotations(signedCallInitResponse,
                        2, exception);
            }
            sendOnCompleteEvent();
        });
    }

    @Override
    public void setOnCompleteListener(SCTaskCommand.OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    private void sendOnCompleteEvent() {
        if (onCompleteListener != null) {
            this.onCompleteListener.onComplete();
        }
    }
}
