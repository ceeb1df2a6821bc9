/*
 * Two-step contract: build the registration payload, which may throw, then summarize a built
 * payload as a DeviceRegistrationSentRecord holding its coordinates, a timestamp and a hash.
 */
package nl.nl112.android.services.appsettings;

import nl.nl112.android.services.appsettings.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.services.appsettings.models.DeviceRegistrationSentRecord;
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;

public interface IDeviceRegistrationObjectBuilder
{
    DeviceRegistration createDeviceRegistration() throws DeviceRegistrationBuildingException;
    DeviceRegistrationSentRecord createDeviceRegistrationSentRecord(DeviceRegistration item);
}
