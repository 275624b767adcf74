package com.guardsquare.dexguard;

/**
 * Stand-in for a class of the obfuscator's runtime that the push part (sdk/src/pushsdk) names (outside code, not served):
 * only the lock object and the plain fields that it reads and writes, with no logic of its own.
 */
public final class decodeByteArray {
    public static final Object setContentView = new Object();

    public static int registerForContextMenu;
}
