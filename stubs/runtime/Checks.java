package runtime;

/**
 * Stand-in for the language runtime's equality check.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Null-safe equality.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
