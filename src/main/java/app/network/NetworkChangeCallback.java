/*
 * Reacts to any network becoming available or being lost by asking NetworkRouter to poll the
 * networks again and redo the traffic binding.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Tells apart the two instances held by NetworkRouter; both values run the same code.
     */
    public final int variant;

    public NetworkChangeCallback(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onAvailable(Network network) {
        switch (this.variant) {
            case 0:
                // Throws on a null network before the refresh starts.
                network.getClass();
                NetworkRouter.INSTANCE.refresh();
                break;
            default:
                network.getClass();
                NetworkRouter.INSTANCE.refresh();
                break;
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (this.variant) {
            case 0:
                network.getClass();
                NetworkRouter.INSTANCE.refresh();
                break;
            default:
                network.getClass();
                NetworkRouter.INSTANCE.refresh();
                break;
        }
    }
}
