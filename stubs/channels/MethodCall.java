package channels;

/**
 * Stand-in for the Flutter engine's method call: a (method name), b (its arguments).
 */
public final class MethodCall {
    public final String a;
    public final Object b;

    public MethodCall(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }
}
