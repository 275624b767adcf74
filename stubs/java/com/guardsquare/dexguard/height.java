package com.guardsquare.dexguard;

/**
 * Stand-in for a class of the obfuscator's runtime that the push part (sdk/src/pushsdk) names (outside code, not served):
 * only the lock object and the plain fields that it reads and writes, with no logic of its own.
 */
public final class height {
    public static final Object Movie = new Object();

    public static int onContextItemSelected;
    public static int onOptionsItemSelected;
    public static int openContextMenu;
    public static int registerForContextMenu;
    public static int setContentView;
    public static int unregisterForContextMenu;
    public static int valueOf;
}
