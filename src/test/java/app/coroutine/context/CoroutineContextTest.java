/*
 * Exercises the context types through plus, get, minusKey, fold, toString, equals and hashCode,
 * using three elements under distinct keys. The tests check oldest-to-newest order, replacement by
 * key, and how minusKey shrinks a context to a lone element or the empty context.
 */
package app.coroutine.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CoroutineContextTest {
    /**
     * Each anonymous instance is its own object without an equals override, so the keys match only
     * themselves.
     */
    private static final CoroutineKey KEY_A = new CoroutineKey() { };
    private static final CoroutineKey KEY_B = new CoroutineKey() { };
    private static final CoroutineKey KEY_C = new CoroutineKey() { };

    /** A caller's element: a name under a key. */
    private static final class Element extends AbstractContextElement {
        private final String name;

        Element(CoroutineKey key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            // Returning the name lets the toString fold produce strings such as "[a, b, c]".
            return name;
        }
    }

    private final Element a = new Element(KEY_A, "a");
    private final Element b = new Element(KEY_B, "b");
    private final Element c = new Element(KEY_C, "c");

    @Test
    public void composesLooksUpAndPrints() {
        CoroutineContext context = EmptyCoroutineContext.INSTANCE.plus(a).plus(b).plus(c);
        assertSame(a, context.get(KEY_A));
        assertSame(c, context.get(KEY_C));
        // The joining fold puts ", " only between elements, oldest first, and the brackets wrap
        // the result.
        assertEquals("[a, b, c]", context.toString());
        assertSame(a, a.plus(EmptyCoroutineContext.INSTANCE));
        assertNull(a.plus(b).get(KEY_C));
    }

    @Test
    public void sameKeyReplacesTheOlderElement() {
        Element newer = new Element(KEY_A, "a2");
        // Adding newer drops a through minusKey and appends newer last, hence "[b, a2]" and not
        // "[a2, b]".
        CoroutineContext context = a.plus(b).plus(newer);
        assertSame(newer, context.get(KEY_A));
        assertEquals("[b, a2]", context.toString());
        // Removing a's key from a lone a gives the empty context, so the result is newer itself,
        // not a pair.
        assertSame(newer, a.plus(newer));
    }

    @Test
    public void minusKeyShrinksToTheLoneElementThenEmpty() {
        assertEquals("[a, c]", a.plus(b).plus(c).minusKey(KEY_B).toString());
        // Removing one of two elements returns the other element itself, not a wrapper.
        assertSame(b, a.plus(b).minusKey(KEY_A));
        assertSame(a, a.plus(b).minusKey(KEY_B));
        assertSame(EmptyCoroutineContext.INSTANCE, a.minusKey(KEY_A));
        assertSame(a, a.minusKey(KEY_B));
        CoroutineContext pair = a.plus(b);
        // An absent key leaves the context untouched, down to the same instance.
        assertSame(pair, pair.minusKey(KEY_C));
    }

    @Test
    public void foldVisitsOldestToNewest() {
        List<Object> seen = new ArrayList<>();
        a.plus(b).plus(c).fold(seen, (list, element) -> {
            seen.add(element);
            return list;
        });
        assertEquals(List.of(a, b, c), seen);
        // The empty context returns the initial value unchanged and never calls the function.
        assertSame(seen, EmptyCoroutineContext.INSTANCE.fold(seen, (list, element) -> null));
    }

    @Test
    public void equalityAndHashIgnoreOrder() {
        // Two contexts are equal when they hold the same elements, whatever order they were added
        // in.
        assertEquals(a.plus(b), b.plus(a));
        assertEquals(a.plus(b).hashCode(), b.plus(a).hashCode());
        assertNotEquals(a.plus(b), a.plus(c));
        assertNotEquals(a.plus(b), a.plus(b).plus(c));
        assertNotEquals(a.plus(b).plus(c), a.plus(b));
    }
}
