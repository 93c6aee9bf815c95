package collections;

import java.util.Collection;

/**
 * Stand-in for the language runtime's collection size helper.
 */
public final class Iterables {
    private Iterables() {
    }

    /**
     * The size of a collection, else 10 as a guess for a plain iterable.
     */
    public static int collectionSizeOrDefault(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
