/*
 * Persists app-level state as string rows in the Room key/value table. The state covers the FCM
 * token, the last known location, the last sent device registration, one-off flags and
 * per-permission request markers. Each setter turns its value into text and passes it to save,
 * which hands a KeyValuePair to the DAO's upsert. Each getter reads the text back through load and
 * parses it, so a key that was never written reads as null or false. Doubles use Double.toString,
 * booleans use Boolean.toString and the registration record is stored as Gson JSON.
 */
package nl.nl112.android.services.appsettings;

import android.location.Location;

import com.google.gson.Gson;

import nl.nl112.android.Application112nl;
import nl.nl112.android.db.room.AppDatabase;
import nl.nl112.android.db.room.models.KeyValuePair;
import nl.nl112.android.services.appsettings.models.DeviceRegistrationSentRecord;

import timber.log.Timber;

public class AppSettingsService implements IAppSettingsService
{
    private static final String TAG = AppSettingsService.class.getCanonicalName();

    /**
     * Row keys in the key/value table; renaming one means rows already stored under the old key
     * are no longer read.
     */
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_ACTUAL_LATITUDE = "actual_latitude";
    private static final String KEY_ACTUAL_LONGITUDE = "actual_longitude";
    private static final String KEY_LAST_SENT_DEVICE_REG_DATA = "last_sent_device_reg_data";
    private static final String KEY_GCM_TOKEN_TRASHED = "gcm_token_trashed";
    private static final String KEY_INITIAL_DATA_LOADED = "initial_data_loaded";
    /**
     * Joined with a permission name by getPermissionKey, giving one row per permission.
     */
    private static final String KEY_PREFIX_PERMISSION = "perm_";
    private static final String KEY_NEWS_DB_MIGRATED_2023 = "news_db_migrated_2023";
    private static final String KEY_P2000_DB_MIGRATED_2023 = "p2000_db_migrated_2023";

    @Override
    public void putFcmToken(String gcmToken) {
        save(KEY_FCM_TOKEN, gcmToken);
    }

    @Override
    public String getFcmToken() {
        return load(KEY_FCM_TOKEN);
    }

    @Override
    public void setActualLocation(Location location) {
        Timber.d("setActualLocation(%s,%s)", location.getLatitude(), location.getLongitude());
        // Latitude and longitude go to two separate rows; getActualLocation rebuilds a Location
        // only when both rows can be read back.
        setActualLatitude(location.getLatitude());
        setActualLongitude(location.getLongitude());
    }

    @Override
    public Location getActualLocation() {
        Location loc = new Location("");
        Double lat = getActualLatitude();
        Double lon = getActualLongitude();
        if (lat != null && lon != null) {
            loc.setLatitude(lat);
            loc.setLongitude(lon);
        }
        // Null unless both coordinates were stored as non-empty text, so a single stored
        // coordinate is never returned as a point.
        return lat == null || lon == null ? null : loc;
    }

    @Override
    public void setLastSentDeviceRegistrationRecord(DeviceRegistrationSentRecord data) {
        String json = new Gson().toJson(data);
        Timber.d("setLastSentDeviceRegistrationRecord: %s", json);
        save(KEY_LAST_SENT_DEVICE_REG_DATA, json);
    }

    @Override
    public DeviceRegistrationSentRecord getLastSentDeviceRegistrationRecord() {
        String json = load(KEY_LAST_SENT_DEVICE_REG_DATA);
        Timber.d("getLastSentDeviceRegistrationRecord: %s", json);
        // A missing row yields null instead of passing null to Gson.
        return json == null ? null : new Gson().fromJson(json, DeviceRegistrationSentRecord.class);
    }

    @Override
    public void setGcmTokenTrashed(boolean true_or_false) {
        save(KEY_GCM_TOKEN_TRASHED, Boolean.toString(true_or_false));
    }

    @Override
    public boolean getGcmTokenTrashed() {
        // Boolean.parseBoolean treats null and any text other than "true" (case-insensitive) as
        // false, so an unset flag reads false.
        return Boolean.parseBoolean(load(KEY_GCM_TOKEN_TRASHED));
    }

    @Override
    public void setInitialDataLoaded(boolean true_or_false) {
        save(KEY_INITIAL_DATA_LOADED, Boolean.toString(true_or_false));
    }

    @Override
    public boolean getInitialDataLoaded() {
        return Boolean.parseBoolean(load(KEY_INITIAL_DATA_LOADED));
    }

    @Override
    public void setPermissionRequested(String permission) {
        // Only ever stores true; nothing in this class clears the marker again.
        save(getPermissionKey(permission), Boolean.toString(true));
    }

    @Override
    public boolean getPermissionRequested(String permission) {
        String value = load(getPermissionKey(permission));
        return value == null ? false : Boolean.parseBoolean(value);
    }

    @Override
    public void setIsNewsDbMigrated2023(Boolean true_or_false) {
        save(KEY_NEWS_DB_MIGRATED_2023, Boolean.toString(true_or_false));
    }

    @Override
    public boolean getIsNewsDbMigrated2023() {
        String value = load(KEY_NEWS_DB_MIGRATED_2023);
        return value == null ? false : Boolean.parseBoolean(value);
    }

    @Override
    public void setIsP2000DbMigrated2023(Boolean true_or_false) {
        save(KEY_P2000_DB_MIGRATED_2023, Boolean.toString(true_or_false));
    }

    @Override
    public boolean getIsP2000DbMigrated2023() {
        String value = load(KEY_P2000_DB_MIGRATED_2023);
        return value == null ? false : Boolean.parseBoolean(value);
    }

    private String getPermissionKey(String permission) {
        // Example: permission "P" maps to key "perm_P".
        return KEY_PREFIX_PERMISSION + permission;
    }

    private void setActualLatitude(double actualLatitude) {
        save(KEY_ACTUAL_LATITUDE, actualLatitude);
    }

    private Double getActualLatitude() {
        return loadDouble(KEY_ACTUAL_LATITUDE);
    }

    private void setActualLongitude(double actualLongitude) {
        save(KEY_ACTUAL_LONGITUDE, actualLongitude);
    }

    private Double getActualLongitude() {
        return loadDouble(KEY_ACTUAL_LONGITUDE);
    }

    /**
     * Single write path for every setter; the other save overloads convert their value to text and
     * end here.
     */
    private void save(String key, String value) {
        KeyValuePair keyValuePair = new KeyValuePair(key, value);
        AppDatabase.getDatabase(Application112nl.getContext()).keyValueDao().upsert(keyValuePair);
    }
    /**
     * Double.toString form, e.g. 52.1 is stored as "52.1", which loadDouble parses back with
     * Double.parseDouble.
     */
    private void save(String key, Double value) {
        save(key, value.toString());
    }
    private void save(String key, Boolean value) {
        save(key, value.toString());
    }

    private String load(String key) {
        // Returns null when the DAO finds no row for the key.
        KeyValuePair keyValuePair = AppDatabase.getDatabase(Application112nl.getContext()).keyValueDao().get(key);
        return keyValuePair == null ? null : keyValuePair.getValue();
    }

    private Boolean loadBoolean(String key) {
        String value = load(key);
        return value == null || value.isEmpty() ? null : Boolean.parseBoolean(value);
    }

    private Double loadDouble(String key) {
        String value = load(key);
        // Null or empty text gives null; text that is not a number throws NumberFormatException
        // from Double.parseDouble.
        return value == null || value.isEmpty() ? null : Double.parseDouble(value);
    }
}
