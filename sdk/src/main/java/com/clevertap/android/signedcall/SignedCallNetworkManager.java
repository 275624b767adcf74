/*
 * Sends the two POST requests of Signed Call SDK initialization and reports each outcome to a
 * RequestListener. performHandshake posts to the hello endpoint cached by SignedCallAPI, and
 * authenticateProfile posts to the endpoint stored under "authEndpoint" in SCStorageHelper. Both
 * read the shared CleverTapAPI instance and return without any callback when it or the endpoint is
 * null. Both build an Http.Request with backoff, timeouts and logging, then map the HTTP result
 * onto onSuccess or onFailure. A successful response whose status is false or whose payload is
 * null reaches neither callback. One instance is shared through getInstance().
 */
package com.clevertap.android.signedcall;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.BaseNetworkManager;
import com.clevertap.android.signedcall.interfaces.RequestListener;
import com.clevertap.android.signedcall.models.AuthProfileRequestBody;
import com.clevertap.android.signedcall.models.AuthProfileResponseBody;
import com.clevertap.android.signedcall.models.HandshakeRequestBody;
import com.clevertap.android.signedcall.models.HandshakeResponseBody;
import com.clevertap.android.signedcall.network.Http;
import com.clevertap.android.signedcall.network.HttpCallback;
import com.clevertap.android.signedcall.network.HttpResponse;
import com.clevertap.android.signedcall.network.HttpUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SignedCallNetworkManager implements BaseNetworkManager {

    /**
     * Volatile is required by the double-checked locking in getInstance(), so a thread that skips
     * the lock never sees a partly constructed object.
     */
    private static volatile BaseNetworkManager instance;

    private SignedCallNetworkManager() {
        // The check runs before instance is assigned, so the first construction inside
        // getInstance() passes and any later direct construction throws.
        if (instance != null) {
            throw new RuntimeException(
                    "Use getInstance() method to get the single instance of "
                            + SignedCallNetworkManager.class.getSimpleName() + " class.");
        }
    }

    public static BaseNetworkManager getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SignedCallNetworkManager.class) {
                if (instance == null) {
                    instance = new SignedCallNetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Performs the handshake with the cached hello endpoint and passes the received
     * payload to the listener
     *
     * @param context       The context required to retrieve the cached hello endpoint
     * @param requestBody   handshake HTTP request body
     * @param requestListener The instance of the {@link RequestListener} to get the callbacks
     *                      for the handshake operation
     */

    @Override
    public void performHandshake(@NonNull Context context, @NonNull HandshakeRequestBody requestBody,
            @NonNull RequestListener<HandshakeResponseBody.Payload> requestListener) {

        CleverTapAPI clevertapApi = SignedCallAPI.getInstance().getCleverTapApi();
        String helloUrlEndPoint = SignedCallAPI.getInstance().getCachedHelloEndpoint(context);
        SignedCallAPI.getLogger()
                .verbose("[SignedCall]", "Performing the handshake: " + helloUrlEndPoint);

        // If either value is null the method returns silently, so the caller gets no callback at
        // all and must not wait on one.
        if (clevertapApi != null && helloUrlEndPoint != null) {
            // One second is the backoff setting. The no-internet code is listed as excluded from
            // backoff, and an exhausted backoff is reported to SignedCallAPI's listener rather
            // than to requestListener.
            new Http.Request(clevertapApi, "POST")
                    .url(helloUrlEndPoint)
                    .body(requestBody.toJson())
                    .withBackoffCriteria(1, TimeUnit.SECONDS)
                    .excludeResponseCodesToBackoff(Collections.singletonList(Constants.HTTP_ERR_NO_INTERNET))
                    .backoffCriteriaFailedListener(SignedCallAPI.getInstance().getBackoffCriteriaFailedListener())
                    .connectTimeout(Constants.HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constants.HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
                    .enableLog(true)
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(@NonNull HttpResponse response) {
                            try {
                                // The body is cast and parsed before the success check. A body
                                // that is not a JSONObject throws ClassCastException and is
                                // reported by the catch block as SdkNotInitializedException.
                                JSONObject responseJson = (JSONObject) response.body();
                                HandshakeResponseBody handshakeTaskResult =
                                        HandshakeResponseBody.fromJson(responseJson);

                                // Any non-success code is reported as SdkNotInitializedException.
                                // A copy's message gets the code appended, so a 503 adds " with 503".
                                if (!response.isSuccessful()) {
                                    InitException base = InitException.SdkNotInitializedException;
                                    InitException error = new InitException(base.getErrorCode(),
                                            base.getMessage()
                                                    + " with "
                                                    + response.code(), base.getExplanation());
                                    requestListener.onFailure(error);
                                    SignedCallAPI.getLogger().debug("[SignedCall]",
                                            "Handshake failure during Signed Call SDK initialization!");
                                    return;
                                }

                                SignedCallAPI.getLogger()
                                        .verbose("[SignedCall]", "Handshake is performed successfully!");

                                // When the result is null or its status is false, nothing is
                                // logged and no callback fires. A null payload only logs, so the
                                // listener is not told.
                                if (handshakeTaskResult != null && handshakeTaskResult.status()) {
                                    HandshakeResponseBody.Payload payload = handshakeTaskResult.payload();

                                    if (payload != null) {
                                        requestListener.onSuccess(payload);
                                    } else {
                                        SignedCallAPI.getLogger()
                                                .debug("[SignedCall]",
                                                        "Missing AuthEndpoint"
                                                                + " in the handshake response, can't"
                                                                + " proceed with SDK initialization");
                                    }
                                }
                            } catch (Exception e) {
                                // The try also wraps the listener's own onSuccess and onFailure
                                // calls, so an exception thrown inside them makes the listener
                                // receive this second onFailure as well.
                                requestListener.onFailure(InitException.SdkNotInitializedException);
                                SignedCallAPI.getLogger().debug("[SignedCall]",
                                        "Exception while initializing the SDK: "
                                                + e.getLocalizedMessage());
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A transport-level failure is reported as a copy of
                            // AuthFailureException, with the cause added to the explanation. The
                            // cause may be null, and the explanation then ends in "null".
                            InitException error = new InitException(
                                    InitException.AuthFailureException.getErrorCode(),
                                    "Handshaking failed", "Handshaking failed due to: " + e);
                            requestListener.onFailure(error);

                            // The null check guards only the logging; the listener has already
                            // been told above whatever e is.
                            if (e != null) {
                                SignedCallAPI.getLogger().debug("[SignedCall]",
                                        "Handshake failure during Signed Call SDK"
                                                + " initialization: "
                                                + e.getLocalizedMessage());
                                e.printStackTrace();

                            }
                        }
                    });

        }
    }

    /**
     * Authenticates the given user profile at the cached authentication endpoint and passes
     * the received payload to the listener
     *
     * @param context         Context to get AuthEndpoint from {@link SCStorageHelper}.
     * @param authRequestBody authentication HTTP request body
     * @param requestListener   The instance of the {@link RequestListener} to get the callbacks
     *                        for the authentication operation
     */

    @Override
    public void authenticateProfile(@NonNull Context context,
            @NonNull AuthProfileRequestBody authRequestBody,
            @NonNull RequestListener<AuthProfileResponseBody.Payload> requestListener) {

        CleverTapAPI clevertapApi = SignedCallAPI.getInstance().getCleverTapApi();
        // A null default means that when no endpoint has been stored yet, the method does nothing
        // and calls no listener method.
        String authUrlEndPoint = SCStorageHelper.getString(context, "authEndpoint", null);

        // The delay between retries comes from storage, falling back to AUTH_RETRY_DELAY_IN_SEC
        // when none is stored.
        int retryDelay = SCStorageHelper.getInt(context, "retryDelay", Constants.AUTH_RETRY_DELAY_IN_SEC);
        SignedCallAPI.getLogger()
                .verbose("[SignedCall]", "Authenticating the user profile..");

        if (clevertapApi != null && authUrlEndPoint != null) {

            // Codes from 0 to 500, the no-internet code and 600 to 699 are excluded from backoff,
            // so among ordinary HTTP codes only server errors above 500, such as 502 or 503,
            // remain eligible for retries. The list returned by getResponseCodeRange must be
            // mutable, since add and addAll are called on it.
            List<Integer> excludedCodes = HttpUtils.getResponseCodeRange(0, 500);
            excludedCodes.add(Constants.HTTP_ERR_NO_INTERNET);
            excludedCodes.addAll(HttpUtils.getResponseCodeRange(600, 699));

            // Unlike the handshake, retries are bounded by AUTH_RETRY_ATTEMPTS and spaced by the
            // stored retryDelay.
            new Http.Request(clevertapApi, "POST")
                    .url(authUrlEndPoint)
                    .body(authRequestBody.toJson())
                    .withBackoffCriteria(Constants.AUTH_RETRY_ATTEMPTS, retryDelay, TimeUnit.SECONDS)
                    .excludeResponseCodesToBackoff(excludedCodes)
                    .backoffCriteriaFailedListener(SignedCallAPI.getInstance().getBackoffCriteriaFailedListener())
                    .connectTimeout(Constants.HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constants.HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
                    .enableLog(true)
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(@NonNull HttpResponse response) {
                            try {
                                JSONObject responseJson = (JSONObject) response.body();
                                AuthProfileResponseBody authTaskResult =
                                        AuthProfileResponseBody.fromJson(responseJson);

                                if (!response.isSuccessful()) {
                                    // A bad-request response logs the server's error text, which
                                    // is null if the body did not parse, and reports
                                    // BadRequestException. Every other non-success code reports
                                    // SdkNotInitializedException. Both branches return before the
                                    // payload is inspected.
                                    if (response.code() == Constants.HTTP_ERR_CODE_BAD_REQUEST) {
                                        String error = authTaskResult != null ? authTaskResult.getError() : null;
                                        SignedCallAPI.getLogger().debug("[SignedCall]",
                                                "Bad Request : " + error);
                                        requestListener.onFailure(InitException.BadRequestException);
                                    } else {
                                        requestListener.onFailure(InitException.SdkNotInitializedException);
                                        SignedCallAPI.getLogger().debug("[SignedCall]",
                                                "Unhandled authentication failure during Signed Call SDK "
                                                        + "initialization!");
                                    }
                                    return;
                                }

                                SignedCallAPI.getLogger()
                                        .verbose("[SignedCall]", "User Profile is authenticated successfully!");

                                // As in the handshake, a false status or a null payload leaves the
                                // listener without a callback; only the null payload is logged.
                                if (authTaskResult != null && authTaskResult.status()) {
                                    AuthProfileResponseBody.Payload payload = authTaskResult.payload();
                                    if (payload != null) {
                                        requestListener.onSuccess(payload);
                                    } else {
                                        SignedCallAPI.getLogger().debug("[SignedCall]",
                                                "Empty payload received in Auth response,"
                                                        + " can't complete the SDK initialization!");
                                    }
                                }

                            } catch (Exception e) {
                                // The try also covers the listener calls above, so an exception
                                // thrown by onSuccess or onFailure leads to this onFailure being
                                // called too.
                                requestListener.onFailure(InitException.SdkNotInitializedException);
                                SignedCallAPI.getLogger().debug("[SignedCall]",
                                        "Exception while initializing the SDK: "
                                                + e.getLocalizedMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(@Nullable Exception e) {
                            // The shared AuthFailureException instance is passed unchanged,
                            // whereas the handshake builds a copy whose explanation carries the
                            // cause.
                            requestListener.onFailure(InitException.AuthFailureException);
                            if (e != null) {
                                SignedCallAPI.getLogger()
                                        .debug("[SignedCall]", "Authentication failure during "
                                                + "Signed Call SDK initialization: "
                                                + e.getLocalizedMessage());
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
