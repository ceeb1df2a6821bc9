/*
 * Contract for persisted app state: the FCM token, the last known location, the last sent
 * registration record, one-off flags and per-permission request markers. In AppSettingsService,
 * unset flags read as false, and an unset location or record reads as null.
 */
package nl.nl112.android.services.appsettings;

import android.location.Location;

import nl.nl112.android.services.appsettings.models.DeviceRegistrationSentRecord;

public interface IAppSettingsService
{
    void putFcmToken(String gcmToken);
    String getFcmToken();
    void setActualLocation(Location location);
    Location getActualLocation();
    void setLastSentDeviceRegistrationRecord(DeviceRegistrationSentRecord data);
    DeviceRegistrationSentRecord getLastSentDeviceRegistrationRecord();
    void setGcmTokenTrashed(boolean true_or_false);
    boolean getGcmTokenTrashed();
    void setInitialDataLoaded(boolean true_or_false);
    boolean getInitialDataLoaded();
    void setPermissionRequested(String permission);
    boolean getPermissionRequested(String permission);
    void setIsNewsDbMigrated2023(Boolean true_or_false);
    boolean getIsNewsDbMigrated2023();
    void setIsP2000DbMigrated2023(Boolean true_or_false);
    boolean getIsP2000DbMigrated2023();
}
