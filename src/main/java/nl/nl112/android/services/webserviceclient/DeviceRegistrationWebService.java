/*
 * Posts a device registration as JSON to one fixed endpoint and reads the reply body as a boolean;
 * the host can be replaced through AppSettings.serviceUrl.
 */
package nl.nl112.android.services.webserviceclient;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services.http.IHttpService;
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;
import nl.nl112.android.util.AppSettings;

public class DeviceRegistrationWebService implements IDeviceRegistrationWebService {

    static final String URL = "https://webservice.pager.example/api/DeviceRegistration/UpdateAndroidRegistration";
    /**
     * Content type shared with PushMessageCacheWebService, which reads it from within the package.
     */
    static final String JSON = "application/json; charset=utf-8";

    private final IHttpService httpService;

    public DeviceRegistrationWebService(IHttpService httpService) {
        this.httpService = httpService;
    }

    @Override
    public Boolean updateAndroidRegistration(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException {
        String response = httpService.post(AppSettings.serviceUrl(URL), new HashMap<>(), new Gson().toJson(deviceRegistration), JSON);
        // A body of true gives Boolean.TRUE; an empty body gives null rather than false.
        return new Gson().fromJson(response, Boolean.class);
    }
}
