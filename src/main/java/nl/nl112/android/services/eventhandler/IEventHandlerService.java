/*
 * Callbacks for changes to the FCM token, the device registration settings and the location.
 */
package nl.nl112.android.services.eventhandler;

public interface IEventHandlerService {
    void fcmTokenChanged();
    void localDeviceRegistrationSettingsChanged();
    void locationChanged();
}
