package defaults;

import app.coroutine.context.CoroutineContext;
import app.coroutine.context.CoroutineContextElement;
import app.coroutine.context.CoroutineKey;
import app.coroutine.context.EmptyCoroutineContext;

import kotlin.jvm.internal.Intrinsics;

/**
 * A lone element seen as a one-element context.
 */
public final class ElementDefaults {
    private ElementDefaults() {
    }

    /**
     * The element itself when the key is its own, else null.
     */
    public static CoroutineContextElement get(CoroutineContextElement element, CoroutineKey key) {
        return Intrinsics.areEqual(element.getKey(), key) ? element : null;
    }

    /**
     * The empty context when the key is the element's own, else the element unchanged.
     */
    public static CoroutineContext minusKey(CoroutineContextElement element, CoroutineKey key) {
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }
}
