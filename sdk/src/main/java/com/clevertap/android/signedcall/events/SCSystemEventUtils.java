package com.clevertap.android.signedcall.events;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.init.SignedCallAPI;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCSystemEventUtils {

    private SCSystemEventUtils() {
    }

    /**
     * After the server asked for a hello-endpoint refresh, the next incoming or outgoing event
     * reports it once: "refresh" is set to true together with the hello endpoint now in use, and
     * the report flag is cleared. Without the flag the properties are left as they are.
     */
    public static void addRefreshInfoToEventProps(Context context, JSONObject eventProperties)
            throws JSONException {
        if (!SCStorageHelper.getBoolean(context, "shouldReportRefreshReqest", false)) {
            return;
        }
        eventProperties.put("refresh", true);
        eventProperties.put("hello_endpoint", SignedCallAPI.getInstance().getCachedHelloEndpoint(context));
        SCStorageHelper.remove(context, "shouldReportRefreshReqest");
    }
}
