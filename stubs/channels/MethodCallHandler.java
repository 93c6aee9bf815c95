package channels;

/**
 * Stand-in for the Flutter engine's handler of one method channel.
 */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
