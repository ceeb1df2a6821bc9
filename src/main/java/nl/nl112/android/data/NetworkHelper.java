package nl.nl112.android.data;

import android.content.Context;
import android.net.ConnectivityManager;

import nl.nl112.android.services.ServiceDependencies;

/**
 * Static access to the network service.
 */
public final class NetworkHelper {

    /**
     * True when a wifi, mobile or ethernet network is present; says nothing about reaching a server.
     */
    public static boolean isInternetConnectionAvailable(Context context) {
        return ServiceDependencies.getNetworkService().isNetworkConnected(context,
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET);
    }
}
