package com.clevertap.android.sdk.interfaces;

/**
 * Answer of CleverTapAPI.getCleverTapID: the device id of this install.
 */
public interface OnInitCleverTapIDListener {

    void onInitCleverTapID(String cleverTapID);
}
