/*
 * Defines blocking HTTP calls that return the response body as a string. LocationHelperService
 * depends on this interface, not on a concrete client.
 */
package nl.nl112.android.services.http;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface IHttpService {
    String get(final String url) throws InterruptedException, ExecutionException, TimeoutException;

    String get(final String url, final Map<String, String> headers) throws InterruptedException, ExecutionException, TimeoutException;

    /**
     * The body's media type is passed as text, and the implementation applies it to the request
     * body.
     */
    String post(final String url, final Map<String, String> headers, final String postData, final String postDataMediaType) throws InterruptedException, ExecutionException, TimeoutException;
}
