/*
 * Stores the current location and geocodes place names into latitude and longitude. geoCode first
 * looks in a Room cache keyed by the name. On a miss it asks the platform Geocoder and, if that
 * gives nothing, the Google geocoding web API through the injected IHttpService; any success is
 * then cached. Each lookup blocks the calling thread, while setActualLocation hands its write to a
 * background task. Failures are logged and show up only as null results.
 */
package nl.nl112.android.services.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.db.room.AppDatabase;
import nl.nl112.android.db.room.models.GeoCodeCacheItem;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.appsettings.IAppSettingsService;
import nl.nl112.android.services.http.IHttpService;
import nl.nl112.android.util.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class LocationHelperService implements ILocationHelperService {
    private static final String TAG = "nl.nl112.android.services.location.LocationHelperService";

    /**
     * Only the internet lookup uses httpService; the location getter and setter go through
     * ServiceDependencies instead of these fields.
     */
    private final IAppSettingsService appSettingsService;
    private final IHttpService httpService;

    public LocationHelperService(IAppSettingsService appSettingsService, IHttpService httpService) {
        this.appSettingsService = appSettingsService;
        this.httpService = httpService;
    }

    @Override
    public Location getActualLocation() {
        // setActualLocation writes asynchronously, so a read right after a set can still return
        // the previous location.
        return ServiceDependencies.getAppSettingsService().getActualLocation();
    }

    @Override
    public void setActualLocation(Location location) {
        Timber.d("setActualLocation");

        new WriteLocationToSettingsTask().execute(location);
    }

    @Override
    public Location geoCode(boolean useCache, final String locationName) {
        // With useCache true, a hit returns without any Geocoder or network call. For example, a
        // second geoCode(true, "Utrecht") after a successful first one is answered from the
        // database.
        if (useCache)
        {
            GeoCodeCacheItem cacheItem = getGeoCodeFromCache(locationName);

            if (cacheItem != null) {
                // Convert GeoCodeCacheItem to Android Location object
                Location location = new Location("");
                location.setLatitude(cacheItem.getLatitude());
                location.setLongitude(cacheItem.getLongitude());

                return location;
            }
        }

        // Reached on a cache miss or when caching is off; the result may be null.
        Location location = performGeoCode(locationName);

        if (useCache) {
            // Null results are not cached, so a name that failed to resolve is looked up again on
            // the next call.
            saveGeoCodeToCache(locationName, location);
        }

        return location;
    }

    private Context getContext() {
        return Application112nl.getContext();
    }

    private GeoCodeCacheItem getGeoCodeFromCache(final String locationName) {
        AppDatabase db = AppDatabase.getDatabase(Application112nl.getContext());

        GeoCodeCacheItem geoCodeItem = db.geoCodeCacheDao().get(locationName);
        return geoCodeItem;
    }

    private void saveGeoCodeToCache(final String locationName, final Location location) {
        if (location == null)
            return;

        AppDatabase db = AppDatabase.getDatabase(Application112nl.getContext());
        GeoCodeCacheItem item = new GeoCodeCacheItem(locationName, location.getLatitude(), location.getLongitude());

        // Upsert replaces any coordinates stored earlier under the same name.
        db.geoCodeCacheDao().upsert(item);
    }

    /**
     * Tries the platform Geocoder first and the web API second; the method returns null only when
     * both give null.
     */
    private Location performGeoCode(String address) {
        // Use the native Android GeoCoder.
        Address geoCoderLocation = getLocationFromAddressViaGeocoder(address);

        // If the native GeoCoder decides not to do its job, we have to take care of that ourselves.
        // Use Geocoder via the webservice.
        if (geoCoderLocation == null) {
            Timber.w("Geocoder doesn't perform its job. Try it by my own code via Google.");
            geoCoderLocation = getLocationFromAddressViaInternet(address);
        }

        // If all failed. Location determination cancelled.
        if (geoCoderLocation == null) {
            Timber.e("Could not determine location.");
            return null;
        }

        // Convert Address object to Location object
        Location location = new Location("");
        location.setLatitude(geoCoderLocation.getLatitude());
        location.setLongitude(geoCoderLocation.getLongitude());

        return location;
    }

    private static class WriteLocationToSettingsTask extends AsyncTask<Location, Void, Void> {

        @Override
        protected Void doInBackground(Location... params) {
            try {
                // Guards against execute() being called without a location.
                if (params.length == 0)
                    return null;

                Timber.d("WriteLocationToSettingsTask.doInBackground()");

                // Writes to the app settings first and then to the Location2021 service. Any
                // exception is only logged, and if the first write throws, the second is skipped.
                ServiceDependencies.getAppSettingsService().setActualLocation(params[0]);
                ServiceDependencies.getLocation2021Service().setActualLocation(params[0]);
            } catch (Exception e) {
                Timber.d("updateLocationSettingsTask: Error storing new location");
            }

            return null;
        }
    }

    public Address getLocationFromAddressViaGeocoder(String strAddress) {
        Address location = null;

        try {
            // Any exception, including an I/O failure in the Geocoder, is caught and turns into a
            // null result.
            Timber.d("Retrieve location " + strAddress + " via GeoCoder");

            Geocoder coder = new Geocoder(getContext());
            // Asks for at most one match and uses it as the answer.
            List<Address> locationList = coder.getFromLocationName(strAddress,1);

            if(locationList.size()>0)
                location = locationList.get(0);
        } catch (Exception ex) {
            Timber.d("ERROR LocationHelper.getLocationFromAddressViaGeocoder()");
        }
        return location;
    }

    public Address getLocationFromAddressViaInternet(String strAddress) {
        Address location = null;

        try {
            Timber.d("Requesting maps.googleapis.com");

            // The address is URL-encoded as UTF-8 so spaces and special characters survive in the
            // query string. The full URL then passes through AppSettings.serviceUrl before the
            // request is sent.
            String httpRequest = AppSettings.serviceUrl("https://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(strAddress, "UTF-8") + "&sensor=false");
            String httpResponse = httpService.get(httpRequest);

            Timber.d("Requesting maps.googleapis.com done");

            // A malformed body, or a null body from a failed get, makes parsing throw; the catch
            // below then leaves location null.
            JSONObject jsonObject = new JSONObject(httpResponse);

            // Any status other than OK leaves location null and only logs the status.
            if (jsonObject.getString("status").equals("OK")) {
                Timber.d("maps.googleapis.com status OK");

                JSONArray results = jsonObject.getJSONArray("results");
                // Only the first result is used; an empty results array throws, and that is caught
                // below as a failure.
                JSONObject c = results.getJSONObject(0);
                JSONObject geometry = c.getJSONObject("geometry");
                JSONObject locationJSONObject = geometry.getJSONObject("location");
                double lng = locationJSONObject.getDouble("lng");
                double lat = locationJSONObject.getDouble("lat");
                // The returned Address carries only latitude and longitude, and its locale is
                // null.
                location = new Address(null);
                location.setLatitude(lat);
                location.setLongitude(lng);

                Timber.d("maps.googleapis.com, location: " + lat + ", " + lng);
            }
            else {
                Timber.d("maps.googleapis.com status: " + jsonObject.getString("status"));
            }
        } catch (Exception ex) {
            Timber.d("ERROR maps.googleapis.com: " + ex.getMessage());
        }
        return location;
    }

}
