/*
 * Answers Flutter method calls for the main activity, and the variant chosen at construction
 * decides which methods it serves. Variant 0 manages the activity's Wi-Fi multicast lock and
 * reports network interfaces through NetworkRouter. Variant 1 checks or requests the Bluetooth
 * connect permission. Any other variant passes the call to MainActivity.handleMethodCall. Unknown
 * method names are answered with notImplemented.
 */
package app.network;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import channels.MethodCall;
import channels.MethodCallHandler;
import channels.MethodResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;

import kz.rozhnov.baznania.MainActivity;

import state.NetworkState;

public final class NetworkMethodHandler implements MethodCallHandler {
    public final int variant;
    public final MainActivity activity;

    public NetworkMethodHandler(MainActivity mainActivity, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
    }

    public final void onMethodCall(MethodCall call, MethodResult result) {
        MainActivity mainActivity = this.activity;
        switch (this.variant) {
            case 0:
                call.getClass();
                String method = call.method;
                Map map = null;
                // The hash only narrows the choice; each branch still compares the full name, and
                // a name that passes the hash test but differs falls through to notImplemented
                // below.
                int hashCode = method.hashCode();
                if (hashCode != -1598539174) {
                    if (hashCode != -1487529039) {
                        if (hashCode == -216179774 && method.equals("acquireMulticast")) {
                            WifiManager.MulticastLock multicastLock = mainActivity.multicastLock;
                            // A lock is created only when none is held, so repeated acquire calls
                            // do not pile up locks.
                            if (multicastLock == null || !multicastLock.isHeld()) {
                                try {
                                    WifiManager wifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService("wifi");
                                    wifiManager.getClass();
                                    WifiManager.MulticastLock lock = wifiManager.createMulticastLock("baznania");
                                    // Without reference counting, one release frees the lock
                                    // however many times it was acquired.
                                    lock.setReferenceCounted(false);
                                    lock.acquire();
                                    mainActivity.multicastLock = lock;
                                } catch (Exception e) {
                                    Log.w("BaznaniaMain", "multicast lock недоступен", e);
                                }
                            }
                            result.success(null);
                            break;
                        }
                    } else if (method.equals("releaseMulticast")) {
                        mainActivity.releaseMulticastLock();
                        result.success(null);
                        break;
                    }
                } else if (method.equals("interfaces")) {
                    NetworkRouter networkRouter = NetworkRouter.INSTANCE;
                    // Locks the same monitor as the synchronized refresh method, so this poll and
                    // bind cannot interleave with one triggered by a network callback.
                    synchronized (networkRouter) {
                        ConnectivityManager connectivityManager = NetworkRouter.connectivityManager;
                        // While no ConnectivityManager is set, map stays null and Dart receives
                        // null instead of a map.
                        if (connectivityManager != null) {
                            NetworkState state = NetworkRouter.buildNetworkState(connectivityManager);
                            List<NetworkInfo> listInterfaces = NetworkRouter.listInterfaces(state);
                            // Binding runs before the reply is built, so boundToWifi below reports
                            // the state after this call.
                            NetworkRouter.bindTrafficToWifi(connectivityManager, state, listInterfaces);
                            List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(listInterfaces, 10));
                            Iterator it = listInterfaces.iterator();
                            while (it.hasNext()) {
                                NetworkInfo networkInfo = (NetworkInfo) it.next();
                                MapBuilder entry = new MapBuilder(8);
                                entry.put("name", networkInfo.name);
                                entry.put("address", networkInfo.address);
                                entry.put("kind", networkInfo.kind);
                                String broadcast = networkInfo.broadcastAddress;
                                // The broadcast key is left out, rather than sent as null, when
                                // the interface has no broadcast address.
                                if (broadcast != null) {
                                    entry.put("broadcast", broadcast);
                                }
                                // Делаем словарь неизменяемым; пустой заменяется общим экземпляром.
                                arrayList.add(entry.build());
                            }
                            Pair[] pairArr = new Pair[2];
                            pairArr[0] = new Pair("interfaces", arrayList);
                            pairArr[1] = new Pair("boundToWifi", Boolean.valueOf(NetworkRouter.boundNetwork != null));
                            // A LinkedHashMap keeps interfaces before boundToWifi in the reply.
                            map = new LinkedHashMap(MapsKt.mapCapacity(2));
                            for (int i = 0; i < 2; i++) {
                                Pair entryPair = pairArr[i];
                                map.put(entryPair.getFirst(), entryPair.getSecond());
                            }
                        }
                    }
                    result.success(map);
                    break;
                }
                result.notImplemented();
                break;
            case 1:
                call.getClass();
                String requested = call.method;
                if (requested.equals("ensureBluetoothPermission")) {
                    mainActivity.getClass();
                    // Below Android 12 (API 31) this permission is not requested at runtime, so
                    // the answer is true without asking.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(mainActivity, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                        result.success(Boolean.TRUE);
                    } else if (mainActivity.pendingPermissionResult != null) {
                        result.success(Boolean.FALSE);
                    } else {
                        // The result is kept and not answered in this call, so the reply comes
                        // later through pendingPermissionResult.
                        mainActivity.pendingPermissionResult = result;
                        ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 7301);
                    }
                    break;
                } else if (requested.equals("hasBluetoothPermission")) {
                    mainActivity.getClass();
                    // Same check as ensureBluetoothPermission, but it never starts a request.
                    result.success(Boolean.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(mainActivity, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED));
                    break;
                } else {
                    result.notImplemented();
                    break;
                }
            default:
                // Every variant other than 0 and 1 is served by the activity's own handler.
                MainActivity.handleMethodCall(mainActivity, call, result);
                break;
        }
    }
}
