package channels;

/**
 * Stand-in for the Flutter engine's reply to one method call.
 */
public interface MethodResult {
    void success(Object value);

    void notImplemented();
}
