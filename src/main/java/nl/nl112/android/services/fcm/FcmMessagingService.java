package nl.nl112.android.services.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import nl.nl112.android.services.ServiceDependencies;

/**
 * Firebase's entry point (declared in the manifest): hands pushes and new tokens to FcmService.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        ServiceDependencies.getFcmService().handleMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        ServiceDependencies.getFcmService().handleTokenUpdateAsync(token);
    }
}
