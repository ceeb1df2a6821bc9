package nl.nl112.android.services.network;

import android.content.Context;

public interface INetworkService {
    /**
     * Returns at once. The answer arrives only through the listener, and the listener may be null.
     */
    void isInternetAccessible(final Context context, final String urlString, final NetworkService.OnInternetAccessibleFinished onInternetAccessibleFinished);

    /**
     * True when a network of one of the given ConnectivityManager.TYPE_* types is present.
     */
    boolean isNetworkConnected(final Context context, int... networkTypes);

}
