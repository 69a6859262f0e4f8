/*
 * Holds three static int constants, each assigned once in the static initializer.
 */
package android.support.v7.d;

public final class b {
    public static final int a;
    public static final int b;
    public static final int c;

    static {
        a = 2131165316;
        b = 2131165317;
        c = 2131165318;
    }
}
