package nl.nl112.android.services.network;

import android.content.Context;

public interface INetworkService {
    /**
     * Returns at once. The answer arrives only through the listener, and the listener may be null.
     */
    void isInternetAccessible(final Context context, final String urlString, final NetworkService.OnInternetAccessibleFinished onInternetAccessibleFinished);

}
