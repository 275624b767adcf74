package com.clevertap.android.signedcall.utils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.exception.BaseException;
import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.OutgoingCallResponse;
import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;

/**
 * Answers the app's init and call responses on the main thread. Status 1 is success, status 2 a
 * failure with the given exception; a failure of the shared kind (a plain BaseException) is
 * handed over as the response's own exception type with the same code, message and explanation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCAnnotationsHandler {

    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILURE = 2;

    private static volatile SCAnnotationsHandler instance;

    private SCAnnotationsHandler() {
    }

    public static SCAnnotationsHandler getInstance() {
        if (instance == null) {
            synchronized (SCAnnotationsHandler.class) {
                if (instance == null) {
                    instance = new SCAnnotationsHandler();
                }
            }
        }
        return instance;
    }

    public void sendInitAnnotations(@Nullable SignedCallInitResponse initResponse, int status,
            @Nullable BaseException exception) {
        if (initResponse == null) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "No init response listener to notify");
            return;
        }
        if (status == STATUS_SUCCESS) {
            SignedCallUtils.runOnMainThread(initResponse::onSuccess);
        } else if (status == STATUS_FAILURE && exception != null) {
            InitException initException = exception instanceof InitException ? (InitException) exception
                    : new InitException(exception.getErrorCode(), exception.getMessage(),
                            exception.getExplanation());
            SignedCallUtils.runOnMainThread(() -> initResponse.onFailure(initException));
        }
    }

    public void sendCallAnnotation(@Nullable OutgoingCallResponse outgoingCallResponse, int status,
            @Nullable BaseException exception) {
        if (outgoingCallResponse == null) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "No call response listener to notify");
            return;
        }
        if (status == STATUS_SUCCESS) {
            SignedCallUtils.runOnMainThread(outgoingCallResponse::onSuccess);
        } else if (status == STATUS_FAILURE && exception != null) {
            // a failed request lets the next one through (call() holds them while one is under way)
            if (exception != CallException.CanNotProcessCallRequest) {
                SignedCallAPI.canProcessCallRequest = true;
            }
            CallException callException = exception instanceof CallException ? (CallException) exception
                    : new CallException(exception.getErrorCode(), exception.getMessage(),
                            exception.getExplanation());
            SignedCallUtils.runOnMainThread(() -> outgoingCallResponse.onFailure(callException));
        }
    }
}
