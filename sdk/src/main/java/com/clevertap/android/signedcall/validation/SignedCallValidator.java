/*
 * Checks the init configuration and each call request before the SDK acts on them. Each public
 * method runs its private checks in a fixed order. The first broken rule throws a shared exception
 * constant, which the public method catches and wraps in a failed ValidationResult, so only that
 * first failure is reported. If every check passes, the result is a success with no exception.
 */
package com.clevertap.android.signedcall.validation;

import android.Manifest;
import android.content.Context;
import android.webkit.URLUtil;

import androidx.annotation.RestrictTo;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.exception.BaseException;
import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.models.SCCallRequest;
import com.clevertap.android.signedcall.models.SignedCallInitOptions;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

/**
 * A validator for the init configuration and the call requests
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SignedCallValidator extends BaseValidator {

    @Override
    public ValidationResult validateInitConfiguration(Context context, SignedCallInitConfiguration signedCallInitConfiguration, CleverTapAPI cleverTapAPI) {
        // These first three checks return directly instead of throwing, because the parsed options
        // that the later checks need do not exist yet.
        if (context == null) {
            return new ValidationResult(false, InitException.AppContextRequiredException);
        }
        if (signedCallInitConfiguration == null || signedCallInitConfiguration.getInitJson() == null) {
            return new ValidationResult(false, InitException.InitConfigRequiredException);
        }else if (cleverTapAPI == null) {
            return new ValidationResult(false, InitException.CleverTapApiInstanceRequiredException);
        }else{

            // JSON that fromJson cannot turn into options is reported the same way as a missing
            // config.
            SignedCallInitOptions initOptionsConfig = SignedCallInitOptions.fromJson(signedCallInitConfiguration.getInitJson());
            if(initOptionsConfig == null){
                return new ValidationResult(false, InitException.InitConfigRequiredException);
            }

            String accountId = initOptionsConfig.getAccountId();
            String apiKey = initOptionsConfig.getApiKey();
            String cuId = initOptionsConfig.getCuid();
            String name = initOptionsConfig.getName();
            String appId = initOptionsConfig.getAppId();
            SignedCallScreenBranding signedCallScreenBranding = signedCallInitConfiguration.getCallScreenBranding();

            // The order decides which error wins. For example, a missing cuid is reported even
            // when the name is also out of range.
            try {
               validateMandatoryParams(accountId, apiKey, cuId);
               validateCuid(cuId);
               validateName(name);
               validateAppId(appId);
               validateCallScreenBranding(signedCallScreenBranding);
            }catch(BaseException baseException){
               return new ValidationResult(false,baseException);
            }
        }
        return new ValidationResult(true, null);
    }

    @Override
    public ValidationResult validateCallRequest(Context context, SCCallRequest callRequest) {
        // callRequest must not be null: only BaseException is caught, so a NullPointerException
        // here leaves the method.
        String callContext = callRequest.getCallContext();
        SCCallRequest.CalleeInfo calleeInfo = callRequest.getCalleeInfo();
        SCCallRequest.CallOptions callOptions = callRequest.getCallOptions();

        try {
            // This runs first so that the later callContext.length() and
            // calleeInfo.getReceiverCuid() calls never see null.
            validateMandatoryParams(context, callContext, calleeInfo);
            validateContext(callContext);
            validateCallOptions(callOptions);
            validateCallEssentials(context);
            validateCanNotCallSelf(calleeInfo.getReceiverCuid());
        }catch(BaseException baseException){
         return new ValidationResult(false,baseException);
        }

        return new ValidationResult(true, null);
    }

    private void validateContext(String context) throws CallException{
        // The length is counted untrimmed, unlike the helper checks, so surrounding spaces count
        // toward the limit.
        if(context.length() > Constants.VALID_CONTEXT_MAX_LENGTH){
            throw CallException.CallContextExceededBy64Exception;
        }
    }

    private void validateMandatoryParams(Context appContext, String callContext, SCCallRequest.CalleeInfo calleeInfo) throws CallException {
        if(appContext == null){
            throw CallException.InvalidAppContextException;
        }
        // A callContext made only of whitespace counts as missing.
        if(isNullOrEmpty(callContext)){
            throw CallException.CallContextRequiredException;
        }
        if(calleeInfo == null || isNullOrEmpty(calleeInfo.getReceiverCuid())){
            throw CallException.CalleeInfoRequiredException;
        }
    }

    public void validateCallScreenBranding(SignedCallScreenBranding branding) throws InitException {
        // Branding is optional, but if it is given, all four fields must be non-blank, and one
        // blank field rejects the whole config.
        if (branding != null && (isNullOrEmpty(branding.getBgColor())
                || isNullOrEmpty(branding.getFontColor())
                || isNullOrEmpty(branding.getLogoUrl())
                || isNullOrEmpty(branding.getButtonTheme())
        )) {
            throw InitException.InvalidBrandingConfigException;
        }
    }

    private void validateCallOptions(SCCallRequest.CallOptions callOptions) throws CallException {
        if(callOptions != null){
            String initiatorURL = callOptions.getInitiatorImage();
            String receiverURL = callOptions.getReceiverImage();
            if((initiatorURL !=null && !URLUtil.isHttpsUrl(initiatorURL)) || (receiverURL != null && !URLUtil.isHttpsUrl(receiverURL))){
                throw CallException.IncorrectParamsInCallOptionsException;
            }
        }
    }

    private void validateCallEssentials(Context context) throws BaseException {
        // Calls cannot be placed without the microphone permission, whatever the other params are.
        if(!SignedCallUtils.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            throw CallException.MicrophonePermissionNotGrantedException;
        }
    }

    private void validateCanNotCallSelf(String receiverCuid) throws CallException {
        SignedCallSessionConfig sessionConfig = SignedCallAPI.getInstance().getSignedCallConfig();
        // Without a session config the self-call check is skipped and the request passes this
        // step.
        if(sessionConfig == null){
            SignedCallAPI.getLogger().debug("[SignedCall]", "SignedCall config can't be null to validate the initiator's identity");
            return;
        }
        String selfCuid = sessionConfig.getCuid();
        // An exact, case-sensitive match on the untrimmed strings.
        if(selfCuid != null && selfCuid.equals(receiverCuid)){
            throw CallException.CanNotCallSelfException;
        }
    }

    private void validateMandatoryParams(String accountId, String apiKey, String cuId) throws InitException {
        // Emptiness is judged after trimming, but the lengths below are raw. A 23-character
        // account id, or an api key that is not exactly 64 characters, fails.
        if ((isNullOrEmpty(accountId) || isNullOrEmpty(apiKey))) {
            throw InitException.MissingAccountIdOrApiKeyException;
        }else if ((accountId.length() < 24 || apiKey.length() != 64)) {
            throw InitException.InvalidAccountIdOrApiKeyException;
        }else if (isNullOrEmpty(cuId)) {
            throw InitException.MissingCuIdException;
        }
    }

    private void validateCuid(String cuId) throws InitException {
        int cuIdLengthStart = Constants.VALID_CUID_MIN_LENGTH;
        int cuIdLengthEnd = Constants.VALID_CUID_MAX_LENGTH;
        // The length bounds go through isValidLength, so the max constant itself is excluded.
        if (!isValidLength(cuId, cuIdLengthStart, cuIdLengthEnd)) {
            throw InitException.InvalidCuidLengthException;
        }
        // One or more alphanumeric runs joined by single underscores, containing at least one
        // letter. For example, "user_42" passes, while "42", "_a" and "a__b" fail. The value is
        // trimmed first, so " user_42 " also passes.
        String validCuidRegex = "^(?=.*[a-zA-Z])(?=.*[A-Za-z])[A-Za-z0-9]+(_[a-zA-Z0-9]+)*$";
        if (isMalformed(cuId, validCuidRegex)) {
            throw InitException.InvalidCuidException;
        }
    }

    private void validateName(String name) throws InitException {
        int nameLengthStart = Constants.VALID_NAME_MIN_LENGTH;
        int nameLengthEnd = Constants.VALID_NAME_MAX_LENGTH;
        // The name is optional: null skips the check, and otherwise the trimmed length must fall
        // in the half-open range.
        if ((name != null) && !isValidLength(name, nameLengthStart, nameLengthEnd)) {
            throw InitException.InvalidNameLengthException;
        }
    }

    private void validateAppId(String appId) throws InitException {
        // Only an exactly empty appId is rejected. A null one or one made only of whitespace
        // passes, since nothing is trimmed here.
        if ((appId != null) && appId.isEmpty()) {
            throw InitException.InvalidAppIdException;
        }
    }

}
