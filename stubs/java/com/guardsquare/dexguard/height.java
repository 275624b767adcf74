package com.guardsquare.dexguard;

/**
 * Stand-in for a class of the obfuscator's runtime that 002_pushsdk names (outside code, not served):
 * only the lock object and the plain fields that 002 reads and writes, with no logic of its own.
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
