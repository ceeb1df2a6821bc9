/*
 * Handles support requests. sendEmail hands a prepared body to an email app, and getMessage builds
 * a plain-text report of device properties and app status that can serve as that body. If starting
 * the email activity throws, sendMailAlternative shares the same report through a generic text
 * chooser instead. Location, push token and stored preferences are read fresh on each call, and no
 * state is kept between calls.
 */
package nl.nl112.android.services.support;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.LocationHelper;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.deviceregistration.models.LocationSentToBackend;
import nl.nl112.android.util.AppSettings;

import timber.log.Timber;

public class SupportService implements ISupportService {

    /**
     * If no activity resolves the intent, nothing starts and no fallback runs. Only an exception
     * during resolving or starting leads to sendMailAlternative, which sends getMessage rather
     * than pMessage.
     */
    public void sendEmail(Activity activity, String pMessage)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("message/rfc822");                       // this will make such that only email apps will be able to resolve the intent
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Supportvraag: <uw vraag>");
        intent.putExtra(Intent.EXTRA_TEXT, pMessage); // use this to put the message in the body of the email

        try {
            Timber.d("SupportServer() - Start mail intent");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                Timber.d("SupportServer() - Package manager available start intent");
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            sendMailAlternative();
        }
    }

    /**
     * The chooser is started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
     * Any failure here is ignored.
     */
    private void sendMailAlternative() {
        Intent newIntent = new Intent(Intent.ACTION_SEND);
        newIntent.setType("text/plain");
        newIntent.putExtra(Intent.EXTRA_SUBJECT, AppSettings.getApplicationName() + " Status (voor support@app.example)");
        newIntent.putExtra(Intent.EXTRA_TEXT, getMessage());

        try {
            Application112nl.getContext().startActivity(Intent.createChooser(newIntent, AppSettings.getApplicationName() + " Status Versturen").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (Exception ex) {

        }
    }

    /**
     * The text is a placeholder line and a blank line, then the device block, a blank line, and
     * the status block. Every block line ends with a newline.
     */
    public String getMessage() {
        StringBuilder builder = new StringBuilder();

        builder.append("<uw bericht>\n\n");

        buildToestelGegevens(builder);

        builder.append("\n\n");

        buildStatusData(builder);

        return builder.toString();
    }

    private void buildToestelGegevens(StringBuilder appender) {
        appender.append("Toestelgegevens\n");
        appender.append(String.format("Apparaat: %s\n", Build.DEVICE));
        appender.append(String.format("Product: %s\n", Build.PRODUCT));
        appender.append(String.format("Merk: %s\n", Build.BRAND));
        appender.append(String.format("Model: %s\n", Build.MODEL));
        appender.append(String.format("Scherm: %s\n", Build.DISPLAY));
        appender.append(String.format("Hardware: %s\n", Build.HARDWARE));
        appender.append(String.format("Android SDK: %s\n", Build.VERSION.SDK_INT));
        appender.append(String.format("Android Release: %s\n", Build.VERSION.RELEASE));
    }

    private void buildStatusData(StringBuilder appender) {
        appender.append("Statusgegevens\n");
        // Every status line goes through String.format, so a null value appears as the text
        // "null".
        appender.append(String.format("Google Maps: %s\n", LocationHelper.IsGoogleMapsAPIPresent(Application112nl.getContext())));
        appender.append(String.format("Actuele Locatie: %s\n", getDeviceLocation()));
        appender.append(String.format("Act. Loc. bekend bij service: %s\n", getLastDeviceLocationSentToService()));
        appender.append(String.format("GCM Code: %s\n", getGcmRegId()));
        appender.append(String.format("Last Message: %s\n", getLastGcmMessage()));
    }

    /**
     * Returns "Onbekend" when there is no location. Otherwise it reverse geocodes on the calling
     * thread, which can block on the network, and gives the first address's locality with
     * coordinates, e.g. "Town (52.1, 5.1)". An IOException or an empty result falls back to
     * coordinates only.
     */
    private String getDeviceLocation() {
        Location actualLocation = ServiceDependencies.getAppSettingsService().getActualLocation();
        if (actualLocation == null) return "Onbekend";

        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(Application112nl.getContext());
            addresses = geocoder.getFromLocation(actualLocation.getLatitude(), actualLocation.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                return String.format("%s (%s, %s)", addresses.get(0).getLocality(), actualLocation.getLatitude(), actualLocation.getLongitude());
            }
        } catch (IOException e) {
        }

        return String.format("(%s, %s)", actualLocation.getLatitude(), actualLocation.getLongitude());
    }

    /**
     * Returns "Onbekend" when nothing was stored; otherwise returns the stored object's toString.
     */
    private String getLastDeviceLocationSentToService()
    {
        LocationSentToBackend sentToService = PreferencesHelper.getLastActualLocationSentToService();
        if (sentToService == null) {
            return "Onbekend";
        }

        return sentToService.toString();
    }

    /**
     * Tokens longer than 16 characters show "..." followed by their last 8 characters, so a
     * 20-character token shows characters 13 to 20. Shorter tokens, empty ones included, are
     * reported as "Niet beschikbaar".
     */
    private String getGcmRegId()
    {
        String regId = ServiceDependencies.getFcmService().getToken();
        // Only the tail of the token is shown
        if (regId.length() > 16) {
            return "..." + regId.substring(regId.length() - 8);
        } else {
            return "Niet beschikbaar";
        }
    }

    private String getLastGcmMessage() {
        return PreferencesHelper.getLastGCMMessage();
    }
}
