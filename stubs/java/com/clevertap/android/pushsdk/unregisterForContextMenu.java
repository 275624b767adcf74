package com.clevertap.android.pushsdk;

/**
 * Stand-in for the obfuscator's class lookup that the push part (sdk/src/pushsdk) calls: in the original build it hands back a
 * class whose name is hidden in data that the sources do not hold. This stand-in resolves nothing: no name is
 * written in and nothing is decoded, so every lookup fails and the callers take their error paths.
 */
public final class unregisterForContextMenu {

    private unregisterForContextMenu() {
    }

    public static Object setContentView(int first, int second, char third) {
        throw new IllegalStateException("class lookup of the obfuscated push receiver is not available");
    }
}
