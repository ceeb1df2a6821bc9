/*
 * Fetches cached P2000 and news push messages for a device registration. Both public calls go
 * through one private helper that appends the method name to the base path, posts the registration
 * as JSON and parses the reply into the requested array type.
 */
package nl.nl112.android.services.webserviceclient;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services.fcm.models.NewsPushMessageV2;
import nl.nl112.android.services.fcm.models.P2000PushMessageV2;
import nl.nl112.android.services.http.IHttpService;
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;
import nl.nl112.android.util.AppSettings;

public class PushMessageCacheWebService implements IPushMessageCacheWebService {

    /**
     * Ends in a slash so that the method name, such as GetNewsMessages, becomes the last path
     * segment.
     */
    static final String URL = "https://webservice.pager.example/api/PushMessageCache/";

    private final IHttpService httpService;

    public PushMessageCacheWebService(IHttpService httpService) {
        this.httpService = httpService;
    }

    @Override
    public P2000PushMessageV2[] GetP2000Messages(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException {
        return post("GetP2000Messages", deviceRegistration, P2000PushMessageV2[].class);
    }

    @Override
    public NewsPushMessageV2[] GetNewsMessages(DeviceRegistration deviceRegistration) throws InterruptedException, ExecutionException, TimeoutException {
        return post("GetNewsMessages", deviceRegistration, NewsPushMessageV2[].class);
    }

    private <T> T post(String method, DeviceRegistration deviceRegistration, Class<T> type) throws InterruptedException, ExecutionException, TimeoutException {
        Gson gson = new Gson();
        // No extra headers are sent, and AppSettings.serviceUrl can swap the host before the
        // request.
        String response = httpService.post(AppSettings.serviceUrl(URL + method), new HashMap<>(), gson.toJson(deviceRegistration), DeviceRegistrationWebService.JSON);
        // An empty reply parses to null, which is returned as is rather than as an empty array.
        return gson.fromJson(response, type);
    }
}
