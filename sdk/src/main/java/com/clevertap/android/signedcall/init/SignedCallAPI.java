package com.clevertap.android.signedcall.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.PushPermissionResponseListener;
import com.clevertap.android.sdk.interfaces.SCDomainListener;
import com.clevertap.android.sdk.pushnotification.PushConstants;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.BuildConfig;
import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.ISCVoIPCallLifeCycle;
import com.clevertap.android.signedcall.SCCallingLogger;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.SignedCallFactory;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.callmanagement.SCCallController;
import com.clevertap.android.signedcall.components.socket.signalling.SignallingSocketHandler;
import com.clevertap.android.signedcall.enums.CallStatus;
import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.events.PushSignedCallSystemEventTask;
import com.clevertap.android.signedcall.events.SCSystemEvent;
import com.clevertap.android.signedcall.events.SCSystemEventInfo;
import com.clevertap.android.signedcall.events.SCSystemEventUtils;
import com.clevertap.android.signedcall.events.SignedCallTaskManager;
import com.clevertap.android.signedcall.exception.BaseException;
import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.fcm.FcmPushService;
import com.clevertap.android.signedcall.fcm.FcmUtil;
import com.clevertap.android.signedcall.interfaces.OutgoingCallResponse;
import com.clevertap.android.signedcall.interfaces.SCVoIPCallStatusListener;
import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallRequest;
import com.clevertap.android.signedcall.network.Http;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.reporting.internal.SCSubscriberWithTimeout;
import com.clevertap.android.signedcall.utils.ActionCacheManager;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;
import com.clevertap.android.signedcall.utils.SignedCallUtils;
import com.clevertap.android.signedcall.utils.SocketIOManager;
import com.clevertap.android.signedcall.utils.SocketJobServiceUtil;
import com.clevertap.android.signedcall.validation.IValidator;
import com.clevertap.android.signedcall.validation.SignedCallValidator;
import com.clevertap.android.signedcall.validation.ValidationResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a class to allow us work with Signed Call SDK.
 *
 * The SignedCallAPI class serves multiple purposes to facilitate the integration of Signed Call SDK.
 * It provides methods and functionalities to initialize and interact with the Signed Call service.
 * Developers can leverage this class to handle call signaling and other essential
 * aspects of their app's Signed Call service integration.
 */
public class SignedCallAPI {
    private static SignedCallAPI instance = null; //singleton reference for a single instance of SignedCallAPI
    private final SCAnnotationsHandler annotationsHandler = SCAnnotationsHandler.getInstance();
    private final IValidator validator = new SignedCallValidator();
    private final DataStore dataStore = DataStore.getInstance();
    private final static SCCallingLogger logger; //logger instance
    private CleverTapAPI cleverTapAPI; //clevertap instance
    private static int debugLevel = LogLevel.INFO; //loglevel configurations for sdk

    public static boolean canProcessCallRequest = true; // flag to hold processing of outgoing calls to handle back to back
    /**
     * coreState gives access to a Context and lives as long as the static singleton that holds it.
     */
    @SuppressLint("StaticFieldLeak")
    private SCCoreState coreState; //SCCoreState instance to share internal states
    private PushPermissionResponseListener pushPermissionResponseListener;

    static {
        logger = new SCCallingLogger();
    }

    /**
     * @exclude
     * returns the current set debug level for logs
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static int getDebugLevel() {
        return debugLevel;
    }

    /**
     * set the debug level for logs
     */
    public static void setDebugLevel(int level) {
        //set the level to be used by the SDK for logging
        debugLevel = level;
    }

    /**
     * @exclude
     *
     * logger instance for SDK
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static SCCallingLogger getLogger() {
        return logger;
    }

    /**
     * Returns the single instance of this class, creating it on first use
     *
     * @return instance of this class
     */
    public static SignedCallAPI getInstance() {
        if(instance == null){
            instance = new SignedCallAPI();
        }
        return instance;
    }

    /**
     * @exclude
     *
     * Sets the config for Signed Call helper class.
     *
     * @param context   context
     * @param isEnabled config
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setEnabled(Context context, boolean isEnabled) {
        if (context != null) {
            SCStorageHelper.putBoolean(context, "isSCServiceEnabled", isEnabled);
        }
    }

    /**
     * Gets the status of Signed Call helper class.
     *
     * @return Signed Call enabled status
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Boolean isEnabled(@NonNull Context context) {
        // A null context yields false rather than an exception, matching setEnabled(), which
        // ignores a null context.
        boolean isEnabled = false;
        if (context != null) {
            isEnabled = SCStorageHelper.getBoolean(context, "isSCServiceEnabled", false);
        }
        return isEnabled;
    }

    /**
     * @exclude
     *
     * This method is invoked to identify if the call request can be processed. The CleverTap Signed Call SDK
     * does not support processing back-to-back calls for the CallerId; therefore, this flag is used
     * to manage and control the call processing behavior of the SDK.
     *
     * @return : returns true if the processing of new outgoing is allowed else false
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Boolean canProcessCallRequest() {
        return canProcessCallRequest;
    }

    /**
     * A listener to track the failure of internal API backoff.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Http.BackoffCriteriaFailedListener getBackoffCriteriaFailedListener() {
        return backoffCriteriaFailedListener;
    }

    @Nullable
    private final Http.BackoffCriteriaFailedListener backoffCriteriaFailedListener = responseCode -> {
        getLogger().debug("[SignedCall]", "Session timeout, reinitializing the SDK");
        if (coreState != null) {
            Context context = coreState.getContext();
            reinitializeSdk(context);
        } else {
            getLogger().debug("[SignedCall]", "context is not available to reinitializing the SDK");
        }
    };

    /**
     * This method registers the logic to keep track of VoIP call status
     *
     * @param callStatusListener Listener instance
     */
    public void registerVoIPCallStatusListener(SCVoIPCallStatusListener callStatusListener) {
        dataStore.setVoipCallStatusListener(callStatusListener);
    }

    /**
     * <p>
     * This method is used to initialize Signed Call SDK.
     * </p>
     *
     * @param context           Application context
     * @param initConfiguration SignedCallInitConfiguration instance
     * @param cleverTapAPI      CleverTapAPI instance
     * @param initResponse      SignedCallInitResponse instance
     */
    @SuppressLint("NewApi")
    public void init(Context context, SignedCallInitConfiguration initConfiguration, CleverTapAPI cleverTapAPI, SignedCallInitResponse initResponse) {
        setCleverTapApi(cleverTapAPI);

        // Validate the input params
        final ValidationResult vr =
                validator.validateInitConfiguration(context, initConfiguration, cleverTapAPI);
        if (!vr.isSuccess()) {
            annotationsHandler.sendInitAnnotations(initResponse, 2, vr.getBaseException());
            return;
        }

        // Handle push notifications permission for SDK level >= 33
        if (SignedCallUtils.isDeviceAndApplicationTargetsAbove(context, 32)) {
            JSONObject pushPrimerPayload = initConfiguration.getPushPrimerPayload();
            if (pushPrimerPayload != null) {
                promptPushPrimer(context, pushPrimerPayload, initConfiguration, cleverTapAPI, initResponse);
            } else {
                // Without a primer payload the SDK does not prompt. The permission must already be
                // granted, or init fails with NotificationPermissionRequiredException.
                if (!SignedCallUtils.isPushPermissionGranted(context)) {
                    annotationsHandler.sendInitAnnotations(initResponse, 2, InitException.NotificationPermissionRequiredException);
                } else {
                    _init(context, initConfiguration, cleverTapAPI, initResponse);
                }
            }
        } else {
            _init(context, initConfiguration, cleverTapAPI, initResponse);
        }
    }

    /**
     * Any listener left from an earlier init() is unregistered first. Otherwise each repeated
     * init() would leave another listener that runs _init or reports failure when the user answers
     * the primer.
     */
    private void promptPushPrimer(Context context, JSONObject pushPrimerPayload, SignedCallInitConfiguration initConfiguration, CleverTapAPI cleverTapAPI, SignedCallInitResponse initResponse) {
        // Unregister the old listener
        if (pushPermissionResponseListener != null) {
            cleverTapAPI.unregisterPushPermissionNotificationResponseListener(pushPermissionResponseListener);
        }

        // Set a new listener
        pushPermissionResponseListener = accepted -> {
            if (accepted) {
                _init(context, initConfiguration, cleverTapAPI, initResponse);
            } else {
                annotationsHandler.sendInitAnnotations(initResponse, 2, InitException.NotificationPermissionRequiredException);
            }
        };

        // Register the new listener and prompt push primer
        cleverTapAPI.registerPushPermissionNotificationResponseListener(pushPermissionResponseListener);
        cleverTapAPI.promptPushPrimer(pushPrimerPayload);
    }

    private void _init(Context context, SignedCallInitConfiguration initConfiguration, CleverTapAPI cleverTapAPI, SignedCallInitResponse initResponse) {

        // fetch ctAccountId from CT
        String ctAccountId = cleverTapAPI.getAccountId();
        if (ctAccountId == null || ctAccountId.isEmpty()) {
            logger.debug("CleverTap's Account Id is missing from CleverTapAPI instance, unable to initialise the Signed Call SDK");
            return;
        }

        /*
        * 1. Get FCM token from CT's Api
        * 2. Fetch CT's ID
        * 3. Create JSONObject with FCM token, CT's ID and initConfiguration params
        * 4. Decide the endpoint based on Domain Listener
        * 5. Initialise signed call
        * */

        // Fetch FCM token through CT's Api
        cleverTapAPI.setCustomSdkVersion("ctscsdkversion", BuildConfig.VERSION_CODE);
        // All remaining initialization runs inside this callback. Nothing after this point happens
        // until CleverTap delivers a non-empty push token and then a non-empty CleverTap ID.
        cleverTapAPI.setRequestDevicePushTokenListener(new CleverTapAPI.RequestDevicePushTokenListener() {

            @Override
            public void onDevicePushToken(String token, PushConstants.PushType pushType) {
                if (token == null || token.isEmpty()) {
                    logger.debug("[SignedCall]", "fcmToken is null, can't initialize the Signed Call SDK");
                    return;
                } else {
                    logger.verbose("[SignedCall]", "Device Token is available");
                }

                // Fetch CT's ID
                cleverTapAPI.getCleverTapID(cleverTapId -> {
                    try {
                        if (cleverTapId == null || cleverTapId.isEmpty()) {
                            logger.debug("[SignedCall]", "CleverTapId is null, can't initialize the Signed Call SDK");
                            return;
                        }

                        // Create JSONObject with FCM token, CT's ID and initConfiguration params
                        JSONObject initJson = initConfiguration.getInitJson();
                        // These three values are added to the JSON the configuration provides. The
                        // same keys set by the configuration would be overwritten here.
                        initJson.put("fcmToken", token);
                        initJson.put("ctAccountId", ctAccountId);
                        initJson.put("guid", cleverTapId);

                        // Save SignedCallInitConfiguration params to datastore for reinitialisation
                        saveInitConfigToDataStore(initConfiguration);

                        // Perform pre setup activities before initting call sdk
                        preSetup(context);

                        // Set signalling socket connection flag to true
                        SignedCallUtils.keepSignallingSocketConnectionOpen(context, true);

                        // decide the endpoint based on Domain Listener
                        handleHelloEndpoint(context, initConfiguration, cleverTapAPI, initResponse);
                    } catch (JSONException e) {
                        logger.debug("[SignedCall]", "Failure while initializing the SDK: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                });
            }

            private void saveInitConfigToDataStore(SignedCallInitConfiguration initConfiguration) {
                dataStore.setContext(context);
                dataStore.setInitConfiguration(initConfiguration);
                dataStore.setSignedCallInitResponse(initResponse);
            }
        });
    }

    private void handleHelloEndpoint(Context context, SignedCallInitConfiguration initConfiguration, CleverTapAPI cleverTapAPI, SignedCallInitResponse initResponse) {
        // When a regional endpoint is already flagged, the domain listener is skipped and
        // initialization uses the stored endpoint directly.
        boolean doesRegionalEndpointExist = SCStorageHelper.getBoolean(context, "regionalHelloEndpoint", false);
        if (doesRegionalEndpointExist) {
            handleInitialization(context, initConfiguration, initResponse);
        } else {
            cleverTapAPI.setSCDomainListener(new SCDomainListener() {
                @Override
                public void onSCDomainAvailable(@NonNull String domain) {
                    String helloEndpoint = getFormattedDomain(domain) + "/hello";
                    if (needForSdkResetToRefreshHelloEndpoint(context, helloEndpoint)) {
                        processSdkResetToRefreshHelloEndpoint(context, helloEndpoint);
                    } else {
                        setHelloEndpoint(context, helloEndpoint);
                        handleInitialization(context, initConfiguration, initResponse);
                    }
                }

                @Override
                public void onSCDomainUnavailable() {
                    // Disabling means isEnabled() returns false, so call() fails with
                    // CallFeatureNotAvailable and disconnectSignallingSocket() does nothing until
                    // a domain becomes available again.
                    disableSdk(context);
                }
            });
        }
    }

    private void handleInitialization(Context context, SignedCallInitConfiguration initConfiguration, SignedCallInitResponse initResponse) {
        prepareSdkForInitialization();
        performInitialization(context, initConfiguration, initResponse);
    }

    private void performInitialization(Context context, SignedCallInitConfiguration initConfiguration, SignedCallInitResponse initResponse) {
        SCInitHandler.handleInitialization(context, initConfiguration, initResponse, annotationsHandler);
    }

    private void prepareSdkForInitialization() {
        // The action cache and socket configuration are cleared before each initialization so that
        // state from a previous session or endpoint is not carried into the new one.
        ActionCacheManager.getInstance().resetCache();
        SocketIOManager.resetSocketConfiguration();
    }


    /**
     * Method to disconnect the signalling socket connection with the server
     * <code>
     * {@link SignedCallAPI}.disconnectSignallingSocket()
     * </code>
     */
    public void disconnectSignallingSocket(Context context) {
        // Both a core state and the stored enabled flag are required. A null context makes
        // isEnabled() false, so that also ends here.
        if (this.getCoreState() == null || !isEnabled(context)) {
            logger.debug("[SignedCall]", "Invalid operation as Signed Call CoreState is not instantiated yet.");
            return;
        }

        // Disable socket connection
        SignedCallUtils.keepSignallingSocketConnectionOpen(context, false);

        // Disconnect the socket
        SignallingSocketHandler signallingSocketHandler = this.getCoreState().getCoreHandlers().getSignallingSocketHandler();
        signallingSocketHandler.disconnectSocket();
    }

    /**
     * This method is invoked to logout signed call sdk
     * <code>
     * {@link SignedCallAPI}.logout()
     * </code>
     */
    public void logout(Context logoutContext) {
        CleverTapInstanceConfig cleverTapConfig = getCleverTapConfig();
        if (cleverTapConfig == null) {
            logger.debug("[SignedCall]", "CleverTap config is null, can't perform logout");
            return;
        }

        // Logout runs on CleverTap's IO executor, so it needs the CleverTap config. Without a
        // CleverTapAPI that has a core state, nothing is cleared.
        Task<Void> task = CTExecutorFactory.executors(cleverTapConfig).ioTask();
        task.execute("logout", () -> {
            try {

                SharedPreferences sharedPreferences = SCStorageHelper.getPreferences(logoutContext);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Key-value pairs are removed using editor keys
                editor.remove("activeSession");
                editor.remove("signedCallInitConfig");
                editor.remove("signallingJwt");
                editor.remove("needSdkResetForDomain");
                editor.remove("signed_call_never_ask_again");
                editor.remove("isSCServiceEnabled");
                editor.remove("keepSignallingSocketOpened");

                // The removals are collected on one editor and written in a single step before the
                // in-memory pub/sub, socket and job state are reset.
                SCStorageHelper.persistImmediately(editor);

                SCPubSubState.resetInstanceConfigState();

                SocketIOManager.resetSocketConfiguration();

                // The socket job service is cancelled after the socket configuration is reset.
                SocketJobServiceUtil.cancelJobService(logoutContext);
            } catch (Exception e) {
                logger.debug("[SignedCall]", "Exception while logging out from the SDK: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            return null;
        });

    }

    /**
     * This is a public API for initiating voip request with calleedata and context
     */
    public void call(Context context, String calleeCuid, String callContext, JSONObject callOptions, OutgoingCallResponse outgoingCallResponse) {

        if (!isEnabled(context)) {
            handleCallFailure(CallException.CallFeatureNotAvailable, outgoingCallResponse);
            return;
        }

        if (!canProcessCallRequest()) {
            handleCallFailure(CallException.CanNotProcessCallRequest, outgoingCallResponse);
            return;
        }

        // The flag is cleared before any validation or background work starts, so a second call()
        // that arrives while this one is still checking the network or socket is rejected at once
        // with CanNotProcessCallRequest instead of running in parallel. Nothing in this method
        // sets the flag back to true.
        canProcessCallRequest = false;
        try {
            // Create the calleeData JSONObject
            JSONObject calleeObject = new JSONObject();
            calleeObject.put("cuid", calleeCuid);
            // Initiate call request
            processCallRequest(context, calleeObject, callContext, callOptions, outgoingCallResponse);
        } catch (JSONException ignored) {
        }
    }

    private void processCallRequest(Context context, JSONObject calleeObject, String callContext, JSONObject callOptions, OutgoingCallResponse outgoingCallResponse) {
        SCCallRequest callRequest = SCCallRequest.fromJson(callContext, calleeObject, callOptions);
        ValidationResult vr = validator.validateCallRequest(context, callRequest);
        if (!vr.isSuccess()) {
            handleCallFailure(vr.getBaseException(), outgoingCallResponse); // Handling the call request failure
            return;
        }

        // Validating the network for call request
        validateNetworkForCallRequest(context, callRequest, outgoingCallResponse);
    }

    private void validateNetworkForCallRequest(Context context, SCCallRequest callRequest, OutgoingCallResponse outgoingCallResponse) {
        // These are AtomicBooleans because the values are written on the IO task thread and read
        // later in the success listener. They also have to be effectively final to be captured by
        // both lambdas.
        AtomicBoolean hasInternetAccess = new AtomicBoolean(false);
        AtomicBoolean isNetworkBandwidthGood = new AtomicBoolean(false);

        CleverTapInstanceConfig cleverTapInstanceConfig = SignedCallAPI.getInstance().getCleverTapConfig();
        if (cleverTapInstanceConfig == null) {
            getLogger().debug("[SignedCall]", "cleverTapInstanceConfig is null, can't initiate the call request");
            handleCallFailure(CallException.CallFeatureNotAvailable, outgoingCallResponse);
            return;
        }

        Task<Void> task = CTExecutorFactory.executors(cleverTapInstanceConfig).ioTask();
        // The success listener is attached before execute() so it is already in place when the
        // background task finishes. The task itself only records two results. The listener reads
        // them in a fixed order: no internet is reported before bad bandwidth, and the socket is
        // checked only when both pass.
        task.addOnSuccessListener(unused -> {
            // Handling the invalid internet availability
            if (!hasInternetAccess.get()) {
                annotationsHandler.sendCallAnnotation(outgoingCallResponse, 2, BaseException.NoInternetException);
                return;
            }

            // Handling the invalid network bandwidth result
            if (!isNetworkBandwidthGood.get()) {
                annotationsHandler.sendCallAnnotation(outgoingCallResponse, 2, CallException.BadNetworkException);
                return;
            }

            // Validate signalling socket connection
            validateSocketForCallRequest(callRequest, outgoingCallResponse);
        });

        task.execute("networkValidationForVoIPCall", () -> {
            hasInternetAccess.set(SignedCallUtils.hasInternetAccess(context));
            isNetworkBandwidthGood.set(SignedCallUtils.isNetworkBandwidthGood());
            return null;
        });
    }

    private void validateSocketForCallRequest(SCCallRequest callRequest, OutgoingCallResponse outgoingCallResponse) {

        // SuccessCallback to initiate the outgoing call request
        SCSubscriberWithTimeout.SuccessCallback successCallback = () -> initiateCallRequest(callRequest, outgoingCallResponse);

        // FailureCallback to handle unavailability of socket connection
        SCSubscriberWithTimeout.FailureCallback failureCallback = () -> handleCallFailure(CallException.SignallingSocketConnectionRequiredException, outgoingCallResponse);

        // Case 1: If socket is already connected, proceed with call request
        if (SocketIOManager.isSocketConnected()) {
            getLogger().verbose("[SignedCall]", "Socket is connected. Initiating call request");
            successCallback.onSuccess();
            return;
        }

        // Case 2: If socket is in reconnecting state, subscribe SCSubscriberWithTimeout for the
        // socket authentication and force a reconnection
        if (SocketIOManager.isSocketReconnecting()) {
            getLogger().debug("[SignedCall]", "Socket is in a reconnection state due to network loss/switch. Processing the outgoing call request with some delay!");
            invalidateSocketReconnection(successCallback, failureCallback);
            return;
        }

        // Case 3: If socket is not connected to the server, then handle failure callback
        getLogger().debug("[SignedCall]", "Socket is not connected. Unable to process outgoing call request.");
        failureCallback.onFailure();
    }

    private void invalidateSocketReconnection(SCSubscriberWithTimeout.SuccessCallback onSuccess,
                                              SCSubscriberWithTimeout.FailureCallback onFailure) {
        SCSubscriberWithTimeout subscriber = getCoreState().getSubscriberWithTimeout();

        long timeout = Constants.SOCKET_CONNECTION_TIMEOUT_SECONDS;
        // The subscriber is registered before disconnectAndReconnect() is triggered, so an
        // ON_SIGSOCK_AUTHENTICATED event raised by that reconnection cannot be missed. If the
        // event does not arrive within the timeout, onFailure reports
        // SignallingSocketConnectionRequiredException to the caller.
        subscriber.subscribe(SCPubSubEvent.ON_SIGSOCK_AUTHENTICATED,
                onSuccess,
                onFailure,
                timeout);

        getLogger().debug("[SignedCall]", "Invalidating the socket reconnection to process the outgoing call request");

        SocketIOManager.disconnectAndReconnect();
    }

    private void handleCallFailure(BaseException baseException, OutgoingCallResponse outgoingCallResponse) {
        annotationsHandler.sendCallAnnotation(outgoingCallResponse, 2, baseException);
    }

    private void initiateCallRequest(SCCallRequest callRequest, OutgoingCallResponse outgoingCallResponse) {
        // The response listener is stored before the lifecycle handler runs, so success or failure
        // reported by that handler can reach it. With no core state or no handler, the request is
        // not started.
        dataStore.setOutgoingCallResponse(outgoingCallResponse); //storing the listener to notify call success and failure
        SCCoreState coreState = this.getCoreState();
        if (coreState != null) {
            ISCVoIPCallLifeCycle lifecycleHandle = coreState.getCoreHandlers().getVoIPCallLifecycleHandler();
            if (lifecycleHandle != null) {
                lifecycleHandle.onCallRequestInitiated(callRequest, coreState); //call the lifecycle handler for the outgoing call request
            }
        }
    }

    /**
     * @exclude
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void handleFcmMessage(@NonNull final Context context, @NonNull Bundle incomingCallData) {
        try {

            // The core state is set up before parsing, so a push received before init() still has
            // one.
            preSetup(context);
            logger.debug("[SignedCall]", "VoIP Push Handling");

            // Call it always to reset the call id stored for expiry time
            FcmUtil.getInstance().resetExpiredCallId();

            if (!incomingCallData.containsKey("action")) {
                // invalid operation to process
                return;
            }
            String action = incomingCallData.getString("action");
            if (!incomingCallData.containsKey("payload")) {
                // invalid operation to process
                return;
            }

            JSONObject incomingData = new JSONObject(incomingCallData.getString("payload"));
            // The payload is tagged as arriving over FCM and as an incoming call before CallConfig
            // parses it. These keys are not expected from the push itself.
            incomingData.put("signallingChannel", SignallingChannel.FCM);
            incomingData.put("callDirection", "incoming");


            // An incoming-call push that carries the same VoIP call ID as the callConfig already held
            // is ignored (a cancel of that call goes on). This check runs before a new CallConfig is
            // built, so a repeated delivery does not start the push service a second time.
            if ("incoming-call".equals(action) && SignedCallUtils.isExistingVoipCallIdSame(incomingData, SCPubSubState.callConfig)) {
                // VoIP Call ID is same in existing callConfig, Do nothing
                getLogger().debug("[SignedCall]", "VoIP call ID in FCM push is the same as in the callConfig. No action needed.");
                return;
            }

            CallConfig callConfig = CallConfig.createInstance(incomingData, null);
            if (callConfig != null) {
                Intent intent = null;
                // Only the "incoming-call" and "cancel" actions map to a service intent. Both pass
                // the action string and the parsed callConfig to FcmPushService.
                switch (action) {
                    case "incoming-call":
                        intent = FcmPushService.getIntent(context, "incoming-call", callConfig);
                        break;
                    case "cancel":
                        intent = FcmPushService.getIntent(context, "cancel", callConfig);
                        break;
                }

                context.startService(intent);
            } else {
                getLogger().debug("[SignedCall]", "Failure while parsing the incoming call's FCM push payload");
            }

        } catch (Exception e) {
            logger.debug("[SignedCall]", "Failed to parse the incoming call payload: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    // Perform pre-initialisation setup activities
    private void preSetup(Context context) {

        // Setup coreState
        this.setCoreState(context);

        // Pre-load brand logo
        SignedCallUtils.preloadBrandLogo(context, this.getSignedCallConfig());

        // Cancel the Socket Job service
        SocketJobServiceUtil.cancelJobService(context);
    }

    private void disableSdk(Context context) {
        logger.verbose("[SignedCall]", "Domain is unavailable, disabling the SDK until the new domain becomes available!");
        setEnabled(context, false);
        SocketIOManager.resetSocketConfiguration();
        SocketJobServiceUtil.cancelJobService(context);
    }

    @SuppressLint("RestrictedApi")
    private void setHelloEndpoint(Context context, String helloEndpoint) {
        logger.verbose("[SignedCall]", "Setting hello endpoint to prefs: " + helloEndpoint);
        SCStorageHelper.putString(context, "helloEndpoint", helloEndpoint);
    }

    private boolean needForSdkResetToRefreshHelloEndpoint(Context context, String helloEndpoint) {
        String cachedHelloEndpoint = getCachedHelloEndpoint(context);
        if (cachedHelloEndpoint != null) {
            // A reset is needed only when an endpoint is already cached and differs from the new
            // one. With nothing cached (first run), the endpoint is just stored and normal
            // initialization continues.
            return !cachedHelloEndpoint.equals(helloEndpoint);
        }
        return false;
    }

    private String getFormattedDomain(String domain) {
        return "https://" + domain;
    }

    private void processSdkResetToRefreshHelloEndpoint(Context context, String helloEndpoint) {
        // The new endpoint is stored before any reset, so reinitialization reads the updated
        // value. If a VoIP call is in progress, the reset is deferred by setting
        // needSdkResetForDomain instead of interrupting the call.
        setHelloEndpoint(context, helloEndpoint);
        if (!DataStore.getInstance().isClientBusyOnVoIP()) {
            // No call is going on, resetting the SDK!
            logger.verbose("[SignedCall]", "Domain of helloEndpoint has been changed, resetting the SDK!");
            reinitializeSdk(context);
        } else {
            logger.verbose("[SignedCall]", "Caching the request of SDK reset due to ongoing call, will process once the call gets ended");
            SCStorageHelper.putBoolean(context, "needSdkResetForDomain", true);
        }
    }

    // Get region specific hello endpoint from local cache
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String getCachedHelloEndpoint(Context context) {
        // Reads "helloEndpoint", falling back to the "fallbackHelloEndpoint" key when it is
        // absent.
        return SCCacheUtils.getStringWithFallback(context, "helloEndpoint", "fallbackHelloEndpoint");
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void reinitializeSdk(Context context) {
        if (context == null) {
            getLogger().debug("[SignedCall]", "Application context is required to reinitialize the SDK");
            return;
        }

        SignedCallInitConfiguration initConfiguration = dataStore.getInitConfiguration();
        if (initConfiguration == null) {
            getLogger().debug("[SignedCall]", "initConfiguration is not available to reinitialize the SDK");
            return;
        }

        // Remove active_session
        SCStorageHelper.remove(context, "activeSession");

        // Remove old region specific auth endpoint
        SCStorageHelper.remove(context, "authEndpoint");

        // Disable the SDK to not process any action during the sdk reset flow
        setEnabled(context, false);

        SocketIOManager.resetSocketConfiguration();

        SignedCallInitResponse initResponse = DataStore.getInstance().getSignedCallInitResponse();
        performInitialization(context, initConfiguration, initResponse);
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public CleverTapAPI getCleverTapApi() {
        return cleverTapAPI;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setCleverTapApi(CleverTapAPI clevertapApi) {
        this.cleverTapAPI = clevertapApi;
    }

    @Nullable
    @SuppressLint("RestrictedApi")
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public CleverTapInstanceConfig getCleverTapConfig() {
        CleverTapInstanceConfig config = null;
        if (this.cleverTapAPI != null && this.cleverTapAPI.getCoreState() != null) {
            config = this.cleverTapAPI.getCoreState().getConfig();
        }
        return config;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public SignedCallSessionConfig getSignedCallConfig() {
        SignedCallSessionConfig config = null;
        if (this.getCoreState() != null) {
            config = this.getCoreState().getSessionConfig();
        }
        return config;
    }

    /**
     * @exclude
     *
     * This method is invoked to raise the Signed Call system events for various call cycle
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void pushSCSystemEvent(SCSystemEvent systemEvent, SCSystemEventInfo systemEventInfo) {
        Context context = DataStore.getInstance().getAppContext();
        if (context == null) {
            getLogger().debug("application context can't be null to record the system event");
            return;
        }

        SignedCallSessionConfig config = this.getSignedCallConfig();
        if (config == null) {
            getLogger().debug("[SignedCall]", "SignedCall config can't be null to record the system event");
            return;
        }

        String ctAccountID = config.getCtAccountId();
        String scAccountID = config.getAccountId();

        // Drop the event when the required details are missing
        if (systemEvent == null || ctAccountID == null || scAccountID == null) {
            logger.debug("[SignedCall]", "SC system event details are null! dropping further processing");
            return;
        }

        // Creating the JSON for Event Properties
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("ct_account_id", ctAccountID);
            eventProperties.put("sc_account_id", scAccountID);
            eventProperties.put("guid", config.getCleverTapId());
            eventProperties.put("cuid", config.getCuid());
            eventProperties.put("call_id", systemEventInfo.getCallId());
            eventProperties.put("context", systemEventInfo.getCallContext());
            eventProperties.put("epoch", SignedCallUtils.getNow());
            eventProperties.put("platform", "android");
            eventProperties.put("sdk_version", "0.0.5.4");

            // Only SC_END carries a call status. A reason and reason code are added only for
            // declined or cancelled calls, and only when that reason is present.
            if (systemEvent.equals(SCSystemEvent.SC_END)) {
                String callStatus = systemEventInfo.getCallStatus().getName();
                eventProperties.put("call_status", callStatus);

                if (callStatus.equals(CallStatus.CALL_DECLINED.getName())) {
                    CallStatus.DeclineReason reason = systemEventInfo.getDeclineReason();
                    if (reason != null) {
                        eventProperties.put("reason", reason.getReason());
                        eventProperties.put("reason_code", reason.getReasonCode());
                    }
                } else if (callStatus.equals(CallStatus.CALL_CANCELLED.getName())) {
                    CallStatus.CancelReason reason = systemEventInfo.getCancelReason();
                    if (reason != null) {
                        eventProperties.put("reason", reason.getReason());
                        eventProperties.put("reason_code", reason.getReasonCode());
                    }
                }
            }

            // Refresh information is attached only to incoming and outgoing events.
            if (systemEvent == SCSystemEvent.SC_INCOMING || systemEvent == SCSystemEvent.SC_OUTGOING) {
                SCSystemEventUtils.addRefreshInfoToEventProps(context, eventProperties);
            }

        } catch (JSONException e) {
            logger.debug("[SignedCall]", "Problem process push system event! dropping further processing");
            e.printStackTrace();
        }

        // Raise the system event
        PushSignedCallSystemEventTask pushSystemEventTask = new PushSignedCallSystemEventTask(context, config, systemEvent, eventProperties);

        logger.verbose("[SignedCall]", "Raising the system event for " + systemEvent + ": \n" + eventProperties);
        SignedCallTaskManager.getInstance().postAsyncSafely("ProcessSignedCallSystemEvents", pushSystemEventTask);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Nullable
    public SCCoreState getCoreState() {
        return coreState;
    }

    /**
     * @exclude
     */
    void setCoreState(Context context) {
        // The core state is created only once. Later calls, even with a different context, keep
        // the first instance.
        if (this.getCoreState() == null) {
            this.coreState = SignedCallFactory.getCoreState(context);
            getLogger().verbose("[SignedCall]", "CoreState is set");
        }
    }

    /**
     * @exclude
     *
     * method that holds all the call related operations to manage
     * the call cycles of CleverTap SDK
     */
    public SCCallController getCallController() {
        // This requires the core state to be set by init or by handling an FCM message. Before
        // that, getCoreState() returns null.
        return this.getCoreState().getCoreHandlers().getControllerManager().getCallController();
    }

    /**
     * @exclude
     */
    @IntDef({LogLevel.OFF, LogLevel.INFO, LogLevel.DEBUG, LogLevel.VERBOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        // No level has the value 1. OFF is below INFO, the default.
        int OFF = -1;
        int INFO = 0;
        int DEBUG = 2;
        int VERBOSE = 3;
    }
}
