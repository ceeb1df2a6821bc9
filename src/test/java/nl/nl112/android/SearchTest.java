/*
 * Robolectric tests of the address search screen. Setting text in the search field starts a search
 * whose results fill the screen's list adapter; one test reads the item ids, one taps a row and
 * opens the detail it starts, and one checks that an unknown address empties the list.
 * NoBackendGeocoder replaces the platform Geocoder for the whole class. A fresh activity is built
 * before each test, and the stub server's request count for "/api/Search/P2000" shows whether a
 * search reached the server.
 */
package nl.nl112.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.views.search.ActivitySearchNew;
import nl.nl112.stubs.StubServer;

/** Address search against the stubs: Dam 1 in Amsterdam, within the default radius of 10 km. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.NoBackendGeocoder.class)
public class SearchTest {

    /**
     * The platform geocoder of a device without a geocoding backend, which finds nothing (under
     * Robolectric the real one waits 60 s for a service that never answers).
     */
    @Implements(Geocoder.class)
    public static class NoBackendGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // An empty list, not null, for a name lookup: it means no address was found.
            return new ArrayList<>();
        }

        /** Null, as the platform documents for a device without a backend. */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    /**
     * Kept so the tests can count the requests the stub server receives.
     */
    private StubServer server;
    private ActivitySearchNew activity;

    @Before
    public void setUp() {
        server = TestSupport.stubServer();
        // setup() brings the activity to the resumed state before each test.
        activity = Robolectric.buildActivity(ActivitySearchNew.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void knownAddressListsTheMessagesWithinTheRadiusOnly() throws Exception {
        ListAdapter results = search("Dam 1, Amsterdam");

        // Ids are collected in adapter order, so the assertion checks their order as well as which
        // messages are present.
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < results.getCount(); i++) {
            ids.add(results.getItemId(i));
        }
        // Damrak, Amstelveen and Bijlmer lie within 10 km; Haarlem, Rotterdam and Utrecht do not.
        assertEquals(List.of(1001L, 1002L, 1003L), ids);
    }

    @Test
    public void tappedResultShowsItsDetail() throws Exception {
        search("Dam 1, Amsterdam");

        // Position 1 is the second result, which by the first test is message 1002.
        shadowOf(activity.getListView()).performItemClick(1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail intent carries "S" as its source extra.
        assertEquals("S", intent.getStringExtra("nl.nl112.android.pagermessage.source"));
        // Opening the detail with the captured intent shows the raw message of the tapped row.
        ActivityMessageDetail detail = Robolectric.buildActivity(ActivityMessageDetail.class, intent).setup().get();
        assertEquals("A1 Stadshart Amstelveen Rit 12345",
                ((TextView) detail.findViewById(R.id.txtDetailOriginalMessage)).getText().toString());
    }

    @Test
    public void unknownAddressEmptiesTheListAndHidesTheProgress() throws Exception {
        search("Dam 1, Amsterdam");
        // Request count after the first search; an address that cannot be found must not add a
        // search request.
        int searches = server.requestCount("/api/Search/P2000");
        ((EditText) activity.findViewById(R.id.search_text_input)).setText("Nergensweg 99, Nergenshuizen");

        // The list is emptied, not left showing the results of the first search.
        assertTrue(TestSupport.waitFor(() -> activity.getListAdapter().getCount() == 0));
        // The progress view is hidden again after a search that found nothing.
        assertEquals(View.GONE, activity.findViewById(R.id.search_in_progress).getVisibility());
        assertEquals(searches, server.requestCount("/api/Search/P2000"));
    }

    private ListAdapter search(String address) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search_text_input)).setText(address);
        // The adapter is null until the first results arrive, so a non-null adapter marks the end
        // of the search; returns false after 10 s, which fails the assertion.
        assertTrue(TestSupport.waitFor(() -> activity.getListAdapter() != null));
        return activity.getListAdapter();
    }
}
