package nl.nl112.android.services.webserviceclient.models;

/**
 * The device registration as the web service takes it (JSON through Gson, short field names).
 */
public class DeviceRegistration {
    /** Firebase registration token */
    public String rid;
    /** User-friendly device description */
    public String dd;
    /** Subscribed to lifeliner messages */
    public Boolean l;
    /** Subscribed capcodes */
    public long[] ccs;
    /** Monitored locations */
    public DeviceLocationRegistration[] ls;
}
