package com.clevertap.android.signedcall.interfaces;

import androidx.annotation.NonNull;

import com.clevertap.android.signedcall.exception.InitException;

/**
 * Result of SignedCallAPI.init(), delivered on the main thread.
 */
public interface SignedCallInitResponse {

    void onSuccess();

    void onFailure(@NonNull InitException initException);
}
