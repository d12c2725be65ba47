/*
 * Declares four public static final int constants, each given a fixed number once in the static
 * initializer.
 */
package c.p;

public final class j {
    public static final int a;
    public static final int b;
    public static final int c;
    public static final int d;

    static {
        a = 2131231430;
        b = 2131231431;
        c = 2131231623;
        d = 2131231624;
    }
}
