package nl.nl112.android.services.webserviceclient.models;

/**
 * One monitored location of a device registration, with the filters for it.
 */
public class DeviceLocationRegistration {
    /** Latitude */
    public Double lt;
    /** Longitude */
    public Double ln;
    /** Radius (straal) in km */
    public Integer st;
    /** Minimum priority */
    public Integer mp;
    /** Receive P2000 */
    public Boolean r2;
    /** Receive ambulance */
    public Boolean ra;
    /** Receive brandweer */
    public Boolean rb;
    /** Receive politie */
    public Boolean rp;
    /** Receive other services */
    public Boolean ro;
    /** Receive news */
    public Boolean rn;
}
