package nl.nl112.android.services.webserviceclient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;

/**
 * Sends the device registration to the web service. Null or false means failure.
 */
public interface IDeviceRegistrationWebService {
    Boolean updateAndroidRegistration(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException;
}
