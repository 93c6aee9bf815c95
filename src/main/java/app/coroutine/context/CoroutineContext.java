package app.coroutine.context;

import functions.BinaryFunction;

/**
 * Lookup by key. In CombinedContext, fold visits elements from oldest to newest.
 */
public interface CoroutineContext {
    CoroutineContextElement get(CoroutineKey coroutineKey);

    Object fold(Object obj, BinaryFunction operation);

    CoroutineContext minusKey(CoroutineKey coroutineKey);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
