package com.clevertap.android.signedcall.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.init.SignedCallAPI;

import org.json.JSONObject;

/**
 * One call as the server describes it: the payload of an incoming call (socket or FCM push) or the
 * server's answer to an outgoing call request. It travels between components as a Parcelable.
 * The SIP credentials are set later, when the calling channel names them.
 */
public class CallConfig implements Parcelable {

    private String callId;
    private String callContext;
    private String accountId;
    private String callHost;
    private String callJwt;
    private Contact from;
    private Contact to;
    private SignallingChannel signallingChannel;
    private String callDirection;
    private String initiatorImage;
    private String receiverImage;
    private boolean callPlacedSuccessfully;
    private String sipUserName;
    private String sipSecret;

    private CallConfig() {
    }

    /**
     * Keys: "call" (the call id, required), "context", "accountId", "host" (calling socket host),
     * "callJwt", "from" and "to" (objects with "cuid"), "signallingChannel" ("SOCKET" when absent),
     * "callDirection" ("incoming"/"outgoing") and "callOptions" (object with "initiator_image",
     * "receiver_image").
     *
     * A non-null callRequest marks the server's answer to that outgoing request: the call counts
     * as placed, and a context, callee or image missing from the answer is taken from the request.
     *
     * @return the config, or null when the payload is null, has no call id or cannot be read
     */
    @Nullable
    public static CallConfig createInstance(@Nullable JSONObject payload, @Nullable SCCallRequest callRequest) {
        if (payload == null) {
            return null;
        }
        try {
            CallConfig config = new CallConfig();
            config.callId = ModelJson.optString(payload, "call");
            if (config.callId == null || config.callId.isEmpty()) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "call id is missing in the call payload");
                return null;
            }
            config.callContext = ModelJson.optString(payload, "context");
            config.accountId = ModelJson.optString(payload, "accountId");
            config.callHost = ModelJson.optString(payload, "host");
            config.callJwt = ModelJson.optString(payload, "callJwt");
            config.from = Contact.fromJson(payload.optJSONObject("from"));
            config.to = Contact.fromJson(payload.optJSONObject("to"));
            String channel = ModelJson.optString(payload, "signallingChannel");
            config.signallingChannel = channel == null ? SignallingChannel.SOCKET : SignallingChannel.valueOf(channel);
            config.callDirection = ModelJson.optString(payload, "callDirection");
            JSONObject callOptions = payload.optJSONObject("callOptions");
            if (callOptions != null) {
                config.initiatorImage = ModelJson.optString(callOptions, "initiator_image");
                config.receiverImage = ModelJson.optString(callOptions, "receiver_image");
            }

            if (callRequest != null) {
                config.callPlacedSuccessfully = true;
                if (config.callContext == null) {
                    config.callContext = callRequest.getCallContext();
                }
                if (config.to == null && callRequest.getCalleeInfo() != null) {
                    config.to = new Contact(callRequest.getCalleeInfo().getReceiverCuid());
                }
                SCCallRequest.CallOptions options = callRequest.getCallOptions();
                if (options != null) {
                    if (config.initiatorImage == null) {
                        config.initiatorImage = options.getInitiatorImage();
                    }
                    if (config.receiverImage == null) {
                        config.receiverImage = options.getReceiverImage();
                    }
                }
            }
            return config;
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Unable to read the call payload: " + e.getLocalizedMessage());
            return null;
        }
    }

    public String getCallId() {
        return callId;
    }

    public String getCallContext() {
        return callContext;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCallHost() {
        return callHost;
    }

    public String getCallJwt() {
        return callJwt;
    }

    /**
     * The initiator of the call.
     */
    public Contact getFrom() {
        return from;
    }

    /**
     * The receiver of the call.
     */
    public Contact getTo() {
        return to;
    }

    public SignallingChannel getSignallingChannel() {
        return signallingChannel;
    }

    public String getCallDirection() {
        return callDirection;
    }

    @Nullable
    public String getInitiatorImage() {
        return initiatorImage;
    }

    @Nullable
    public String getReceiverImage() {
        return receiverImage;
    }

    /**
     * True for the server's answer to this device's own call request.
     */
    public boolean didCallPlaceSuccessfully() {
        return callPlacedSuccessfully;
    }

    public String getSipUserName() {
        return sipUserName;
    }

    public void setSipUserName(String sipUserName) {
        this.sipUserName = sipUserName;
    }

    public String getSipSecret() {
        return sipSecret;
    }

    public void setSipSecret(String sipSecret) {
        this.sipSecret = sipSecret;
    }

    /**
     * A party of the call.
     */
    public static class Contact {

        private final String cuid;

        Contact(String cuid) {
            this.cuid = cuid;
        }

        @Nullable
        static Contact fromJson(@Nullable JSONObject json) {
            return json == null ? null : new Contact(ModelJson.optString(json, "cuid"));
        }

        public String getCuid() {
            return cuid;
        }
    }

    protected CallConfig(Parcel in) {
        callId = in.readString();
        callContext = in.readString();
        accountId = in.readString();
        callHost = in.readString();
        callJwt = in.readString();
        from = readContact(in);
        to = readContact(in);
        String channel = in.readString();
        signallingChannel = channel == null ? null : SignallingChannel.valueOf(channel);
        callDirection = in.readString();
        initiatorImage = in.readString();
        receiverImage = in.readString();
        callPlacedSuccessfully = in.readByte() != 0;
        sipUserName = in.readString();
        sipSecret = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(callContext);
        dest.writeString(accountId);
        dest.writeString(callHost);
        dest.writeString(callJwt);
        writeContact(dest, from);
        writeContact(dest, to);
        dest.writeString(signallingChannel == null ? null : signallingChannel.name());
        dest.writeString(callDirection);
        dest.writeString(initiatorImage);
        dest.writeString(receiverImage);
        dest.writeByte((byte) (callPlacedSuccessfully ? 1 : 0));
        dest.writeString(sipUserName);
        dest.writeString(sipSecret);
    }

    /**
     * A contact is written as a presence flag followed by its cuid, so an absent contact stays
     * null.
     */
    private static void writeContact(Parcel dest, @Nullable Contact contact) {
        dest.writeByte((byte) (contact != null ? 1 : 0));
        if (contact != null) {
            dest.writeString(contact.cuid);
        }
    }

    @Nullable
    private static Contact readContact(Parcel in) {
        return in.readByte() != 0 ? new Contact(in.readString()) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallConfig> CREATOR = new Creator<CallConfig>() {
        @Override
        public CallConfig createFromParcel(Parcel in) {
            return new CallConfig(in);
        }

        @Override
        public CallConfig[] newArray(int size) {
            return new CallConfig[size];
        }
    };
}
