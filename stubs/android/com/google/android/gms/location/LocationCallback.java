/* Stand-in for LocationCallback of play-services-location (see LocationServices). */
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** The platform listener the stand-in client registered for this callback. */
    LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }
}
