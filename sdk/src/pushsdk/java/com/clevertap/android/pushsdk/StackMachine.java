package com.clevertap.android.pushsdk;

/**
 * Small stack interpreter. Typed stacks share one stack pointer; slots 7 and up
 * hold the constructor arguments and locals. Known opcodes return 0, unknown
 * opcodes are returned unchanged.
 */
public class StackMachine {

    /**
     * All five typed arrays share one index space: an int, long, float, double or object value
     * each takes exactly one slot at the same position. Depth plus locals must stay within 16, or
     * an ArrayIndexOutOfBoundsException is thrown.
     */
    private final int[] intStack = new int[16];
    public int openContextMenu;
    public int setContentView;

    private final long[] longStack = new long[16];
    public long registerForContextMenu;
    public long unregisterForContextMenu;

    private final float[] floatStack = new float[16];
    public float onOptionsItemSelected;
    public float floatResult;

    private final double[] doubleStack = new double[16];
    public double doubleOperand;
    public double doubleResult;

    private final Object[] objectStack = new Object[16];
    public Object onContextItemSelected;
    public Object width;

    /**
     * sp is the next free slot. Once the stack reaches depth 7, pushes overwrite the constructor
     * arguments, so stack depth must stay below 7 while locals are in use.
     */
    private int sp;
    /**
     * base stays -1 until opcode 7 runs. Opcodes 8, 9 and 35 index from base, so they throw if
     * used before it.
     */
    private int base;

    public StackMachine(Object target, int intArg) {
        objectStack[7] = target;
        intStack[8] = intArg;
        sp = 0;
        base = -1;
    }

    public StackMachine(Object target, Object arg) {
        objectStack[7] = target;
        objectStack[8] = arg;
        sp = 0;
        base = -1;
    }

    public StackMachine(Object target, Object firstArg, Object secondArg) {
        objectStack[7] = target;
        objectStack[8] = firstArg;
        objectStack[9] = secondArg;
        sp = 0;
        base = -1;
    }

    public StackMachine(Object target) {
        objectStack[7] = target;
        sp = 0;
        base = -1;
    }

    public StackMachine(Object target, long longArg) {
        objectStack[7] = target;
        longStack[8] = longArg;
        sp = 0;
        base = -1;
    }

    /**
     * Returns 0 for every handled opcode and the opcode itself otherwise. Opcode 0 falls to
     * default but still returns 0, so callers cannot tell it from a handled one.
     */
    public int openContextMenu(int bci) {

        switch (bci) {

            case 1:
                objectStack[sp++] = objectStack[7];
                break;

            case 2:
                objectStack[sp++] = onContextItemSelected;
                break;

            case 3:
                intStack[sp++] = 22;
                break;

            case 4:
                intStack[sp++] = openContextMenu;
                break;

            case 5:
                intStack[sp++] = 16;
                break;

            case 6:
                sp--;
                // Arithmetic shift keeps the sign, and Java uses only the low 5 bits of the count:
                // -32 >> 2 = -8, and x >> 33 equals x >> 1.
                intStack[sp - 1] = intStack[sp - 1] >> intStack[sp];
                break;

            case 7:
                // Drops openContextMenu slots and marks the new top as the start of a result sequence.
                // openContextMenu must not exceed sp.
                sp -= openContextMenu;
                base = sp;
                break;

            case 8:
                width = objectStack[base];
                // The slot is nulled after it is read so the stack does not keep the object
                // reachable.
                objectStack[base++] = null;
                break;

            case 9:
                setContentView = intStack[base++];
                break;

            case 10:
                sp--;
                intStack[sp - 1] = intStack[sp - 1] - intStack[sp];
                break;

            case 11:
                intStack[sp++] = 2;
                break;

            case 12:
                intStack[sp++] = 2;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
                sp--;
                objectStack[sp] = null;

                break;

            case 13:
                break;

            case 14:
                intStack[sp++] = 49;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 15:
                // Java evaluates the array index, including sp++, before the right-hand side, so
                // sp-2 here is the old top. With sp=3 this copies slot 2 into slot 3 and leaves
                // sp=4.
                intStack[sp++] = intStack[sp-2];
                break;

            case 16:
                intStack[sp++] = 128;
                break;

            case 17:
                sp--;
                // The remainder takes the dividend's sign (-7 % 2 = -1), and a zero divisor throws
                // ArithmeticException.
                intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
                break;

            case 18:
                sp--;
                setContentView=intStack[sp]!=0?1:0;
                break;

            case 19:
                intStack[sp++] = 2;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
                break;

            case 20:
                intStack[sp++] = 47;
                break;

            case 21:
                intStack[sp++] = 122;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] - intStack[sp];
                sp--;
                // The top value minus 122 is the shift count for the value beneath it; with a top
                // of 125 the result is x << 3.
                intStack[sp - 1] = intStack[sp - 1] << intStack[sp];
                break;

            case 22:
                setContentView=intStack[--sp];
                break;

            case 23:
                intStack[sp++] = 44;
                break;

            case 24:
                intStack[sp++] = 5;
                break;

            case 25:
                intStack[sp++] = 3;
                break;

            case 26:
                intStack[sp++] = 37;
                intStack[sp++] = 0;
                break;

            case 27:
                intStack[sp++] = 0;
                break;

            case 28:
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 29:
                longStack[sp++] = registerForContextMenu;
                break;

            case 30:
                sp--;
                longStack[9] = longStack[sp];
                break;

            case 31:
                intStack[sp++] = 0;
                intStack[sp++] = 0;
                break;

            case 32:
                intStack[sp++] = -26;
                intStack[sp++] = 48;
                break;

            case 33:
                longStack[sp++] = longStack[9];
                objectStack[sp++] = objectStack[7];
                break;

            case 34:
                sp--;
                longStack[sp - 1] = longStack[sp - 1] - longStack[sp];
                break;

            case 35:
                unregisterForContextMenu=longStack[base++];
                break;

            case 36:
                intStack[sp++] = 48;
                break;

            case 37:
                floatStack[sp++] = onOptionsItemSelected;
                break;

            case 38:
                floatStack[sp++] = 0f;
                sp--;
                // A NaN operand makes both tests false and yields -1. The result replaces the
                // float in the same slot, as an int.
                intStack[sp - 1] = floatStack[sp - 1] > floatStack[sp] ? 1 : (floatStack[sp - 1] == floatStack[sp] ? 0 : -1);
                break;

            case 39:
                objectStack[sp++] = objectStack[8];
                break;

            case 40: {
                --sp;
                Object popped = objectStack[sp];
                objectStack[sp]=null;
                setContentView=popped!=null?1:0;
                break;
            }

            case 41:
                sp--;
                // This is the inverse of opcode 18: popping zero gives 1 and any other value gives
                // 0.
                setContentView=intStack[sp]==0?1:0;
                break;

            case 42:
                intStack[sp++] = 1;
                break;

            case 43:
                intStack[sp++] = 2;
                intStack[sp++] = 2;
                break;

            case 44:
                sp--;
                objectStack[sp] = null;

                break;

            case 45:
                intStack[sp++] = 5;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 46:
                intStack[sp++] = intStack[sp-2];
                intStack[sp++] = 128;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
                break;

            case 47:
                intStack[sp++] = 105;
                break;

            case 48:
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                intStack[sp++] = intStack[sp-2];
                break;

            case 49:

                intStack[sp++] = 4;
                intStack[sp++] = 5;
                break;

            case 50:
                sp--;
                intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
                sp--;
                objectStack[sp] = null;
                break;

            case 51:
                intStack[sp++] = 9;
                break;

            case 52:
                intStack[sp++] = 25;
                break;

            case 53:
                intStack[sp++] = 62;
                break;

            case 54:
                intStack[sp++] = 7;
                break;

            case 55:
                // Only object slots are cleared, because primitive slots hold no references. The
                // stack is then reset to hold just onContextItemSelected.
                for (int i = sp - 1; i >= 0; i--) {
                    objectStack[i] = null;
                }
                sp = 0;
                objectStack[sp++] = onContextItemSelected;
                break;

            case 56: {
                sp--;
                Object popped = objectStack[sp];
                objectStack[sp]=null;
                setContentView=popped==null?1:0;
                break;
            }

            case 57:
                objectStack[sp++] = objectStack[9];
                break;

            case 58:
                // Same index-before-value rule as opcode 15: this duplicates the top object.
                objectStack[sp++] = objectStack[sp-2];
                break;

            case 59: {
                sp--;
                Object popped = objectStack[sp];
                objectStack[sp] = null;
                objectStack[10] = popped;
                break;
            }

            case 60: {
                // The top object is duplicated and the copy is moved into local 11, so the
                // original stays on the stack.
                objectStack[sp++] = objectStack[sp-2];
                sp--;
                Object popped = objectStack[sp];
                objectStack[sp] = null;
                objectStack[11] = popped;
                break;
            }

            case 61:
                intStack[sp++] = 6;
                break;

            case 62:
                intStack[sp++] = 48;
                intStack[sp++] = 0;
                break;

            case 63:
                intStack[sp++] = 4;

                break;

            case 64:
                sp--;
                longStack[12] = longStack[sp];
                break;

            case 65:
                longStack[sp++] = longStack[12];
                break;

            case 66:
                sp--;
                longStack[14] = longStack[sp];
                break;

            case 67:
                objectStack[sp++] = objectStack[7];
                objectStack[sp++] = objectStack[9];
                break;

            case 68:
                objectStack[sp++] = objectStack[11];
                break;

            case 69:
                objectStack[sp++] = objectStack[10];
                break;

            case 70: {
                sp--;
                Object popped = objectStack[sp];
                objectStack[sp] = null;
                objectStack[12] = popped;
                break;
            }

            case 71:
                objectStack[sp++] = objectStack[12];
                longStack[sp++] = longStack[14];
                objectStack[sp++] = objectStack[11];
                break;

            case 72: {
                sp--;
                Object popped = objectStack[sp];
                objectStack[sp] = null;
                objectStack[8] = popped;
                // Stores the top object into local 8 and pushes it back, so local 8 and the stack
                // top end up equal.
                objectStack[sp++] = objectStack[8];
                break;
            }

            case 73:
                intStack[sp++] = 79;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                intStack[sp++] = intStack[sp-2];
                break;

            case 74:
                intStack[sp++] = 128;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
                break;

            case 75:
                intStack[sp++] = 3;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] << intStack[sp];
                break;

            case 76:
                intStack[sp++] = 47;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                intStack[sp++] = intStack[sp-2];
                break;

            case 77:
                intStack[sp++] = 101;
                break;

            case 78:
                intStack[sp++] = 89;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 79:
                // Reads and clears the top object without lowering sp, so the slot is still
                // counted as in use.
                width=objectStack[sp-1];
                objectStack[sp-1]=null;
                break;

            case 80:
                intStack[sp++] = 71;
                break;

            case 81:
                intStack[sp++] = 0;
                break;

            case 82:
                sp--;
                // Integer division truncates toward zero (-7 / 2 = -3), and a zero divisor throws
                // ArithmeticException.
                intStack[sp - 1] = intStack[sp - 1] / intStack[sp];
                sp--;
                objectStack[sp] = null;
                break;

            case 83:
                intStack[sp++] = 80;
                break;

            case 84:
                intStack[sp++] = 99;
                break;

            case 85:
                intStack[sp++] = 99;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                intStack[sp++] = intStack[sp-2];
                break;

            case 86:
                intStack[sp++] = 67;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 87:
                intStack[sp++] = intStack[sp-2];
                intStack[sp++] = 128;
                break;

            case 88:
                intStack[sp++] = 2;
                intStack[sp++] = 2;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
                break;

            case 89:
                intStack[sp++] = 19;
                break;

            case 90:
                objectStack[sp++] = null;
                break;

            case 91:
                intStack[sp++] = 31;
                break;


            case 92:
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                intStack[sp++] = intStack[sp-2];
                intStack[sp++] = 128;
                break;

            case 93:
                intStack[sp++] = 75;
                break;

            case 94:
                intStack[sp++] = 50;

                break;

            case 95:
                intStack[sp++] = 11;

                break;

            case 96:

                objectStack[sp++] = objectStack[8];
                // The next four lines insert local 8 beneath the previous top: [a, b] becomes [a,
                // c, b, c], where c is local 8.
                objectStack[sp++] = objectStack[sp-2];
                objectStack[sp-2] = null;
                objectStack[sp-2] = objectStack[sp-3];
                objectStack[sp-3] = null;
                objectStack[sp-3] = objectStack[sp-1];

                break;

            case 97:
                intStack[sp++] = 41;
                break;

            case 98:

                objectStack[sp++] = null;
                intStack[sp-1]=((int[])objectStack[sp - 1]).length;
                objectStack[sp-1]=null;
                break;

            case 99:

                objectStack[sp++] = objectStack[7];
                longStack[sp++] = longStack[8];
                break;

            case 100:
                // Copies the top long beneath the object under it: [o, L] becomes [L, o, L]. The
                // vacated object slot is nulled before it gets the long.
                longStack[sp++] = longStack[sp-2];
                objectStack[sp-2]=objectStack[sp-3];
                objectStack[sp-3]=null;
                longStack[sp-3]=longStack[sp-1];

                break;

            case 101:
                // Reads the top long without popping it.
                unregisterForContextMenu = longStack[sp-1];
                break;

            case 102:
                intStack[sp++] = 33;
                break;

            case 103:
                intStack[sp++] = 72;
                break;

            case 104:
                intStack[sp++] = 1;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 105:

                // Pushes long local 8, then does the same long-over-object shuffle as opcode 100.
                longStack[sp++] = longStack[8];
                longStack[sp++] = longStack[sp-2];
                objectStack[sp-2]=objectStack[sp-3];
                objectStack[sp-3]=null;
                longStack[sp-3]=longStack[sp-1];

                break;

            case 106:
                intStack[sp++] = 117;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                intStack[sp++] = intStack[sp-2];
                break;

            case 107:

                objectStack[sp++] = null;
                intStack[sp-1]=((int[])objectStack[sp - 1]).length;
                objectStack[sp-1]=null;
                sp--;
                objectStack[sp]=null;
                break;

            case 108:
                intStack[sp++] = 121;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 109:
                intStack[sp++] = 58;
                break;

            case 110:
                intStack[sp++] = 79;
                break;

            case 111:
                intStack[sp++] = 43;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                intStack[sp++] = intStack[sp-2];
                break;
            case 112:
                intStack[sp++] = 125;
                break;

            case 113:
                intStack[sp++] = 109;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 114:
                intStack[sp++] = 111;
                break;

            case 115:
                intStack[sp++] = 7;
                sp--;
                intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
                break;

            case 116: {

                Object array = objectStack[sp - 1];
                objectStack[sp-1]=null;
                intStack[sp-1]=((int[])array).length;
                sp--;
                objectStack[sp]=null;
                break;
            }

            case 117:
                intStack[sp++] = 69;
                break;

            case 118:
                intStack[sp++] = 77;
                break;

            case 119:
                intStack[sp++] = 93;
                break;

            default:
                return bci;

        }
        return 0;

    }
}
