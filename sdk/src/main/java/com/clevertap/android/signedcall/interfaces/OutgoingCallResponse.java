package com.clevertap.android.signedcall.interfaces;

import androidx.annotation.NonNull;

import com.clevertap.android.signedcall.exception.CallException;

/**
 * Result of SignedCallAPI.call(), delivered on the main thread.
 */
public interface OutgoingCallResponse {

    void onSuccess();

    void onFailure(@NonNull CallException callException);
}
