package collections;

import java.util.List;

/**
 * Stand-in for the language runtime's list builder.
 */
public final class Lists {
    private Lists() {
    }

    /**
     * An unmodifiable list of the items, in order.
     */
    public static <T> List<T> of(T[] items) {
        return List.of(items);
    }
}
