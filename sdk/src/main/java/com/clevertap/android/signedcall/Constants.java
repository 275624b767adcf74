/*
 * Gathers the SDK's shared string keys, action names, numeric codes, timeouts and limits into one
 * interface. As interface fields they are all implicitly public static final, so any class can use
 * them by name. The strings and primitives here are compile-time constants, which Java inlines at
 * each use, so a changed value only reaches code that is recompiled. Changing a key string changes
 * the exact text that must match wherever that key is read or written.
 */
package com.clevertap.android.signedcall;

public interface Constants {

    String SIGNED_CALL_STORAGE_TAG = "SignedCall";

    // Logging Related Constants
    String LOG_TAG = "[CT]";
    /**
     * Although it is built by concatenation, this is still a compile-time constant equal to
     * "[SignedCall]".
     */
    String CALLING_LOG_TAG_SUFFIX = "[" + "SignedCall" + "]";

    // Validation Constants
    int VALID_CONTEXT_MAX_LENGTH = 64;
    /**
     * Each minimum must stay below its maximum, or no length could satisfy both bounds. A cuid
     * ranges from 5 to 50 in length and a name from 3 to 25.
     */
    int VALID_CUID_MIN_LENGTH = 5;
    int VALID_CUID_MAX_LENGTH = 50;
    int VALID_NAME_MIN_LENGTH = 3;
    int VALID_NAME_MAX_LENGTH = 25;

    // Default Timeouts
    int WAKE_LOCK_TIMEOUT = 30000;// 30 secs
    int MAKE_CALL_TIMEOUT = 10000;// 10 secs
    int OUTGOING_CALL_TIME_DURATION = 35000;// 35 secs
    int NETWORK_LATENCY_CHECK_FREQUENCY = 5000;// 5 secs

    // Retry Configuration Constants : HTTP
    int HTTP_CONNECT_TIMEOUT = 10;
    /**
     * Unlike the millisecond values nearby, neither HTTP timeout names its unit, so check the unit
     * where these are passed before changing them.
     */
    int HTTP_READ_TIMEOUT = 10;
    int HTTP_MAX_RETRIES = -1;
    /**
     * If every attempt is followed by one wait, 10 attempts with 3 seconds each add up to 30
     * seconds of waiting.
     */
    int AUTH_RETRY_ATTEMPTS = 10;
    int AUTH_RETRY_DELAY_IN_SEC = 3; // 3 secs
    int HTTP_ERR_CODE_BAD_REQUEST = 400;
    /**
     * The value 1000 lies outside the HTTP status range of 100 to 599, so it cannot be confused
     * with a status a server returns. The 400 above is the standard Bad Request status.
     */
    int HTTP_ERR_NO_INTERNET = 1000;
    boolean ENABLE_HTTP_LOG = true;

    // Retry Configuration Constants : Signaling
    String HTTP_URI_SCHEME = "https://";
    String WEBSOCKET = "websocket";
    long SOCKET_RECONNECTION_DELAY = 1500; // 1.5 seconds
    long SOCKET_RECONNECTION_DELAY_MAX = 5000; // 5 seconds
    /**
     * These defaults pair with the settings that KEY_RECONNECTION_DELAY,
     * KEY_RECONNECTION_DELAY_MAX and KEY_RANDOMIZATION_FACTOR name further down: a 1500 ms base, a
     * 5000 ms cap and a factor of 0.5.
     */
    double SOCKET_RANDOMIZATION_FACTOR = 0.5;
    /**
     * This value is in seconds, unlike the millisecond delays just above it.
     */
    long SOCKET_CONNECTION_TIMEOUT_SECONDS = 5;

    // Platform Constants
    String PLATFORM_ANDROID = "android";
    /**
     * INCOMING_CALL_TIMER_DURATION has no unit note, and its 30000 equals WAKE_LOCK_TIMEOUT.
     */
    int DELAY_TO_REST_BUSY_FLAG = 500;// 0.5 secs
    int DELAY_TO_SWITCH_AUDIO_ROUTE_TO_BLUETOOTH = 1000;// 1 sec
    int INCOMING_CALL_TIMER_DURATION = 30000;

    // Notifications Constants
    String FOREGROUND_NOTIFICATION_CHANNEL_DESCRIPTION = "Foreground Voice Channel";
    String BACKGROUND_NOTIFICATION_CHANNEL_DESCRIPTION = "Background Voice Channel";

    /**
     * Android fixes a channel's importance once the channel is created. These two ids therefore
     * name separate channels, one low and one high importance, rather than one channel switched
     * between them.
     */
    String NOTIFICATION_CHANNEL_LOW_IMPORTANCE = "signed-call-channel-low-importance";
    String NOTIFICATION_CHANNEL_HIGH_IMPORTANCE = "signed-call-channel-high-importance";
    String NOTIFICATION_INCOMING_CALL_CONTENT_TEXT = "Incoming voice call";

    // Actions Constants
    String ACTION_INCOMING_CALL = "incoming-call";

    String ACTION_CALL_OVER = "call-over";

    String ACTION_CANCEL_CALL = "cancel";

    /**
     * Action strings mix their casing styles, so each one must be copied exactly. For example,
     * "Hangup" and "outgoingHangup" differ in the case of the h.
     */
    String ACTION_HANGUP = "Hangup";

    String ACTION_OUTGOING_HANGUP = "outgoingHangup";
    String ACTION_ONGOING_HANGUP = "Hangup_Ongoing";

    String ACTION_DECLINE = "Decline";

    String ACTION_ANSWER = "Answer";

    String ACTION_MISSED = "Missed";

    String ACTION_CALL_ANSWER = "callAnswer";

    // Important Keys
    String KEY_IS_SC_SDK_ENABLED = "isSCServiceEnabled";

    String KEY_STATUS = "status";

    String KEY_SUCCESS = "success";
    String KEY_RESPONSE = "response";
    String KEY_MESSAGE = "message";
    String KEY_ERROR = "error";
    String KEY_AUTH_ENDPOINT = "authEndpoint";
    String KEY_SIGNED_CALL_INIT_CONFIG = "signedCallInitConfig";
    String KEY_ACCOUNT_ID = "accountId";
    String KEY_API_KEY = "apiKey";
    String KEY_CLEVERTAP_ACCOUNT_ID = "ctAccountId";

    // Hello Constants
    String KEY_HELLO_ENDPOINT = "helloEndpoint";
    String KEY_FALLBACK_HELLO_ENDPOINT = "fallbackHelloEndpoint";
    String KEY_NEED_SDK_RESET_FOR_DOMAIN = "needSdkResetForDomain";
    String KEY_REFRESH = "refresh";
    String KEY_REGIONAL_HELLO_ENDPOINT = "regionalHelloEndpoint";
    String KEY_REPORT_HELLO_ENDPOINT_REFRESH = "shouldReportRefreshReqest";
    String KEY_RETRY_DELAY = "retryDelay";
    String KEY_CONTACT_CUID = "cuid";
    String KEY_SIP_USER_SUPPORT = "sipUserSupport";
    String KEY_PROMPT_RECEIVER_READ_PHONE_STATE_PERMISSION = "canPromptReceiverReadPhoneStatePermission";
    String KEY_CLEVERTAP_ID = "guid";
    String KEY_CALL_CONTEXT = "context";
    String KEY_CONTACT_NAME = "name";
    String KEY_FCM_TOKEN = "fcmToken";

    String KEY_BRANDING = "branding";
    String KEY_SIGSOCK_CONFIG = "sigSockConfiguration";
    String KEY_RECONNECTION_DELAY = "reconnectionDelay";
    String KEY_RECONNECTION_DELAY_MAX = "reconnectionDelayMax";
    String KEY_RANDOMIZATION_FACTOR = "randomizationFactor";
    String KEY_FONT_COLOR = "color";
    String KEY_BG_COLOR = "bgColor";
    String KEY_BRAND_LOGO = "logo";
    String KEY_BUTTON_THEME = "buttonTheme";
    String KEY_SHOW_POWERED_BY_SIGNED_CALL = "showPoweredBySignedCall";
    String KEY_RECORDING = "recording";
    String KEY_INITIATOR_IMAGE = "initiator_image";
    String KEY_RECEIVER_IMAGE = "receiver_image";
    String KEY_CUSTOM_META_DATA = "customMetadata";
    String KEY_APP_ID = "appId";

    // Auth Endpoint Constants
    String KEY_PLATFORM = "platform";
    String KEY_PUSH_TOKEN_ANDROID = "pushtoken_android";
    String KEY_RINGTONE = "ringtone";
    String KEY_SDK_VERSION = "sdkVersion";
    String KEY_JWT_TOKEN = "jwt";
    String KEY_SIGNALLING_JWT = "signallingJwt";
    String KEY_CALL_JWT = "callJwt";
    String KEY_SNA = "sna";
    String KEY_ACTIVE_SESSION = "activeSession";
    String KEY_INIT_JSON = "initJson";
    String KEY_CAN_PERSIST_SOCKET_CONNECTION = "canPersistSocketConnection";
    String KEY_REMOTE_BRANDING = "remoteBranding";
    String KEY_LOCAL_BRANDING = "localBranding";

    String KEY_MISSED_CALL_HOST = "missedCallHost";
    String KEY_MISSED_CALL_ACTIONS = "missedCallActions";
    String KEY_MISSED_CALL_NOTIFICATION_CTA = "missedCallNotificationAction";
    String ACTION_MISSED_CALL_NOTIFICATION_BODY_CLICKED = "missedCallNotificationBody";

    // Call Failure Reason Keys
    String KEY_IS_PERMISSION_FIRST_TIME_DENIED = "isMicrophonePermissionDenied";
    String KEY_IS_MICROPHONE_PERMISSION_BLOCKED = "signed_call_never_ask_again";
    String KEY_REASON = "reason";
    String KEY_REASON_CODE = "reasonCode";
    /**
     * Reason codes 1001 to 1003 share numbers with the permission request codes 1000 and 1001 and
     * with HTTP_ERR_NO_INTERNET, so a number alone does not tell which group it belongs to.
     */
    int REASON_CODE_USER_BUSY = 1001;
    int REASON_CODE_MICROPHONE_PERMISSION_NOT_GRANTED = 1002;
    int REASON_CODE_INVALID_CUID = 1003;

    // Permission Request Codes
    int REQUEST_CODE_MANDATORY_PERMISSIONS = 1000;
    int REQUEST_CODE_OPTIONAL_PERMISSIONS = 1001;

    // Socket Constants
    String KEY_CALL_CONFIG = "callConfig";
    String KEY_PAYLOAD = "payload";
    String KEY_ACTION = "action";
    String KEY_CALL_DATA = "data";
    String KEY_CALL = "call";
    String KEY_CALL_ID = "callId";
    String KEY_SIGNALLING_CHANNEL = "signallingChannel";
    String KEY_CALL_HOST = "host";
    String KEY_SIP_AUTH = "sipAuth";
    String KEY_USER = "user";
    String KEY_SIP_USER_NAME = "sipUserName";
    String KEY_TO_DATA = "to";
    String KEY_FROM_DATA = "from";
    String KEY_SECRET = "secret";
    String KEY_ALONE = "alone";
    String KEY_NETWORK_ERROR = "networkError";
    String KEY_NETWORK_RESTORED = "networkRestored";
    String KEY_CALL_DIRECTION = "callDirection";
    String CALL_DIRECTION_INCOMING = "incoming";
    String CALL_DIRECTION_OUTGOING = "outgoing";

    String KEY_ACTION_TYPE = "actionType";
    String KEY_INCOMING_NOTIFICATION_DATA = "incomingNotificationData";
    String KEY_CODE = "code";
    String KEY_KEEP_SIGNALLING_SOCKET_OPENED = "keepSignallingSocketOpened";
    // Socket Reconnection Constants
    String TRANSPORT_ERROR = "transport error";
    String IO_SERVER_DISCONNECT = "io server disconnect";
    String SOCKET_NO_ACK = "No Ack";
    int ACK_TIMEOUT = 8000;
    String TAG_INCOMING_CALL_WORKER_TASK = "incomingCallWorkerTask";

    /**
     * Android notifications show at most three action buttons, so this cap of 3 matches what a
     * missed-call notification can display.
     */
    int MAX_MISSED_CALL_ACTION_BUTTONS = 3;

    // Error Codes
    int MAKE_CALL_ERR_CODE_RECEIVER_NOT_REACHABLE = 404;
    /**
     * Like the receiver-not-reachable code above it, this reuses an HTTP status number: 406 Not
     * Acceptable, next to 404 Not Found.
     */
    int MAKE_CALL_ERR_CODE_FEATURE_NOT_REACHABLE = 406;

    // Job Service Id
    int SOCKET_JOB_SERVICE_ID = 1099;

    // Notification ids
    int OUTGOING_CALL_NOTIFICATION_ID = 101;
    /**
     * Notification ids 101 to 104 must stay distinct, because Android replaces a posted
     * notification that has the same id. Two call states sharing one id would overwrite each
     * other.
     */
    int ONGOING_CALL_NOTIFICATION_ID = 102;
    int INCOMING_CALL_NOTIFICATION_ID = 103;
    int MISSED_CALL_NOTIFICATION_ID = 104;
}
