/*
 * Holds two int constants that are set once when the class initializes.
 */
package app.resource.ids;

/** Android resource identifiers. */
public final class ResourceIds {
    public static final int firstId;
    public static final int secondId;

    static {
        firstId = 2131427657;
        // One greater than firstId.
        secondId = 2131427658;
    }
}
