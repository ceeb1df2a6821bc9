package nl.nl112.android.services.webserviceclient.search;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;

/**
 * Searches P2000 messages around a point within a radius (straal, km).
 */
public interface ISearchWebService {
    List<PagerMessageViewModel> search(double latitude, double longitude, int straal) throws InterruptedException, ExecutionException, TimeoutException;
}
