package app.coroutine.context;

/**
 * Identifies an element in a context. Callers give each element class its own key.
 */
public interface CoroutineKey {
}
