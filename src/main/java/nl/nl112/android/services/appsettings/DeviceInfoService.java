/*
 * Builds one human-readable line describing the device from the os.version system property, the
 * SDK level, and the Build device, brand, model and manufacturer fields.
 */
package nl.nl112.android.services.appsettings;

import android.os.Build;

public class DeviceInfoService implements IDeviceInfoService
{
    @Override
    public String getUserFriendlyDeviceInfo() {
        return String.format("OS: %s, SDK: %s, Device: %s %s %s %s",
                System.getProperty("os.version"),
                Build.VERSION.SDK_INT,
                Build.DEVICE,
                Build.BRAND,
                Build.MODEL,
                Build.MANUFACTURER);
    }
}
