/*
 * Holds the relative paths for the auth and hello POST requests. Each path starts with a slash.
 */
package com.clevertap.android.signedcall;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApiEndPoints {
    public static final String POST_AUTHENTICATE_PROFILE = "/auth";

    public static final String POST_HELLO = "/hello";
}
