/*
 * Defines how to read and store the current device location and how to turn place names or
 * addresses into coordinates, with or without a cache.
 */
package nl.nl112.android.services.location;

import android.location.Address;
import android.location.Location;

public interface ILocationHelperService {
    Location getActualLocation();

    void setActualLocation(Location location);

    Location geoCode(boolean useCache, String locationName);

    Address getLocationFromAddressViaGeocoder(String strAddress);

    Address getLocationFromAddressViaInternet(String strAddress);
}
