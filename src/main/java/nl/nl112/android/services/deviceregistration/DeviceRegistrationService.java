package nl.nl112.android.services.deviceregistration;

import android.location.Location;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.AppDefaults;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.appsettings.IAppSettingsService;
import nl.nl112.android.services.appsettings.IDeviceRegistrationObjectBuilder;
import nl.nl112.android.services.appsettings.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.services.appsettings.models.DeviceRegistrationSentRecord;
import nl.nl112.android.services.appsettings.models.LocationData;
import nl.nl112.android.services.deviceregistration.models.LocationSentToBackend;
import nl.nl112.android.services.webserviceclient.IDeviceRegistrationWebService;
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;

import timber.log.Timber;

/**
 * An implementation that can send the device registration of this app to the webservice
 */
public class DeviceRegistrationService implements IDeviceRegistrationService {

    private static final String TAG = DeviceRegistrationService.class.getName();

    private final IDeviceRegistrationWebService deviceRegistrationWebService;
    private final IDeviceRegistrationObjectBuilder deviceRegistrationObjectBuilder;
    private final IAppSettingsService appSettingsService;

    /**
     * Constructor. Sets up all needed dependencies
     * @param deviceRegistrationWebService For communication to the device registration REST webservice
     * @param appSettingsService For communicating with the app settings storage
     * @param deviceRegistrationObjectBuilder For constructing the DeviceRegistration object, which will be send to the backend
     */
    public DeviceRegistrationService(
        final IDeviceRegistrationWebService deviceRegistrationWebService,
        final IDeviceRegistrationObjectBuilder deviceRegistrationObjectBuilder,
        final IAppSettingsService appSettingsService)
    {
        this.deviceRegistrationWebService = deviceRegistrationWebService;
        this.deviceRegistrationObjectBuilder = deviceRegistrationObjectBuilder;
        this.appSettingsService = appSettingsService;
    }

    /**
     * Sends the device registration of this device to the web service
     * @throws InterruptedException Will be thrown when the thread is interrupted
     * @throws ExecutionException Will be thrown when the execution of the async task failed
     * @throws TimeoutException Will be thrown when the async task requests did time out
     */
    public void sendDeviceRegistrationToWebService() throws InterruptedException, ExecutionException, TimeoutException, DeviceRegistrationBuildingException {
        Timber.d("Determine device registration changed...");

        // A null registration means there is nothing to send. The method returns without touching
        // the stored record.
        DeviceRegistration newDeviceRegistration = deviceRegistrationObjectBuilder.createDeviceRegistration();
        if (newDeviceRegistration == null) {
            return;
        }
        // The record is derived from the same object that is sent, so the stored record describes
        // exactly what the server received.
        DeviceRegistrationSentRecord newDeviceRegistrationRecord = deviceRegistrationObjectBuilder.createDeviceRegistrationSentRecord(newDeviceRegistration);

        boolean updateNeeded = isDeviceRegistrationUpdateNeeded(newDeviceRegistrationRecord);
        if (!updateNeeded) {
            Timber.d("Device registration NOT changed.");
            return;
        } else {
            Timber.i("Device registration changed. DeviceRegistration will be updated to the server");
        }

        // Null or false both count as failure. The stored record stays unchanged, so the next call
        // compares against the older record and tries again.
        Boolean result = deviceRegistrationWebService.updateAndroidRegistration(newDeviceRegistration);
        if ((result == null) || !result) {
            Timber.w("Device registration failed. Got negative result from webservice");
            return;
        }

        Timber.i("Device registration success.");
        // The record is stored only after the server has accepted the registration. Storing it
        // earlier would suppress the retry after a failed send.
        appSettingsService.setLastSentDeviceRegistrationRecord(newDeviceRegistrationRecord);
        setLastLocationSentToService(newDeviceRegistration);
    }

    /**
     * When the device registration was sent to the backend, then we store that last location in the
     * appsettings for later use by 112 NL.
     */
    private void setLastLocationSentToService(final DeviceRegistration deviceRegistration) {
        try {
            LocationSentToBackend lsb = new LocationSentToBackend();
            // Only the first ls entry is kept. A null or empty ls throws here, the catch below
            // swallows it, and the previously stored location stays.
            lsb.latitude = deviceRegistration.ls[0].lt;
            lsb.longitude = deviceRegistration.ls[0].ln;
            lsb.date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date());

            PreferencesHelper.setLastActualLocationSentToService(lsb);

        } catch (Exception e) {
            // No need to handle
        }
    }

    /**
     * Checks if a new update of the device registration is needed
     * @param newRecord The new device registration as 'DeviceRegistrationSentRecord'
     * @return Whether or not the new and previous recorded registrations differ
     */
    private boolean isDeviceRegistrationUpdateNeeded(DeviceRegistrationSentRecord newRecord) {
        DeviceRegistrationSentRecord oldRecord = appSettingsService.getLastSentDeviceRegistrationRecord();
        // On first run, or after stored settings are cleared, there is nothing to compare against,
        // so the registration is always sent.
        if (oldRecord == null) {
            // There is no old registration of this device, so we must add it
            Timber.d("isDeviceRegistrationUpdateNeeded() - oldRecord == null => UPDATE");
            return true;
        }

        boolean hashDiffers = getHashDiffer(oldRecord, newRecord);
        boolean maxTimeElapsed = getMaxTimeElapsed(oldRecord, newRecord);
        boolean locationChanged = getLocationChanged(oldRecord, newRecord);

        Timber.d("isDeviceRegistrationUpdateNeeded() - hashDiffers = %s, maxTimeElapsed = %s, locationChanged = %s", hashDiffers, maxTimeElapsed, locationChanged);
        // Any one of the three triggers is enough to send.
        return hashDiffers || maxTimeElapsed || locationChanged;
    }

    /**
     * Checks if the 'hash' property of both the old and new records differ
     * @param oldRecord The old device registration as 'DeviceRegistrationSentRecord'
     * @param newRecord The new device registration as 'DeviceRegistrationSentRecord'
     * @return Whether or not the 'hash' property of the records differ
     */
    private boolean getHashDiffer(final DeviceRegistrationSentRecord oldRecord, final DeviceRegistrationSentRecord newRecord) {
        String currentRegistrationHash = newRecord.hash;
        // newRecord.hash must be non-null. A null old hash counts as different.
        return !currentRegistrationHash.equals(oldRecord.hash);
    }

    /**
     * Checks if the registration is requested for a certain period of time.
     * @param oldRecord The old device registration as 'DeviceRegistrationSentRecord'
     * @param newRecord The new device registration as 'DeviceRegistrationSentRecord'
     * @return Whether or not the maximum amount of time has elapsed since the last sent device registration to the 112 backend service
     */
    private boolean getMaxTimeElapsed(final DeviceRegistrationSentRecord oldRecord, final DeviceRegistrationSentRecord newRecord) {
        // Timestamps are treated as milliseconds. 86400000 is 24 × 60 × 60 × 1000. Exactly 24
        // hours does not trigger a send, but one millisecond more does. A negative difference
        // never triggers.
        long timeElapsedMilliseconds = newRecord.timestamp - oldRecord.timestamp;
        // 24 hours in milliseconds
        if (timeElapsedMilliseconds > 86400000L) {
            return true;
        }
        return false;
    }

    /**
     * Check if the location has changed compared to the last sent location
     * @param oldRecord The old device registration as 'DeviceRegistrationSentRecord'
     * @param newRecord The new device registration as 'DeviceRegistrationSentRecord'
     * @return Whether or not the location has changed
     */
    private boolean getLocationChanged(final DeviceRegistrationSentRecord oldRecord,
                                            final DeviceRegistrationSentRecord newRecord) {

        // A hash difference alone counts as a location change, so the distance check below only
        // runs when the hashes are equal.
        if (getHashDiffer(oldRecord, newRecord)) {
            // We can leave here, when the hashes between the new and old records differ
            Timber.d("getLocationChanged() - Hash differs");
            return true;
        }

        // Locations in the new record are not considered when the old record has none.
        if (oldRecord.locations == null || oldRecord.locations.size() == 0) {
            // If there are no locations, then we can't have a changed location obviously..
            Timber.d("getLocationChanged() - No old records");
            return false;
        }

        // Now, it is time to loop though the locations
        for (int i = 0; i < oldRecord.locations.size();i++) {
            LocationData oldLocation = oldRecord.locations.get(i);
            LocationData newLocation = newRecord.locations.get(i);

            float[] distanceBetween = new float[1];
            // The distance in metres is written to element 0. One element is enough, because
            // bearings are only written when the array is longer.
            Location.distanceBetween(oldLocation.latitude,
                oldLocation.longitude,
                newLocation.latitude,
                newLocation.longitude,
                distanceBetween);

            // The comparison is strictly greater, so a move exactly equal to the limit does not
            // count. The first pair over the limit ends the loop.
            if (distanceBetween[0] > AppDefaults.DEVICE_REGISTRATION_MAX_LOC_DEVIATION) {
                // The location has changed by a certain amount of meters
                Timber.d("getLocationChanged() - Distance between old and new record > %s = %s", AppDefaults.DEVICE_REGISTRATION_MAX_LOC_DEVIATION, distanceBetween[0]);
                return true;
            }
        }

        return false;
    }
}
