/*
 * Two calls, one per message kind, take the same device registration and return arrays of the V2
 * push message models; the implementation shown passes on the HTTP layer's checked exceptions.
 */
package nl.nl112.android.services.webserviceclient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services.fcm.models.NewsPushMessageV2;
import nl.nl112.android.services.fcm.models.P2000PushMessageV2;
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;

/**
 * Fetches the cached push messages that match a device registration.
 */
public interface IPushMessageCacheWebService {
    P2000PushMessageV2[] GetP2000Messages(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException;

    NewsPushMessageV2[] GetNewsMessages(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException;
}
