/*
 * Connects Firebase Cloud Messaging to the app: it keeps the FCM token in app settings and handles
 * incoming push messages. A token fetch passes through receiveLatestToken, then
 * handleTokenUpdateAsync, then handleTokenUpdated, which stores a changed token and notifies the
 * event handler. Each incoming message is classified from the JSON string under its "data" key.
 * Version 2 P2000 and news messages are parsed with Gson, converted to view models, stored through
 * the repositories, shown as notifications and broadcast. P2000 messages also update the 4x1
 * widget.
 */
package nl.nl112.android.services.fcm;

import android.os.AsyncTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import nl.nl112.android.Application112nl;
import nl.nl112.android.NotificationController;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.appsettings.IAppSettingsService;
import nl.nl112.android.services.broadcastrouting.IBroadcastRoutingService;
import nl.nl112.android.services.eventhandler.IEventHandlerService;
import nl.nl112.android.services.fcm.models.NewsPushMessageV2;
import nl.nl112.android.services.fcm.models.P2000PushMessageV2;
import nl.nl112.android.services.fcm.models.PushMessageHeader;
import nl.nl112.android.services_kt.converters.news.push_vm.INewsMessageConverterPushVm;
import nl.nl112.android.services_kt.converters.p2000.push_vm.IPagerMessageConverterPushVm;
import nl.nl112.android.services_kt.repositories.news.INewsRepository;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.IPagerMessageRepository;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.widgets.WidgetProvider4x1;

import timber.log.Timber;

public class FcmService implements IFcmService {

    private final String TAG = FcmService.class.getName();

    private final IEventHandlerService eventHandlerService;
    private final IAppSettingsService appSettingsService;
    private final IBroadcastRoutingService broadcastRoutingService;

    private final INewsRepository newsRepository;
    private final IPagerMessageRepository pagerMessageRepository;

    private final INewsMessageConverterPushVm newsMessageConverterPushVm;
    private final IPagerMessageConverterPushVm pagerMessageConverterPushVm;


    public static final String OLD_GCM_ID_REGISTRATIONID = "gcm_regid";

    public FcmService(
            final IEventHandlerService eventHandlerService,
            final IAppSettingsService appSettingsService,
            final IBroadcastRoutingService broadcastRoutingService,
            final INewsRepository newsRepository,
            final IPagerMessageRepository pagerMessageRepository,
            final INewsMessageConverterPushVm newsMessageConverterPushVm,
            final IPagerMessageConverterPushVm pagerMessageConverterPushVm
            ) {
        this.eventHandlerService = eventHandlerService;
        this.appSettingsService = appSettingsService;
        this.broadcastRoutingService = broadcastRoutingService;
        this.newsRepository = newsRepository;
        this.pagerMessageRepository = pagerMessageRepository;
        this.newsMessageConverterPushVm = newsMessageConverterPushVm;
        this.pagerMessageConverterPushVm = pagerMessageConverterPushVm;
    }


    /**
     * Returns at once; the token arrives later through the Firebase listener and a second
     * background task.
     */
    @Override
    public void receiveLatestToken() {
        new ReceiveLatestTokenAsyncTask().execute();
    }

    @Override
    public void handleTokenUpdated(String token) {
        Timber.d("handleTokenUpdated: %s", token);

        // A null token never equals the stored one, so a null token is always stored and reported
        // as a change.
        String existingToken = appSettingsService.getFcmToken();

        // check if this is a new token
        if (token != null && token.equals(existingToken)) {
            return;
        }

        Timber.d("handleTokenUpdated: %s. Token is changed.", token);
        // Stored before fcmTokenChanged runs, so anything calling getToken while the change is
        // handled sees the new value.
        appSettingsService.putFcmToken(token);
        eventHandlerService.fcmTokenChanged();
    }

    @Override
    public void handleTokenUpdateAsync(String token) {
        // Runs handleTokenUpdated on an AsyncTask background thread instead of the caller's
        // thread.
        new HandleTokenUpdatedAsyncTask().execute(token);
    }

    @Override
    public void handleMessageReceived(RemoteMessage remoteMessage) {

        Timber.i("Message arrived: " + remoteMessage.getData());


        PushMessageType messageType = getMessageType(remoteMessage);

        switch (messageType) {
            case P2000_V2:
                // In the news-only free flavor, P2000 messages are dropped here, but the
                // broadcasts after the switch still run.
                if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree) {
                    break;  // Ignore if free version without pager messages
                }

                Timber.i("Incoming P2000 message");
                handleIncomingPushMessageV2(remoteMessage);
                break;
            case NEWS_V2:
                Timber.i("Incoming News message");
                handleIncomingNewsMessageV2(remoteMessage);
                break;
            case OLD_GCM:
                Timber.w("IGNORED: Received GCM message from old service.");
                break;
            // Known content with an unsupported version is treated like an unrecognised message
            // and only logged.
            case P2000_V_UNKNOWN:
                // fall through
            case NEWS_V_UNKNOWN:
                // fall through
            case UNKNOWN:
                Timber.w("IGNORED: Unknown message");
                break;
        }

        // Both broadcasts are sent after every message, whatever its type and even if it was
        // ignored. A handled pager message is therefore broadcast once inside
        // handleIncomingPushMessageV2 and again here. Broadcast errors are logged so that they do
        // not propagate out of this method.
        try {
            broadcastPagerMessageArrived();
            broadcastNewsMessageArrived();
        } catch (Exception e) {
            Timber.e(e, "Error broadcasting");
        }
    }


    /**
     * Converts, stores, cleans up, notifies, broadcasts and refreshes the widget, in that order. A
     * failure before the insert stops every later step.
     */
    private void handleIncomingPushMessageV2(RemoteMessage remoteMessage) {

        try {
            P2000PushMessageV2 p2000PushMessageV2 = getP2000PushMessageV2(remoteMessage);
            PagerMessageViewModel pagerMessageViewModel = pagerMessageConverterPushVm.convert(p2000PushMessageV2);

            try {
                // Save to repository
                Timber.d("Inserting: %s", pagerMessageViewModel.getMessage());
                // Insert errors are swallowed, so cleanup, the notification and the widget update
                // still happen even if storing fails.
                pagerMessageRepository.insertBlocking(pagerMessageViewModel);
            } catch (Exception e) {
                // Insert failures are ignored
            }

            cleanUpPagerMessages();

            // Invoke notification
            NotificationController.getInstance().notifyPagerMessage(pagerMessageViewModel);

            // Invoke broadcast
            broadcastPagerMessageArrived();

            // Update widget
            PreferencesHelper.setLastGCMMessage(Application112nl.getContext(), pagerMessageViewModel.getMessage());
            WidgetProvider4x1.refresh(Application112nl.getContext());

        } catch (Exception ex) {
            // Any failure in parsing, conversion, cleanup, notification or the widget update ends
            // the handling here and is only logged.
            Timber.e(ex, "handleIncomingPushMessageV2 failed");
        }
    }

    /**
     * Parses the same JSON string that getPushMessageHeader read, this time into the full P2000
     * model.
     */
    private P2000PushMessageV2 getP2000PushMessageV2(RemoteMessage remoteMessage) {
        String json = remoteMessage.getData().get("data");
        Gson gson = new Gson();
        return gson.fromJson(json, P2000PushMessageV2.class);
    }


    private void cleanUpPagerMessages() {
        pagerMessageRepository.deleteOldBlocking();
    }


    /**
     * Unlike the pager path, every step after storing depends on the insert: a message the
     * repository rejects as a duplicate causes no cleanup, notification or broadcast.
     */
    private void handleIncomingNewsMessageV2(RemoteMessage remoteMessage) {

        try {
            final NewsPushMessageV2 newsPushMessageV2 = getNewsPushMessage(remoteMessage);
            final NewsMessageViewModel newsMessageViewModel = newsMessageConverterPushVm.convert(newsPushMessageV2);

            boolean messageHasBeenInserted = newsRepository.insertNonDuplicateOnlyBlocking(newsMessageViewModel);


            if(messageHasBeenInserted) {
                // Clean up old data
                newsRepository.deleteOldBlocking(50);

                // Invoke notification
                NotificationController.getInstance().notifyNewsMessage(newsMessageViewModel);

                // Invoke broadcast
                broadcastNewsMessageArrived();
            }

        } catch (Exception ex) {
            Timber.e(ex, "handleIncomingNewsMessageV2 failed");
        }
    }

    private NewsPushMessageV2 getNewsPushMessage(RemoteMessage remoteMessage) {
        String json = remoteMessage.getData().get("data");
        Gson gson = new Gson();
        return gson.fromJson(json, NewsPushMessageV2.class);
    }

    /**
     * Checks cont and ver first, then msg. For example, {"cont":"P","ver":2} gives P2000_V2 and
     * {"cont":"N","ver":3} gives NEWS_V_UNKNOWN. {"msg":"x"} passes isHeaderEmpty because msg is
     * set and gives OLD_GCM. {"cont":"X","ver":1} matches nothing and gives UNKNOWN.
     */
    private PushMessageType getMessageType(RemoteMessage remoteMessage) {

        if (!remoteMessage.getData().containsKey("data")) {
            return PushMessageType.UNKNOWN;
        }

        PushMessageHeader pushMessageHeader = getPushMessageHeader(remoteMessage);

        if (isHeaderEmpty(pushMessageHeader)) {
            return PushMessageType.UNKNOWN;
        }

        // Calling Integer.valueOf(2).equals avoids unboxing a null ver, which would throw.
        if ("P".equals(pushMessageHeader.cont) && Integer.valueOf(2).equals(pushMessageHeader.ver)) {
            return PushMessageType.P2000_V2;
        }
        if ("N".equals(pushMessageHeader.cont) && Integer.valueOf(2).equals(pushMessageHeader.ver)) {
            return PushMessageType.NEWS_V2;
        }

        // Reached when cont matches but ver is not 2. A header with cont but no ver and no msg was
        // already returned as UNKNOWN by isHeaderEmpty.
        if ("P".equals(pushMessageHeader.cont)) {
            return PushMessageType.P2000_V_UNKNOWN;
        }
        if ("N".equals(pushMessageHeader.cont)) {
            return PushMessageType.NEWS_V_UNKNOWN;
        }

        if(pushMessageHeader.msg != null) {
            return PushMessageType.OLD_GCM;
        }

        return PushMessageType.UNKNOWN;
    }

    private PushMessageHeader getPushMessageHeader(RemoteMessage remoteMessage) {
        String json = remoteMessage.getData().get("data");
        Gson gson = new Gson();
        return gson.fromJson(json, PushMessageHeader.class);
    }

    /**
     * True when cont or ver is missing and msg is also missing. For example, {"cont":"P"} is
     * empty, while {"cont":"P","msg":"x"} is not.
     */
    private boolean isHeaderEmpty(PushMessageHeader pushMessageHeader) {
        return (pushMessageHeader.cont == null || pushMessageHeader.ver == null) && pushMessageHeader.msg == null;
    }

    @Override
    public String getToken() {
        return appSettingsService.getFcmToken();
    }


    private void broadcastPagerMessageArrived() {
        broadcastRoutingService.broadcastPagerMessageArrived(Application112nl.getContext());
    }

    private void broadcastNewsMessageArrived() {
        broadcastRoutingService.broadcastNewsMessageArrived(Application112nl.getContext());
    }


    /**
     * Static, so it reaches the service through ServiceDependencies rather than through an
     * enclosing instance.
     */
    private static class ReceiveLatestTokenAsyncTask extends AsyncTask<Void, Void, Void> {
        private final String TAG = FcmService.class.getName();

        @Override
        protected Void doInBackground(Void... voids) {
            receiveLatestToken();
            return null;
        }

        private void receiveLatestToken() {
            // getToken is asynchronous, so doInBackground returns before this listener runs.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Timber.e(task.getException(), "Fetching FCM registration token failed");
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            Timber.d("Got FCM token: %s", token);

                            // Goes through the async variant so that the comparison, the storing
                            // and fcmTokenChanged run on a background task.
                            ServiceDependencies.getFcmService().handleTokenUpdateAsync(token);
                        }
                    });
        }
    }

    private static class HandleTokenUpdatedAsyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            // Reads only the first argument, which handleTokenUpdateAsync always passes as the
            // single token.
            ServiceDependencies.getFcmService().handleTokenUpdated(strings[0]);
            return null;
        }

        private final String TAG = FcmService.class.getName();
    }




}
