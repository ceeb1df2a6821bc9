package nl.nl112.android.services.deviceregistration;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services.appsettings.exceptions.DeviceRegistrationBuildingException;

/**
 * A service that can send the device registration of this app to the webservice
 */
public interface IDeviceRegistrationService {

    /**
     * Sends the device registration of this app to the webservice
     *
     * @throws InterruptedException Will be thrown when the thread is interrupted
     * @throws ExecutionException Will be thrown when the execution of the async task failed
     * @throws TimeoutException Will be thrown when the async task requests did time out
     */
    void sendDeviceRegistrationToWebService() throws InterruptedException, ExecutionException, TimeoutException, DeviceRegistrationBuildingException;

}
