/*
 * Makes one context element act as a context that holds only itself. Lookup and removal go through
 * ElementDefaults, and fold applies the operation to this element once. plus returns this element
 * unchanged for the empty context; any other context is folded onto this element with
 * ContextFoldStep.
 */
package app.coroutine.context;

import defaults.ElementDefaults;

import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements CoroutineContextElement {
    public final CoroutineKey key;

    public AbstractContextElement(CoroutineKey coroutineKey) {
        this.key = coroutineKey;
    }

    public CoroutineContext minusKey(CoroutineKey coroutineKey) {
        return ElementDefaults.minusKey(this, coroutineKey);
    }

    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        coroutineContext.getClass();
        // Comparing by identity works because the empty context is one shared instance.
        if (coroutineContext == EmptyCoroutineContext.INSTANCE) {
            return this;
        }
        return (CoroutineContext) coroutineContext.fold(this, new ContextFoldStep(2));
    }

    public CoroutineContextElement get(CoroutineKey coroutineKey) {
        return ElementDefaults.get(this, coroutineKey);
    }

    public final CoroutineKey getKey() {
        return this.key;
    }

    public final Object fold(Object obj, Function2 operation) {
        return operation.invoke(obj, this);
    }
}
