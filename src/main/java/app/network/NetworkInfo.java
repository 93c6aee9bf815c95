/*
 * Built by NetworkRouter.listInterfaces, one per usable address, so an interface with two IPv4
 * addresses yields two records.
 */
package app.network;

/** IPv4-адрес сетевого интерфейса вместе с типом сети. */
public final class NetworkInfo {
    public final String name;

    public final String address;

    /**
     * Null when the interface reports no broadcast address.
     */
    public final String broadcastAddress;

    public final String kind;

    public NetworkInfo(String name, String address, String broadcastAddress, String kind) {
        this.name = name;
        this.address = address;
        this.broadcastAddress = broadcastAddress;
        this.kind = kind;
    }
}
