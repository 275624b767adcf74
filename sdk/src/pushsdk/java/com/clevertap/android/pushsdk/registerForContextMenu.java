/*
 * A broadcast receiver that also listens for notification render outcomes. Its callbacks and
 * static access$ bridges do not run Java statements directly: each one builds a StackMachine from
 * its inputs, rebuilds an integer program from strings derived from a static byte table, and loops
 * over that program, switching on the negative codes that values.openContextMenu returns for each
 * word. The switch cases jump, branch, read or write this receiver's fields, call framework or
 * library methods (mostly through reflection, using names rebuilt from the same table), build
 * helper objects, return a value or throw. The static initializer has to fill the byte table and
 * the four key chars before any of this can run. The instance fields (executor, pending result,
 * future, flag and two longs) are shared state: onReceive, onOptionsItemSelected and the access$
 * methods set and read them on the same instance.
 */
package com.clevertap.android.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.clevertap.android.sdk.interfaces.NotificationRenderedListener;
import com.google.firebase.messaging.RemoteMessage;
import com.guardsquare.dexguard.decodeByteArray;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Handles broadcasts through onReceive and render results through onNotificationRendered. The
 * package-private fields below are touched only from interpreted switch cases, including those in
 * the static access$ methods, which receive the instance as their first argument and reach its
 * fields through it.
 */
public class registerForContextMenu extends BroadcastReceiver implements NotificationRenderedListener {
    /**
     * Long written by access$300 (its case -2 copies a long operand in) and read back by
     * access$500 (its case -2 pushes it as a long result). No other method in this class uses it,
     * so those two bridges act as its setter and getter.
     */
    long registerForContextMenu_2;
    /**
     * Future written by access$200 in its case -2 and pushed as an object by access$400 in its
     * case -2, which then returns it. It stays null until access$200 stores a value.
     */
    Future<?> onOptionsItemSelected;
    /**
     * Set by onOptionsItemSelected case -33 from an int operand, where any non-zero int means
     * true. Case -28 of the same method reads it back as 1 or 0. For example, an operand of 2
     * stores true and later reads as 1.
     */
    private boolean flag;
    /**
     * Stored by onReceive case -33 from an object operand cast to PendingResult. It is pushed as
     * an object by onOptionsItemSelected case -24, so a later onOptionsItemSelected call on the
     * same instance sees what onReceive stored, or null if nothing was stored.
     */
    private BroadcastReceiver.PendingResult pendingResult;
    /**
     * Produced once in the static initializer from decrypt's output and interned, so equal strings
     * elsewhere share this instance. Being static final, it cannot change after class
     * initialization.
     */
    private static final String decodedString;
    /**
     * Executor stored by onReceive case -25 and read by onReceive case -26 and by access$100 case
     * -2, whose program then returns it. The cast in case -25 means only a
     * ScheduledExecutorService, or null, can be stored here.
     */
    ScheduledExecutorService onContextItemSelected;
    /**
     * Long written by onReceive case -3 from a long operand. It is read by onOptionsItemSelected
     * case -18 and by access$600 case -2, each of which pushes it as a long result.
     */
    long Movie;
    /**
     * One callback object per receiver, created with this instance during construction. onReceive
     * case -27 and access$700 case -2 both push this same object, so every caller gets the
     * identical Runnable rather than a new one.
     */
    final Runnable notRenderedCallback = new NotRenderedCallback(this);
    /**
     * The four key chars are assigned only in registerForContextMenu(). decrypt mixes key1 and
     * key2 into the second char of each block and key3 and key0 into the first, so changing any
     * one of them changes every decrypted string.
     */
    private static char key3;
    private static char key0;
    private static char key1;
    private static char key2;
    /**
     * Shared static int, set to 0 by the static initializer. Interpreted cases overwrite it from
     * an int operand (for example onNotificationRendered case -11), and access$ cases such as -6
     * push it as an int result. Every instance and every interpreted method sees the same value.
     */
    static int decodeByteArray_2;
    /**
     * Shared static int, the partner of decodeByteArray_2. The static initializer sets it to 1 and
     * then replaces it with 7. Cases such as onNotificationRendered -10 push it, and cases such as
     * -7 in the access$ methods overwrite it from an int operand.
     */
    static int sync;
    /**
     * Byte table of 2734 entries filled once by onOptionsItemSelected(). setContentView(short,
     * int, int, Object[]) walks it to rebuild every program, class, method and field name used
     * here, and call sites also read single entries such as 1, 22, 31, 67 or 713 as seeds. Any
     * write to it changes what later calls produce.
     */
    public static byte[] setContentView;
    /**
     * Set to 196 right after the table is filled. Call sites OR it with a constant to form an
     * offset or a count. For example, 196 | 0x129 = 493, which as a count gives a string of 498 -
     * 493 = 5 bytes.
     */
    public static int unregisterForContextMenu_2;

    static {
        // Fills the byte table first, because the decrypt call below and every interpreted method
        // derive their strings from it.
        onOptionsItemSelected();
        // Both shared ints get their starting values here, before decrypt runs. sync is replaced
        // again at the end of this block.
        decodeByteArray_2 = 0;
        sync = 1;
        // Sets the four key chars. decrypt reads them, so this call has to come before the decrypt
        // call below.
        registerForContextMenu();
        // getPackedPositionForGroup returns a long. The nested conditional on the next line
        // reduces it to its sign, -1, 0 or 1, so the length passed to decrypt is 3, 4 or 5.
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] out;
        // decrypt writes its result into the one-element array instead of returning it. The string
        // is read from slot 0 on the next line, cast and interned.
        decrypt("", 4 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                out = new Object[1]);
        decodedString = ((String) out[0]).intern();
        // decodeByteArray_2 was just set to 0, so counter is 7 and sync becomes 7 % 128 = 7,
        // replacing the 1 assigned above.
        int counter = decodeByteArray_2 + 7;
        sync = counter % 128;
        if (counter % 2 == 0) {}
    }

    /**
     * Runs an interpreted program whose inputs are this receiver and the render outcome. Its case
     * -6 can call onOptionsItemSelected on an instance operand, starting a second program. No
     * handler table wraps its loop, so any exception ends the callback.
     */
    @Override
    public void onNotificationRendered(boolean isSuccess) {
        try {
            // The boolean enters the machine as an int, 1 for success and 0 for failure, next to
            // this receiver. The program later reads it through the operand calls.
            StackMachine values = new StackMachine(this, isSuccess ? 1 : 0);
            Object[] encodedOut;
            // Offset 154 and count 373 select this method's own program string, which is 498 - 373
            // = 125 bytes long. Every interpreted method differs at this step and shares most of
            // the remaining decoding steps.
            setContentView((byte) (setContentView[713] - 1), (short) 154, (short) 373, encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            // Offset 196 | 0x732 = 2038 and count 497 give a one-byte string. Every interpreted
            // method builds it the same way and passes it as the only argument of the method
            // invoked on the encoded string.
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            // Turns the encoded string into an array of items. Both the class and the method are
            // looked up by names rebuilt from the table, and the call result is cast to Object[].
            try {
                Object[] args = {operand};
                Object[] classOut;
                // Count 482 yields a 16-byte class name. The same three arguments on the paramOut
                // call below produce the same name, used there as the parameter type and here as
                // the owner class.
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                // Start and offset both come from table entry 31. The count 196 | 0x129 = 493
                // yields a 5-byte method name.
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                // The encoded string is the invoke target, so the looked-up method must be an
                // instance method of the 16-byte-named class that takes one parameter of that same
                // type.
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                // Method.invoke wraps an exception thrown by the called method in
                // InvocationTargetException. Rethrowing the cause surfaces the original failure,
                // while lookup failures that have no cause are rethrown as they are.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // One int per item, in item order. An empty item array gives an empty program, and the
            // first program[pc++] then throws ArrayIndexOutOfBoundsException, which leaves the
            // method through rethrow$.
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    // Count 481 yields a 17-byte class name. Its static one-argument method turns
                    // the item into an object, and the block after that calls a no-argument method
                    // on that object which must return an Integer.
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    // invoke is given a null target, so the looked-up method has to be static, or
                    // the call fails.
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    // Count 490 yields an 8-byte method name. The Integer cast and unboxing mean a
                    // null result fails with NullPointerException and a non-Integer result fails
                    // with ClassCastException, both of which reach rethrow$.
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // Each word is handed to values.openContextMenu, and only that call's return value
                // is switched on, so a word is not necessarily the code its case is chosen by.
                program[n] = intValue;
            }
            // Runs the decoded instruction list; each negative opcode selects an action.
            int pc = 0;
            // Each pass reads program[pc] and advances pc before any case body runs. A jump case
            // therefore just overwrites pc, and every other case continues with the following
            // word.
            while (true) {
                // Negative results select the cases below. Any other value reaches default, which
                // moves straight on to the next word.
                switch (values.openContextMenu(program[pc++])) {
                    // Jump cases set pc to an absolute index into program. Here the next pass
                    // reads the word at index 36, whatever word was being executed before.
                    case -16:
                        pc = 36;
                        continue;
                    // The call with 22 comes before a multi-way branch on values.setContentView.
                    // Here 44 jumps to index 1, while 5 and any other value go to 27, so only 44
                    // changes the outcome.
                    case -15:
                        {
                            values.openContextMenu(22);
                            int target;
                            switch (values.setContentView) {
                                case 5:
                                    target = 27;
                                    break;
                                case 44:
                                    target = 1;
                                    break;
                                default:
                                    target = 27;
                                    break;
                            }
                            pc = target;
                            continue;
                        }
                    // Unconditional jump to index 37. Cases -13, -8, -7 and -1 differ from it only
                    // in their target.
                    case -14:
                        pc = 37;
                        continue;
                    case -13:
                        pc = 39;
                        continue;
                    // The call with 18 comes before a conditional branch. A zero in
                    // values.setContentView jumps to 26, and any other value falls through to the
                    // next word because pc was already advanced.
                    case -12:
                        {
                            values.openContextMenu(18);
                            if (values.setContentView == 0) {
                                pc = 26;
                            }
                            continue;
                        }
                    // The count stored in values.openContextMenu before the call with 7 equals the
                    // number of operand reads that follow. Here one int is read through the call
                    // with 9 and written into the shared static decodeByteArray_2.
                    case -11:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(9);
                            decodeByteArray_2 = values.setContentView;
                            continue;
                        }
                    // Pushes the shared static sync as an int result. The value is put into
                    // values.openContextMenu and the call with 4 follows, the pairing every int
                    // result in this file uses.
                    case -10:
                        {
                            values.openContextMenu = sync;
                            values.openContextMenu(4);
                            continue;
                        }
                    // The only return in this loop. Reaching it ends the callback; every other
                    // exit is an exception.
                    case -9:
                        return;
                    case -8:
                        pc = 17;
                        continue;
                    case -7:
                        pc = 15;
                        continue;
                    // Two object operands, each read after a call with 8 from values.width: first
                    // a receiver instance, then the string for its onOptionsItemSelected. A
                    // non-registerForContextMenu object in the first slot fails the cast.
                    case -6:
                        {
                            values.openContextMenu = 2;
                            values.openContextMenu(7);
                            values.openContextMenu(8);
                            registerForContextMenu receiver = (registerForContextMenu) values.width;
                            values.openContextMenu(8);
                            receiver.onOptionsItemSelected((String) values.width);
                            continue;
                        }
                    // One object operand becomes the target of a no-argument method of the
                    // 16-byte-named class. The result is pushed as an object through
                    // values.onContextItemSelected and the call with 2, the pairing every object
                    // result uses.
                    case -5:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(8);
                            Object receiver = values.width;
                            Object result;
                            try {
                                Object[] classOut;
                                setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                        classOut = new Object[1]);
                                Class clazz = Class.forName((String) classOut[0]);
                                Object[] methodOut;
                                // Count 196 | 0x128 = 492 yields a 6-byte method name. The owner
                                // class is built from the same arguments as the class used for
                                // decoding the program above.
                                setContentView((byte) setContentView[67], (short) 850,
                                        (short) (unregisterForContextMenu_2 | 0x128), methodOut = new Object[1]);
                                result = clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                        new Object[0]);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            values.onContextItemSelected = result;
                            values.openContextMenu(2);
                            continue;
                        }
                    // Reads a string and an int. decrypt decodes the string and keeps only the
                    // first int-many chars; for example, a 6-char input with 4 keeps 4 chars. The
                    // result is pushed as an object.
                    case -4:
                        {
                            values.openContextMenu = 2;
                            values.openContextMenu(7);
                            values.openContextMenu(8);
                            String text = (String) values.width;
                            values.openContextMenu(9);
                            Object[] out;
                            decrypt(text, values.setContentView, out = new Object[1]);
                            values.onContextItemSelected = (String) out[0];
                            values.openContextMenu(2);
                            continue;
                        }
                    // Pushes the edge slop that ViewConfiguration reports without a Context, as an
                    // int result.
                    case -3:
                        {
                            values.openContextMenu = ViewConfiguration.getEdgeSlop();
                            values.openContextMenu(4);
                            continue;
                        }
                    // Pushes an empty string as an object result, using the same
                    // store-then-call-with-2 pairing as other object results.
                    case -2:
                        {
                            values.onContextItemSelected = "";
                            values.openContextMenu(2);
                            continue;
                        }
                    // Jumps back to index 12.
                    case -1:
                        pc = 12;
                        continue;
                    // Any word whose result is not one of the listed negative codes is skipped
                    // here, and execution moves to the next word.
                    default:
                        continue;
                }
            }
        } catch (Throwable undeclared$) {
            // Every throwable from the body, including checked ones from reflection and the
            // rethrown causes, is passed to rethrow$. That call never returns; the throw keyword
            // only tells the compiler that control ends here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs its own program with this receiver and one string as inputs. onNotificationRendered
     * case -6 and access$000 case -2 call it on an instance taken from their operands. Unlike
     * those, its loop has a handler table, so some failures resume the program instead of ending
     * it.
     */
    final void onOptionsItemSelected(String value) {
        try {
            // The string becomes the second operand next to this receiver. A null value is simply
            // stored, and what happens to it depends on the cases that later read it.
            StackMachine values = new StackMachine(this, value);
            Object[] encodedOut;
            // Offset 832 and count 85 select this method's program string, which is 498 - 85 = 413
            // bytes long.
            setContentView((byte) (setContentView[713] - 1), (short) 832, (short) 85, encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            // pc survives across the outer loop. After a caught exception is mapped to a handler
            // index, the outer while re-enters the inner loop at that index instead of starting
            // again from 0.
            int pc = 0;
            while (true) {
                try {
                    while (true) {
                        switch (values.openContextMenu(program[pc++])) {
                            // Unconditional jump to index 116. Cases -51, -49, -47, -46, -44, -43,
                            // -39, -38 and others like it differ only in their target.
                            case -53:
                                pc = 116;
                                continue;
                            // Multi-way branch after the call with 22. 62 jumps to 71, while 7 and
                            // any other value go to 59, so only 62 leaves the default path.
                            case -52:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 7:
                                            target = 59;
                                            break;
                                        case 62:
                                            target = 71;
                                            break;
                                        default:
                                            target = 59;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -51:
                                pc = 111;
                                continue;
                            // 1 jumps to 78, while 0 and any other value go to 103. This branch
                            // behaves like a two-way test on a boolean-like int.
                            case -50:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 0:
                                            target = 103;
                                            break;
                                        case 1:
                                            target = 78;
                                            break;
                                        default:
                                            target = 103;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -49:
                                pc = 106;
                                continue;
                            // 9 jumps to 71, while 25 and any other value go to 83.
                            case -48:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 9:
                                            target = 71;
                                            break;
                                        case 25:
                                            target = 83;
                                            break;
                                        default:
                                            target = 83;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -47:
                                pc = 112;
                                continue;
                            case -46:
                                pc = 114;
                                continue;
                            // The call with 18 comes before a zero test: zero jumps to 102,
                            // otherwise execution continues. Case -42 has the same shape with
                            // target 90.
                            case -45:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 102;
                                    }
                                    continue;
                                }
                            case -44:
                                pc = 64;
                                continue;
                            case -43:
                                pc = 91;
                                continue;
                            case -42:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 90;
                                    }
                                    continue;
                                }
                            // Reads one int and writes it into the shared static
                            // decodeByteArray_2, the same as case -11 in onNotificationRendered.
                            case -41:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    decodeByteArray_2 = values.setContentView;
                                    continue;
                                }
                            // Pushes the shared static sync as an int result.
                            case -40:
                                {
                                    values.openContextMenu = sync;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -39:
                                pc = 71;
                                continue;
                            case -38:
                                pc = 1;
                                continue;
                            // The only return in this method. Reaching it ends the program
                            // normally.
                            case -37:
                                return;
                            // Calls a no-argument method on one object operand and discards the
                            // result. The owner class name is 19 bytes, from count 196 | 0x11b =
                            // 479, and the method name is 15 bytes, from count 483.
                            case -36:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    try {
                                        byte seed = (byte) setContentView[1];
                                        Object[] classOut;
                                        setContentView(seed, (short) (seed | 0x752),
                                                (short) (unregisterForContextMenu_2 | 0x11b), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[6], (short) 2083, (short) 483,
                                                methodOut = new Object[1]);
                                        clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                        // The continue sits inside the try, so the next word runs
                                        // only if the call returns normally. A failure goes
                                        // through the unwrap logic below and then to the handler
                                        // table.
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                            case -35:
                                pc = 81;
                                continue;
                            case -34:
                                pc = 92;
                                continue;
                            // Reads this class's instance, then an int. flag becomes true for any
                            // non-zero int and false for zero.
                            case -33:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(9);
                                    receiver.flag = values.setContentView != 0;
                                    continue;
                                }
                            // Another void no-argument call on an object operand. The names come
                            // from table entries 592 and 21, with counts 451 and 492, giving a
                            // 47-byte class name and a 6-byte method name.
                            case -32:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[592], (short) 1985, (short) 451,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[21], (short) 2149,
                                                (short) (unregisterForContextMenu_2 | 0x128), methodOut = new Object[1]);
                                        clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                            case -31:
                                pc = 107;
                                continue;
                            case -30:
                                pc = 109;
                                continue;
                            // The call with 41 comes before a zero test that jumps to 63. The
                            // codes 18, 40 and 41 each come before such a test, each with its own
                            // jump target.
                            case -29:
                                {
                                    values.openContextMenu(41);
                                    if (values.setContentView == 0) {
                                        pc = 63;
                                    }
                                    continue;
                                }
                            // Pushes flag as an int result, 1 for true and 0 for false. An operand
                            // that is not this class fails the cast.
                            case -28:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.openContextMenu = ((registerForContextMenu) values.width).flag ? 1 : 0;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -27:
                                pc = 117;
                                continue;
                            case -26:
                                pc = 119;
                                continue;
                            // The call with 40 comes before a zero test that jumps to 58.
                            case -25:
                                {
                                    values.openContextMenu(40);
                                    if (values.setContentView == 0) {
                                        pc = 58;
                                    }
                                    continue;
                                }
                            // Pushes the stored PendingResult as an object. This is whatever
                            // onReceive case -33 stored on the instance, or null if nothing was
                            // stored.
                            case -24:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = ((registerForContextMenu) values.width).pendingResult;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // One object operand, no-argument method, object result. Here the
                            // class-name offset and method-name offset come from table entries 9
                            // and 17 rather than constants.
                            case -23:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    Object result;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) setContentView[9],
                                                (short) 482, classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[83], (short) setContentView[17],
                                                (short) 490, methodOut = new Object[1]);
                                        result = clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads one int and passes it, boxed, to a static method declared with
                            // an int parameter and a Float result. The unboxed float goes into
                            // values.onOptionsItemSelected, followed by the call with 37, the
                            // pairing used for float results.
                            case -22:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    int number = values.setContentView;
                                    float floatValue;
                                    try {
                                        Object[] args = {number};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[592], (short) 176, (short) 475,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[675], (short) 2725,
                                                (short) (unregisterForContextMenu_2 | 0x120), methodOut = new Object[1]);
                                        floatValue = (Float) clazz.getMethod((String) methodOut[0], int.class)
                                                .invoke(null, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onOptionsItemSelected = floatValue;
                                    values.openContextMenu(37);
                                    continue;
                                }
                            // Pushes an empty string as an object. Cases -14, -7, -3 and -2 do the
                            // same.
                            case -21:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads an object receiver and a long. The long is boxed and matched
                            // against a method declared with a long parameter. The method's count
                            // is start | 0x1ec, with start taken from table entry 22, so the name
                            // length is 498 minus that value.
                            case -20:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    values.openContextMenu(35);
                                    long number = values.unregisterForContextMenu;
                                    Object result;
                                    try {
                                        Object[] args = {number};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 1939, (short) 475,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[592];
                                        short start = (short) setContentView[22];
                                        Object[] methodOut;
                                        setContentView(seed, start, (short) (start | 0x1ec), methodOut = new Object[1]);
                                        result = clazz.getMethod((String) methodOut[0], long.class).invoke(receiver,
                                                args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Same operand shape as case -20, but the method returns a Long. That
                            // value goes into values.registerForContextMenu, followed by the call
                            // with 29, the pairing every long result uses.
                            case -19:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    values.openContextMenu(35);
                                    long number = values.unregisterForContextMenu;
                                    long longValue;
                                    try {
                                        Object[] args = {number};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 387,
                                                (short) (unregisterForContextMenu_2 | 0x111), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[83], (short) 1593, (short) 489,
                                                methodOut = new Object[1]);
                                        longValue = (Long) clazz.getMethod((String) methodOut[0], long.class)
                                                .invoke(receiver, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.registerForContextMenu = longValue;
                                    values.openContextMenu(29);
                                    continue;
                                }
                            // Pushes this instance's Movie field as a long result. onReceive case
                            // -3 is the case that stores it.
                            case -18:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.registerForContextMenu = ((registerForContextMenu) values.width).Movie;
                                    values.openContextMenu(29);
                                    continue;
                                }
                            // Reads a public static field of the class named by the same arguments
                            // as in case -19 (29 bytes, from count 196 | 0x111 = 469) and pushes
                            // its value as an object.
                            case -17:
                                {
                                    Object[] classOut;
                                    setContentView((byte) setContentView[1], (short) 387,
                                            (short) (unregisterForContextMenu_2 | 0x111), classOut = new Object[1]);
                                    Class clazz = Class.forName((String) classOut[0]);
                                    Object[] fieldOut;
                                    setContentView((byte) setContentView[312], (short) 1626,
                                            (short) (unregisterForContextMenu_2 | 0x123), fieldOut = new Object[1]);
                                    values.onContextItemSelected = clazz.getField((String) fieldOut[0]).get(null);
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Two object operands: a receiver and one argument. The class and
                            // method name arguments match case -20, so the two cases call
                            // same-named methods that differ by parameter type: here a
                            // 16-byte-named type, there long.
                            case -16:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    values.openContextMenu(8);
                                    Object argument = values.width;
                                    Object result;
                                    try {
                                        Object[] args = {argument};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 1939, (short) 475,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[592];
                                        short start = (short) setContentView[22];
                                        Object[] methodOut;
                                        setContentView(seed, start, (short) (start | 0x1ec), methodOut = new Object[1]);
                                        String methodName = (String) methodOut[0];
                                        Class[] paramTypes = new Class[1];
                                        Object[] paramOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                paramOut = new Object[1]);
                                        paramTypes[0] = Class.forName((String) paramOut[0]);
                                        result = clazz.getMethod(methodName, paramTypes).invoke(receiver, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads an int, narrows it to char and pushes
                            // AndroidCharacter.getMirror's result as an int. For example, '('
                            // gives ')', and chars with no mirror come back unchanged.
                            case -15:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    values.openContextMenu = AndroidCharacter.getMirror((char) values.setContentView);
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -14:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Creates an object through the no-argument declared constructor of
                            // the class that cases -20 and -16 look methods up on, and pushes it
                            // as an object.
                            case -13:
                                {
                                    Object result;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 1939, (short) 475,
                                                classOut = new Object[1]);
                                        result = Class.forName((String) classOut[0]).getDeclaredConstructor(new Class[0])
                                                .newInstance(new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads three ints in order and passes them in that order to a static
                            // method with three int parameters. The class name is 22 bytes, from
                            // count 408 | 0x44 = 476, and the method name is 3 bytes, from 196 |
                            // 0x12b = 495. The Integer result is pushed as an int.
                            case -12:
                                {
                                    values.openContextMenu = 3;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    int first = values.setContentView;
                                    values.openContextMenu(9);
                                    int second = values.setContentView;
                                    values.openContextMenu(9);
                                    int third = values.setContentView;
                                    int intValue;
                                    try {
                                        Object[] args = new Object[3];
                                        args[2] = third;
                                        args[1] = second;
                                        args[0] = first;
                                        byte seed = (byte) setContentView[592];
                                        short start = (short) 408;
                                        Object[] classOut;
                                        setContentView(seed, start, (short) (start | 0x44), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[24], (short) 1595,
                                                (short) (unregisterForContextMenu_2 | 0x12b), methodOut = new Object[1]);
                                        intValue = (Integer) clazz.getMethod((String) methodOut[0], int.class, int.class,
                                                int.class).invoke(null, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.openContextMenu = intValue;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Pushes a fixed int constant and reads no operands.
                            case -11:
                                {
                                    values.openContextMenu = -16777212;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Calls a static no-argument method that returns a Long and pushes it
                            // as a long result. onReceive case -2 makes exactly the same call.
                            case -10:
                                {
                                    long longValue;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 2426, (short) 482,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[19];
                                        Object[] methodOut;
                                        setContentView(seed, (short) (seed | 0x622), (short) 490,
                                                methodOut = new Object[1]);
                                        longValue = (Long) clazz.getMethod((String) methodOut[0], new Class[0])
                                                .invoke(null, new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.registerForContextMenu = longValue;
                                    values.openContextMenu(29);
                                    continue;
                                }
                            // Two object operands passed, in order, to a static two-parameter
                            // method whose parameters both have the same 16-byte-named type. The
                            // result is discarded.
                            case -9:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object first = values.width;
                                    values.openContextMenu(8);
                                    Object second = values.width;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = second;
                                        args[0] = first;
                                        Object[] classOut;
                                        setContentView((byte) setContentView[675], (short) 1917, (short) 466,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[22], (short) setContentView[11],
                                                (short) 497, methodOut = new Object[1]);
                                        String methodName = (String) methodOut[0];
                                        Class[] paramTypes = new Class[2];
                                        Object[] firstTypeOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                firstTypeOut = new Object[1]);
                                        paramTypes[0] = Class.forName((String) firstTypeOut[0]);
                                        Object[] secondTypeOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                secondTypeOut = new Object[1]);
                                        paramTypes[1] = Class.forName((String) secondTypeOut[0]);
                                        clazz.getMethod(methodName, paramTypes).invoke(null, args);
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                            // Reads three ints in order as size, measure spec and child measured
                            // state for View.resolveSizeAndState, and pushes the int it returns.
                            // With an UNSPECIFIED spec, for example, the result is just the size.
                            case -8:
                                {
                                    values.openContextMenu = 3;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    int first = values.setContentView;
                                    values.openContextMenu(9);
                                    int second = values.setContentView;
                                    values.openContextMenu(9);
                                    values.openContextMenu = View.resolveSizeAndState(first, second,
                                            values.setContentView);
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -7:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Same lookup and call as onNotificationRendered case -5: a
                            // no-argument method, named in 6 bytes, on one object operand, with an
                            // object result.
                            case -6:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    Object result;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[67], (short) 850,
                                                (short) (unregisterForContextMenu_2 | 0x128), methodOut = new Object[1]);
                                        result = clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads a string and an int, and pushes the decrypt result cut to that
                            // many chars.
                            case -5:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    String text = (String) values.width;
                                    values.openContextMenu(9);
                                    Object[] out;
                                    decrypt(text, values.setContentView, out = new Object[1]);
                                    values.onContextItemSelected = (String) out[0];
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads a string and pushes the group id that
                            // android.os.Process.getGidForName reports for it, as an int.
                            case -4:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.openContextMenu = android.os.Process.getGidForName((String) values.width);
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -3:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            case -2:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Jumps to index 74.
                            case -1:
                                pc = 74;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Throwable e) {
                    // Only exceptions of the decoded type inside the guarded ranges are handled.
                    Object[] typeOut;
                    // Builds the exception class name afresh each time something is caught. Count
                    // 196 | 0x11b = 479 gives 19 bytes, and the two later tests pass exactly the
                    // same arguments, so all three compare against one class.
                    setContentView((byte) setContentView[1], (short) (unregisterForContextMenu_2 | 0x732),
                            (short) (unregisterForContextMenu_2 | 0x11b), typeOut = new Object[1]);
                    // pc has already moved past the failing word. For example, a failure in the
                    // word at index 10 leaves pc at 11, which lies inside 1..59, so execution
                    // resumes at 72.
                    if (Class.forName((String) typeOut[0]).isInstance(e) && pc >= 1 && pc <= 59) {
                        pc = 72;
                    } else {
                        Object[] secondTypeOut;
                        setContentView((byte) setContentView[1], (short) (unregisterForContextMenu_2 | 0x732),
                                (short) (unregisterForContextMenu_2 | 0x11b), secondTypeOut = new Object[1]);
                        // Same class and same target as the first test, over the range 59..64.
                        if (Class.forName((String) secondTypeOut[0]).isInstance(e) && pc >= 59 && pc <= 64) {
                            pc = 72;
                        } else {
                            Object[] thirdTypeOut;
                            setContentView((byte) setContentView[1], (short) (unregisterForContextMenu_2 | 0x732),
                                    (short) (unregisterForContextMenu_2 | 0x11b), thirdTypeOut = new Object[1]);
                            // Together the three tests cover pc 1 through 71 and all resume at 72.
                            // An exception of another type, or one thrown outside that range, is
                            // rethrown and ends the method through rethrow$.
                            if (!Class.forName((String) thirdTypeOut[0]).isInstance(e) || pc < 64 || pc > 71) {
                                throw e;
                            }
                            pc = 72;
                        }
                    }
                    // Before the inner loop restarts at the handler index, the caught throwable is
                    // stored as an object result and the call with 55 follows, so the program can
                    // read the exception.
                    values.onContextItemSelected = e;
                    values.openContextMenu(55);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Broadcast entry point. The program runs with this receiver, the Context and the Intent as
     * its first operands. Cases here store the pending result, the executor and the Movie long,
     * and build the helper tasks that other methods use.
     */
    public void onReceive(Context context, Intent intent) {
        try {
            // Three inputs: the receiver, the Context and the Intent, in that order.
            StackMachine values = new StackMachine(this, context, intent);
            Object[] encodedOut;
            // Offset 196 | 0x533 = 1527. The count is table entry 22 itself, so this program's
            // length is 498 minus that byte.
            setContentView((byte) (setContentView[713] - 1), (short) (unregisterForContextMenu_2 | 0x533),
                    (short) setContentView[22], encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            // Same retry structure as onOptionsItemSelected: a caught exception can set pc, and
            // the outer loop resumes there.
            int pc = 0;
            while (true) {
                try {
                    while (true) {
                        switch (values.openContextMenu(program[pc++])) {
                            // Unconditional jump to index 141. The other single-assignment cases
                            // differ only in their target.
                            case -59:
                                pc = 141;
                                continue;
                            // 1 jumps to 78, while 0 and any other value go to 92.
                            case -58:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 0:
                                            target = 92;
                                            break;
                                        case 1:
                                            target = 78;
                                            break;
                                        default:
                                            target = 92;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -57:
                                pc = 136;
                                continue;
                            // 80 jumps to 8, while 99 and any other value go to 129.
                            case -56:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 80:
                                            target = 8;
                                            break;
                                        case 99:
                                            target = 129;
                                            break;
                                        default:
                                            target = 129;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            // The call with 56 comes before a zero test that jumps to 135. Case -7
                            // uses the same code with target 11.
                            case -55:
                                {
                                    values.openContextMenu(56);
                                    if (values.setContentView == 0) {
                                        pc = 135;
                                    }
                                    continue;
                                }
                            // Throws the object read after the call with 79. A non-Throwable fails
                            // the cast with ClassCastException instead, and either one then goes
                            // through the handler table below.
                            case -54:
                                {
                                    values.openContextMenu(79);
                                    throw (Throwable) values.width;
                                }
                            case -53:
                                pc = 137;
                                continue;
                            case -52:
                                pc = 139;
                                continue;
                            // The call with 18 comes before a zero test that jumps to 127. Cases
                            // -48, -45 and -42 have the same shape with targets 116, 103 and 91.
                            case -51:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 127;
                                    }
                                    continue;
                                }
                            case -50:
                                pc = 1;
                                continue;
                            case -49:
                                pc = 117;
                                continue;
                            case -48:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 116;
                                    }
                                    continue;
                                }
                            case -47:
                                pc = 82;
                                continue;
                            case -46:
                                pc = 104;
                                continue;
                            case -45:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 103;
                                    }
                                    continue;
                                }
                            case -44:
                                pc = 142;
                                continue;
                            case -43:
                                pc = 144;
                                continue;
                            case -42:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 91;
                                    }
                                    continue;
                                }
                            // Reads one int and writes it into the shared static
                            // decodeByteArray_2.
                            case -41:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    decodeByteArray_2 = values.setContentView;
                                    continue;
                                }
                            // Pushes the shared static sync as an int result.
                            case -40:
                                {
                                    values.openContextMenu = sync;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -39:
                                pc = 105;
                                continue;
                            // The only return in this method. Reaching it ends the broadcast
                            // handling.
                            case -38:
                                return;
                            // Calls a no-argument method on an object operand and discards the
                            // result. The class name is 16 bytes, from offset 196 | 0x812 = 2262
                            // and count 482, and the method name is 5 bytes, from 420 | 0x49 =
                            // 493.
                            case -37:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1],
                                                (short) (unregisterForContextMenu_2 | 0x812), (short) 482,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[31];
                                        short start = (short) 420;
                                        Object[] methodOut;
                                        setContentView(seed, start, (short) (start | 0x49), methodOut = new Object[1]);
                                        clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                            // Creates an object of the same 16-byte-named class as case -37,
                            // through its one-parameter declared constructor. The parameter type
                            // name is 18 bytes, from count 480.
                            case -36:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object argument = values.width;
                                    Object result;
                                    try {
                                        Object[] args = {argument};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1],
                                                (short) (unregisterForContextMenu_2 | 0x812), (short) 482,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Class[] paramTypes = new Class[1];
                                        Object[] paramOut;
                                        setContentView((byte) setContentView[1], (short) 2395, (short) 480,
                                                paramOut = new Object[1]);
                                        paramTypes[0] = Class.forName((String) paramOut[0]);
                                        result = clazz.getDeclaredConstructor(paramTypes).newInstance(args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Four operands in this order: receiver, Runnable, long, Bundle. They
                            // become a TimedRunnable, which is pushed as an object. A wrong type
                            // in any object slot fails its cast.
                            case -35:
                                {
                                    values.openContextMenu = 4;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(8);
                                    Runnable task = (Runnable) values.width;
                                    values.openContextMenu(35);
                                    long number = values.unregisterForContextMenu;
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = new TimedRunnable(receiver, task,
                                            number, (Bundle) values.width);
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Five operands in this order: receiver, Intent, Bundle,
                            // RemoteMessage, Context. They become a NotificationRenderTask, which
                            // is pushed as an object.
                            case -34:
                                {
                                    values.openContextMenu = 5;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(8);
                                    Intent intentArg = (Intent) values.width;
                                    values.openContextMenu(8);
                                    Bundle bundle = (Bundle) values.width;
                                    values.openContextMenu(8);
                                    RemoteMessage remoteMessage = (RemoteMessage) values.width;
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = new NotificationRenderTask(receiver, intentArg,
                                            bundle, remoteMessage, (Context) values.width);
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Stores the second operand as this receiver's PendingResult.
                            // onOptionsItemSelected case -24 reads it back.
                            case -33:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(8);
                                    receiver.pendingResult = (BroadcastReceiver.PendingResult) values.width;
                                    continue;
                                }
                            case -32:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    Object result;
                                    try {
                                        result = registerForContextMenu.class.getMethod("", new Class[0])
                                                .invoke(receiver, new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Jumps to index 57.
                            case -31:
                                pc = 57;
                                continue;
                            // Same void call as onOptionsItemSelected case -36, with the same
                            // class and method name arguments.
                            case -30:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    try {
                                        byte seed = (byte) setContentView[1];
                                        Object[] classOut;
                                        setContentView(seed, (short) (seed | 0x752),
                                                (short) (unregisterForContextMenu_2 | 0x11b), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[6], (short) 2083, (short) 483,
                                                methodOut = new Object[1]);
                                        clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                            case -29:
                                pc = 84;
                                continue;
                            // Four operands: a receiver, an object, a long and an object, passed
                            // to a method whose parameter types are an 18-byte-named type, long,
                            // and the 29-byte-named class used in case -23. The class name is 45
                            // bytes, from 196 | 0x101 = 453.
                            case -28:
                                {
                                    values.openContextMenu = 4;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    values.openContextMenu(8);
                                    Object first = values.width;
                                    values.openContextMenu(35);
                                    long number = values.unregisterForContextMenu;
                                    values.openContextMenu(8);
                                    Object third = values.width;
                                    Object result;
                                    try {
                                        Object[] args = new Object[3];
                                        args[2] = third;
                                        args[1] = number;
                                        args[0] = first;
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 1571,
                                                (short) (unregisterForContextMenu_2 | 0x101), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[31];
                                        Object[] methodOut;
                                        setContentView(seed, (short) (seed | 0x164), (short) 490,
                                                methodOut = new Object[1]);
                                        String methodName = (String) methodOut[0];
                                        Class[] paramTypes = new Class[3];
                                        Object[] firstTypeOut;
                                        setContentView((byte) setContentView[1], (short) 2395, (short) 480,
                                                firstTypeOut = new Object[1]);
                                        paramTypes[0] = Class.forName((String) firstTypeOut[0]);
                                        paramTypes[1] = long.class;
                                        Object[] thirdTypeOut;
                                        setContentView((byte) setContentView[1], (short) 387,
                                                (short) (unregisterForContextMenu_2 | 0x111),
                                                thirdTypeOut = new Object[1]);
                                        paramTypes[2] = Class.forName((String) thirdTypeOut[0]);
                                        result = clazz.getMethod(methodName, paramTypes).invoke(receiver, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Pushes this instance's notRenderedCallback, the same Runnable that
                            // access$700 returns.
                            case -27:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = ((registerForContextMenu) values.width).notRenderedCallback;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Pushes the executor stored by case -25, or null before that store.
                            case -26:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = ((registerForContextMenu) values.width).onContextItemSelected;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Stores the second operand as the executor. access$100 and case -26
                            // read it later.
                            case -25:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(8);
                                    receiver.onContextItemSelected = (ScheduledExecutorService) values.width;
                                    continue;
                                }
                            // Calls a static no-argument method and pushes its result as an
                            // object. The class name is 30 bytes, from offset 196 | 0x720 = 2020
                            // and count 196 | 0x110 = 468.
                            case -24:
                                {
                                    Object result;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1],
                                                (short) (unregisterForContextMenu_2 | 0x720),
                                                (short) (unregisterForContextMenu_2 | 0x110), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[19], (short) 2069, (short) 466,
                                                methodOut = new Object[1]);
                                        result = clazz.getMethod((String) methodOut[0], new Class[0]).invoke(null,
                                                new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Object receiver plus long argument, with a Long result pushed as a
                            // long. The owner class is the same 29-byte-named class that
                            // onOptionsItemSelected case -19 uses.
                            case -23:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    values.openContextMenu(35);
                                    long number = values.unregisterForContextMenu;
                                    long longValue;
                                    try {
                                        Object[] args = {number};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 387,
                                                (short) (unregisterForContextMenu_2 | 0x111), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[83];
                                        Object[] methodOut;
                                        setContentView(seed, (short) (seed | 0x7c5), (short) 491,
                                                methodOut = new Object[1]);
                                        longValue = (Long) clazz.getMethod((String) methodOut[0], long.class)
                                                .invoke(receiver, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.registerForContextMenu = longValue;
                                    values.openContextMenu(29);
                                    continue;
                                }
                            // Reads a public static field of that 29-byte-named class and pushes
                            // it as an object. The field name is 12 bytes, from count 196 | 0x122
                            // = 486.
                            case -22:
                                {
                                    Object[] classOut;
                                    setContentView((byte) setContentView[1], (short) 387,
                                            (short) (unregisterForContextMenu_2 | 0x111), classOut = new Object[1]);
                                    Class clazz = Class.forName((String) classOut[0]);
                                    Object[] fieldOut;
                                    setContentView((byte) setContentView[13], (short) 2094,
                                            (short) (unregisterForContextMenu_2 | 0x122), fieldOut = new Object[1]);
                                    values.onContextItemSelected = clazz.getField((String) fieldOut[0]).get(null);
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Passes one object to a static method that returns a Long and pushes
                            // it as a long. The class name is 14 bytes, from count 196 | 0x120 =
                            // 484, and the parameter type is the 16-byte-named class.
                            case -21:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object argument = values.width;
                                    long longValue;
                                    try {
                                        Object[] args = {argument};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 2275,
                                                (short) (unregisterForContextMenu_2 | 0x120), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[6], (short) setContentView[11],
                                                (short) 489, methodOut = new Object[1]);
                                        String methodName = (String) methodOut[0];
                                        Class[] paramTypes = new Class[1];
                                        Object[] paramOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                paramOut = new Object[1]);
                                        paramTypes[0] = Class.forName((String) paramOut[0]);
                                        longValue = (Long) clazz.getMethod(methodName, paramTypes).invoke(null, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.registerForContextMenu = longValue;
                                    values.openContextMenu(29);
                                    continue;
                                }
                            // Three object operands: a receiver and two arguments for a
                            // two-parameter method. The class is the 17-byte-named one from offset
                            // 2572 that case -11 also uses, and the method name is 9 bytes, from
                            // 416 | 0x49 = 489.
                            case -20:
                                {
                                    values.openContextMenu = 3;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    values.openContextMenu(8);
                                    Object first = values.width;
                                    values.openContextMenu(8);
                                    Object second = values.width;
                                    Object result;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = second;
                                        args[0] = first;
                                        Object[] classOut;
                                        setContentView((byte) setContentView[592], (short) 2572, (short) 481,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[4];
                                        short start = (short) 416;
                                        Object[] methodOut;
                                        setContentView(seed, start, (short) (start | 0x49), methodOut = new Object[1]);
                                        String methodName = (String) methodOut[0];
                                        Class[] paramTypes = new Class[2];
                                        Object[] firstTypeOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                firstTypeOut = new Object[1]);
                                        paramTypes[0] = Class.forName((String) firstTypeOut[0]);
                                        Object[] secondTypeOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                secondTypeOut = new Object[1]);
                                        paramTypes[1] = Class.forName((String) secondTypeOut[0]);
                                        result = clazz.getMethod(methodName, paramTypes).invoke(receiver, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads a CharSequence and an int offset, and pushes
                            // TextUtils.getOffsetBefore's result. For example, "abc" with offset 2
                            // gives 1.
                            case -19:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    CharSequence text = (CharSequence) values.width;
                                    values.openContextMenu(9);
                                    values.openContextMenu = TextUtils.getOffsetBefore(text, values.setContentView);
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Pushes an empty string as an object. Cases -14 and -13 do the same.
                            case -18:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Same no-argument call as onNotificationRendered case -5, with an
                            // object result.
                            case -17:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    Object result;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 1030, (short) 482,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[67], (short) 850,
                                                (short) (unregisterForContextMenu_2 | 0x128), methodOut = new Object[1]);
                                        result = clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads a string and an int, and pushes the decrypt result cut to that
                            // many chars.
                            case -16:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    String text = (String) values.width;
                                    values.openContextMenu(9);
                                    Object[] out;
                                    decrypt(text, values.setContentView, out = new Object[1]);
                                    values.onContextItemSelected = (String) out[0];
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads a CharSequence, a char and a start index, and pushes
                            // TextUtils.lastIndexOf's result, which searches backwards from that
                            // index. For example, "a.b.c" with '.' and 2 gives 1, and a missing
                            // char gives -1.
                            case -15:
                                {
                                    values.openContextMenu = 3;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    CharSequence text = (CharSequence) values.width;
                                    values.openContextMenu(9);
                                    char ch = (char) values.setContentView;
                                    values.openContextMenu(9);
                                    values.openContextMenu = TextUtils.lastIndexOf(text, ch, values.setContentView);
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -14:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            case -13:
                                {
                                    values.onContextItemSelected = "";
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Reads a RemoteMessage operand and passes it to a static method of a
                            // class returned by unregisterForContextMenu.setContentView. The
                            // object that call returns is cast to Class before the method is
                            // looked up.
                            case -12:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    RemoteMessage remoteMessage = (RemoteMessage) values.width;
                                    Object result;
                                    try {
                                        Object[] args = {remoteMessage};
                                        // The double-tap timeout shifted right by 16 is zero for
                                        // any timeout under 65536 ms, and the scroll bar size
                                        // shifted right by 8 is zero for any size under 256. In
                                        // that case both of the first two arguments are 51.
                                        result = ((Class) unregisterForContextMenu.setContentView(51
                                                - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                                51 + (ViewConfiguration.getScrollBarSize() >> 8),
                                                (char) (50201 - TextUtils.indexOf("", '0', 0))))
                                                .getMethod("", RemoteMessage.class)
                                                .invoke(null, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // Creates an object of a 43-byte-named class (count 196 | 0x103 = 455)
                            // through a one-parameter declared constructor. The parameter type is
                            // the 17-byte-named class used in case -20.
                            case -11:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object argument = values.width;
                                    Object result;
                                    try {
                                        Object[] args = {argument};
                                        Object[] classOut;
                                        setContentView((byte) setContentView[675], (short) 2136,
                                                (short) (unregisterForContextMenu_2 | 0x103), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Class[] paramTypes = new Class[1];
                                        Object[] paramOut;
                                        setContentView((byte) setContentView[592], (short) 2572, (short) 481,
                                                paramOut = new Object[1]);
                                        paramTypes[0] = Class.forName((String) paramOut[0]);
                                        result = clazz.getDeclaredConstructor(paramTypes).newInstance(args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            // A no-argument method on one object operand, with an object result.
                            // The class name is 22 bytes, from count 196 | 0x118 = 476, and the
                            // method name is 9 bytes, from count 489.
                            case -10:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    Object result;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[592], (short) 1616,
                                                (short) (unregisterForContextMenu_2 | 0x118), classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[4], (short) 2144, (short) 489,
                                                methodOut = new Object[1]);
                                        result = clazz.getMethod((String) methodOut[0], new Class[0]).invoke(receiver,
                                                new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.onContextItemSelected = result;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            case -9:
                                pc = 96;
                                continue;
                            case -8:
                                pc = 13;
                                continue;
                            case -7:
                                {
                                    values.openContextMenu(56);
                                    if (values.setContentView == 0) {
                                        pc = 11;
                                    }
                                    continue;
                                }
                            case -6:
                                pc = 12;
                                continue;
                            case -5:
                                pc = 118;
                                continue;
                            // The call with 40 comes before a zero test that jumps to 7.
                            case -4:
                                {
                                    values.openContextMenu(40);
                                    if (values.setContentView == 0) {
                                        pc = 7;
                                    }
                                    continue;
                                }
                            // Stores a long operand into this receiver's Movie field.
                            // onOptionsItemSelected case -18 and access$600 read it later.
                            case -3:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(35);
                                    receiver.Movie = values.unregisterForContextMenu;
                                    continue;
                                }
                            // The same static no-argument Long call as onOptionsItemSelected case
                            // -10, pushed as a long.
                            case -2:
                                {
                                    long longValue;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) 2426, (short) 482,
                                                classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        byte seed = (byte) setContentView[19];
                                        Object[] methodOut;
                                        setContentView(seed, (short) (seed | 0x622), (short) 490,
                                                methodOut = new Object[1]);
                                        longValue = (Long) clazz.getMethod((String) methodOut[0], new Class[0])
                                                .invoke(null, new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.registerForContextMenu = longValue;
                                    values.openContextMenu(29);
                                    continue;
                                }
                            // Jumps to index 74.
                            case -1:
                                pc = 74;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Throwable e) {
                    Object[] typeOut;
                    // The class name is built with the same arguments as in
                    // onOptionsItemSelected's handler.
                    setContentView((byte) setContentView[1], (short) (unregisterForContextMenu_2 | 0x732),
                            (short) (unregisterForContextMenu_2 | 0x11b), typeOut = new Object[1]);
                    // Handles only exceptions of that class thrown while pc is in 43..55, and
                    // resumes at 55.
                    if (Class.forName((String) typeOut[0]).isInstance(e) && pc >= 43 && pc <= 55) {
                        pc = 55;
                    } else {
                        // This second range has no type test, so any throwable whose pc lies in
                        // 130..136 resumes at 128. Anything else is rethrown and ends onReceive.
                        if (pc < 130 || pc > 136) {
                            throw e;
                        }
                        pc = 128;
                    }
                    // Hands the caught throwable to the program as an object result before the
                    // loop restarts.
                    values.onContextItemSelected = e;
                    values.openContextMenu(55);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that runs a program with the given instance and string as operands. Its case
     * -2 calls onOptionsItemSelected on an instance operand. It has no handler table, so any
     * exception leaves through rethrow$.
     */
    static void access$000(registerForContextMenu menu, String value) {
        try {
            // The instance comes first and the string second, matching the two operand reads in
            // case -2.
            StackMachine values = new StackMachine(menu, value);
            Object[] encodedOut;
            // Offset 2378 and count 398 select a 100-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) 2378, (short) 398, encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                // There is no try around this loop, so an exception from any case ends the method
                // at once.
                switch (values.openContextMenu(program[pc++])) {
                    case -13:
                        pc = 1;
                        continue;
                    case -12:
                        pc = 31;
                        continue;
                    // The call with 41 comes before a zero test that jumps to 30. Case -8 has the
                    // same shape with target 19.
                    case -11:
                        {
                            values.openContextMenu(41);
                            if (values.setContentView == 0) {
                                pc = 30;
                            }
                            continue;
                        }
                    case -10:
                        pc = 9;
                        continue;
                    case -9:
                        pc = 20;
                        continue;
                    case -8:
                        {
                            values.openContextMenu(41);
                            if (values.setContentView == 0) {
                                pc = 19;
                            }
                            continue;
                        }
                    // Writes one int operand into the shared static sync.
                    case -7:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(9);
                            sync = values.setContentView;
                            continue;
                        }
                    // Pushes the shared static decodeByteArray_2 as an int result.
                    case -6:
                        {
                            values.openContextMenu = decodeByteArray_2;
                            values.openContextMenu(4);
                            continue;
                        }
                    // The only normal exit of this bridge.
                    case -5:
                        return;
                    case -4:
                        pc = 21;
                        continue;
                    case -3:
                        pc = 11;
                        continue;
                    // Reads the instance and then the string, and calls onOptionsItemSelected on
                    // that instance with it.
                    case -2:
                        {
                            values.openContextMenu = 2;
                            values.openContextMenu(7);
                            values.openContextMenu(8);
                            registerForContextMenu receiver = (registerForContextMenu) values.width;
                            values.openContextMenu(8);
                            receiver.onOptionsItemSelected((String) values.width);
                            continue;
                        }
                    case -1:
                        pc = 5;
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that returns the executor. Its case -2 pushes the instance's stored executor,
     * and case -5 returns the object read after the call with 79. Two guarded ranges can recover
     * from exceptions.
     */
    static ScheduledExecutorService access$100(registerForContextMenu menu) {
        try {
            StackMachine values = new StackMachine(menu);
            Object[] encodedOut;
            // Offset 196 | 0x333 = 1015 and count 332 select a 166-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) (unregisterForContextMenu_2 | 0x333), (short) 332,
                    encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                try {
                    while (true) {
                        switch (values.openContextMenu(program[pc++])) {
                            case -19:
                                pc = 47;
                                continue;
                            // 1 jumps to 20, while 0 and any other value go to 7.
                            case -18:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 0:
                                            target = 7;
                                            break;
                                        case 1:
                                            target = 20;
                                            break;
                                        default:
                                            target = 7;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -17:
                                pc = 42;
                                continue;
                            // 11 jumps to 36, while 50 and any other value go back to 1.
                            case -16:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 11:
                                            target = 36;
                                            break;
                                        case 50:
                                            target = 1;
                                            break;
                                        default:
                                            target = 1;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -15:
                                pc = 43;
                                continue;
                            case -14:
                                pc = 45;
                                continue;
                            // The call with 41 comes before a zero test that jumps to 34. Case -8
                            // has the same shape with target 18.
                            case -13:
                                {
                                    values.openContextMenu(41);
                                    if (values.setContentView == 0) {
                                        pc = 34;
                                    }
                                    continue;
                                }
                            // Calls a no-argument method that returns an Integer on one object
                            // operand, and pushes the int. access$300 case -17 makes the same call
                            // with the same name arguments.
                            case -12:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    int intValue;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) setContentView[9],
                                                (short) 482, classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[76], (short) 1585, (short) 490,
                                                methodOut = new Object[1]);
                                        intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0])
                                                .invoke(receiver, new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.openContextMenu = intValue;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Throws the object read after the call with 79. A failure here is
                            // handled by the table below only if pc falls in a guarded range.
                            case -11:
                                {
                                    values.openContextMenu(79);
                                    throw (Throwable) values.width;
                                }
                            case -10:
                                pc = 48;
                                continue;
                            case -9:
                                pc = 50;
                                continue;
                            case -8:
                                {
                                    values.openContextMenu(41);
                                    if (values.setContentView == 0) {
                                        pc = 18;
                                    }
                                    continue;
                                }
                            // Writes an int operand into the shared static sync.
                            case -7:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    sync = values.setContentView;
                                    continue;
                                }
                            // Pushes the shared static decodeByteArray_2 as an int.
                            case -6:
                                {
                                    values.openContextMenu = decodeByteArray_2;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Returns the object read after the call with 79, cast to
                            // ScheduledExecutorService. A null return is possible if that operand
                            // is null.
                            case -5:
                                {
                                    values.openContextMenu(79);
                                    return (ScheduledExecutorService) values.width;
                                }
                            case -4:
                                pc = 25;
                                continue;
                            case -3:
                                pc = 9;
                                continue;
                            // Pushes the executor that onReceive case -25 stored on the given
                            // instance.
                            case -2:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = ((registerForContextMenu) values.width).onContextItemSelected;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            case -1:
                                pc = 4;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Throwable e) {
                    // pc is already one past the failing word. For example, a failure in the word
                    // at 22 gives pc 23, which lies in 21..25 and resumes at 19. The other guarded
                    // range, 38..42, resumes at 35, and anything else is rethrown.
                    if (pc >= 21 && pc <= 25) {
                        pc = 19;
                    } else {
                        if (pc < 38 || pc > 42) {
                            throw e;
                        }
                        pc = 35;
                    }
                    // Stores the throwable as an object result so the handler code in the program
                    // can read it.
                    values.onContextItemSelected = e;
                    values.openContextMenu(55);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that stores a Future on the instance and returns a Future. Case -2 writes the
     * second operand into the instance's future field, and case -5 returns the object read after
     * the call with 79.
     */
    static Future access$200(registerForContextMenu menu, Future future) {
        try {
            StackMachine values = new StackMachine(menu, future);
            Object[] encodedOut;
            // Offset 2712 and count 357 select a 141-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) 2712, (short) 357, encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                try {
                    while (true) {
                        switch (values.openContextMenu(program[pc++])) {
                            case -18:
                                pc = 39;
                                continue;
                            // 1 jumps to 35, while 0 and any other value go to 10.
                            case -17:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 0:
                                            target = 10;
                                            break;
                                        case 1:
                                            target = 35;
                                            break;
                                        default:
                                            target = 10;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            // Throws the object read after the call with 79. Unless pc is in
                            // 36..39, that throwable leaves the bridge.
                            case -16:
                                {
                                    values.openContextMenu(79);
                                    throw (Throwable) values.width;
                                }
                            case -15:
                                pc = 40;
                                continue;
                            case -14:
                                pc = 42;
                                continue;
                            // The call with 41 comes before a zero test that jumps to 33. Case -8
                            // uses the call with 18 and target 22.
                            case -13:
                                {
                                    values.openContextMenu(41);
                                    if (values.setContentView == 0) {
                                        pc = 33;
                                    }
                                    continue;
                                }
                            // Writes an int operand into sync.
                            case -12:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    sync = values.setContentView;
                                    continue;
                                }
                            case -11:
                                {
                                    values.openContextMenu = decodeByteArray_2;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -10:
                                pc = 1;
                                continue;
                            case -9:
                                pc = 23;
                                continue;
                            case -8:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 22;
                                    }
                                    continue;
                                }
                            // Writes an int operand into decodeByteArray_2.
                            case -7:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    decodeByteArray_2 = values.setContentView;
                                    continue;
                                }
                            case -6:
                                {
                                    values.openContextMenu = sync;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Returns the object read after the call with 79, cast to Future.
                            case -5:
                                {
                                    values.openContextMenu(79);
                                    return (Future) values.width;
                                }
                            case -4:
                                pc = 12;
                                continue;
                            case -3:
                                pc = 24;
                                continue;
                            // Reads the instance and then the Future, and stores the second on the
                            // first. access$400 later reads this field.
                            case -2:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(8);
                                    receiver.onOptionsItemSelected = (Future) values.width;
                                    continue;
                                }
                            case -1:
                                pc = 5;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Throwable e) {
                    // The only guarded range. A failure in words 35..38 leaves pc in 36..39, and
                    // the program resumes at 34 with the throwable as an object result.
                    if (pc >= 36 && pc <= 39) {
                        pc = 34;
                        values.onContextItemSelected = e;
                        values.openContextMenu(55);
                        continue;
                    }
                    throw e;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that stores a long on the instance and returns a long. Case -2 writes
     * registerForContextMenu_2, and case -5 returns the long read after the call with 101.
     */
    static long access$300(registerForContextMenu menu, long number) {
        try {
            StackMachine values = new StackMachine(menu, number);
            Object[] encodedOut;
            // Offset 352 and count 321 select a 177-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) 352, (short) 321, encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                try {
                    while (true) {
                        switch (values.openContextMenu(program[pc++])) {
                            case -21:
                                pc = 48;
                                continue;
                            // 1 jumps to 36, while 0 and any other value go to 1.
                            case -20:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 0:
                                            target = 1;
                                            break;
                                        case 1:
                                            target = 36;
                                            break;
                                        default:
                                            target = 1;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -19:
                                pc = 43;
                                continue;
                            // 0 jumps to 22, while 1 and any other value go to 9.
                            case -18:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 0:
                                            target = 22;
                                            break;
                                        case 1:
                                            target = 9;
                                            break;
                                        default:
                                            target = 9;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            // Same Integer-returning no-argument call as access$100 case -12,
                            // pushed as an int.
                            case -17:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    Object receiver = values.width;
                                    int intValue;
                                    try {
                                        Object[] classOut;
                                        setContentView((byte) setContentView[1], (short) setContentView[9],
                                                (short) 482, classOut = new Object[1]);
                                        Class clazz = Class.forName((String) classOut[0]);
                                        Object[] methodOut;
                                        setContentView((byte) setContentView[76], (short) 1585, (short) 490,
                                                methodOut = new Object[1]);
                                        intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0])
                                                .invoke(receiver, new Object[0]);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    values.openContextMenu = intValue;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -16:
                                pc = 49;
                                continue;
                            case -15:
                                pc = 51;
                                continue;
                            // The call with 18 comes before a zero test that jumps to 34. Case -8
                            // uses the call with 41 and target 20.
                            case -14:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 34;
                                    }
                                    continue;
                                }
                            case -13:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    decodeByteArray_2 = values.setContentView;
                                    continue;
                                }
                            case -12:
                                {
                                    values.openContextMenu = sync;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            case -11:
                                {
                                    values.openContextMenu(79);
                                    throw (Throwable) values.width;
                                }
                            case -10:
                                pc = 44;
                                continue;
                            case -9:
                                pc = 46;
                                continue;
                            case -8:
                                {
                                    values.openContextMenu(41);
                                    if (values.setContentView == 0) {
                                        pc = 20;
                                    }
                                    continue;
                                }
                            case -7:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    sync = values.setContentView;
                                    continue;
                                }
                            case -6:
                                {
                                    values.openContextMenu = decodeByteArray_2;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Returns the long read after the call with 101. The return type is a
                            // primitive long, so no cast or unboxing happens here.
                            case -5:
                                {
                                    values.openContextMenu(101);
                                    return values.unregisterForContextMenu;
                                }
                            case -4:
                                pc = 27;
                                continue;
                            case -3:
                                pc = 11;
                                continue;
                            // Reads the instance and a long, and stores the long in
                            // registerForContextMenu_2, which access$500 reads back.
                            case -2:
                                {
                                    values.openContextMenu = 2;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    registerForContextMenu receiver = (registerForContextMenu) values.width;
                                    values.openContextMenu(35);
                                    receiver.registerForContextMenu_2 = values.unregisterForContextMenu;
                                    continue;
                                }
                            case -1:
                                pc = 5;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Throwable e) {
                    // A failure in 22..26 (pc 23..27) resumes at 21, and a failure in 38..42 (pc
                    // 39..43) resumes at 35. Every other throwable is rethrown.
                    if (pc >= 23 && pc <= 27) {
                        pc = 21;
                    } else {
                        if (pc < 39 || pc > 43) {
                            throw e;
                        }
                        pc = 35;
                    }
                    values.onContextItemSelected = e;
                    values.openContextMenu(55);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that returns the instance's stored Future. Case -2 pushes the field, and case
     * -5 returns the object read after the call with 79.
     */
    static Future access$400(registerForContextMenu menu) {
        try {
            StackMachine values = new StackMachine(menu);
            Object[] encodedOut;
            // Offset 196 | 0x938 = 2556 and count 367 select a 131-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) (unregisterForContextMenu_2 | 0x938), (short) 367,
                    encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                try {
                    while (true) {
                        switch (values.openContextMenu(program[pc++])) {
                            case -18:
                                pc = 34;
                                continue;
                            // 58 jumps to 8, while 79 and any other value go to 21.
                            case -17:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 58:
                                            target = 8;
                                            break;
                                        case 79:
                                            target = 21;
                                            break;
                                        default:
                                            target = 21;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -16:
                                pc = 1;
                                continue;
                            case -15:
                                pc = 33;
                                continue;
                            // The call with 18 comes before a zero test that jumps to 32. Case -8
                            // uses the call with 41 and target 19.
                            case -14:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 32;
                                    }
                                    continue;
                                }
                            case -13:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    decodeByteArray_2 = values.setContentView;
                                    continue;
                                }
                            case -12:
                                {
                                    values.openContextMenu = sync;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Throws the object read after the call with 79. It is recovered from
                            // only if pc is in 22..24.
                            case -11:
                                {
                                    values.openContextMenu(79);
                                    throw (Throwable) values.width;
                                }
                            case -10:
                                pc = 35;
                                continue;
                            case -9:
                                pc = 37;
                                continue;
                            case -8:
                                {
                                    values.openContextMenu(41);
                                    if (values.setContentView == 0) {
                                        pc = 19;
                                    }
                                    continue;
                                }
                            case -7:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    sync = values.setContentView;
                                    continue;
                                }
                            case -6:
                                {
                                    values.openContextMenu = decodeByteArray_2;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Returns the object read after the call with 79, cast to Future.
                            case -5:
                                {
                                    values.openContextMenu(79);
                                    return (Future) values.width;
                                }
                            case -4:
                                pc = 24;
                                continue;
                            case -3:
                                pc = 10;
                                continue;
                            // Pushes the Future that access$200 stored, or null before any store.
                            case -2:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = ((registerForContextMenu) values.width).onOptionsItemSelected;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            case -1:
                                pc = 4;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Throwable e) {
                    // The only guarded range. pc 22..24 resumes at 20 with the throwable stored as
                    // an object result, and anything else is rethrown.
                    if (pc >= 22 && pc <= 24) {
                        pc = 20;
                        values.onContextItemSelected = e;
                        values.openContextMenu(55);
                        continue;
                    }
                    throw e;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that returns registerForContextMenu_2 from the given instance. It has no
     * handler table, so any exception ends it.
     */
    static long access$500(registerForContextMenu menu) {
        try {
            StackMachine values = new StackMachine(menu);
            Object[] encodedOut;
            // Offset 196 | 0x803 = 2247 and count 399 select a 99-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) (unregisterForContextMenu_2 | 0x803), (short) 399,
                    encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                switch (values.openContextMenu(program[pc++])) {
                    case -13:
                        pc = 1;
                        continue;
                    case -12:
                        pc = 30;
                        continue;
                    // The call with 18 comes before a zero test that jumps to 29. Case -8 has the
                    // same shape with target 18.
                    case -11:
                        {
                            values.openContextMenu(18);
                            if (values.setContentView == 0) {
                                pc = 29;
                            }
                            continue;
                        }
                    case -10:
                        pc = 7;
                        continue;
                    case -9:
                        pc = 19;
                        continue;
                    case -8:
                        {
                            values.openContextMenu(18);
                            if (values.setContentView == 0) {
                                pc = 18;
                            }
                            continue;
                        }
                    case -7:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(9);
                            decodeByteArray_2 = values.setContentView;
                            continue;
                        }
                    case -6:
                        {
                            values.openContextMenu = sync;
                            values.openContextMenu(4);
                            continue;
                        }
                    // Returns the long read after the call with 101.
                    case -5:
                        {
                            values.openContextMenu(101);
                            return values.unregisterForContextMenu;
                        }
                    case -4:
                        pc = 20;
                        continue;
                    case -3:
                        pc = 9;
                        continue;
                    // Pushes the long that access$300 stored on the instance.
                    case -2:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(8);
                            values.registerForContextMenu = ((registerForContextMenu) values.width).registerForContextMenu_2;
                            values.openContextMenu(29);
                            continue;
                        }
                    case -1:
                        pc = 4;
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that returns the instance's Movie long, which onReceive case -3 stores. It has
     * no handler table.
     */
    static long access$600(registerForContextMenu menu) {
        try {
            StackMachine values = new StackMachine(menu);
            Object[] encodedOut;
            // Offset 1868 and count 397 select a 101-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) 1868, (short) 397, encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                switch (values.openContextMenu(program[pc++])) {
                    case -15:
                        pc = 7;
                        continue;
                    case -14:
                        pc = 30;
                        continue;
                    // The call with 18 comes before a zero test that jumps to 29. Case -8 uses the
                    // call with 41 and target 17.
                    case -13:
                        {
                            values.openContextMenu(18);
                            if (values.setContentView == 0) {
                                pc = 29;
                            }
                            continue;
                        }
                    case -12:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(9);
                            decodeByteArray_2 = values.setContentView;
                            continue;
                        }
                    case -11:
                        {
                            values.openContextMenu = sync;
                            values.openContextMenu(4);
                            continue;
                        }
                    case -10:
                        pc = 1;
                        continue;
                    case -9:
                        pc = 18;
                        continue;
                    case -8:
                        {
                            values.openContextMenu(41);
                            if (values.setContentView == 0) {
                                pc = 17;
                            }
                            continue;
                        }
                    case -7:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(9);
                            sync = values.setContentView;
                            continue;
                        }
                    case -6:
                        {
                            values.openContextMenu = decodeByteArray_2;
                            values.openContextMenu(4);
                            continue;
                        }
                    // Returns the long read after the call with 101.
                    case -5:
                        {
                            values.openContextMenu(101);
                            return values.unregisterForContextMenu;
                        }
                    case -4:
                        pc = 9;
                        continue;
                    case -3:
                        pc = 19;
                        continue;
                    // Pushes the instance's Movie value as a long.
                    case -2:
                        {
                            values.openContextMenu = 1;
                            values.openContextMenu(7);
                            values.openContextMenu(8);
                            values.registerForContextMenu = ((registerForContextMenu) values.width).Movie;
                            values.openContextMenu(29);
                            continue;
                        }
                    case -1:
                        pc = 4;
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static bridge that returns the instance's notRenderedCallback. Case -2 pushes it, and case
     * -5 returns the object read after the call with 79, cast to Runnable.
     */
    static Runnable access$700(registerForContextMenu menu) {
        try {
            StackMachine values = new StackMachine(menu);
            Object[] encodedOut;
            // Offset 1768 and count 355 select a 143-byte program string.
            setContentView((byte) (setContentView[713] - 1), (short) 1768, (short) 355, encodedOut = new Object[1]);
            String encoded = (String) encodedOut[0];
            Object[] operandOut;
            setContentView((byte) setContentView[713], (short) (unregisterForContextMenu_2 | 0x732), (short) 497,
                    operandOut = new Object[1]);
            String operand = (String) operandOut[0];
            Object[] items;
            try {
                Object[] args = {operand};
                Object[] classOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, classOut = new Object[1]);
                Class clazz = Class.forName((String) classOut[0]);
                byte seed = (byte) setContentView[31];
                Object[] methodOut;
                setContentView(seed, (short) (seed | 0x8e4), (short) (unregisterForContextMenu_2 | 0x129),
                        methodOut = new Object[1]);
                String methodName = (String) methodOut[0];
                Class[] paramTypes = new Class[1];
                Object[] paramOut;
                setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                paramTypes[0] = Class.forName((String) paramOut[0]);
                items = (Object[]) clazz.getMethod(methodName, paramTypes).invoke(encoded, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int[] program = new int[items.length];
            for (int n = 0; n < items.length; n++) {
                Object item = items[n];
                Object boxed;
                try {
                    Object[] args = {item};
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    byte seed = (byte) setContentView[22];
                    Object[] methodOut;
                    setContentView(seed, (short) (seed | 0x34d), (short) 491, methodOut = new Object[1]);
                    String methodName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    Object[] paramOut;
                    setContentView((byte) setContentView[1], (short) 1030, (short) 482, paramOut = new Object[1]);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    boxed = clazz.getMethod(methodName, paramTypes).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int intValue;
                try {
                    Object[] classOut;
                    setContentView((byte) setContentView[1], (short) 2411, (short) 481, classOut = new Object[1]);
                    Class clazz = Class.forName((String) classOut[0]);
                    Object[] methodOut;
                    setContentView((byte) setContentView[67], (short) 839, (short) 490, methodOut = new Object[1]);
                    intValue = (Integer) clazz.getMethod((String) methodOut[0], new Class[0]).invoke(boxed,
                            new Object[0]);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                program[n] = intValue;
            }
            int pc = 0;
            while (true) {
                try {
                    while (true) {
                        switch (values.openContextMenu(program[pc++])) {
                            case -18:
                                pc = 38;
                                continue;
                            // 93 jumps to 22, while 77 and any other value go to 9.
                            case -17:
                                {
                                    values.openContextMenu(22);
                                    int target;
                                    switch (values.setContentView) {
                                        case 77:
                                            target = 9;
                                            break;
                                        case 93:
                                            target = 22;
                                            break;
                                        default:
                                            target = 9;
                                            break;
                                    }
                                    pc = target;
                                    continue;
                                }
                            case -16:
                                pc = 1;
                                continue;
                            case -15:
                                pc = 37;
                                continue;
                            // The call with 18 comes before a zero test that jumps to 36. Case -8
                            // uses the call with 41 and target 20.
                            case -14:
                                {
                                    values.openContextMenu(18);
                                    if (values.setContentView == 0) {
                                        pc = 36;
                                    }
                                    continue;
                                }
                            case -13:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    decodeByteArray_2 = values.setContentView;
                                    continue;
                                }
                            case -12:
                                {
                                    values.openContextMenu = sync;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Throws the object read after the call with 79. It is recovered from
                            // only if pc is in 23..26.
                            case -11:
                                {
                                    values.openContextMenu(79);
                                    throw (Throwable) values.width;
                                }
                            case -10:
                                pc = 39;
                                continue;
                            case -9:
                                pc = 41;
                                continue;
                            case -8:
                                {
                                    values.openContextMenu(41);
                                    if (values.setContentView == 0) {
                                        pc = 20;
                                    }
                                    continue;
                                }
                            case -7:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(9);
                                    sync = values.setContentView;
                                    continue;
                                }
                            case -6:
                                {
                                    values.openContextMenu = decodeByteArray_2;
                                    values.openContextMenu(4);
                                    continue;
                                }
                            // Returns the object read after the call with 79, cast to Runnable.
                            case -5:
                                {
                                    values.openContextMenu(79);
                                    return (Runnable) values.width;
                                }
                            case -4:
                                pc = 26;
                                continue;
                            case -3:
                                pc = 11;
                                continue;
                            // Pushes the instance's final notRenderedCallback, so repeated calls
                            // return the same object.
                            case -2:
                                {
                                    values.openContextMenu = 1;
                                    values.openContextMenu(7);
                                    values.openContextMenu(8);
                                    values.onContextItemSelected = ((registerForContextMenu) values.width).notRenderedCallback;
                                    values.openContextMenu(2);
                                    continue;
                                }
                            case -1:
                                pc = 4;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Throwable e) {
                    // The only guarded range. pc 23..26 resumes at 21 with the throwable as an
                    // object result, and any other throwable is rethrown.
                    if (pc >= 23 && pc <= 26) {
                        pc = 21;
                        values.onContextItemSelected = e;
                        values.openContextMenu(55);
                        continue;
                    }
                    throw e;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Assigns the four key chars that decrypt uses. The static initializer calls it before its
     * decrypt call, and nothing else writes these fields.
     */
    static void registerForContextMenu() {
        key0 = '\u1c4b';
        key1 = '\u8624';
        key2 = '\ua42a';
        key3 = '5';
    }

    /**
     * Fills the byte table and then sets the OR base that call sites use for offsets and counts.
     * The static initializer runs it first, before any string is rebuilt.
     */
    static void onOptionsItemSelected() {
        try {
            // The table has a fixed length of 2734. arraycopy throws IndexOutOfBoundsException if
            // its source holds fewer bytes than that.
            byte[] bs = new byte[2734];
            System.arraycopy(""
                    .getBytes(""), 0, bs, 0, 2734);
            // Publishes the table only after the copy is complete, so readers of the static field
            // see the full array.
            setContentView = bs;
            // Set after the table so that both are in place before any call ORs this value into an
            // offset or count.
            unregisterForContextMenu_2 = 196;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Builds a string from the embedded byte table; each byte is derived from the previous one.
    static void setContentView(short start, int offset, int count, Object[] out) {
        // Local alias for the table. Entries are signed bytes from -128 to 127.
        byte[] table = registerForContextMenu.setContentView;
        int pos = 0;
        // Sets the output length to 498 - count, and last becomes the final index once it is
        // decremented below. For example, count 482 gives 16 bytes, and count 497 gives one byte,
        // so count must be at most 497.
        int last = 498 - count;
        // The first output byte is 118 - start. Callers pass a table byte as start, so the first
        // char depends only on that entry.
        int value = 118 - start;
        // Table reading begins at 2729 - offset. For example, offset 2038 reads from index 691
        // onward, one entry for each byte after the first.
        int index = 2729 - offset;
        byte[] bs = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int state;
        // With the table present, state starts at 1, so the loop writes the seed byte before
        // reading any entry.
        if (table == null) {
            previous = index;
            delta = value;
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                // Only the low 8 bits are kept in the array, but previous keeps the full int.
                // Later steps only add to it, so the stored low bits come out the same either way.
                bs[pos] = (byte) value;
                // Stops right after writing index last. For a one-byte string (count 497) this
                // returns on the first pass without reading the table.
                if (pos == last) {
                    // The String(byte[], int) constructor with a high byte of 0 maps each byte to
                    // the char with its unsigned value, 0 to 255.
                    out[0] = new String(bs, 0);
                    return;
                }
                previous = value;
                pos++;
                // The entry is read at the current index, and the index advances only on the next
                // pass. So the first byte after the seed uses table[2729 - offset], the next uses
                // table[2730 - offset], and so on.
                delta = table[index];
                state = 0;
                continue;
            }
            index++;
            // Each byte is the previous byte plus the entry minus 3. For example, previous 100
            // with entry 5 gives 102, and entry 0 gives 97. Each step therefore moves between -131
            // and +124.
            value = previous + delta - 3;
            state = 1;
        }
    }

    // Decrypts the string in two-char blocks with 16 TEA-style rounds.
    private static void decrypt(String s, int length, Object[] out) {
        // A null input leaves cs null, so allocating decoded from cs.length throws
        // NullPointerException.
        char[] cs = s != null ? s.toCharArray() : null;
        String result;
        // The loop index lives in a static field of decodeByteArray, so every caller locks the
        // same shared object. Concurrent decrypt calls therefore run one at a time and cannot move
        // each other's index.
        synchronized (decodeByteArray.setContentView) {
            // The output buffer matches the input length. The requested length only cuts the final
            // string.
            char[] decoded = new char[cs.length];
            decodeByteArray.registerForContextMenu = 0;
            char[] block = new char[2];
            // Reads two chars per step, so the input must have an even length. An odd length makes
            // reading the second char of the last block go past the end.
            while (decodeByteArray.registerForContextMenu < cs.length) {
                block[0] = cs[decodeByteArray.registerForContextMenu];
                block[1] = cs[decodeByteArray.registerForContextMenu + 1];
                // sum starts at 58224 and drops by 40503 each round. As an int, round 0 uses
                // 58224, round 1 uses 17721 and round 2 uses -22782. Only its low 16 bits affect
                // the chars.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // Because + binds tighter than ^, this XORs three terms: other + sum, (other
                    // << 4) + key1 and (other >>> 5) + key2. The compound assignment narrows the
                    // result to char, so all arithmetic wraps modulo 65536.
                    block[1] -= block[0] + sum ^ (block[0] << 4) + key1 ^ (block[0] >>> 5) + key2;
                    // Runs after the second char has been updated and uses that new value.
                    // Swapping the two updates would change every result.
                    block[0] -= block[1] + sum ^ (block[1] << 4) + key3 ^ (block[1] >>> 5) + key0;
                    sum -= 40503;
                }
                decoded[decodeByteArray.registerForContextMenu] = block[0];
                decoded[decodeByteArray.registerForContextMenu + 1] = block[1];
                decodeByteArray.registerForContextMenu += 2;
            }
            // Keeps only the first length chars. For example, 10 decoded chars with length 7 keep
            // 7. A length above the input length throws StringIndexOutOfBoundsException.
            result = new String(decoded, 0, length);
        }
        // The result is written to the out array after the lock has been released, since only the
        // loop needed the shared index.
        out[0] = result;
    }

    /**
     * Lets the interpreted methods throw checked throwables without declaring them. T is inferred
     * as an unchecked type at each call site, and the RuntimeException return type lets callers
     * write throw in front of the call so the compiler sees that control ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing at run time, so the original throwable,
        // checked or not, propagates unchanged.
        throw (T) thrown;
    }
}
