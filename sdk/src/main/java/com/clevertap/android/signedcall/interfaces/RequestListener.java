package com.clevertap.android.signedcall.interfaces;

import androidx.annotation.NonNull;

import com.clevertap.android.signedcall.exception.BaseException;

/**
 * Result of a network request made through BaseNetworkManager.
 *
 * @param <T> type of the payload handed over on success
 */
public interface RequestListener<T> {

    void onSuccess(@NonNull T payload);

    void onFailure(BaseException exception);
}
