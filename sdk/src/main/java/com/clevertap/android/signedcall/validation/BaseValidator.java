/*
 * Shared string checks for validators, each trimming before it tests; subclasses chain them into
 * their rules.
 */
package com.clevertap.android.signedcall.validation;

import androidx.annotation.RestrictTo;

/**
 * An abstract class which has the basic validation rules
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class BaseValidator implements IValidator {

    boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    boolean isValidLength(String param, int lengthStart, int lengthEnd) {
        if (param != null) {
            int paramLength = param.trim().length();
            // The range is half-open: with bounds 5 and 10, a trimmed length of 9 passes and 10
            // fails.
            return paramLength >= lengthStart && paramLength < lengthEnd;
        }
        return false;
    }

    boolean isMalformed(String value, String validRegex) {
        // A null is never malformed, so missing values are left to the null checks.
        return (value != null && !value.trim().matches(validRegex));
    }
}
