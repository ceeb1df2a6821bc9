/*
 * Implements the HTTP interface with OkHttp, running each request synchronously on the calling
 * thread. Both get overloads end up in the two-argument get. Each call builds a fresh client, so
 * calls share no state. The two methods differ on I/O failure: get returns null, while post throws
 * ExecutionException.
 */
package nl.nl112.android.services.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class OkHttpService implements IHttpService {

    private static final String TAG = "nl.nl112.android.services.http.OkHttpService";

    public OkHttpService() {
    }

    @Override
    public String get(final String url) throws InterruptedException, ExecutionException, TimeoutException {
        // An empty map gives a request with no extra headers, whereas a null map is turned into
        // null Headers by convert.
        return get(url, new HashMap<String, String>());
    }

    @Override
    public String get(final String url, final Map<String, String> headers) throws InterruptedException, ExecutionException, TimeoutException {
        Timber.d("get: %s", url);
        // A new client on every call means no connection pool or cache is shared with other
        // requests.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .headers(convert(headers))
                .build();

        try {
            Response response = client.newCall(request).execute();
            // The whole body is read into a string whatever the status code, so an HTTP error page
            // comes back like a normal result.
            return response.body().string();
        }
        catch(IOException e) {
            Timber.e(e, "Error");
            // Callers of get must expect null when the network call fails.
            return null;
        }
    }

    @Override
    public String post(final String url, final Map<String, String> headers, final String postData, final String postDataMediaType) throws InterruptedException, ExecutionException, TimeoutException {
        Timber.d("post: %s, data:\r\n%s", url, postData);
        OkHttpClient client = new OkHttpClient();

        // MediaType.parse returns null for a string it cannot parse, and the body is then sent
        // without a content type.
        RequestBody body = RequestBody.create(MediaType.parse(postDataMediaType), postData);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .headers(convert(headers))
                .build();

        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
        catch(IOException e) {
            Timber.e(e, "Error");
            // Unlike get, post reports an I/O failure by wrapping it in ExecutionException.
            throw new ExecutionException(e);
        }
    }

    /**
     * Turns the header map into OkHttp Headers; a null map gives null, not empty headers.
     */
    private Headers convert(final Map<String, String> headers) {
        if (headers == null)
            return null;

        return Headers.of(headers);
    }
}
