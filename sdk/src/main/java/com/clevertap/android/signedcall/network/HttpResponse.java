package com.clevertap.android.signedcall.network;

import androidx.annotation.Nullable;

/**
 * A server answer: its status code and its body, parsed as JSON when it is JSON (a JSONObject or
 * JSONArray), otherwise the text itself; null when there was no body.
 */
public class HttpResponse {

    private final int code;
    private final Object body;

    HttpResponse(int code, @Nullable Object body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    @Nullable
    public Object body() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
