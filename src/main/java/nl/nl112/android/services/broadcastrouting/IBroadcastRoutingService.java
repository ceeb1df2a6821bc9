/*
 * Declares the contract for broadcasting and subscribing to download, location, pager-message and
 * news-message events, as implemented by BroadcastRoutingService.
 */
package nl.nl112.android.services.broadcastrouting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

public interface IBroadcastRoutingService {
    /**
     * Each broadcast method is paired with the register method below it, which listens for the
     * same event.
     */
    void broadcastDownloadStarted(final Context context);
    void registerDownloadStartedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r);
    void broadcastDownloadFinished(Context context, boolean gotNewData);
    void registerDownloadFinishedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r);
    /**
     * Returns the implementation's inner result type, so callers of this interface still depend on
     * BroadcastRoutingService to read the download-finished extra.
     */
    BroadcastRoutingService.DownloadFinishedResult getDownloadFinishedResult(Intent intent);
    void broadcastLocationUpdate(final Context context);
    void registerLocationUpdateReceiver(ContextWrapper contextWrapper, BroadcastReceiver r);
    void broadcastPagerMessageArrived(final Context context);
    void registerPagerMessageArrivedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r);
    void broadcastNewsMessageArrived(final Context context);
    void registerNewsMessageArrivedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r);
}
