/*
 * Pairs a pass/fail flag with the exception that explains a failure. The validator builds it with
 * null on success and the caught exception on failure.
 */
package com.clevertap.android.signedcall.validation;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.exception.BaseException;

/**
 * A wrapper to hold the result of a given validation event
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ValidationResult {

    private final boolean isSuccess;
    /**
     * Null whenever the validator reports success.
     */
    @Nullable
    private final BaseException baseException;

    public ValidationResult(boolean isSuccess, @Nullable BaseException baseException) {
        this.isSuccess = isSuccess;
        this.baseException = baseException;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Nullable
    public BaseException getBaseException() {
        return baseException;
    }
}
