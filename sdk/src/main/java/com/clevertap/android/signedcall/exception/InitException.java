/*
 * Holds a fixed catalogue of initialization errors as shared, ready-made InitException instances,
 * so callers reuse a constant rather than building a new exception. Each constant pairs a private
 * numeric code with a short message and a longer explanation, all handed to BaseException through
 * the single constructor. The codes run consecutively from 2000 to 2014, one per constant, so each
 * failure cause stays distinguishable by number alone. The error codes are private, so outside
 * code reaches them only through these instances.
 */
package com.clevertap.android.signedcall.exception;

public class InitException extends BaseException{

    /**
     * Takes the code, a short message and a longer explanation, and passes all three unchanged to
     * BaseException.
     */
    public InitException(int errorCode, String errorMessage, String explanation) {
        super(errorCode, errorMessage, explanation);
    }

    /**
     * Each code constant sits directly above the one instance that uses it, so adding a new error
     * means adding a new pair with the next unused number, 2015.
     */
    private static final int EXCEPTION_APP_CONTEXT_REQUIRED = 2000;
    /**
     * These instances are created once, when the class loads, and every reference to
     * AppContextRequiredException or any sibling constant returns that same object.
     */
    public static final InitException AppContextRequiredException = new InitException(
            EXCEPTION_APP_CONTEXT_REQUIRED,
            "application context is required",
            "application context is a mandatory parameter"
    );

    private static final int EXCEPTION_CLEVERTAP_API_INSTANCE_REQUIRED = 2001;
    public static final InitException CleverTapApiInstanceRequiredException = new InitException(
            EXCEPTION_CLEVERTAP_API_INSTANCE_REQUIRED,
            "cleverTapApi instance is required",
            "cleverTapApi instance is a mandatory parameter"
    );

    private static final int EXCEPTION_INIT_CONFIGURATION_REQUIRED = 2002;
    public static final InitException InitConfigRequiredException = new InitException(
            EXCEPTION_INIT_CONFIGURATION_REQUIRED,
            "Init Config is required",
            "Please refer integration documentation to setup the init configuration"
    );

    private static final int EXCEPTION_SDK_NOT_INITIALIZED = 2003;
    public static final InitException SdkNotInitializedException = new InitException(
            EXCEPTION_SDK_NOT_INITIALIZED,
            "SDK not initialized",
            "The SDK has not been initialized successfully. Please ensure all required configurations are set correctly. Refer to the SDK documentation for initialization instructions"
    );

    private static final int EXCEPTION_MISSING_ACCOUNT_ID_OR_APIKEY = 2004;
    public static final InitException MissingAccountIdOrApiKeyException = new InitException(
            EXCEPTION_MISSING_ACCOUNT_ID_OR_APIKEY,
            "Missing AccountId or ApiKey",
            "Both AccountId and ApiKey are required parameters"
    );

    private static final int EXCEPTION_MISSING_CUID = 2005;
    public static final InitException MissingCuIdException = new InitException(
            EXCEPTION_MISSING_CUID,
            "Missing cuid",
            "CUID is a required parameter"
    );

    /**
     * The range 5 to 50 appears here only in the explanation text; this class does no length
     * checking itself.
     */
    private static final int EXCEPTION_INVALID_CUID_LENGTH = 2006;
    public static final InitException InvalidCuidLengthException = new InitException(
            EXCEPTION_INVALID_CUID_LENGTH,
            "Invalid length of CUID",
            "Valid range of length for a cuid is in between 5to 50"
    );

    private static final int EXCEPTION_INVALID_CUID = 2007;
    public static final InitException InvalidCuidException = new InitException(
            EXCEPTION_INVALID_CUID,
            "Invalid cuid",
            "Please check integration documentation for valid CUID rules"
    );

    private static final int EXCEPTION_INVALID_NAME_LENGTH = 2008;
    public static final InitException InvalidNameLengthException = new InitException(
            EXCEPTION_INVALID_NAME_LENGTH,
            "Invalid length of name",
            "Valid range of length for name is in between 3to 25"
    );

    private static final int EXCEPTION_INVALID_APP_ID = 2009;
    public static final InitException InvalidAppIdException = new InitException(
            EXCEPTION_INVALID_APP_ID,
            "Invalid appId(applicationId)",
            "AppId can't be empty if provided inside initOptions"
    );

    private static final int EXCEPTION_INVALID_BRANDING_CONFIG = 2010;
    public static final InitException InvalidBrandingConfigException = new InitException(
            EXCEPTION_INVALID_BRANDING_CONFIG,
            "Invalid branding configuration",
            "Please check integration documentation to configure the branding correctly"
    );

    private static final int EXCEPTION_BAD_REQUEST = 2011;
    /**
     * Shares its explanation text with InitConfigRequiredException but has its own code, 2011
     * instead of 2002, so the two stay separable.
     */
    public static final InitException BadRequestException = new InitException(
            EXCEPTION_BAD_REQUEST,
            "Bad request, please recheck init configuration",
            "Please refer integration documentation to setup the init configuration"
    );

    private static final int EXCEPTION_AUTH_FAILURE = 2012;
    public static final InitException AuthFailureException = new InitException(
            EXCEPTION_AUTH_FAILURE,
            "User profile authentication is failed",
            "User profile was not able to authenticate successfully"
    );

    private static final int EXCEPTION_NOTIFICATION_PERMISSION_REQUIRED = 2013;
    public static final InitException NotificationPermissionRequiredException = new InitException(
            EXCEPTION_NOTIFICATION_PERMISSION_REQUIRED,
            "Notification permission is not granted",
            "Ensure your app supports Android 13 to verify permission access for notifications"
    );

    private static final int EXCEPTION_INVALID_ACCOUNT_ID_OR_APIKEY = 2014;
    /**
     * Differs from MissingAccountIdOrApiKeyException (2004), which covers absent values, by code
     * 2014, which covers values that were given but rejected.
     */
    public static final InitException InvalidAccountIdOrApiKeyException = new InitException(
            EXCEPTION_INVALID_ACCOUNT_ID_OR_APIKEY,
            "Invalid AccountId or ApiKey",
            "Ensure that valid AccountId and ApiKey are passed to the initOptions"
    );
}
