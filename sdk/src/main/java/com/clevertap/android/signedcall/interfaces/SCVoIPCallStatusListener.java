package com.clevertap.android.signedcall.interfaces;

import com.clevertap.android.signedcall.models.SCCallStatusDetails;

/**
 * Registered through SignedCallAPI.registerVoIPCallStatusListener. Called on the main thread for
 * each change of a call's status.
 */
public interface SCVoIPCallStatusListener {

    void callStatus(SCCallStatusDetails callStatusDetails);
}
