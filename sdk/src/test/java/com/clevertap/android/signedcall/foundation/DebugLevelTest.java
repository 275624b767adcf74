package com.clevertap.android.signedcall.foundation;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.clevertap.android.signedcall.SCCallingLogger;
import com.clevertap.android.signedcall.init.SignedCallAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLevelTest {

    @After
    public void tearDown() {
        SignedCallAPI.setDebugLevel(SignedCallAPI.LogLevel.INFO);
    }

    /** Logs one line at each level and returns the priorities that were printed. */
    private List<Integer> printedAt(int level) {
        SignedCallAPI.setDebugLevel(level);
        ShadowLog.clear();
        SCCallingLogger logger = SignedCallAPI.getLogger();
        logger.info("[SignedCall]", "i");
        logger.debug("[SignedCall]", "d");
        logger.verbose("[SignedCall]", "v");
        List<Integer> printed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("[CT]:[SignedCall]")) {
                printed.add(item.type);
            }
        }
        return printed;
    }

    @Test
    public void debugLevelGovernsWhatTheLoggerPrints() {
        assertEquals(List.of(), printedAt(SignedCallAPI.LogLevel.OFF));
        assertEquals(List.of(Log.INFO), printedAt(SignedCallAPI.LogLevel.INFO));
        assertEquals(List.of(Log.INFO, Log.DEBUG), printedAt(SignedCallAPI.LogLevel.DEBUG));
        assertEquals(List.of(Log.INFO, Log.DEBUG, Log.VERBOSE), printedAt(SignedCallAPI.LogLevel.VERBOSE));
    }
}
