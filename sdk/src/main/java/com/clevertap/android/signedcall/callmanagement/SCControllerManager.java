package com.clevertap.android.signedcall.callmanagement;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Holds the library's call controller. It stays null until initializeCallManager is called, so
 * callers of getCallController must handle null.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCControllerManager {

    private SCCallController callController;

    /**
     * Sets the call controller used to handle calls.
     *
     * @param controller The call controller to be used to handle calls.
     */
    void setDCCallManager(SCCallController controller) {
        this.callController = controller;
    }


    /**
     * @return The current call controller, or null if none has been set.
     */
    @Nullable
    public SCCallController getCallController() {
        return callController;
    }

    public void initializeCallManager(SCCallController callController) {
        setDCCallManager(callController);
    }

    public SCControllerManager() {
    }
}
