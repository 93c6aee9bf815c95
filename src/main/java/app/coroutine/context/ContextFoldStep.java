package app.coroutine.context;

import kotlin.jvm.functions.Function2;

/**
 * The context folds, chosen by variant: 1 joins the elements' text for toString, and any other
 * value adds an element to the accumulated context for plus.
 */
public final class ContextFoldStep implements Function2 {
    public final int variant;

    public ContextFoldStep(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 1: {
                String text = (String) first;
                return text.isEmpty() ? String.valueOf(second) : text + ", " + second;
            }
            default: {
                // An element with the same key replaces the older one.
                CoroutineContextElement element = (CoroutineContextElement) second;
                CoroutineContext removed = ((CoroutineContext) first).minusKey(element.getKey());
                if (removed == EmptyCoroutineContext.INSTANCE) {
                    return element;
                }
                return new CombinedContext(removed, element);
            }
        }
    }
}
