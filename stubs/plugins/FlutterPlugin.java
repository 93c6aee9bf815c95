package plugins;

/**
 * Stand-in for the Flutter engine's plug-in interface.
 */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
