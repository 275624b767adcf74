/*
 * Declares the two checks a validator supplies: one for SDK initialization inputs and one per call
 * request, each reporting through a ValidationResult.
 */
package com.clevertap.android.signedcall.validation;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.models.SCCallRequest;

/**
 * An interface to hold the validations
 */
public interface IValidator {

    ValidationResult validateInitConfiguration(Context context, SignedCallInitConfiguration initOptions, CleverTapAPI cleverTapAPI);

    ValidationResult validateCallRequest(Context context, SCCallRequest callRequest);

}
