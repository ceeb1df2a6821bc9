package nl.nl112.android.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converts the local timestamps of push messages ("yyyy-MM-dd'T'HH:mm:ss").
 */
public final class DateUtils {

    private static final String PUSH_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Returns epoch milliseconds; null for a missing or unparseable value.
     */
    public static Long ConvertToEpochMilliseconds(String dateString) {
        if (dateString == null || dateString.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(PUSH_DATE_FORMAT, Locale.US).parse(dateString).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Null for a missing or unparseable value.
     */
    public static Time ConvertToTime(String dateString) {
        Long millis = ConvertToEpochMilliseconds(dateString);
        if (millis == null) {
            return null;
        }
        Time time = new Time();
        time.set(millis);
        return time;
    }
}
