/*
 * Robolectric tests of how the app gets and uses the device location: a fix on the main screen, a
 * fix taken by the periodic background worker, and the geocoding of an extra location set in the
 * preferences. Fixes come from the shadow LocationManager. Effects are checked through the stub
 * server's recorded registrations, which carry an FCM token and a latitude under "lt", through the
 * app settings service, and in one test through the distance shown in the P2000 list. The stub
 * server is created by a field initializer and tearDown resets the app after each test.
 */
package nl.nl112.android;

import static nl.nl112.android.TestSupport.onBackground;
import static nl.nl112.android.TestSupport.stubServer;
import static nl.nl112.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;

import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.background.BackgroundLocationService;
import nl.nl112.android.services.background.workers.BackgroundLocationWorker;
import nl.nl112.android.services.fcm.FcmMessagingService;
import nl.nl112.android.services.fcm.models.P2000PushMessageV2;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.views.ActivityMainTabbed;
import nl.nl112.android.views.p2000.P2000ListFragment;
import nl.nl112.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Path of the web geocoder on the stub server, used to count how often it is asked.
     */
    private static final String GEOCODE_PATH = "/maps/api/geocode/json";

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Calling stubServer here also sets the web service URL property before any test method runs.
     */
    private final StubServer stubs = stubServer();

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void fixOnTheMainScreenIsStoredSentAndMovesTheP2000Distances() throws Exception {
        // Both location permissions are granted before the activity is built, so they are in place
        // when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Installs the test WorkManager before the main screen starts, since starting it enqueues
        // work, as the second test counts.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The token and a stored P2000 message are set up off the main thread; the message gives
        // the list a first row whose distance can change.
        onBackground(() -> {
            ServiceDependencies.getAppSettingsService().putFcmToken("location-token");
            Dependencies.INSTANCE.getPagerMessageRepository().insertBlocking(Dependencies.INSTANCE.getPagerMessageConverterPushVm()
                    .convert(new Gson().fromJson(StorageTest.P2000_PUSH, P2000PushMessageV2.class)));
            return null;
        });
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // Only the network provider is enabled; the simulated fix below comes from that provider.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityMainTabbed activity = Robolectric.buildActivity(ActivityMainTabbed.class).setup().get();
        // With no fix yet, the distance in the first row is empty.
        assertTrue(waitFor(() -> "".equals(shownDistance(activity))));

        // 0.1 degree south of the message on the Dam
        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 52.2731));

        // A tenth of a degree of latitude is about 11.1 km, so once the fix reaches the list the
        // first row is expected to read "11 km".
        assertTrue(waitFor(() -> "11 km".equals(shownDistance(activity))));
        // A registration must reach the stub server with this test's token and the new latitude
        // together.
        assertTrue(waitFor(() -> stubs.registrations().stream().anyMatch(r -> r.contains("location-token") && r.contains("\"lt\":52.2731"))));
        // The fix is stored in app settings, and the location service reads the same value back
        // from there; both checks allow an error of 1e-6.
        assertEquals(52.2731, onBackground(() -> ServiceDependencies.getAppSettingsService().getActualLocation()).getLatitude(), 1e-6);
        assertEquals(52.2731, ServiceDependencies.getLocation2021Service().getLocationFromAppSettings().getLatitude(), 1e-6);
    }

    @Test
    public void backgroundWorkIsEnqueuedOnceAndItsRunStoresAFix() throws Exception {
        // The test WorkManager must be in place before anything enqueues work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.buildActivity(ActivityMainTabbed.class).setup();
        // a later process start schedules it again
        new BackgroundLocationService().start(app);
        // Work is looked up by the worker's class name used as its tag; one entry after two starts
        // shows the second start does not add another.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(BackgroundLocationWorker.class.getName()).get();
        assertEquals(1, work.size());

        // Only the coarse permission is granted here, while the fix below comes from the GPS
        // provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        onBackground(() -> {
            ServiceDependencies.getAppSettingsService().putFcmToken("worker-token");
            return null;
        });
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.1731));
        // Marks the period delay as met, so the test driver runs the periodic work now instead of
        // waiting a whole period.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.get(0).getId());

        // The worker's run must send a registration with its token and the latitude of the fix set
        // above.
        assertTrue(waitFor(() -> stubs.registrations().stream().anyMatch(r -> r.contains("worker-token") && r.contains("\"lt\":52.1731"))));
        assertEquals(52.1731, onBackground(() -> ServiceDependencies.getAppSettingsService().getActualLocation()).getLatitude(), 1e-6);
    }

    @Test
    public void extraLocationIsGeocodedOnceAndThenReadFromTheCache() throws Exception {
        // commit() writes the preferences synchronously, so they are in place before the service
        // below reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("112nl_extraloc1_enabled", true)
                .putString("112nl_extraloc1_name", "Grote Markt 2, Haarlem")
                .commit();
        // a device whose platform Geocoder has no backend, so the web geocoder is asked
        ShadowServiceManager.setServiceAvailability(Context.LOCATION_SERVICE, false);
        // The count is taken first because the shared stub server keeps counting across tests.
        int geocodes = stubs.requestCount(GEOCODE_PATH);
        // setupService creates the service and runs its onCreate.
        FcmMessagingService fcm = Robolectric.setupService(FcmMessagingService.class);

        // Each new token triggers a registration, and both must carry the geocoded latitude of the
        // extra location.
        for (String token : new String[]{"geocode-token-1", "geocode-token-2"}) {
            fcm.onNewToken(token);
            assertTrue(waitFor(() -> stubs.registrations().stream().anyMatch(r -> r.contains(token) && r.contains("\"lt\":52.3812"))));
        }
        // Two registrations but only one more geocode request: the second lookup has to be
        // answered from the cache.
        assertEquals(geocodes + 1, stubs.requestCount(GEOCODE_PATH));
    }

    private static Location fix(String provider, double latitude) {
        // Sets accuracy, wall-clock time and elapsed realtime, the fields the platform needs for a
        // complete Location; longitude stays fixed and only latitude varies between tests.
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(4.8932);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The distance in the first row of the P2000 list, once the list has laid it out. */
    private static String shownDistance(ActivityMainTabbed activity) {
        // Runs the main looper for 50 ms of simulated time so pending list updates are applied
        // before the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not created yet are skipped.
            if (fragment instanceof P2000ListFragment && fragment.getView() != null) {
                TextView distance = fragment.getView().findViewById(R.id.row_distance);
                // Null when the fragment's view has no distance view, for example while the list
                // has no rows.
                return distance == null ? null : distance.getText().toString();
            }
        }
        // Null when no P2000 list fragment has a view yet.
        return null;
    }
}
