/*
 * Declares the context operations: lookup by key, fold over elements, removal of a key and merging
 * with another context.
 */
package app.coroutine.context;

import kotlin.jvm.functions.Function2;

public interface CoroutineContext {
    CoroutineContextElement get(CoroutineKey coroutineKey);

    Object fold(Object obj, Function2 operation);

    CoroutineContext minusKey(CoroutineKey coroutineKey);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
