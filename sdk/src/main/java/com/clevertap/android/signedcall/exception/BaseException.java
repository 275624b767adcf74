package com.clevertap.android.signedcall.exception;

/**
 * Base of the SDK's failures. Each carries a numeric code, a short message and a longer
 * explanation. Subclasses hold their failures as shared static instances, so the setters change
 * the shared object for every later user.
 */
public class BaseException extends Exception {

    private final int errorCode;
    private String errorMessage;
    private String explanation;

    public BaseException(int errorCode, String errorMessage, String explanation) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.explanation = explanation;
    }

    /**
     * Code 1000 is the value the HTTP layer uses for a request that could not reach the network.
     */
    private static final int EXCEPTION_NO_INTERNET = 1000;
    public static final BaseException NoInternetException = new BaseException(
            EXCEPTION_NO_INTERNET,
            "No internet connection",
            "The device is not connected to the internet, please check the network connection"
    );

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the current message, including any change made through setErrorMessage.
     */
    @Override
    public String getMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
