/*
 * Reads user settings from the app's default SharedPreferences, each under a fixed key, with a
 * default used when the key is absent. Numeric settings such as straal and priority are stored as
 * strings and parsed with Integer.valueOf, so a non-numeric stored value throws
 * NumberFormatException. Extra locations share key templates that are filled in with the slot
 * number. Capcodes pass flavor and enabled checks before the stored text is split into separate
 * codes.
 */
package nl.nl112.android.services.appsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import nl.nl112.android.Application112nl;
import nl.nl112.android.util.AppSettings;

public class UserPreferencesService implements IUserPreferencesService
{
    private static final String KEY_SUBSCRIBE_AMBULANCE = "nl112_showambulance";
    private static final String KEY_SUBSCRIBE_BRANDWEER = "nl112_showbrandweer";
    private static final String KEY_SUBSCRIBE_POLITIE = "nl112_showpolitie";
    private static final String KEY_SUBSCRIBE_ANDERS = "nl112_showoverig";
    private static final String KEY_SUBSCRIBE_LIFELINERS = "nl112_extra_lifeliners_2";
    private static final String KEY_ACTUAL_LOCATION_ENABLED = "nl112_huidigelocatie_check";
    private static final String KEY_NETHERLANDS_LOCATION_ENABLED = "nl112_heelnederland_check";
    private static final String KEY_ACTUAL_LOCATION_STRAAL = "nl112_currlocation_radius";
    /**
     * Templates formatted with the slot number, e.g. nr 3 gives "112nl_extraloc3_enabled".
     */
    private static final String KEY_EXTRA_LOCATION_ENABLED = "112nl_extraloc%s_enabled";
    private static final String KEY_EXTRA_LOCATION_STRAAL = "112nl_extraloc%s_straal";
    public static final String KEY_EXTRA_LOCATION_NAAM = "112nl_extraloc%s_name";
    private static final String KEY_CAPCODES_ENABLED = "112nl_capcodes_enabled";
    private static final String KEY_CAPCODES = "112nl_capcodes";
    private static final String KEY_PRIO = "nl112_prio";
    public static final String KEY_NOTIFICATIONS_ENABLED = "nl112_notifications_enable";
    private static final String KEY_NEWS_TAB_ENABLED = "nl112_news_tab";
    private static final String KEY_JS_ENABLED  = "nl112_webview_js_enabled";

    @Override
    public boolean getSubscribedToAmbulance(){
        return getBoolean(KEY_SUBSCRIBE_AMBULANCE, true);
    }

    @Override
    public boolean getSubscribedToBrandweer(){
        return getBoolean(KEY_SUBSCRIBE_BRANDWEER, true);
    }

    @Override
    public boolean getSubscribedToPolitie(){
        return getBoolean(KEY_SUBSCRIBE_POLITIE, true);
    }

    @Override
    public boolean getSubscribedToAnders(){
        return getBoolean(KEY_SUBSCRIBE_ANDERS, true);
    }

    @Override
    public boolean getSubscribedToLifeLiners(){
        return getBoolean(KEY_SUBSCRIBE_LIFELINERS, false);
    }

    @Override
    public boolean getUseActualLocation(){
        // Defaults to true, so the actual location is used until the user turns it off.
        return getBoolean(KEY_ACTUAL_LOCATION_ENABLED, true);
    }

    @Override
    public boolean getNetherlandsLocation() { return getBoolean(KEY_NETHERLANDS_LOCATION_ENABLED, true); }

    @Override
    public int getActualLocationStraal(){
        // Stored as a string with default "20"; e.g. "35" gives 35.
        return Integer.valueOf(getString(KEY_ACTUAL_LOCATION_STRAAL, "20"));
    }

    @Override
    public boolean getExtraLocEnabled(int nr){
        return getSharedPreferences().getBoolean(String.format(KEY_EXTRA_LOCATION_ENABLED, nr), false);
    }

    @Override
    public int getExtraLocStraal(int nr){
        return Integer.valueOf(getString(String.format(KEY_EXTRA_LOCATION_STRAAL, nr), "20"));
    }

    @Override
    public String getExtraLocNaam(int nr){
        String defaultValue = "";
        // An unset name falls back to Rotterdam, Utrecht or Amsterdam for slots 1 to 3, and to an
        // empty string for any other slot.
        if (nr == 1) defaultValue = "Rotterdam";
        else if (nr == 2) defaultValue = "Utrecht";
        else if (nr == 3) defaultValue = "Amsterdam";
        return getString(String.format(KEY_EXTRA_LOCATION_NAAM, nr), defaultValue);
    }

    @Override
    public String[] getCapCodes(){
        // The NewsOnlyFree flavor returns no capcodes, whatever is stored.
        if(AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree){
            return new String[]{};
        }

        boolean capcodesEnabled = getBoolean(KEY_CAPCODES_ENABLED, false);
        if (capcodesEnabled == false) return new String[]{};

        String capcodes = getString(KEY_CAPCODES, "");
        if (capcodes.isEmpty()) return new String[]{};

        // Trimming and space removal happen before splitting; tabs and other whitespace are
        // handled by the \s in the split pattern.
        capcodes = capcodes.trim().replace(" ", "");
        // Splits on any run of commas, semicolons, whitespace, slashes or backslashes. E.g. "123,
        // 456;789/" becomes "123,456;789/" and then [123, 456, 789], because split drops trailing
        // empty entries.
        String[] result = capcodes.split("[,;\\s\\\\/]+");
        // Catches text that is empty after trimming, e.g. "   " becomes "" and splits into a
        // single empty entry.
        if (result.length == 1 && (result[0] == null || result[0].isEmpty())) return new String[]{};

        return result;
    }

    @Override
    public int getMinPrio(){
        // Priority is stored as a string with default "3" and parsed to an int.
        return Integer.valueOf(getString(KEY_PRIO, "3"));
    }

    @Override
    public boolean isNewsTabEnabled() {
        return getBoolean(KEY_NEWS_TAB_ENABLED, true);
    }

    @Override
    public boolean isJsEnabled() {
        return getBoolean(KEY_JS_ENABLED, false);
    }

    private Context getContext(){
        return Application112nl.getContext();
    }

    /**
     * Fetched on each read rather than held in a field.
     */
    private SharedPreferences getSharedPreferences() { return PreferenceManager.getDefaultSharedPreferences(getContext()); }

    private boolean getBoolean(final String key, final boolean defaultValue){
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Reads a value stored as an int; the numeric settings above use getString instead, because
     * they are stored as strings.
     */
    public int getInt(String key, final int defaultValue){
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }
}
