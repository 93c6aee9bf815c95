/*
 * Sets up the device information method channel when the plugin is attached to a Flutter engine
 * and removes its handler when the plugin is detached. The handler is built from the application's
 * package manager, activity manager and content resolver. onDetachedFromEngine relies on
 * onAttachedToEngine having created the channel first.
 */
package app.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;

import channels.BinaryMessenger;
import channels.MethodChannel;

import handlers.DeviceInfoHandler;

import java.util.Objects;

import plugins.FlutterPlugin;
import plugins.FlutterPluginBinding;

/**
 * Плагин device_info_plus: отдаёт Dart информацию об устройстве по каналу
 * {@code dev.fluttercommunity.plus/device_info}.
 */
public final class DeviceInfoPlugin implements FlutterPlugin {
    public MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(final FlutterPluginBinding binding) {
        final BinaryMessenger messenger = binding.getBinaryMessenger();
        final Context context = binding.getApplicationContext();
        methodChannel = new MethodChannel(messenger, "dev.fluttercommunity.plus/device_info");
        // A null content resolver throws here, before any handler is set.
        methodChannel.setMethodCallHandler(
                new DeviceInfoHandler(
                        context.getPackageManager(),
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE),
                        Objects.requireNonNull(context.getContentResolver())));
    }

    @Override
    public void onDetachedFromEngine(final FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
    }
}
