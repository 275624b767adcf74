package com.clevertap.android.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.Logger;
import com.clevertap.android.sdk.Utils;
import com.clevertap.android.sdk.pushnotification.INotificationRenderer;
import com.clevertap.android.sdk.pushnotification.PushNotificationUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.guardsquare.dexguard.decodeByteArray;
import com.guardsquare.dexguard.height;

import java.util.Objects;

/**
 * Task which renders an incoming push notification through CleverTap
 * and reports the outcome to its owner.
 */

class NotificationRenderTask implements Runnable {

    final registerForContextMenu owner;
    final Intent intent;
    final Bundle extras;
    final RemoteMessage message;
    final Context context;

    private static char[] alphabet = new char[]{};
    private static char modulus = '\u0006';
    private static char keyC = '\u15e0';
    private static char keyD = '\u5a23';
    private static char keyA = '\uc34b';
    private static char keyB = '\u4f81';

    // Control-flow counters kept in step across runs
    private static int flowCounterA = 0;
    private static int flowCounterB = 1;

    NotificationRenderTask(
            final registerForContextMenu owner,
            final Intent intent,
            final Bundle extras,
            final RemoteMessage message,
            final Context context

    ) {
        this.owner = owner;
        this.intent = intent;
        this.extras = extras;
        this.message = message;
        this.context = context;

    }


    @Override
    public void run() {
        int unused = 2 % 2;
        Object[] tagOut;
        decodeShifted((byte) (53 - TextUtils.lastIndexOf("", '0')), 4 - ExpandableListView.getPackedPositionGroup(0L),
                "", tagOut = new Object[1]);
        final String tag = ((String) tagOut[0]).intern();
        Object[] prefixOut;
        decodePairs("", 30 + View.getDefaultSize(0, 0), prefixOut = new Object[1]);
        Logger.v(tag, ((String) prefixOut[0]).intern() + BundleJson.bundleToJson(intent.getExtras()));
        switch (CleverTapAPI.getNotificationInfo(extras).fromCleverTap ? 0 : 1) {
            case 0: {
                int next = flowCounterA + 65;
                flowCounterB = next % 128;
                if (next % 2 == 0) {}
                if (Utils.isRenderFallback(message, context)) {
                    try {
                        final INotificationRenderer ins;
                        try {
                            int mode = View.MeasureSpec.getMode(0);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            final Class<?> esClass = (Class<?>) unregisterForContextMenu.setContentView(mode,
                                    50 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                            ins = (INotificationRenderer) esClass.getDeclaredConstructor(new Class[0])
                                    .newInstance();
                        } catch (Throwable e) {
                            // Surface the underlying failure of reflective creation
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        final CleverTapAPI cleverTapAPI = CleverTapAPI.getGlobalInstance(context, PushNotificationUtil.getAccountIdFromNotificationBundle(extras));
                        if (Thread.currentThread()
                                .isInterrupted()) {
                            return;
                        }
                        Objects.requireNonNull(cleverTapAPI);
                        cleverTapAPI.setNotificationRenderedListener(owner);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Object[] versionOut;
                        decodePairs("", 13 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                versionOut = new Object[1]);
                        cleverTapAPI.setCustomSdkVersion(((String) versionOut[0]).intern(), 10003);
                        Object[] firstKeyOut;
                        decodePairs("", 9 - (ViewConfiguration.getPressedStateDuration() >> 16), firstKeyOut = new Object[1]);
                        final String firstKey = ((String) firstKeyOut[0]).intern();
                        Object[] firstValueOut;
                        decodeShifted((byte) (19 - ExpandableListView.getPackedPositionGroup(0L)),
                                6 + TextUtils.indexOf("", '0', 0, 0), "", firstValueOut = new Object[1]);
                        extras.putString(firstKey, ((String) firstValueOut[0]).intern());
                        Object[] secondKeyOut;
                        decodePairs("", 9 - TextUtils.indexOf("", ""), secondKeyOut = new Object[1]);
                        final String secondKey = ((String) secondKeyOut[0]).intern();
                        Object[] secondValueOut;
                        decodePairs("", 27 + (ViewConfiguration.getScrollDefaultDelay() >> 16), secondValueOut = new Object[1]);
                        extras.putString(secondKey, ((String) secondValueOut[0]).intern());
                        registerForContextMenu.access$200(owner, Objects.requireNonNull(cleverTapAPI)
                                .renderPushNotification(ins, context, extras));
                    } catch (Throwable e) {
                        Object[] tagOut2;
                        decodeShifted((byte) (54 + KeyEvent.normalizeMetaState(0)),
                                3 - TextUtils.indexOf("", '0', 0, 0), "", tagOut2 = new Object[1]);
                        final String tag2 = ((String) tagOut2[0]).intern();
                        Object[] textOut;
                        decodePairs("", 25 - TextUtils.getCapsMode("", 0, 0), textOut = new Object[1]);
                        Logger.v(tag2, ((String) textOut[0]).intern());
                        e.printStackTrace();
                        Object[] reasonOut;
                        decodeShifted((byte) (52 + View.MeasureSpec.makeMeasureSpec(0, 0)),
                                31 + KeyEvent.keyCodeFromString(""), "", reasonOut = new Object[1]);
                        registerForContextMenu.access$000(owner, ((String) reasonOut[0]).intern());
                    }
                } else {
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    Object[] tagOut2;
                    decodeShifted((byte) (54 + TextUtils.getOffsetBefore("", 0)),
                            3 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                            "", tagOut2 = new Object[1]);
                    final String tag2 = ((String) tagOut2[0]).intern();
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Object[] textOut;
                    decodeShifted((byte) (68 - (android.os.Process.myPid() >> 22)),
                            50 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                            "", textOut = new Object[1]);
                    Logger.v(tag2, ((String) textOut[0]).intern());
                    Object[] reasonOut;
                    decodePairs("", 25 - (ViewConfiguration.getPressedStateDuration() >> 16), reasonOut = new Object[1]);
                    registerForContextMenu.access$000(owner, ((String) reasonOut[0]).intern());
                    int unusedToo = 2 % 2;
                }
                break;
            }
            default: {
                Object[] tagOut2;
                decodeShifted((byte) (54 - Gravity.getAbsoluteGravity(0, 0)),
                        4 + ExpandableListView.getPackedPositionType(0L), "", tagOut2 = new Object[1]);
                final String tag2 = ((String) tagOut2[0]).intern();
                byte textShift = (byte) (38 + ImageFormat.getBitsPerPixel(0));
                float maxVolume = AudioTrack.getMaxVolume();
                Object[] textOut;
                decodeShifted(textShift, 44 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                        "", textOut = new Object[1]);
                Logger.v(tag2, ((String) textOut[0]).intern());
                Object[] reasonOut;
                decodePairs("", 26 - (android.os.Process.myPid() >> 22), reasonOut = new Object[1]);
                registerForContextMenu.access$000(owner, ((String) reasonOut[0]).intern());
                break;
            }
        }
        registerForContextMenu.access$300(owner, System.nanoTime());
        int next = flowCounterB + 15;
        flowCounterA = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                return;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    private static void decodeShifted(byte shift, int length, String encoded, Object[] out) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (height.Movie) {
            char[] _array = alphabet;
            char _mod = modulus;
            int pairEnd = length;
            char[] cArr = new char[pairEnd];
            if (pairEnd % 2 != 0) {
                pairEnd--;
                cArr[pairEnd] = (char) (input[pairEnd] - shift);
            }
            if (pairEnd > 1) {
                height.onOptionsItemSelected = 0;
                while (height.onOptionsItemSelected < pairEnd) {
                    height.unregisterForContextMenu = input[height.onOptionsItemSelected];
                    height.registerForContextMenu = input[height.onOptionsItemSelected + 1];
                    if (height.unregisterForContextMenu == height.registerForContextMenu) {
                        cArr[height.onOptionsItemSelected] = (char) (height.unregisterForContextMenu - shift);
                        cArr[height.onOptionsItemSelected + 1] = (char) (height.registerForContextMenu - shift);
                    } else {
                        height.setContentView = height.unregisterForContextMenu / _mod;
                        height.onContextItemSelected = height.unregisterForContextMenu % _mod;
                        height.openContextMenu = height.registerForContextMenu / _mod;
                        height.valueOf = height.registerForContextMenu % _mod;
                        if (height.onContextItemSelected == height.valueOf) {
                            height.setContentView = (height.setContentView + _mod - 1) % _mod;
                            height.openContextMenu = (height.openContextMenu + _mod - 1) % _mod;
                            int first = height.setContentView * _mod + height.onContextItemSelected;
                            int second = height.openContextMenu * _mod + height.valueOf;
                            cArr[height.onOptionsItemSelected] = _array[first];
                            cArr[height.onOptionsItemSelected + 1] = _array[second];
                        } else if (height.setContentView == height.openContextMenu) {
                            height.onContextItemSelected = (height.onContextItemSelected + _mod - 1) % _mod;
                            height.valueOf = (height.valueOf + _mod - 1) % _mod;
                            int first = height.setContentView * _mod + height.onContextItemSelected;
                            int second = height.openContextMenu * _mod + height.valueOf;
                            cArr[height.onOptionsItemSelected] = _array[first];
                            cArr[height.onOptionsItemSelected + 1] = _array[second];
                        } else {
                            int first = height.setContentView * _mod + height.valueOf;
                            int second = height.openContextMenu * _mod + height.onContextItemSelected;
                            cArr[height.onOptionsItemSelected] = _array[first];
                            cArr[height.onOptionsItemSelected + 1] = _array[second];
                        }
                    }
                    height.onOptionsItemSelected += 2;
                }
            }
            for (int i = 0; i < cArr.length; i++) {
                cArr[i] ^= 0x359a;
            }
            result = new String(cArr);
        }
        out[0] = result;
    }

    private static void decodePairs(String encoded, int length, Object[] out) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (decodeByteArray.setContentView) {
            char[] cArr = new char[input.length];
            decodeByteArray.registerForContextMenu = 0;
            char[] pair = new char[2];
            while (decodeByteArray.registerForContextMenu < input.length) {
                pair[0] = input[decodeByteArray.registerForContextMenu];
                pair[1] = input[decodeByteArray.registerForContextMenu + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + keyA ^ (pair[0] >>> 5) + keyB;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + keyC ^ (pair[1] >>> 5) + keyD;
                    sum -= 40503;
                }
                cArr[decodeByteArray.registerForContextMenu] = pair[0];
                cArr[decodeByteArray.registerForContextMenu + 1] = pair[1];
                decodeByteArray.registerForContextMenu += 2;
            }
            result = new String(cArr, 0, length);
        }
        out[0] = result;
    }
}
