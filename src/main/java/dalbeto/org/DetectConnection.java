package dalbeto.org;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class DetectConnection {
    private static boolean haveConnecting;
    public static boolean checkInternetConnection(MainActivity context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        haveConnecting = cm.getActiveNetwork() != null;
        cm.registerNetworkCallback(builder.build(),
                new ConnectivityManager.NetworkCallback() {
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
