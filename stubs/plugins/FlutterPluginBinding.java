package plugins;

import android.content.Context;

import channels.BinaryMessenger;

/**
 * Stand-in for what the Flutter engine hands a plug-in: a (the application context) and c (the
 * messenger).
 */
public final class FlutterPluginBinding {
    public final Context a;
    public final BinaryMessenger c;

    public FlutterPluginBinding(Context context, BinaryMessenger messenger) {
        this.a = context;
        this.c = messenger;
    }
}
