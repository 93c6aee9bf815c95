package plugins;

import android.content.Context;

import channels.BinaryMessenger;

/**
 * Stand-in for what the Flutter engine hands a plug-in: the application context and the messenger.
 */
public final class FlutterPluginBinding {
    private final Context applicationContext;
    private final BinaryMessenger binaryMessenger;

    public FlutterPluginBinding(Context context, BinaryMessenger messenger) {
        this.applicationContext = context;
        this.binaryMessenger = messenger;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
