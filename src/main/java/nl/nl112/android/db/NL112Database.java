/*
 * Holds one process-wide SQLite connection opened through NL112SQLiteOpenHelper, plus static
 * helpers that convert values to and from column text. The first getSingleton call builds the
 * instance, which opens the writable database and so runs the helper's create or upgrade step; the
 * Context from that first call is the one kept. The readers look columns up by name and map SQL
 * NULL to Java null. The write converters map null to an empty string.
 */
package nl.nl112.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

public class NL112Database {

    private static NL112Database _nl112Database;
    private static SQLiteDatabase _sqliteDatabase;
    private Context _context;
    private NL112SQLiteOpenHelper _nl112SQLiteOpenHelper = null;

    public NL112Database(Context context) {
        _context = context;
        _nl112SQLiteOpenHelper = new NL112SQLiteOpenHelper(context);
        _sqliteDatabase = _nl112SQLiteOpenHelper.getWritableDatabase();
    }

    public static NL112Database getSingleton(Context context) {
        if (_nl112Database == null) {
            _nl112Database = new NL112Database(context);
        }
        return _nl112Database;
    }

    /**
     * If the stored handle has been closed, the helper is asked again for a writable database. The
     * static field is not replaced, so every call after a close goes through the helper.
     */
    public SQLiteDatabase getSqlLiteDatabase() {
        if (!_sqliteDatabase.isOpen())
            return _nl112SQLiteOpenHelper.getWritableDatabase();

        return _sqliteDatabase;
    }

    static public String convertToString(Double val)
    {
        if (val == null)
            return "";
        else
            return val.toString();
    }

    static public String convertToString(double val)
    {
        return Double.valueOf(val).toString();
    }

    /**
     * null and false both give 0, and true gives 1.
     */
    static public Integer convertToInteger(Boolean val)
    {
        return (val == null ? 0 : (val ? 1 : 0 ));
    }

    public static String convertToString(Time val)
    {
        if (val != null) {
            // format2445 gives the compact RFC 2445 form, which convertStringToTime parses back
            // with Time.parse.
            return val.format2445();
        }
        else
            return "";
    }

    public static Time convertStringToTime(String val)
    {
        // Empty text, as written for a null Time, reads back as null instead of being parsed.
        if (val == null || val.isEmpty())
            return null;
        else
        {
            Time t = new Time();
            t.parse(val);
            return t;
        }
    }

    public static Time readTimeFromField(Cursor c, String FieldName) {
        try {
            String dateString = readStringFromField(c, FieldName);
            // Any exception from the column lookup or the parsing is printed and ends as a null
            // result.
            if (c.isNull(c.getColumnIndex(FieldName))) {
                return null;
            } else {
                Time timestampFromDb = convertStringToTime(dateString);
                return timestampFromDb;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static String readStringFromField(Cursor c, String FieldName)
    {
        return c.getString(c.getColumnIndex(FieldName));
    }

    public static Double readDoubleFromField(Cursor c, String FieldName)
    {
        try {
            String sDoubleValue = readStringFromField(c, FieldName);
            if (c.isNull(c.getColumnIndex(FieldName))) {
                return null;
            } else {
                return Double.parseDouble(sDoubleValue);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the Time and Double readers, this one does not catch a parse failure, so non-integer
     * text throws NumberFormatException to the caller.
     */
    public static Integer readIntFromField(Cursor c, String FieldName)
    {
        String sIntegerValue = readStringFromField(c, FieldName);
        if (c.isNull(c.getColumnIndex(FieldName))) {
            return null;
        } else {
            return Integer.parseInt(sIntegerValue);
        }
    }

    public static Long readLongFromField(Cursor c, String FieldName)
    {
        String sIntegerValue = readStringFromField(c, FieldName);
        if (c.isNull(c.getColumnIndex(FieldName))) {
            return null;
        } else {
            return Long.parseLong(sIntegerValue);
        }
    }
}
