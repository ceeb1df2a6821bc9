package nl.nl112.android.services.appsettings.models;

import java.util.List;

public class DeviceRegistrationSentRecord {

    /**
     * Identifies the data object
     */
    public String hash;

    /**
     * Time the record was created
     */
    public Long timestamp;

    /**
     * Compared index by index against a newer record's locations when deciding whether to resend.
     */
    public List<LocationData> locations;

}
