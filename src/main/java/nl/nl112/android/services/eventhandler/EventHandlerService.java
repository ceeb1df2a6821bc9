/*
 * Reacts to three kinds of change (a new FCM token, changed device registration settings and a
 * changed location) in the same way. For each, it starts an upload of the device registration on
 * an AsyncTask and then asks the initial message loader to load. The upload is started but not
 * awaited, so the load can run while the upload is still in progress. Upload failures are only
 * logged and never reach the caller.
 */
package nl.nl112.android.services.eventhandler;

import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.appsettings.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.services.initialMessageLoader.IInitialMessageLoader;

import timber.log.Timber;

public class EventHandlerService  implements IEventHandlerService {
    private static final String TAG = EventHandlerService.class.getName();

    private final IInitialMessageLoader _initialMessageLoader;

    public EventHandlerService(final IInitialMessageLoader initialMessageLoader) {
        _initialMessageLoader = initialMessageLoader;
    }

    @Override
    public void fcmTokenChanged() {
        Timber.d("FCM Token Changed");
        sendDeviceRegistrationToWebServiceAsync();
        loadInitialData();
    }

    @Override
    public void localDeviceRegistrationSettingsChanged() {
        Timber.d("AppSettings Changed");
        sendDeviceRegistrationToWebServiceAsync();
        loadInitialData();
    }

    @Override
    public void locationChanged() {
        Timber.d("Location Changed");
        sendDeviceRegistrationToWebServiceAsync();
        loadInitialData();
    }

    private void sendDeviceRegistrationToWebServiceAsync() {
        new SendDeviceRegistrationToWebServiceTask().execute();
    }

    private void loadInitialData() {
        Timber.d("loadInitialData()");
        _initialMessageLoader.load();
    }



    /**
     * Static nested class, so it holds no reference to the service and reaches the registration
     * service through ServiceDependencies. The four checked failures are logged and swallowed.
     */
    private static class SendDeviceRegistrationToWebServiceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            sendDeviceRegistrationToWebService();
            return null;
        }

        private void sendDeviceRegistrationToWebService() {
            try {
                ServiceDependencies.getDeviceRegistrationService().sendDeviceRegistrationToWebService();
            } catch (InterruptedException | ExecutionException | TimeoutException | DeviceRegistrationBuildingException e) {
                Timber.e(e, "Upload device registration failed");
            }
        }
    }
}
