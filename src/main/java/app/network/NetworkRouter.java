/*
 * Polls the device's networks and interfaces and decides whether the whole process should send its
 * traffic over Wi-Fi. buildNetworkState maps interface names to a network kind and picks a Wi-Fi
 * network. listInterfaces turns live interfaces into NetworkInfo records labelled with those
 * kinds. bindTrafficToWifi then binds or unbinds the process based on both. refresh runs the three
 * in that order under the instance lock, and connectivityManager and boundNetwork are static state
 * shared by all of them.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import state.NetworkState;

/**
 * Опрашивает сети и интерфейсы и закрепляет трафик процесса за Wi-Fi,
 * когда сеть по умолчанию — не Wi-Fi.
 */
public final class NetworkRouter {
    public static final NetworkRouter INSTANCE = new NetworkRouter();

    /**
     * Nothing is polled or bound while this is null.
     */
    public static ConnectivityManager connectivityManager;

    /**
     * The network the process was last bound to successfully, or null when unbound; it is compared
     * before each bind so that repeated binds are skipped.
     */
    public static Network boundNetwork;

    public static List<NetworkInfo> listInterfaces(final NetworkState s) {
        final HashMap interfaceTypes = (HashMap) s.interfaceTypes;
        List<NetworkInterface> interfaces = null;
        try {
            // If enumeration fails or returns null, the result is an empty list rather than an
            // error.
            final Enumeration<NetworkInterface> raw = NetworkInterface.getNetworkInterfaces();
            interfaces = (raw != null ? Collections.list(raw) : null);
        } catch (final Exception ignored) {
        }
        if (interfaces == null) return EmptyList.INSTANCE;
        final List<NetworkInfo> result = new ArrayList<>();
        for (final NetworkInterface nif : interfaces) {
            try {
                // Interfaces whose state cannot be read are skipped, like interfaces that are
                // down.
                if (!nif.isUp() || nif.isLoopback()) continue;
            } catch (final Exception ignored) {
                continue;
            }
            // The exact name is tried first, then the lower-case name, then name prefixes. For
            // example, wlan1 with no entry matches no prefix and becomes hotspot, while
            // rmnet_data0 becomes cellular.
            String kind = (String) interfaceTypes.get(nif.getName());
            if (kind == null) {
                final String lname = nif.getName().toLowerCase(Locale.ROOT);
                kind = (String) interfaceTypes.get(lname);
                if (kind == null) {
                    // Тип по префиксу имени интерфейса, если ConnectivityManager его не знает.
                    if (lname.startsWith("rmnet")) kind = "cellular";
                    else if (cellularPrefixes.stream().anyMatch(lname::startsWith)) kind = "cellular";
                    else if (vpnPrefixes.stream().anyMatch(lname::startsWith)) kind = "vpn";
                    else if (otherPrefixes.stream().anyMatch(lname::startsWith)) kind = "other";
                    else kind = "hotspot";
                }
            }
            for (final InterfaceAddress interfaceAddress : nif.getInterfaceAddresses()) {
                final InetAddress rawAddress = interfaceAddress.getAddress();
                final Inet4Address address = (rawAddress instanceof Inet4Address ? (Inet4Address) rawAddress : null);
                // Only IPv4 addresses that are neither loopback nor link-local are kept. Each one
                // yields its own record, so an interface without such an address produces none.
                if (address == null || address.isLoopbackAddress() || address.isLinkLocalAddress()) continue;
                final String host = address.getHostAddress();
                if (host == null) continue;
                final InetAddress rawBroadcast = interfaceAddress.getBroadcast();
                final String broadcast = (rawBroadcast != null ? rawBroadcast.getHostAddress() : null);
                result.add(new NetworkInfo(Objects.requireNonNull(nif.getName()), host, broadcast, kind));
            }
        }
        return result;
    }

    /**
     * Опрос всех сетей: тип сети для каждого интерфейса и первая Wi-Fi сеть
     * с IPv4-адресом.
     */
    public static NetworkState buildNetworkState(final ConnectivityManager connectivity) {
        final HashMap<String, String> interfaceTypes = new HashMap<>();
        Network wifi = null;
        Network[] networks;
        try {
            // A failing query is treated as no networks, which gives an empty state.
            networks = connectivity.getAllNetworks();
            networks.getClass();
        } catch (final Exception ignored) {
            networks = new Network[0];
        }
        for (final Network network : networks) {
            final LinkProperties link = connectivity.getLinkProperties(network);
            // Networks missing link properties or capabilities are skipped, so they neither label
            // an interface nor become the Wi-Fi candidate.
            if (link == null) continue;
            final NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
            if (capabilities == null) continue;
            final String kind;
            // For networks with several transports the order decides the kind: VPN comes first,
            // then the local-network capability, then cellular, Wi-Fi and ethernet.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                kind = "vpn";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && capabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_LOCAL_NETWORK
                )) {
                // С API 35 сеть с NET_CAPABILITY_LOCAL_NETWORK считается хотспотом.
                kind = "hotspot";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                kind = "cellular";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                kind = "wifi";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                kind = "ethernet";
            } else {
                kind = "other";
            }
            final String name = link.getInterfaceName();
            // A network without an interface name can still be chosen as the Wi-Fi candidate
            // below.
            if (name != null) interfaceTypes.put(name, kind);
            // Only the first Wi-Fi network that has an IPv4 link address becomes the candidate.
            if (
                wifi == null
                    && kind.equals("wifi")
                    && link.getLinkAddresses().stream()
                    .anyMatch(linkAddress -> linkAddress.getAddress() instanceof Inet4Address)
            ) {
                wifi = network;
            }
        }
        return new NetworkState(18, interfaceTypes, wifi);
    }

    /**
     * Name prefixes used when ConnectivityManager gives an interface no kind; they are checked
     * after the rmnet test, in the order cellular, VPN, other.
     */
    public static final List<String> cellularPrefixes = CollectionsKt.listOf(new String[]{"ccmni", "ccemni", "clat", "seth_", "sipa_", "pdp", "wwan", "mhi"});

    public static final List<String> vpnPrefixes = CollectionsKt.listOf(new String[]{"tun", "utun", "ipsec", "ppp", "tap"});

    public static final List<String> otherPrefixes = CollectionsKt.listOf(new String[]{"dummy", "ifb", "sit", "ip6", "gre"});

    /**
     * Two callback instances that differ only in variant; both trigger refresh.
     */
    public static final NetworkChangeCallback networkCallback = new NetworkChangeCallback(1);

    public static final NetworkChangeCallback defaultNetworkCallback = new NetworkChangeCallback(0);

    /**
     * Synchronized so that network callbacks arriving together run one poll and bind at a time.
     */
    public final synchronized void refresh() {
        final ConnectivityManager connectivity = connectivityManager;
        if (connectivity == null) return;
        final NetworkState state = buildNetworkState(connectivity);
        final List<NetworkInfo> networks = listInterfaces(state);
        bindTrafficToWifi(connectivity, state, networks);
    }

    public static void bindTrafficToWifi(
        final ConnectivityManager connectivity,
        final NetworkState state,
        final List<NetworkInfo> networks
    ) {
        // The active network is the current default; a VPN on it blocks binding.
        final Network active = connectivity.getActiveNetwork();
        final NetworkCapabilities capabilities =
            (active != null ? connectivity.getNetworkCapabilities(active) : null);
        final boolean vpnActive =
            capabilities != null
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        // Any interface labelled hotspot also blocks binding, including an unknown name that fell
        // back to hotspot.
        final boolean behindHotspot =
            networks.stream().anyMatch(network -> network.kind.equals("hotspot"));
        // Закрепляем за Wi-Fi, только если он не сеть по умолчанию, VPN не активен
        // и среди интерфейсов нет хотспота; иначе привязку снимаем.
        final Network candidate = (Network) state.wifiNetwork;
        // Example: the default is cellular, Wi-Fi network W has an IPv4 address, and there is no
        // VPN or hotspot, so the target is W. Once Wi-Fi becomes the default, W equals active and
        // the target turns null, which unbinds.
        final Network wifi =
            (candidate != null
                && !candidate.equals(active)
                && !vpnActive
                && !behindHotspot
                ? candidate
                : null);
        // No call is made when the target already matches the current binding.
        if (Intrinsics.areEqual(wifi, boundNetwork)) return;
        boolean bound;
        try {
            // A null argument clears any existing process binding.
            bound = connectivity.bindProcessToNetwork(wifi);
        } catch (final Exception e) {
            bound = false;
            Log.w("BaznaniaLan", "bindProcessToNetwork упал", e);
        }
        // On failure boundNetwork keeps its old value, so the next refresh tries again.
        if (!bound) {
            Log.w("BaznaniaLan", "не удалось закрепить трафик за сетью " + wifi);
            return;
        }
        boundNetwork = wifi;
        Log.i("BaznaniaLan", wifi != null
            ? "трафик закреплён за Wi-Fi " + wifi + ": по умолчанию не Wi-Fi" : "закрепление за Wi-Fi снято");
    }

}
