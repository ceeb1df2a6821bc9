/*
 * Contract for fetching, storing and reading back the FCM token, and for handling incoming push
 * messages.
 */
package nl.nl112.android.services.fcm;

import com.google.firebase.messaging.RemoteMessage;

public interface IFcmService {
    void receiveLatestToken();
    void handleTokenUpdated(String token);
    void handleTokenUpdateAsync(String token);
    void handleMessageReceived(RemoteMessage remoteMessage);
    String getToken();
}
