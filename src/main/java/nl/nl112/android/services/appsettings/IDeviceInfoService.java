/*
 * Supplies one descriptive text about the device, which the registration builder sends as dd.
 */
package nl.nl112.android.services.appsettings;

public interface IDeviceInfoService
{
    String getUserFriendlyDeviceInfo();
}
