package state;

/**
 * One poll of the networks: the kind of each interface by name, and the Wi-Fi network to bind to.
 */
public final class NetworkState {
    public final int variant;

    /**
     * A HashMap from interface name to kind.
     */
    public final Object interfaceTypes;

    /**
     * The first Wi-Fi Network with an IPv4 address, or null.
     */
    public final Object wifiNetwork;

    public NetworkState(int variant, Object interfaceTypes, Object wifiNetwork) {
        this.variant = variant;
        this.interfaceTypes = interfaceTypes;
        this.wifiNetwork = wifiNetwork;
    }
}
