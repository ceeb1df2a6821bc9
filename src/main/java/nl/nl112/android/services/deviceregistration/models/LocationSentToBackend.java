package nl.nl112.android.services.deviceregistration.models;

import java.util.Locale;

/**
 * The location last sent to the backend with a device registration, and when. Latitude 0.0 means
 * nothing was sent yet.
 */
public class LocationSentToBackend {

    public double latitude;

    public double longitude;

    /**
     * Local time of sending, "yyyy-MM-dd HH:mm:ss".
     */
    public String date;

    @Override
    public String toString() {
        return String.format(Locale.US, "(%s, %s) op %s", latitude, longitude, date);
    }
}
