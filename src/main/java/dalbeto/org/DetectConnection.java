/*
 * Reports whether a network is active and keeps a static flag that a network callback updates.
 * Each call replaces any earlier callback with a new one for internet-capable networks, so at most
 * one stays registered.
 */
package dalbeto.org;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class DetectConnection {
    private static boolean haveConnecting;
    private static ConnectivityManager.NetworkCallback callback;
    public static boolean checkInternetConnection(MainActivity context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The result comes from this check unless a callback changes the flag first; later
        // onAvailable and onLost events change the flag only until the next call resets it.
        haveConnecting = cm.getActiveNetwork() != null;
        if (callback != null) cm.unregisterNetworkCallback(callback);
        cm.registerNetworkCallback(builder.build(),
                callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        haveConnecting = true;
                    }

                    @Override
                    public void onLost(Network network) {
                        haveConnecting = false;
                    }
                });
        return haveConnecting;
    }
}
