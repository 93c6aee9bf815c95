package app.coroutine.context;

/**
 * A context entry stored under its key.
 */
public interface CoroutineContextElement extends CoroutineContext {
    CoroutineKey getKey();
}
