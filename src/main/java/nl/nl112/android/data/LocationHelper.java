package nl.nl112.android.data;

import android.content.Context;
import android.location.Address;

import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services_kt.Dependencies;

/**
 * Static access to the location services. Both methods block, so call them off the main thread.
 */
public final class LocationHelper {

    public static boolean IsGoogleMapsAPIPresent(Context context) {
        return Dependencies.INSTANCE.getGoogleMapsApi().isApiAvailable(context);
    }

    /**
     * The platform Geocoder first, the web geocoder when that finds nothing; null when both fail.
     */
    public static Address getLocationFromAddress(Context context, String address) {
        Address result = ServiceDependencies.getLocationHelperService().getLocationFromAddressViaGeocoder(address);
        if (result == null) {
            result = ServiceDependencies.getLocationHelperService().getLocationFromAddressViaInternet(address);
        }
        return result;
    }
}
