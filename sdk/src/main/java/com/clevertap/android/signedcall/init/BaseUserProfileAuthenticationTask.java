/*
 * Shared authentication step for Signed Call task commands. authenticate sends the request body
 * through the network manager, and a network failure goes straight to the caller's listener. On
 * success it first checks whether the server asked for a refresh. If so, it stores the new hello
 * endpoint with a fallback copy, sets refresh flags and reruns the handshake. When the response
 * carries a signalling JWT, it builds a session config on the IO executor, registers it with
 * SignedCallFactory, persists the related values to SharedPreferences and only then reports a null
 * exception.
 */
package com.clevertap.android.signedcall.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.SignedCallFactory;
import com.clevertap.android.signedcall.SignedCallNetworkManager;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.exception.BaseException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.interfaces.RequestListener;
import com.clevertap.android.signedcall.models.AuthProfileRequestBody;
import com.clevertap.android.signedcall.models.AuthProfileResponseBody;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;
import com.clevertap.android.signedcall.utils.SignedCallInitConfigConverter;

public abstract class BaseUserProfileAuthenticationTask implements SCTaskCommand {

    /**
     * Counts consecutive refresh responses that were acted on. It is static, so every task
     * instance and every re-run shares it, and any response without a usable refresh request
     * resets it to 0. Example: three refresh responses in a row raise it to 3; a fourth falls to
     * the reset branch, so counting starts again at 0.
     */
    private static int refreshAuthEndpointCount = 0;

    /**
     * Authenticates the user profile and persists the details of the auth profile
     *
     * @param context              Android context required for fetching SharedPref
     *                             instances.
     * @param authProfileRequestBody Auth profile request details ({@link AuthProfileRequestBody})
     *                             to validate the authentication token
     * @param listener             {@link OnUserProfileAuthenticatedListener} routine for the result
     */

    protected void authenticate(@NonNull final Context context,
                                @Nullable final AuthProfileRequestBody authProfileRequestBody,
                                @NonNull final SignedCallInitConfiguration signedCallInitConfiguration,
                                @NonNull final OnUserProfileAuthenticatedListener listener) {
        // A null body is reported to the listener as BadRequestException.
        if (authProfileRequestBody == null) {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    "Issue when creating the authProfileRequestBody to authenticate the user profile");
            listener.onCompleted(InitException.BadRequestException);
            return;
        }


        // The network manager reports through the RequestListener below. Only onFailure passes its
        // exception straight to the caller's listener, while success continues to the refresh and
        // session steps.
        SignedCallNetworkManager.getInstance().authenticateProfile(
                context,
                authProfileRequestBody,
                new RequestListener<AuthProfileResponseBody.Payload>() {
                    @Override
                    public void onSuccess(@NonNull final AuthProfileResponseBody.Payload authProfileResponsePayload) {
                        // On a refresh request, update the hello endpoint and redo the handshake, at most 3 times in a row
                        boolean shouldRefreshAuthEndpoint = authProfileResponsePayload.refresh();
                        String newHelloEndpoint = authProfileResponsePayload.getRegionalHelloEndpoint();
                        String authToken = authProfileResponsePayload.getSignallingJwt();

                        // All three conditions are needed: a refresh flag with an empty endpoint,
                        // or a fourth consecutive refresh, falls through to the reset.
                        if (shouldRefreshAuthEndpoint && !TextUtils.isEmpty(newHelloEndpoint) && refreshAuthEndpointCount < 3) {

                            SignedCallAPI.getLogger().debug("[SignedCall]", "Received a handshake request to refresh the authentication endpoint. Initiating asynchronous handshake.");
                            // The re-authentication runnable is passed only when this response
                            // carried no token. With a token, the current response already leads
                            // to a session config, so a second authentication is not started.
                            refreshAuthEndpoint(newHelloEndpoint, TextUtils.isEmpty(authToken) ? () -> {
                                AuthenticateUserProfileTask.get(context, signedCallInitConfiguration).execute();
                            } : null);

                            refreshAuthEndpointCount++;
                        } else {
                            refreshAuthEndpointCount = 0;
                        }

                        // Without a signalling JWT no session config is built and this callback
                        // returns without calling the listener. When a refresh was started, the
                        // re-run task supplies the later result.
                        if (!TextUtils.isEmpty(authToken)) {
                            createOrRefreshSessionConfig(authProfileRequestBody, authProfileResponsePayload);
                        } else {
                            SignedCallAPI.getLogger().debug("[SignedCall]", "Auth token is missing!");
                        }

                    }

                    private void refreshAuthEndpoint(String newHelloEndpoint, @Nullable Runnable runAuth) {
                        // The cache update runs asynchronously and keeps the previous hello
                        // endpoint under the fallback key. The two flags and the handshake run
                        // only after that update succeeds.
                        SCCacheUtils.updateCacheWithFallbackCopy(context, "helloEndpoint", newHelloEndpoint, "fallbackHelloEndpoint").addOnSuccessListener(unused -> {
                            SCStorageHelper.putBoolean(context, "regionalHelloEndpoint", true);
                            SCStorageHelper.putBoolean(context, "shouldReportRefreshReqest", true);
                            // A handshake failure is only logged; the re-run authentication starts
                            // only after a successful handshake.
                            SCHandshakeTask.get(context, signedCallInitConfiguration).performHandshake((exception, handshakeResponsePayload) -> {
                                if (exception != null) {
                                    SignedCallAPI.getLogger().debug("[SignedCall]", "Failed to refresh the AuthEndpoint: " + exception);
                                } else {
                                    SignedCallAPI.getLogger().debug("[SignedCall]", "AuthEndpoint is refreshed successfully!");
                                    if (runAuth != null) {
                                        runAuth.run();
                                    }
                                }
                            });
                        });
                    }

                    @Override
                    public void onFailure(BaseException exception) {
                        listener.onCompleted(exception);
                    }

                    /**
                     * Create or refreshes the SignedCall session config
                     * @param authProfileRequestBody {@link AuthProfileRequestBody}
                     * @param authProfileResponsePayload {@link AuthProfileResponseBody.Payload}
                     */
                    private void createOrRefreshSessionConfig(@NonNull AuthProfileRequestBody authProfileRequestBody,
                                                              @NonNull AuthProfileResponseBody.Payload authProfileResponsePayload) {
                        // With no CleverTap instance config, the session config is not built and
                        // the listener is not called.
                        CleverTapInstanceConfig instanceConfig = SignedCallAPI.getInstance().getCleverTapConfig();
                        if (instanceConfig != null) {
                            // Building and persisting run on the IO executor, so the listener's
                            // success and exception calls arrive from inside this task.
                            Task<Void> task = CTExecutorFactory.executors(instanceConfig).ioTask();
                            task.execute("createAndSaveSessionConfigToPrefs", () -> {

                                try {
                                    final SignedCallSessionConfig signedCallSessionConfig = SignedCallSessionConfig.createInstance(
                                            authProfileRequestBody,
                                            authProfileResponsePayload);
                                    // This return, and the one for a null JSON string, end the
                                    // task without calling the listener.
                                    if (signedCallSessionConfig == null) {
                                        SignedCallAPI.getLogger().debug("SignedCall session config can't be null to persist the auth profile details");
                                        return null;
                                    }

                                    signedCallSessionConfig.addInitConfigParams(signedCallInitConfiguration);

                                    // The config is registered with the factory before it is
                                    // persisted, so the registration stands even if serialisation
                                    // or saving then fails.
                                    SignedCallFactory.initSignedCallSessionConfig(signedCallSessionConfig);

                                    final String sessionConfigJson = signedCallSessionConfig.toJSONString();
                                    if (sessionConfigJson == null) {
                                        SignedCallAPI.getLogger().debug("[SignedCall]",
                                                "Unable to save session config in SharedPrefs, config Json is null");
                                        return null;
                                    }

                                    SharedPreferences prefs = SCStorageHelper.getPreferences(context);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // The activeSession flag, the init configuration JSON, the JWT
                                    // and the retry delay are written through one editor and
                                    // committed together by persistImmediately before success is
                                    // reported.
                                    editor.putBoolean("activeSession", true);
                                    editor.putString("signedCallInitConfig",
                                            (SignedCallInitConfigConverter.toJson(signedCallInitConfiguration)).toString());
                                    editor.putString("signallingJwt", authProfileResponsePayload.getSignallingJwt());
                                    editor.putInt("retryDelay", authProfileResponsePayload.getRetryDelay());

                                    SCStorageHelper.persistImmediately(editor);

                                    // Success is signalled only here, after the preferences write.
                                    listener.onCompleted(null);
                                } catch (Exception e) {
                                    SignedCallAPI.getLogger().debug("[SignedCall]",
                                            "Issue when setting up the configuration for Signed Call session");
                                    listener.onCompleted(InitException.SdkNotInitializedException);
                                    e.printStackTrace();
                                }
                                return null;
                            });

                        }
                    }
                });
    }


    /**
     * Receives the outcome of authenticate: null on success, otherwise the exception that stopped
     * it.
     */
    public interface OnUserProfileAuthenticatedListener {
        void onCompleted(@Nullable BaseException exception);
    }
}
