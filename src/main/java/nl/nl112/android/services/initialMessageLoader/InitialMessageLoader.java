/*
 * Fills the local database with pager (P2000) and news messages from the push message cache web
 * service the first time the app starts. load starts a background AsyncTask, which checks a
 * persisted app setting and builds a device registration. It then fetches and converts both
 * message arrays and stores them through the Kotlin repositories. The setting is set, and both
 * arrival broadcasts are sent, only when at least one message was received, so an empty or failed
 * load is tried again on a later call.
 */
package nl.nl112.android.services.initialMessageLoader;

import android.os.AsyncTask;

import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.Application112nl;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.appsettings.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.services.fcm.models.NewsPushMessageV2;
import nl.nl112.android.services.fcm.models.P2000PushMessageV2;
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.converters.news.push_vm.INewsMessageConverterPushVm;
import nl.nl112.android.services_kt.converters.p2000.push_vm.IPagerMessageConverterPushVm;
import nl.nl112.android.services_kt.repositories.news.INewsRepository;
import nl.nl112.android.services_kt.repositories.p2000.IPagerMessageRepository;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;

import timber.log.Timber;

public class InitialMessageLoader implements IInitialMessageLoader {
    private static final String TAG = "EventHandlerService";

    public InitialMessageLoader() {
    }

    @Override
    public void load() {
        // Returns at once; the work runs on the AsyncTask background thread, so the caller gets no
        // result and no error.
        new InitialMessageLoader.LoadInitialMessagesTask().execute();
    }

    /**
     * Static, so the task holds no reference to the outer loader; it takes every dependency from
     * the ServiceDependencies and Dependencies singletons.
     */
    private static class LoadInitialMessagesTask extends AsyncTask<Void, Void, Void> {

        public LoadInitialMessagesTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The persisted flag stops a later run from inserting the messages again once an
            // earlier run has succeeded.
            if (areMessagesAlreadyLoaded())
            {
                Timber.d("Initial message loading already done.");
                return null;
            }
            try
            {
                Timber.i("App initial start-up. Load messages from webservice cache");

                // False means there was no registration, or both fetches returned null or an empty
                // array; the flag stays unset, so the next load tries again.
                if (!loadInitialMessages()) {
                    Timber.i("App initial start-up. Load finished without results");
                    return null;
                }

                // Reached only when at least one message was fetched. For example, 3 pager
                // messages and 0 news messages still mark the load as done and send both
                // broadcasts.
                setMessagesLoadedSuccess();
                broadcastMessagesArrived();
                Timber.i("App initial start-up. Load finished");
            }
            catch(DeviceRegistrationBuildingException | InterruptedException | TimeoutException | ExecutionException | SQLException e)
            {
                Timber.e(e, "App initial start-up. Load failed");
            }

            return null;
        }

        private void broadcastMessagesArrived() {
            ServiceDependencies.getBroadcastRoutingService().broadcastNewsMessageArrived(Application112nl.getContext());
            ServiceDependencies.getBroadcastRoutingService().broadcastPagerMessageArrived(Application112nl.getContext());
        }

        private boolean areMessagesAlreadyLoaded() {
            return ServiceDependencies.getAppSettingsService().getInitialDataLoaded();
        }

        private void setMessagesLoadedSuccess() {
            ServiceDependencies.getAppSettingsService().setInitialDataLoaded(true);
        }

        private DeviceRegistration getDeviceRegistration() throws DeviceRegistrationBuildingException {
            return ServiceDependencies.getDeviceRegistrationObjectBuilder().createDeviceRegistration();
        }

        private boolean loadInitialMessages() throws DeviceRegistrationBuildingException, InterruptedException, ExecutionException, TimeoutException, SQLException {
            Timber.d("loadInitialMessages()");
            boolean newMessagesArrived = false;
            // A null registration ends the load with false before any network call is made.
            DeviceRegistration deviceRegistration = getDeviceRegistration();
            if (deviceRegistration == null)
                return false;

            // The |= operator always evaluates its right-hand call, so news messages still load
            // after the pager messages have already made the result true.
            newMessagesArrived |= loadInitialP2000Messages(deviceRegistration);
            newMessagesArrived |= loadInitialNewsMessages(deviceRegistration);

            return newMessagesArrived;
        }

        private boolean loadInitialP2000Messages(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException, SQLException {
            Timber.d("loadInitialP2000Messages()");
            P2000PushMessageV2[] items = ServiceDependencies.getPushMessageCacheWebService().GetP2000Messages(deviceRegistration);

            // A null array counts as nothing new. An empty array still reaches saveToDb, which
            // inserts nothing, and the method then returns false as well.
            if (items == null)
                return false;

            saveToDb(items);

            Timber.d("loadInitialP2000Messages() - %s messages", items.length);
            return items.length > 0;
        }

        private boolean loadInitialNewsMessages(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException, SQLException {
            Timber.d("loadInitialNewsMessages()");
            NewsPushMessageV2[] items = ServiceDependencies.getPushMessageCacheWebService().GetNewsMessages(deviceRegistration);

            if (items == null)
                return false;

            saveToDb(items);

            Timber.d("loadInitialNewsMessages() - %s messages", items.length);
            return items.length > 0;
        }

        /**
         * Converts and inserts each pager message in array order; if an insert throws, the loop
         * stops and the earlier items stay stored.
         */
        private void saveToDb(P2000PushMessageV2[] items) throws SQLException {
            for (P2000PushMessageV2 pushMessage : items) {
                PagerMessageViewModel message = getPagerMessageConverterPushVm().convert(pushMessage);
                getPagerMessageRepository().insertBlocking(message);
            }
        }

        /**
         * Unlike the pager path, news items go through insertNonDuplicateOnlyBlocking. The
         * repository and converter are also resolved once before the loop, not once per item.
         */
        private void saveToDb(NewsPushMessageV2[] items) throws SQLException {
            INewsRepository repository = Dependencies.INSTANCE.getNewsRepository();
            INewsMessageConverterPushVm converter = Dependencies.INSTANCE.getNewsMessageConverterPushVm();

            for (NewsPushMessageV2 pushMessage : items) {
                repository.insertNonDuplicateOnlyBlocking(converter.convert(pushMessage));
            }
        }

        private IPagerMessageRepository getPagerMessageRepository() {
            return Dependencies.INSTANCE.getPagerMessageRepository();
        }

        private IPagerMessageConverterPushVm getPagerMessageConverterPushVm() {
            return Dependencies.INSTANCE.getPagerMessageConverterPushVm();
        }
    }
}
