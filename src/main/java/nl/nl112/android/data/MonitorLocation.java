package nl.nl112.android.data;

import android.location.Address;
import android.location.Location;

/**
 * A monitored place: the geocoded address of its name and its coordinates, each null when unknown.
 */
public class MonitorLocation {

    public Address address;

    public Location location;
}
