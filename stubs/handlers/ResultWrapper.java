package handlers;

import channels.MethodResult;

/**
 * Stand-in for the Flutter engine's reply: keeps the answer to one call for the Dart side. It may
 * be answered later than the call returns.
 */
public final class ResultWrapper implements MethodResult {
    public boolean answered;
    public boolean implemented;
    public Object value;

    @Override
    public void success(Object value) {
        this.value = value;
        this.implemented = true;
        this.answered = true;
    }

    @Override
    public void notImplemented() {
        this.answered = true;
    }
}
