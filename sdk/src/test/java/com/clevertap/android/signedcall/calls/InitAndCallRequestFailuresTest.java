package com.clevertap.android.signedcall.calls;

import static com.clevertap.android.signedcall.calls.CallFlowSupport.heard;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.init.SignedCallAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What init and call answer when the app gives them wrong input, or the server refuses the account.
 */
@RunWith(RobolectricTestRunner.class)
public class InitAndCallRequestFailuresTest {

    @After
    public void tearDown() {
        CallFlowSupport.tearDown();
    }

    @Test
    public void badInitConfigurationFailsWithItsInitException() throws Exception {
        Application app = CallFlowSupport.freshSdk();
        CallFlowSupport.init(app, CallFlowSupport.initJson(""), "push-token");
        CallFlowSupport.init(app, CallFlowSupport.initJson("flow_user").put("apiKey", ""), "push-token");
        CallFlowSupport.waitUntil(() -> heard.size() == 2, "two init answers");
        assertEquals("init failure " + InitException.MissingCuIdException.getErrorCode(), heard.get(0));
        assertEquals("init failure " + InitException.MissingAccountIdOrApiKeyException.getErrorCode(), heard.get(1));
    }

    @Test
    public void apiKeyTheServerRefusesFailsTheInit() throws Exception {
        Application app = CallFlowSupport.freshSdk();
        JSONObject initJson = CallFlowSupport.initJson(CallFlowSupport.newCuid("flow")).put("apiKey", "x".repeat(64));
        CallFlowSupport.init(app, initJson, "push-token");
        CallFlowSupport.waitUntil(() -> !heard.isEmpty(), "init answer");
        assertEquals("init failure " + InitException.SdkNotInitializedException.getErrorCode(), heard.get(0));
    }

    @Test
    public void callBeforeInitIsNotAvailable() throws Exception {
        Application app = CallFlowSupport.freshSdk();
        CallFlowSupport.call(app, "flow_callee", "Order 42");
        CallFlowSupport.waitUntil(() -> !heard.isEmpty(), "call answer");
        assertEquals("call failure " + CallException.CallFeatureNotAvailable.getErrorCode(), heard.get(0));
    }

    @Test
    public void callWithBadInputFailsWithItsCallException() throws Exception {
        Application app = CallFlowSupport.signedIn(CallFlowSupport.newCuid("flow"));
        CallFlowSupport.call(app, "flow_callee", "x".repeat(65));
        CallFlowSupport.waitUntil(() -> heard.size() == 2, "call answer");
        // a failed request lets the next one through
        CallFlowSupport.call(app, "", "Order 42");
        CallFlowSupport.waitUntil(() -> heard.size() == 3, "second call answer");
        assertEquals("call failure " + CallException.CallContextExceededBy64Exception.getErrorCode(), heard.get(1));
        assertEquals("call failure " + CallException.CalleeInfoRequiredException.getErrorCode(), heard.get(2));
    }
}
