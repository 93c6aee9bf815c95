package collections;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Stand-in for the language runtime's shared empty list; it refuses changes.
 */
public final class EmptyImmutableList extends AbstractList<Object> implements RandomAccess {
    public static final EmptyImmutableList INSTANCE = new EmptyImmutableList();

    private EmptyImmutableList() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("empty list has no index " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
