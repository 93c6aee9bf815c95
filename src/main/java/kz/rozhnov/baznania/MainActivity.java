package kz.rozhnov.baznania;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import app.deviceinfo.DeviceInfoPlugin;
import app.network.KeepScreenOnRunnable;
import app.network.NetworkMethodHandler;
import app.network.NetworkRouter;
import app.network.ScreenBrightnessRunnable;

import channels.BinaryMessenger;
import channels.MethodCall;
import channels.MethodChannel;
import channels.MethodResult;

import plugins.FlutterPluginBinding;

/**
 * The start: joins the method channels, the device info plug-in and the network callbacks to the
 * engine's messenger.
 */
public class MainActivity extends Activity {
    /**
     * The engine's messenger; the Dart side calls the channels through it.
     */
    public BinaryMessenger messenger;

    /**
     * Held between acquireMulticast and releaseMulticast.
     */
    public WifiManager.MulticastLock multicastLock;

    /**
     * The ensureBluetoothPermission call that waits for the system's answer.
     */
    public MethodResult pendingPermissionResult;

    public final DeviceInfoPlugin deviceInfoPlugin = new DeviceInfoPlugin();

    public FlutterPluginBinding pluginBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new BinaryMessenger();
        new MethodChannel(messenger, "kz.rozhnov.baznania/lan").setMethodCallHandler(new NetworkMethodHandler(this, 0));
        new MethodChannel(messenger, "kz.rozhnov.baznania/bluetooth").setMethodCallHandler(new NetworkMethodHandler(this, 1));
        new MethodChannel(messenger, "kz.rozhnov.baznania/main").setMethodCallHandler(new NetworkMethodHandler(this, 2));
        pluginBinding = new FlutterPluginBinding(getApplicationContext(), messenger);
        deviceInfoPlugin.onAttachedToEngine(pluginBinding);
        // Every gain or loss of a network, and every change of the default one, re-binds Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRouter.connectivityManager = connectivity;
        connectivity.registerNetworkCallback(new NetworkRequest.Builder().build(), NetworkRouter.networkCallback);
        connectivity.registerDefaultNetworkCallback(NetworkRouter.defaultNetworkCallback);
    }

    @Override
    protected void onDestroy() {
        releaseMulticastLock();
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity.unregisterNetworkCallback(NetworkRouter.networkCallback);
        connectivity.unregisterNetworkCallback(NetworkRouter.defaultNetworkCallback);
        deviceInfoPlugin.onDetachedFromEngine(pluginBinding);
        super.onDestroy();
    }

    /**
     * Releases a held lock and forgets it.
     */
    public final void releaseMulticastLock() {
        WifiManager.MulticastLock lock = multicastLock;
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
        multicastLock = null;
    }

    /**
     * Answers the waiting ensureBluetoothPermission call, then clears it so a later call can ask
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MethodResult result = pendingPermissionResult;
        if (requestCode != 7301 || result == null) {
            return;
        }
        pendingPermissionResult = null;
        result.success(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The main channel: screen keep-on and brightness, applied on the UI thread.
     */
    public static void handleMethodCall(MainActivity activity, MethodCall call, MethodResult result) {
        switch (call.method) {
            case "setKeepScreenOn":
                activity.runOnUiThread(new KeepScreenOnRunnable((Boolean) call.arguments, activity));
                result.success(null);
                break;
            case "setScreenBrightness":
                activity.runOnUiThread(new ScreenBrightnessRunnable(activity, ((Number) call.arguments).floatValue()));
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
