/*
 * Searches P2000 messages near a point: it builds the query address, fetches the reply with an
 * HTTP GET, parses it into search records and turns each record into a view model through the
 * injected converter, keeping the server's order.
 */
package nl.nl112.android.services.webserviceclient.search;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services.http.IHttpService;
import nl.nl112.android.services.webserviceclient.search.models.P2000MsgSearch;
import nl.nl112.android.services_kt.converters.p2000.search_vm.IPagerMessageConverterSearchVm;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.util.AppSettings;

public class SearchWebService implements ISearchWebService {

    static final String URL = "https://webservice.pager.example/api/Search/P2000?lat=%s&lon=%s&straal=%s";

    private final IHttpService httpService;
    private final IPagerMessageConverterSearchVm converter;

    public SearchWebService(IHttpService httpService, IPagerMessageConverterSearchVm converter) {
        this.httpService = httpService;
        this.converter = converter;
    }

    @Override
    public List<PagerMessageViewModel> search(double latitude, double longitude, int straal) throws InterruptedException, ExecutionException, TimeoutException {
        // The numbers are filled in through %s, e.g. 52.1, 5.2 and 10 give
        // lat=52.1&lon=5.2&straal=10.
        String response = httpService.get(AppSettings.serviceUrl(String.format(Locale.US, URL, latitude, longitude, straal)));
        P2000MsgSearch[] found = new Gson().fromJson(response, P2000MsgSearch[].class);
        List<PagerMessageViewModel> result = new ArrayList<>();
        // An empty reply parses to null; the caller then gets an empty list, never null.
        if (found != null) {
            for (P2000MsgSearch item : found) {
                result.add(converter.convert(item));
            }
        }
        return result;
    }
}
