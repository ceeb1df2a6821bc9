/*
 * Sends and subscribes to five app-internal broadcast events, each identified by its own action
 * string. Every broadcast method builds an Intent with its action and passes it to broadcast,
 * which aims it at this app's own package. Every register method hands the same action to
 * registerReceiver, so a receiver only hears the event whose action matches. The download-finished
 * event carries one boolean extra, which is read back through DownloadFinishedResult.
 */
package nl.nl112.android.services.broadcastrouting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import nl.nl112.android.Application112nl;

public class BroadcastRoutingService implements IBroadcastRoutingService {

    /**
     * Each action string is shared by one broadcast method and its register method, so changing a
     * constant changes both sides together.
     */
    private static final String INTENT_DOWNLOAD_STARTED = "nl.nl112.android.service.download_started";
    private static final String INTENT_DOWNLOAD_FINISHED = "nl.nl112.android.service.download_finished";
    private static final String INTENT_LOCATION_UPDATE = "nl.nl112.android.service.location_update";
    private static final String INTENT_PAGER_MESSAGE_ARRIVED = "nl.nl112.android.service.pagermessage_arrived";
    private static final String INTENT_NEWS_MESSAGE_ARRIVED = "nl.nl112.android.service.newsmessage_arrived";


    public BroadcastRoutingService()
    {

    }

    public void broadcastDownloadStarted(final Context context) {
        Intent intent = new Intent(INTENT_DOWNLOAD_STARTED);
        broadcast(context, intent);
    }

    public void registerDownloadStartedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r) {
        registerReceiver(contextWrapper, r, INTENT_DOWNLOAD_STARTED);
    }

    public void broadcastDownloadFinished(Context context, boolean gotNewData) {
        Intent intent = new Intent(INTENT_DOWNLOAD_FINISHED);
        // This key must match the one read in DownloadFinishedResult.getGotNewData, or receivers
        // always see false.
        intent.putExtra("got_new_data", gotNewData);
        broadcast(context, intent);
    }

    public void registerDownloadFinishedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r) {
        registerReceiver(contextWrapper, r, INTENT_DOWNLOAD_FINISHED);
    }

    /**
     * As an inner class that is not static, it needs an enclosing BroadcastRoutingService
     * instance, which getDownloadFinishedResult supplies.
     */
    public class DownloadFinishedResult {
        Intent intent;
        public DownloadFinishedResult(Intent i) {
            intent = i;
        }

        public boolean getGotNewData() {
            // An intent without this extra, such as one from another action, yields false.
            return intent.getBooleanExtra("got_new_data", false);
        }

    }

    public DownloadFinishedResult getDownloadFinishedResult(Intent intent) {
        return new DownloadFinishedResult(intent);
    }

    public void broadcastLocationUpdate(final Context context) {
        Intent intent = new Intent(INTENT_LOCATION_UPDATE);
        broadcast(context, intent);
    }

    public void registerLocationUpdateReceiver(ContextWrapper contextWrapper, BroadcastReceiver r) {
        registerReceiver(contextWrapper, r, INTENT_LOCATION_UPDATE);
    }

    public void broadcastPagerMessageArrived(Context context) {
        Intent intent = new Intent(INTENT_PAGER_MESSAGE_ARRIVED);
        broadcast(context, intent);
    }

    public void registerPagerMessageArrivedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r) {
        registerReceiver(contextWrapper, r, INTENT_PAGER_MESSAGE_ARRIVED);
    }

    public void broadcastNewsMessageArrived(Context context) {
        Intent intent = new Intent(INTENT_NEWS_MESSAGE_ARRIVED);
        broadcast(context, intent);
    }

    public void registerNewsMessageArrivedReceiver(ContextWrapper contextWrapper, BroadcastReceiver r) {
        registerReceiver(contextWrapper, r, INTENT_NEWS_MESSAGE_ARRIVED);
    }

    private void registerReceiver(ContextWrapper contextWrapper, BroadcastReceiver r, String intentAction) {
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so only broadcasts
        // from this app reach it; older versions use the call without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            contextWrapper.registerReceiver(r, new IntentFilter(intentAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            contextWrapper.registerReceiver(r, new IntentFilter(intentAction));
        }
    }

    private void broadcast(final Context context, final Intent intent) {
        Context c = context;
        // A null context falls back to the application context; if that is null too, the event is
        // dropped without any error.
        if (c == null) {
            c = Application112nl.getContext();
        }
        if (c != null) {
            // Setting the package limits delivery to receivers inside this app, which fits the
            // not-exported registration.
            intent.setPackage(c.getPackageName());
            c.sendBroadcast(intent);
        }
    }

}
