/*
 * Checks that SignedCallValidator reports an invalid call request through a result carrying a
 * CallException instead of throwing. assertSame compares by identity, so the validator must return
 * the shared CallException constants themselves.
 */
package com.clevertap.android.signedcall.models;

import static org.junit.Assert.assertSame;

import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.validation.SignedCallValidator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCCallRequestTest {

    /** SignedCallAPI.call() builds the request this way; a callee without cuid is reported, not thrown. */
    @Test
    public void calleeWithoutCuidFailsValidation() throws Exception {
        // An empty callee JSON has no cuid, which yields CalleeInfoRequiredException.
        SCCallRequest request = SCCallRequest.fromJson("Delivery", new JSONObject(), null);
        assertSame(CallException.CalleeInfoRequiredException,
                new SignedCallValidator().validateCallRequest(RuntimeEnvironment.getApplication(), request).getBaseException());
    }

    @Test
    public void nonHttpsImageInCallOptionsFailsValidation() throws Exception {
        // The initiator image URL uses http rather than https, and the validator rejects it as an
        // incorrect call option.
        SCCallRequest request = SCCallRequest.fromJson("Delivery", new JSONObject("{\"cuid\":\"bob\"}"),
                new JSONObject("{\"initiator_image\":\"http://localhost/a.png\"}"));
        assertSame(CallException.IncorrectParamsInCallOptionsException,
                new SignedCallValidator().validateCallRequest(RuntimeEnvironment.getApplication(), request).getBaseException());
    }
}
