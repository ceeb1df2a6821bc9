/*
 * Static getters and setters over the app's default SharedPreferences, each reading one key with
 * its own default when unset. Methods without a Context use Application112nl.getContext(), so they
 * need the application's onCreate to have run. The location getters defer to
 * UserPreferencesService. getAlternativeLocation geocodes a stored place name. The last location
 * sent to the backend is kept as Gson JSON in a string preference.
 */
package nl.nl112.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.appsettings.UserPreferencesService;
import nl.nl112.android.services.deviceregistration.models.LocationSentToBackend;

/**
 * Static access to the default shared preferences: the user's settings (the keys of
 * UserPreferencesService and the notification settings) and a little app state.
 */
public final class PreferencesHelper {

    /**
     * Renaming any of these keys loses the value users already saved under the old one.
     */
    private static final String KEY_NOTIFICATION_GROUPING = "nl112_notifications_grouping";
    private static final String KEY_RAW_ONLY = "nl112_raw_only";
    private static final String KEY_NOTIFICATIONS_VIBRATE = "nl112_notifications_vibrate";
    private static final String KEY_NOTIFICATIONS_LEDCOLOR = "nl112_notifications_ledcolor";
    private static final String KEY_NOTIFICATIONS_RINGTONE = "nl112_notifications_ringtone";
    private static final String KEY_NACHTINSTELLING_ENABLED = "nl112_nachtinstelling_enable";
    private static final String KEY_NACHTINSTELLING_START = "nl112_nachtinstelling_start";
    private static final String KEY_NACHTINSTELLING_END = "nl112_nachtinstelling_end";
    private static final String KEY_SEARCH_STRAAL = "nl112_search_radius";
    private static final String KEY_LAST_GCM_MESSAGE = "nl112_last_gcm_message";
    private static final String KEY_LAST_LOCATION_SENT = "nl112_last_location_sent";

    /**
     * Off by default, so each pager message gets its own notification id in
     * NotificationController.
     */
    public static boolean getNotificationGrouping(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_NOTIFICATION_GROUPING, false);
    }

    /**
     * True shows the original pager text instead of the stripped message.
     */
    public static boolean getRAWOnly(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_RAW_ONLY, false);
    }

    public static boolean getNotificationsEnabled(Context context) {
        // Uses UserPreferencesService's key, so both classes read the same stored value.
        // Notifications are on by default.
        return getSharedPreferences(context).getBoolean(UserPreferencesService.KEY_NOTIFICATIONS_ENABLED, true);
    }

    public static boolean getNotificationVibrateEnabled() {
        return getSharedPreferences(Application112nl.getContext()).getBoolean(KEY_NOTIFICATIONS_VIBRATE, true);
    }

    /**
     * "#AARRGGBB"; "#00000000" means no LED.
     */
    public static String getLedBlinkColor() {
        // The default is opaque red.
        return getSharedPreferences(Application112nl.getContext()).getString(KEY_NOTIFICATIONS_LEDCOLOR, "#FFFF0000");
    }

    /**
     * A ringtone URI; empty means silent.
     */
    public static String getNotificationsRingtone() {
        // The default is the system's default notification sound.
        return getSharedPreferences(Application112nl.getContext()).getString(KEY_NOTIFICATIONS_RINGTONE, Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public static boolean getNotificationNachtinstellingEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_NACHTINSTELLING_ENABLED, false);
    }

    /**
     * "H:mm"
     */
    public static String getNotificationNachtinstellingStart(Context context) {
        // With the defaults, 23:00 to 7:00, the window spans midnight, so the start is later than
        // the end.
        return getSharedPreferences(context).getString(KEY_NACHTINSTELLING_START, "23:00");
    }

    /**
     * "H:mm"
     */
    public static String getNotificationNachtinstellingEnd(Context context) {
        return getSharedPreferences(context).getString(KEY_NACHTINSTELLING_END, "7:00");
    }

    /**
     * The Long default is unboxed for getLong, so passing null throws a NullPointerException.
     */
    public static Long getLong(Context context, String key, Long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static boolean getActualLocEnabled(Context context) {
        // Reads through UserPreferencesService rather than the preferences opened here.
        return ServiceDependencies.getUserPreferencesService().getUseActualLocation();
    }

    public static boolean getExtraLocEnabled(int nr, Context context) {
        return ServiceDependencies.getUserPreferencesService().getExtraLocEnabled(nr);
    }

    /**
     * Geocodes the name stored for extra location nr (defaultName when none is stored). Address and
     * location stay null when the name is not found; throws when the geocoder cannot be reached.
     */
    public static MonitorLocation getAlternativeLocation(int nr, String defaultName, Context context) throws IOException {
        // The key is built by formatting KEY_EXTRA_LOCATION_NAAM with nr, so each extra location
        // has its own stored name.
        String name = getSharedPreferences(context).getString(String.format(UserPreferencesService.KEY_EXTRA_LOCATION_NAAM, nr), defaultName);
        // Asks for at most one match. Geocoder throws IOException when its service cannot be
        // reached, and the call blocks until it answers.
        List<Address> addresses = new Geocoder(context).getFromLocationName(name, 1);

        MonitorLocation monitorLocation = new MonitorLocation();
        // A null or empty result leaves both fields null, so callers must check before use.
        if (addresses != null && !addresses.isEmpty()) {
            monitorLocation.address = addresses.get(0);
            // Only latitude and longitude are copied; the empty provider marks this Location as
            // not coming from a location provider.
            monitorLocation.location = new Location("");
            monitorLocation.location.setLatitude(monitorLocation.address.getLatitude());
            monitorLocation.location.setLongitude(monitorLocation.address.getLongitude());
        }
        return monitorLocation;
    }

    /**
     * Search radius in km; stored as a string like the other radius preferences.
     */
    public static int getSearchStraal(Context context) {
        // The value is stored as a string. With the default "10" this returns 10; a non-numeric
        // stored value throws NumberFormatException.
        return Integer.valueOf(getSharedPreferences(context).getString(KEY_SEARCH_STRAAL, "10"));
    }

    public static void setLastGCMMessage(Context context, String message) {
        // apply() writes to disk asynchronously, but the new value is visible to the next read at
        // once.
        getSharedPreferences(context).edit().putString(KEY_LAST_GCM_MESSAGE, message).apply();
    }

    public static String getLastGCMMessage() {
        return getSharedPreferences(Application112nl.getContext()).getString(KEY_LAST_GCM_MESSAGE, "");
    }

    public static void setLastActualLocationSentToService(LocationSentToBackend locationSentToBackend) {
        // Stored as JSON so the whole record fits in one string preference; the getter below
        // parses it back.
        getSharedPreferences(Application112nl.getContext()).edit().putString(KEY_LAST_LOCATION_SENT, new Gson().toJson(locationSentToBackend)).apply();
    }

    /**
     * Before the first registration this is an empty record (latitude 0.0, no date).
     */
    public static LocationSentToBackend getLastActualLocationSentToService() {
        String json = getSharedPreferences(Application112nl.getContext()).getString(KEY_LAST_LOCATION_SENT, "{}");
        return new Gson().fromJson(json, LocationSentToBackend.class);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // The same default preferences file that AppRater and AppProPromo use for their counters.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
