/* Stand-in for the fused location provider of play-services-location, which gets its fixes from the
 * Google Play services app (absent here): the client hands on the platform LocationManager's fixes. */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
