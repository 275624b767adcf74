package com.clevertap.android.signedcall.events;

import androidx.annotation.RestrictTo;

/**
 * System events raised to CleverTap over a call's life: the name is the event name recorded.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum SCSystemEvent {
    SC_OUTGOING("SCOutgoing"),
    SC_INCOMING("SCIncoming"),
    SC_END("SCEnd");

    private final String name;

    SCSystemEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
