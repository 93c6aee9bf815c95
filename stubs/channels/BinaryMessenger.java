package channels;

import handlers.ResultWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's messenger: keeps one handler per channel name, and invoke
 * plays the Dart side, handing a call to that channel's handler.
 */
public final class BinaryMessenger {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();

    /**
     * A null handler removes the channel's handler.
     */
    public void setHandler(String channel, MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * The Dart side's call. The returned result may be answered after this returns; a channel
     * with no handler answers not implemented.
     */
    public ResultWrapper invoke(String channel, String method, Object arguments) {
        ResultWrapper result = new ResultWrapper();
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
        return result;
    }
}
