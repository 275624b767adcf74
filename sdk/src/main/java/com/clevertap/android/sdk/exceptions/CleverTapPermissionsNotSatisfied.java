package com.clevertap.android.sdk.exceptions;

/**
 * Thrown when the app lacks a permission the SDK needs.
 */
public class CleverTapPermissionsNotSatisfied extends Exception {

    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
