package com.clevertap.android.pushsdk;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guardsquare.dexguard.height;

public final class setContentView {

    public static final boolean setContentView = false;
    public static final String openContextMenu;
    public static final String registerForContextMenu;
    public static final String unregisterForContextMenu;
    public static final int onOptionsItemSelected = 10003;
    public static final String onContextItemSelected;

    private static char[] table;
    private static char tableWidth;
    private static int stateA = 0;
    private static int stateB = 1;

    static {
        initTable();
        Object[] out1 = new Object[1];
        decode(5 - KeyEvent.getDeadChar(0, 0), (byte) (123 + ExpandableListView.getPackedPositionType(0L)), "", out1);
        onContextItemSelected = ((String) out1[0]).intern();
        Object[] out2 = new Object[1];
        decode(-16777142 - Color.rgb(0, 0, 0), (byte) (54 - TextUtils.getOffsetBefore("", 0)), "", out2);
        unregisterForContextMenu = ((String) out2[0]).intern();
        Object[] out3 = new Object[1];
        decode(16777223 + Color.rgb(0, 0, 0), (byte) (11 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), "", out3);
        registerForContextMenu = ((String) out3[0]).intern();
        int openLength = 29 + KeyEvent.getDeadChar(0, 0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] out4 = new Object[1];
        decode(openLength, (byte) (72 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)), "", out4);
        openContextMenu = ((String) out4[0]).intern();
        int next = stateB + 113;
        stateA = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    static void initTable() {
        table = new char[]{};
        tableWidth = '\u0006';
    }

    // Decodes an obfuscated string pairwise through the lookup table, then XORs every char
    private static void decode(int length, byte offset, String encoded, Object[] out) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (height.Movie) {
            char[] lookup = table;
            int count = length;
            char width = tableWidth;
            char[] decoded = new char[count];
            if (count % 2 != 0) {
                count--;
                decoded[count] = (char) (source[count] - offset);
            }
            if (count > 1) {
                height.onOptionsItemSelected = 0;
                while (height.onOptionsItemSelected < count) {
                    height.unregisterForContextMenu = source[height.onOptionsItemSelected];
                    height.registerForContextMenu = source[height.onOptionsItemSelected + 1];
                    if (height.unregisterForContextMenu == height.registerForContextMenu) {
                        decoded[height.onOptionsItemSelected] = (char) (height.unregisterForContextMenu - offset);
                        decoded[height.onOptionsItemSelected + 1] = (char) (height.registerForContextMenu - offset);
                    } else {
                        height.setContentView = height.unregisterForContextMenu / width;
                        height.onContextItemSelected = height.unregisterForContextMenu % width;
                        height.openContextMenu = height.registerForContextMenu / width;
                        height.valueOf = height.registerForContextMenu % width;
                        if (height.onContextItemSelected == height.valueOf) {
                            height.setContentView = (height.setContentView + width - 1) % width;
                            height.openContextMenu = (height.openContextMenu + width - 1) % width;
                            int first = height.setContentView * width + height.onContextItemSelected;
                            int second = height.openContextMenu * width + height.valueOf;
                            decoded[height.onOptionsItemSelected] = lookup[first];
                            decoded[height.onOptionsItemSelected + 1] = lookup[second];
                        } else if (height.setContentView == height.openContextMenu) {
                            height.onContextItemSelected = (height.onContextItemSelected + width - 1) % width;
                            height.valueOf = (height.valueOf + width - 1) % width;
                            int first = height.setContentView * width + height.onContextItemSelected;
                            int second = height.openContextMenu * width + height.valueOf;
                            decoded[height.onOptionsItemSelected] = lookup[first];
                            decoded[height.onOptionsItemSelected + 1] = lookup[second];
                        } else {
                            int first = height.setContentView * width + height.valueOf;
                            int second = height.openContextMenu * width + height.onContextItemSelected;
                            decoded[height.onOptionsItemSelected] = lookup[first];
                            decoded[height.onOptionsItemSelected + 1] = lookup[second];
                        }
                    }
                    height.onOptionsItemSelected += 2;
                }
            }
            for (int i = 0; i < decoded.length; i++) {
                decoded[i] ^= 0x359a;
            }
            result = new String(decoded);
        }
        out[0] = result;
    }
}
