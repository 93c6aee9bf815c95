/*
 * Tests the lan channel and the static NetworkRouter against Robolectric's connectivity manager.
 * Fake networks borrow interface names and IPv4 addresses from the machine's real interfaces, so
 * the interfaces reply can be checked against what java.net reports. NetworkRouter keeps static
 * state (the bound network and the manager) that outlives each activity, so setUp resets it. The
 * tests cover the interface list and the Wi-Fi binding, the two registered callbacks, the
 * multicast lock and the kind of each network. They also cover when binding is skipped or dropped,
 * a failing bind, and a missing manager.
 */
package kz.rozhnov.baznania;

import static android.net.NetworkCapabilities.TRANSPORT_CELLULAR;
import static android.net.NetworkCapabilities.TRANSPORT_ETHERNET;
import static android.net.NetworkCapabilities.TRANSPORT_VPN;
import static android.net.NetworkCapabilities.TRANSPORT_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import app.network.NetworkRouter;

import handlers.ResultWrapper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import state.NetworkState;

@RunWith(RobolectricTestRunner.class)
public class LanChannelTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ConnectivityManager connectivity;
    private ShadowConnectivityManager shadow;
    /** The first IPv4 address and its broadcast of each interface that this machine reports. */
    private final Map<String, InterfaceAddress> real = new LinkedHashMap<>();
    private String first;

    @Before
    public void setUp() throws Exception {
        // boundNetwork is static and would otherwise carry a binding over from an earlier test.
        NetworkRouter.boundNetwork = null;
        // setup() runs onCreate, which registers the channels and the two network callbacks and
        // stores the manager on NetworkRouter.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        connectivity = activity.getSystemService(ConnectivityManager.class);
        shadow = shadowOf(connectivity);
        // Keeps interfaces that are up and not loopback, with an IPv4 address that is not
        // link-local. putIfAbsent keeps only the first such address for each interface name.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InterfaceAddress address : nif.getInterfaceAddresses()) {
                InetAddress ip = address.getAddress();
                if (nif.isUp() && !nif.isLoopback() && ip instanceof Inet4Address && !ip.isLinkLocalAddress()) {
                    real.putIfAbsent(nif.getName(), address);
                }
            }
        }
        // Every test that uses wifiBesideMobile needs at least one such interface.
        assertFalse("this machine reports no IPv4 interface", real.isEmpty());
        // LinkedHashMap keeps enumeration order, so this is the first qualifying interface the
        // machine listed.
        first = real.keySet().iterator().next();
    }

    private ResultWrapper call(String method) {
        return activity.messenger.invoke("kz.rozhnov.baznania/lan", method, null);
    }

    /** A network as ConnectivityManager reports it; a null address gives it no IPv4 address. */
    private Network network(int netId, String name, String address, int transport, int... capabilities)
            throws Exception {
        // Registers the network as connected, gives it the interface name and, if an address is
        // given, a /24 link address, then attaches capabilities with one transport plus the listed
        // capabilities.
        Network network = ShadowNetwork.newInstance(netId);
        shadow.addNetwork(network, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, netId, 0, true, true));
        LinkProperties link = new LinkProperties();
        link.setInterfaceName(name);
        if (address != null) {
            link.addLinkAddress(new LinkAddress(InetAddress.getByName(address), 24));
        }
        shadow.setLinkProperties(network, link);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        for (int capability : capabilities) {
            shadowOf(caps).addCapability(capability);
        }
        shadow.setNetworkCapabilities(network, caps);
        return network;
    }

    /** The first real interface on Wi-Fi (net 1), the others on Ethernet; mobile (net 0) stays the default. */
    private Network wifiBesideMobile() throws Exception {
        Network wifi = network(1, first, real.get(first).getAddress().getHostAddress(), TRANSPORT_WIFI);
        // The extra networks start at net id 100, clear of net 0 (mobile) and net 1 (Wi-Fi); each
        // gets the next id.
        int netId = 100;
        for (String name : real.keySet()) {
            if (!name.equals(first)) {
                network(netId++, name, real.get(name).getAddress().getHostAddress(), TRANSPORT_ETHERNET);
            }
        }
        return wifi;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> interfaces() {
        return (Map<String, Object>) call("interfaces").value;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> entryOf(Map<String, Object> reply, String name) {
        // findFirst().get() throws when no entry has that name, which fails the test.
        return ((List<Map<String, Object>>) reply.get("interfaces")).stream()
                .filter(e -> e.get("name").equals(name)).findFirst().get();
    }

    @Test
    public void interfacesReportsEachAddressAndBindsToWifi() throws Exception {
        Network wifi = wifiBesideMobile();
        Map<String, Object> reply = interfaces();
        // Key order is checked too: interfaces first, then boundToWifi.
        assertEquals(List.of("interfaces", "boundToWifi"), new ArrayList<>(reply.keySet()));
        for (String name : real.keySet()) {
            Map<String, Object> entry = entryOf(reply, name);
            // Each interface is reported with the same address java.net gave in setUp.
            assertEquals(real.get(name).getAddress().getHostAddress(), entry.get("address"));
            assertEquals(name.equals(first) ? "wifi" : "ethernet", entry.get("kind"));
            InetAddress broadcast = real.get(name).getBroadcast();
            // The key is left out where there is no broadcast address.
            assertEquals(broadcast == null ? "none" : broadcast.getHostAddress(), entry.getOrDefault("broadcast", "none"));
        }
        assertEquals(true, reply.get("boundToWifi"));
        // A successful answer also leaves the process bound to the Wi-Fi network.
        assertEquals(wifi, connectivity.getBoundNetworkForProcess());
    }

    @Test
    public void registeredCallbacksRebindOnNetworkChanges() throws Exception {
        // onCreate registers two callbacks: one for every network and one for the default network.
        assertEquals(2, shadow.getNetworkCallbacks().size());
        Network wifi = wifiBesideMobile();
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            // Every registered callback hears of the new Wi-Fi network; after that the process is
            // bound to it.
            callback.onAvailable(wifi);
        }
        assertEquals(wifi, connectivity.getBoundNetworkForProcess());
        // Wi-Fi becomes the default, so it needs no binding.
        shadow.setActiveNetworkInfo(connectivity.getNetworkInfo(wifi));
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            callback.onLost(wifi);
        }
        // With Wi-Fi as the default, the loss leaves no binding at all.
        assertNull(connectivity.getBoundNetworkForProcess());
        controller.destroy();
        // onDestroy unregisters both callbacks.
        assertTrue(shadow.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void multicastLockIsTakenOnceAndReleased() {
        ResultWrapper acquired = call("acquireMulticast");
        assertTrue(acquired.implemented);
        assertNull(acquired.value);
        WifiManager.MulticastLock lock = activity.multicastLock;
        // The activity keeps the lock it took, and it is held after the first call.
        assertTrue(lock.isHeld());
        call("acquireMulticast");
        // A second acquire keeps the existing lock rather than taking a new one.
        assertSame(lock, activity.multicastLock);
        assertTrue(call("releaseMulticast").implemented);
        assertFalse(lock.isHeld());
        // release frees the lock and clears the field, so a later acquire starts fresh.
        assertNull(activity.multicastLock);
        assertFalse(call("unknown").implemented);
    }

    @Test
    public void networkStateGivesKindsInOrderAndTheFirstWifiWithIpv4() throws Exception {
        shadow.clearAllNetworks();
        network(10, "tun0", "192.0.2.10", TRANSPORT_VPN, NetworkCapabilities.NET_CAPABILITY_LOCAL_NETWORK);
        // tun0 now carries both the VPN and Wi-Fi transports; it is still expected as "vpn", so
        // VPN outranks Wi-Fi.
        shadowOf(connectivity.getNetworkCapabilities(ShadowNetwork.newInstance(10))).addTransportType(TRANSPORT_WIFI);
        // Wi-Fi with the local-network capability is classed as a hotspot, not as Wi-Fi.
        network(11, "ap0", "192.0.2.11", TRANSPORT_WIFI, NetworkCapabilities.NET_CAPABILITY_LOCAL_NETWORK);
        network(12, "rmnet0", "192.0.2.12", TRANSPORT_CELLULAR);
        // A null address leaves wlan1 with no IPv4 address: it still counts as "wifi" but cannot
        // be the network to bind.
        network(13, "wlan1", null, TRANSPORT_WIFI);
        Network wlan0 = network(14, "wlan0", "192.0.2.14", TRANSPORT_WIFI);
        network(15, "wlan2", "192.0.2.15", TRANSPORT_WIFI);
        network(16, "eth1", "192.0.2.16", TRANSPORT_ETHERNET);
        // Bluetooth maps to none of the named kinds, so it falls to "other".
        network(17, "bt0", "192.0.2.17", NetworkCapabilities.TRANSPORT_BLUETOOTH);
        NetworkState state = NetworkRouter.buildNetworkState(connectivity);
        assertEquals(Map.of("tun0", "vpn", "ap0", "hotspot", "rmnet0", "cellular", "wlan1", "wifi",
                "wlan0", "wifi", "wlan2", "wifi", "eth1", "ethernet", "bt0", "other"), state.interfaceTypes);
        // wlan0 is expected rather than wlan1, which has no IPv4 address, or wlan2, which comes
        // later; neither tun0 nor ap0 qualifies.
        assertEquals(wlan0, state.wifiNetwork);
    }

    @Test
    public void wifiIsNotBoundWhenDefaultBehindVpnOrBesideAHotspot() throws Exception {
        Network wifi = wifiBesideMobile();
        // Wi-Fi as the default network needs no binding, so boundToWifi is false.
        shadow.setActiveNetworkInfo(connectivity.getNetworkInfo(wifi));
        assertEquals(false, interfaces().get("boundToWifi"));
        // Mobile is the default again, with a VPN on top.
        shadow.setActiveNetworkInfo(connectivity.getNetworkInfo(ShadowNetwork.newInstance(0)));
        NetworkCapabilities active = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        // A VPN on the default network also keeps Wi-Fi unbound.
        shadowOf(active).addTransportType(TRANSPORT_VPN);
        assertEquals(false, interfaces().get("boundToWifi"));
        shadowOf(active).removeTransportType(TRANSPORT_VPN);
        // With the VPN gone and mobile still the default, Wi-Fi is bound again.
        assertEquals(true, interfaces().get("boundToWifi"));
        // Wi-Fi moves to an interface that is not real; the real one, unknown now, counts as a
        // hotspot and the binding is dropped.
        network(1, "wlan9", "192.0.2.9", TRANSPORT_WIFI);
        Map<String, Object> reply = interfaces();
        assertEquals("hotspot", entryOf(reply, first).get("kind"));
        assertEquals(false, reply.get("boundToWifi"));
        // Dropping the binding also clears the process's bound network.
        assertNull(connectivity.getBoundNetworkForProcess());
    }

    @Implements(ConnectivityManager.class)
    public static class ShadowFailingBind extends ShadowConnectivityManager {
        @Implementation
        protected boolean bindProcessToNetwork(Network network) {
            return false;
        }
    }

    @Test
    @Config(shadows = ShadowFailingBind.class)
    public void failedBindKeepsTheOldBinding() throws Exception {
        wifiBesideMobile();
        Network old = ShadowNetwork.newInstance(7);
        // A prior binding is placed directly on the static field to see whether the failed bind
        // replaces it.
        NetworkRouter.boundNetwork = old;
        assertEquals(true, interfaces().get("boundToWifi"));
        // The failed bind leaves boundNetwork on the earlier network, even though the reply says
        // true.
        assertSame(old, NetworkRouter.boundNetwork);
    }

    @Test
    public void interfacesAnswersNullWithoutConnectivityManager() {
        // Without a manager, refresh has no networks to read.
        NetworkRouter.connectivityManager = null;
        NetworkRouter.INSTANCE.refresh();
        ResultWrapper result = call("interfaces");
        assertTrue(result.implemented);
        // The method is still implemented, but its value is null instead of a map.
        assertNull(result.value);
    }
}
