/*
 * Contract for the app's location access: asking for and checking permission, one-off fixes that
 * can be cached, stored, sent on and broadcast, an in-memory last location, and a repeating update
 * stream that is started and stopped.
 */
package nl.nl112.android.services.location2021;

import android.app.Activity;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;

public interface ILocation2021Service {

    void getLocation(Activity activity,
                     OnSuccessListener<Location> callback,
                     boolean storeLocationInAppSettings,
                     boolean broadcastLocationUpdate,
                     boolean sendUpdateToServer);
    void askLocationPermission(AppCompatActivity activity, int requestCode);
    boolean isFineLocationPermissionGranted();
    boolean isCoarseLocationPermissionGranted();
    Location getLocationFromAppSettings();
    void setActualLocation(Location location);
    void startLocationUpdates();
    void stopLocationUpdates();
}
