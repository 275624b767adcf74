package com.clevertap.android.signedcall.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Result of an {@link Http.Request}: onResponse for any answer of the server (success or not),
 * onFailure when no answer could be had.
 */
public interface HttpCallback {

    void onResponse(@NonNull HttpResponse response);

    void onFailure(@Nullable Exception e);
}
