package builders;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the language runtime's map builder: a map filled in place, then made read-only.
 */
public final class MapAssembler extends AbstractMap<Object, Object> {
    /**
     * The shared empty read-only instance.
     */
    public static final MapAssembler EMPTY = new MapAssembler(0);

    static {
        EMPTY.readOnly = true;
    }

    private final Map<Object, Object> entries;

    /**
     * Entries so far.
     */
    public int count;

    public boolean readOnly;

    public MapAssembler(int capacity) {
        this.entries = new LinkedHashMap<>(capacity);
    }

    /**
     * Throws once readOnly is set.
     */
    public void checkMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException("the map is read-only");
        }
    }

    @Override
    public Object put(Object key, Object value) {
        checkMutable();
        Object old = entries.put(key, value);
        count = entries.size();
        return old;
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        return Collections.unmodifiableSet(entries.entrySet());
    }
}
