/*
 * Gets the device location from the fused location provider, either once on request or as a
 * repeating stream, and sends every fix through handleLocationUpdate. That method keeps the fix in
 * lastLocation. Depending on flags, it stores the fix through the location helper service, tells
 * the event handler service, hands it to the caller's listener and broadcasts an update. One
 * LocationCallback is built in the constructor and reused, so stopLocationUpdates removes the same
 * object that startLocationUpdates registered. Coarse location permission must be granted before
 * getLocation or startLocationUpdates does anything.
 */
package nl.nl112.android.services.location2021;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import nl.nl112.android.Application112nl;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.views.ActivityMainTabbed;

import timber.log.Timber;

public class Location2021Service implements ILocation2021Service {
    /**
     * Most recent fix seen by this instance. Every handled update replaces it, including a null
     * one, and it is lazily filled from app settings while still null.
     */
    private Location lastLocation;
    private LocationCallback locationCallback;
    private static final String TAG = ActivityMainTabbed.class.getName();

    public Location2021Service() {
        // The callback must exist before startLocationUpdates passes it to the provider, and must
        // stay the same instance so removeLocationUpdates can match it.
        createLocationUpdatesCallBack();
    }

    @Override
    public void askLocationPermission(AppCompatActivity activity, int requestLocation) {
        // Asks for coarse and fine location together; the user's answer arrives in the activity's
        // permission result handler, tagged with requestLocation.
        ActivityCompat.requestPermissions(activity,
                new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION },
                requestLocation);
    }

    @Override
    public boolean isFineLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(nl.nl112.android.Application112nl.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isCoarseLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(nl.nl112.android.Application112nl.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void getLocation(Activity activity,
                            final OnSuccessListener<Location> callback,
                            final boolean storeLocationInAppSettings,
                            final boolean broadcastLocationUpdate,
                            final boolean sendUpdateToServer) {
        Timber.d("getLocation");
        // Without coarse permission the call ends here and the callback is never invoked.
        if(!isCoarseLocationPermissionGranted()) {
            return;
        }

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(nl.nl112.android.Application112nl.getContext());

        // Without an activity only the last known location is used
        if(activity == null) {
            // The last known fix can be null; handleLocationUpdate still passes that null to the
            // callback.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(final Location location) {
                            Timber.d("fusedLocationClient.getCurrentLocation - onSuccess");
                            handleLocationUpdate(location, callback, storeLocationInAppSettings, broadcastLocationUpdate, sendUpdateToServer);
                        }
                    })
                    .addOnCompleteListener(task -> {
                        Timber.d("fusedLocationClient.getCurrentLocation - onComplete");
                    })
                    .addOnFailureListener(e -> {
                        Timber.d("fusedLocationClient.getCurrentLocation - onFailure");
                    });
        } else {
            // Requests a fresh fix at balanced power with no cancellation token. Binding the
            // listener to the activity makes the provider drop it when the activity stops.
            fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, null)
                    .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(final Location location) {
                            handleLocationUpdate(location, callback, storeLocationInAppSettings, broadcastLocationUpdate, sendUpdateToServer);
                        }
                    });
        }
    }

    @Override
    public Location getLocationFromAppSettings() {
        // Settings are read only while no fix is cached; once a fix is held, the in-memory value
        // wins.
        if(lastLocation == null) {
            lastLocation = ServiceDependencies.getAppSettingsService().getActualLocation();
        }
        return lastLocation;
    }

    @Override
    public void setActualLocation(Location location) {
        lastLocation = location;
    }

    @Override
    public void startLocationUpdates() {
        // Same coarse-permission gate as getLocation, checked through the shared service instance.
        if(!ServiceDependencies.getLocation2021Service().isCoarseLocationPermissionGranted()) {
            return;
        }

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Application112nl.getContext());

        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy with both intervals at 5000 ms asks for a fix about every five seconds and
        // never faster; results arrive on the main thread through the main looper.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(5000L);

        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    @Override
    public void stopLocationUpdates() {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Application112nl.getContext());
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

    private void storeInAppSettings(Location location) {
        lastLocation = location;
        // Besides the cache, the fix goes to the location helper service; getLocation's
        // storeLocationInAppSettings flag decides whether this runs.
        ServiceDependencies.getLocationHelperService().setActualLocation(location);
    }

    private void createLocationUpdatesCallBack() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult == null) {
                    return;
                }
                // A result can batch several fixes. Each is stored and sent to the server in
                // order, with no caller callback and no broadcast, so the last one ends up in
                // lastLocation.
                for (Location location : locationResult.getLocations()) {
                    Timber.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!! LOCATION UPDATE, (%s, %s)", location.getLatitude(), location.getLongitude());
                    handleLocationUpdate(location, null, true, false, true);
                }
            }
        };
    }

    private void handleLocationUpdate(Location location,
                                      final OnSuccessListener<Location> callback,
                                      final boolean storeLocationInAppSettings,
                                      final boolean broadcastLocationUpdate,
                                      final boolean sendUpdateToServer) {
        Timber.d("handleLocationUpdate");
        // Cached before the null check, so a null fix clears lastLocation and the next
        // getLocationFromAppSettings reads settings again.
        lastLocation = location;
        if (location == null) {
            Timber.d("getLocation - Location == null");
        }
        // Storing and the server notice need a real fix, but the callback and broadcast below run
        // even for null, so listeners must handle a null location.
        if (location != null && storeLocationInAppSettings) {
            Timber.d("getLocation - found: %s, %s", location.getLatitude(), location.getLongitude());
            storeInAppSettings(location);
        }
        if (location != null && sendUpdateToServer) {
            ServiceDependencies.getEventHandlerService().locationChanged();
        }

        if (callback != null) {
            callback.onSuccess(location);
        }
        if(broadcastLocationUpdate) {
            Timber.d("getLocation - Broadcast");
            ServiceDependencies.getBroadcastRoutingService().broadcastLocationUpdate(Application112nl.getContext());
        }
    }
}
