package nl.nl112.android.services.appsettings.models;

import android.location.Location;

/**
 * A class to hold the location data which is stored in the appsettings
 * It is almost the same as Android's Location class, except for some
 * of the not required properties.
 */
public class LocationData {

    /**
     * Converts an Android Location object into a custom LocationData object
     * @param source An Android Location object
     * @param destination A custom LocationData object
     */
    public static void convert(Location source, LocationData destination){
        // Only latitude and longitude are copied. Any other state already in destination is left
        // as it was.
        destination.latitude = source.getLatitude();
        destination.longitude = source.getLongitude();
    }

    /**
     * Converts a LocationData object into an Android Location object
     * @param source A custom LocationData object
     * @param destination An Android Location object
     */
    public static void convert(LocationData source, Location destination){
        // Fields not set here, such as time, accuracy or provider, keep whatever destination
        // already held, so a round trip keeps only the coordinates.
        destination.setLatitude(source.latitude);
        destination.setLongitude(source.longitude);
    }

    /**
     * Latitude. This is a direct property of the Android Location object.
     */
    public double latitude;

    /**
     * Longitude. This is a direct property of the Android Location object.
     */
    public double longitude;
}
