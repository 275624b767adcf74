/*
 * Defines the outgoing call failures as public static CallException constants, each pairing a
 * private code constant with a short message and a longer explanation that the constructor passes
 * up to BaseException. Code that reports a failure picks one of these shared objects, and the app
 * tells them apart by getErrorCode, since the code constants are private. Because the objects are
 * shared, a message or explanation changed through the BaseException setters stays changed for
 * every later report of that failure.
 */
package com.clevertap.android.signedcall.exception;

/**
 * Failures of an outgoing call request. Like InitException, each failure is one shared static
 * instance built when the class loads.
 */
public class CallException extends BaseException {

    /**
     * Public, so a failure with a code outside this set can still be built; the message goes both
     * to Exception and to the field that getMessage returns, and only the second can later change.
     */
    public CallException(int errorCode, String errorMessage, String explanation) {
        super(errorCode, errorMessage, explanation);
    }

    /**
     * Codes run without gaps from 5000 to 5011, each used once.
     */
    private static final int EXCEPTION_CALL_FEATURE_NOT_AVAILABLE = 5000;
    /**
     * Each constant's stack trace is filled in once, when the class loads, so it points at this
     * static initializer and not at the place that later reports the failure.
     */
    public static final CallException CallFeatureNotAvailable = new CallException(
            EXCEPTION_CALL_FEATURE_NOT_AVAILABLE,
            "Call feature is not available",
            "The SDK is not initialized or is disabled, please initialize the Signed Call SDK first"
    );

    /**
     * Apps see only the number from getErrorCode, so renumbering a code here breaks any app that
     * compares against its old value.
     */
    private static final int EXCEPTION_CAN_NOT_PROCESS_CALL_REQUEST = 5001;
    public static final CallException CanNotProcessCallRequest = new CallException(
            EXCEPTION_CAN_NOT_PROCESS_CALL_REQUEST,
            "Can't process the call request",
            "Another call is being processed, a new call can be placed once it ends"
    );

    private static final int EXCEPTION_BAD_NETWORK = 5002;
    public static final CallException BadNetworkException = new CallException(
            EXCEPTION_BAD_NETWORK,
            "Bad network",
            "The network bandwidth is too low to place a call"
    );

    private static final int EXCEPTION_SIGNALLING_SOCKET_CONNECTION_REQUIRED = 5003;
    /**
     * The message and explanation name the signalling socket as the channel the call request is
     * sent over, so this failure is reported before anything is sent.
     */
    public static final CallException SignallingSocketConnectionRequiredException = new CallException(
            EXCEPTION_SIGNALLING_SOCKET_CONNECTION_REQUIRED,
            "Signalling socket connection is required",
            "The signalling socket is not connected, so the call request can't be sent"
    );

    private static final int EXCEPTION_INVALID_APP_CONTEXT = 5004;
    public static final CallException InvalidAppContextException = new CallException(
            EXCEPTION_INVALID_APP_CONTEXT,
            "Invalid application context",
            "application context is a mandatory parameter"
    );

    private static final int EXCEPTION_CALL_CONTEXT_REQUIRED = 5005;
    public static final CallException CallContextRequiredException = new CallException(
            EXCEPTION_CALL_CONTEXT_REQUIRED,
            "Call context is required",
            "The context of the call is a mandatory parameter"
    );

    /**
     * The limit of 64 characters is checked by the validator, not here.
     */
    private static final int EXCEPTION_CALL_CONTEXT_EXCEEDED_BY_64 = 5006;
    /**
     * The 64 appears in the name and in both texts, so if the validator's limit changes, these
     * texts must change with it.
     */
    public static final CallException CallContextExceededBy64Exception = new CallException(
            EXCEPTION_CALL_CONTEXT_EXCEEDED_BY_64,
            "Call context exceeded the limit of 64 characters",
            "The context of the call can have at most 64 characters"
    );

    private static final int EXCEPTION_CALLEE_INFO_REQUIRED = 5007;
    public static final CallException CalleeInfoRequiredException = new CallException(
            EXCEPTION_CALLEE_INFO_REQUIRED,
            "Callee info is required",
            "The cuid of the receiver is a mandatory parameter"
    );

    private static final int EXCEPTION_INCORRECT_PARAMS_IN_CALL_OPTIONS = 5008;
    public static final CallException IncorrectParamsInCallOptionsException = new CallException(
            EXCEPTION_INCORRECT_PARAMS_IN_CALL_OPTIONS,
            "Incorrect params in call options",
            "The initiator and receiver images in the call options must be https URLs"
    );

    private static final int EXCEPTION_MICROPHONE_PERMISSION_NOT_GRANTED = 5009;
    public static final CallException MicrophonePermissionNotGrantedException = new CallException(
            EXCEPTION_MICROPHONE_PERMISSION_NOT_GRANTED,
            "Microphone permission is not granted",
            "The microphone permission is required to place a call"
    );

    private static final int EXCEPTION_CAN_NOT_CALL_SELF = 5010;
    public static final CallException CanNotCallSelfException = new CallException(
            EXCEPTION_CAN_NOT_CALL_SELF,
            "Can't call self",
            "The cuid of the receiver is the same as the cuid of the initiator"
    );

    /**
     * Reported when the server answers the call request with code 404: the receiver is unknown
     * or not connected.
     */
    private static final int EXCEPTION_RECEIVER_NOT_REACHABLE = 5011;
    /**
     * A new failure would take 5012, which keeps the run gapless and every code unique.
     */
    public static final CallException ReceiverNotReachableException = new CallException(
            EXCEPTION_RECEIVER_NOT_REACHABLE,
            "Receiver is not reachable",
            "The receiver is not registered or not connected to Signed Call at the moment"
    );
}
