/*
 * Models one pager message row of an SQLite table and defines that table's schema: the column-name
 * constants feed the CREATE statement and the ALTER statements that the open helper runs for
 * versions 2, 3 and 5. Objects come either from a decoded push message through the deprecated
 * constructor, or from a cursor row through mapToPagerMessage, which getAll runs over every row.
 * mapToContentValues goes the other way, with time and coordinates written as text through the
 * NL112Database converters. A fixed arithmetic pair maps database ids to notification ids and
 * back.
 */
package nl.nl112.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import java.sql.SQLException;
import java.util.Vector;

import nl.nl112.android.db.NL112Database;
import nl.nl112.android.services.fcm.models.P2000PushMessageV2;
import nl.nl112.android.util.DateUtils;

import timber.log.Timber;

public class PagerMessage {
    /**
     * These names are shared by the schema SQL, the cursor reads and the ContentValues keys.
     * Renaming one here does not rename the column in an existing database, so the name lookups
     * would stop matching it.
     */
    public static final String FLD_ID = "_ID";
    public static final String FLD_PMEID = "pmeId";
    public static final String FLD_TIMESTAMP = "pmeTimeStamp";
    public static final String FLD_MESSAGE = "pmeMessage";
    public static final String FLD_STRIPPEDMESSAGE = "pmeStrippedMessage";
    public static final String FLD_STRAAT = "pmeStraat";
    public static final String FLD_HOUSENR = "pmeHouseNr";
    public static final String FLD_ZIP = "pmeZip";
    public static final String FLD_REGION = "pmeRegion";
    public static final String FLD_REGIONID = "pmeRegionId";
    public static final String FLD_DIENST = "pmeDienst";
    public static final String FLD_PRIO = "pmePrio";
    public static final String FLD_LONGITUDE = "pmeLongitude";
    public static final String FLD_LATITUDE = "pmeLatitude";
    public static final String FLD_VEILIGHEIDSREGIONID = "pmeVeiligheidsRegionId";
    public static final String FLD_CAPCODES = "pmeCapCodes";
    public static final String FLD_ISREAD = "pmeIsRead";
    public static final String FLD_GEOACCURACY = "pmeGeoAccuracy";
    public static final String FLD_CATEGORYID = "pmeCategoryId";
    public static final String FLD_PRIOLEVEL = "pmePrioLevel";

    public static final String TABLENAME = "tblPagerMessage_pme";

    /**
     * This is the version 1 schema. Later columns are appended by the ALTER constants, which
     * onCreate runs right after this statement. Longitude and latitude are TEXT even though the
     * fields are Double.
     */
    public static final String TABLE_CREATE_SQL =
            "CREATE TABLE " + TABLENAME + " ( " +
                    FLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    FLD_PMEID + " INTEGER," +
                    FLD_TIMESTAMP + " TEXT, " +
                    FLD_MESSAGE + " TEXT, " +
                    FLD_STRIPPEDMESSAGE + " TEXT, " +
                    FLD_STRAAT + " TEXT, " +
                    FLD_HOUSENR + " TEXT, " +
                    FLD_ZIP + " TEXT, " +
                    FLD_REGION + " TEXT, " +
                    FLD_REGIONID + " INTEGER, " +
                    FLD_DIENST + " TEXT, " +
                    FLD_PRIO + " TEXT, " +
                    FLD_LONGITUDE + " TEXT, " +
                    FLD_LATITUDE + " TEXT, " +
                    FLD_VEILIGHEIDSREGIONID + " INTEGER" +
            " ); ";

//    V2
    public static final String TABLE_ALTER_SQL_V2 =
            "ALTER TABLE " + TABLENAME + " ADD COLUMN " + FLD_CAPCODES;

//    V3
    public static final String TABLE_ALTER_SQL_V3 =
            "ALTER TABLE " + TABLENAME + " ADD COLUMN " + FLD_ISREAD + " INTEGER";

//    V5
    public static final String TABLE_ALTER_SQL_V5_1 =
        "ALTER TABLE " + TABLENAME + " ADD COLUMN " + FLD_GEOACCURACY + " TEXT";
    /**
     * SQLite's ALTER TABLE adds one column per statement, so the three version 5 columns are
     * separate strings. They run in this order in both onCreate and onUpgrade.
     */
    public static final String TABLE_ALTER_SQL_V5_2 =
        "ALTER TABLE " + TABLENAME + " ADD COLUMN " + FLD_CATEGORYID + " INTEGER";
    public static final String TABLE_ALTER_SQL_V5_3 =
        "ALTER TABLE " + TABLENAME + " ADD COLUMN " + FLD_PRIOLEVEL + " INTEGER";


    public static String TAG = PagerMessage.class.getName();

    /**
     * Id is the AUTOINCREMENT key and is filled only when a row is read, so it stays null after
     * the push-message constructor.
     */
    public Long Id;
    public Integer PMEId;
    public Time TimeStamp;
    public String Message;
    public String StrippedMessage;
    public String Straat;
    public String HouseNr;
    public String Zip;
    public String Region;
    public Integer RegionId;
    public String Dienst;
    public String Prio;
    public Double Longitude;
    public Double Latitude;
    public Integer VeiligheidsRegionId;
    public String CapCodes;
    public Integer isRead;
    public String geoAccuracy;
    public Integer categoryId;
    public Integer prioLevel;

    /**
     * Copies the push payload field by field. Id, RegionId, VeiligheidsRegionId and isRead are
     * left null, and categoryId is set to 0 rather than taken from the payload.
     */
    @Deprecated(since = "Replaced by IPagerMessageConverterPushVm")
    public PagerMessage(P2000PushMessageV2 p2000PushMessageV2) {
        this.PMEId = p2000PushMessageV2.id;
        this.TimeStamp = DateUtils.ConvertToTime(p2000PushMessageV2.ts);

        this.Message = p2000PushMessageV2.msg;
        this.StrippedMessage = p2000PushMessageV2.smsg;
        this.Straat = p2000PushMessageV2.strt;
        this.HouseNr = p2000PushMessageV2.hnr;
        this.Zip = p2000PushMessageV2.zip;
        this.Region = p2000PushMessageV2.reg;
        this.Dienst = p2000PushMessageV2.dnst;
        this.Prio = p2000PushMessageV2.prio;
        this.Latitude = p2000PushMessageV2.lat;
        this.Longitude = p2000PushMessageV2.lon;
        this.geoAccuracy = p2000PushMessageV2.acc;
        this.categoryId = 0;
        this.prioLevel = p2000PushMessageV2.priol;

        // Joins the capcodes with a comma and a space, with no separator after the last one:
        // entries a, b, c give "a, b, c", and an empty array gives an empty string.
        StringBuilder capBuilder = new StringBuilder();
        for (int i = 0; i < p2000PushMessageV2.cc.length; i++) {
            capBuilder.append(p2000PushMessageV2.cc[i].toString());

            if (i < p2000PushMessageV2.cc.length -1)
                capBuilder.append(", ");
        }
        this.CapCodes = capBuilder.toString();
    }

    public PagerMessage() {
    }

    @Deprecated(since = "Use PagerMessageRepository.getAll")
    public static Vector<PagerMessage> getAll(Context context) throws SQLException {

        Vector<PagerMessage> pagerMessages = new Vector<PagerMessage>();
        String queryString = "";

        try {
            // Timestamps are stored as fixed-width format2445 text, so sorting the strings
            // descending puts the newest message first.
            queryString = "SELECT * FROM " + TABLENAME + " ORDER BY " + FLD_TIMESTAMP + " DESC";
            Timber.d("getAll() - %s", queryString);
            SQLiteDatabase database = NL112Database.getSingleton(context).getSqlLiteDatabase();
            Cursor c = database.rawQuery(queryString, new String[]{});

            // On an empty result, isAfterLast is already true, so the loop never runs and an empty
            // vector is returned.
            c.moveToFirst();

            while (!c.isAfterLast()) {
                PagerMessage pm = mapToPagerMessage(c);

                // Rows whose message column is NULL are left out; any non-null message, even an
                // empty one, is kept.
                if (pm.Message != null && pm.Message.length() >= 0) {
                    pagerMessages.add(pm);
                }
                c.moveToNext();
            }
            c.close();

        } catch (Exception ex) {
            // Any failure, from opening the database to parsing a column, is logged, and the rows
            // collected so far are still returned.
            Timber.e(ex, "getAll() error");
        }
        return pagerMessages;

    }

    /**
     * Reads every column by name, so the column order in the table does not matter. Absent values
     * stay null, except isRead. A non-numeric integer column throws out of readIntFromField, and
     * getAll catches that.
     */
    private static PagerMessage mapToPagerMessage(Cursor cursor) {
        PagerMessage pagermessage = new PagerMessage();

        pagermessage.Id = NL112Database.readLongFromField(cursor, FLD_ID);
        pagermessage.PMEId = NL112Database.readIntFromField(cursor, FLD_PMEID);
        pagermessage.TimeStamp = NL112Database.readTimeFromField(cursor, FLD_TIMESTAMP);
        pagermessage.Message = NL112Database.readStringFromField(cursor, FLD_MESSAGE);
        pagermessage.StrippedMessage = NL112Database.readStringFromField(cursor, FLD_STRIPPEDMESSAGE);
        pagermessage.Straat = NL112Database.readStringFromField(cursor, FLD_STRAAT);
        pagermessage.HouseNr = NL112Database.readStringFromField(cursor, FLD_HOUSENR);
        pagermessage.Zip = NL112Database.readStringFromField(cursor, FLD_ZIP);
        pagermessage.Region = NL112Database.readStringFromField(cursor, FLD_REGION);
        pagermessage.RegionId = NL112Database.readIntFromField(cursor, FLD_REGIONID);
        pagermessage.Dienst = NL112Database.readStringFromField(cursor, FLD_DIENST);
        pagermessage.Prio = NL112Database.readStringFromField(cursor, FLD_PRIO);
        pagermessage.Longitude = NL112Database.readDoubleFromField(cursor, FLD_LONGITUDE);
        pagermessage.Latitude = NL112Database.readDoubleFromField(cursor, FLD_LATITUDE);
        pagermessage.VeiligheidsRegionId = NL112Database.readIntFromField(cursor, FLD_VEILIGHEIDSREGIONID);

        pagermessage.CapCodes = NL112Database.readStringFromField(cursor, FLD_CAPCODES);

        pagermessage.isRead = NL112Database.readIntFromField(cursor, FLD_ISREAD);
        // Rows written before the version 3 column existed hold NULL here, so they read as unread
        // (0).
        if (pagermessage.isRead == null) pagermessage.isRead = 0;

        pagermessage.geoAccuracy = NL112Database.readStringFromField(cursor, FLD_GEOACCURACY);

        pagermessage.categoryId = NL112Database.readIntFromField(cursor, FLD_CATEGORYID);

        pagermessage.prioLevel = NL112Database.readIntFromField(cursor, FLD_PRIOLEVEL);

        return pagermessage;
    }

    /**
     * Id is not put, so SQLite assigns the key. A null TimeStamp, Longitude or Latitude becomes an
     * empty string, and the readers turn that back into null: an empty latitude fails
     * Double.parseDouble, so readDoubleFromField returns null.
     */
    private ContentValues mapToContentValues() {
        ContentValues values = new ContentValues();

        values.put(FLD_PMEID, this.PMEId);
        values.put(FLD_TIMESTAMP, NL112Database.convertToString(this.TimeStamp));
        values.put(FLD_MESSAGE, this.Message);
        values.put(FLD_STRIPPEDMESSAGE, this.StrippedMessage);
        values.put(FLD_STRAAT, this.Straat);
        values.put(FLD_HOUSENR, this.HouseNr);
        values.put(FLD_ZIP, this.Zip);
        values.put(FLD_REGION, this.Region);
        values.put(FLD_REGIONID, this.RegionId);
        values.put(FLD_DIENST, this.Dienst);
        values.put(FLD_PRIO, this.Prio);
        values.put(FLD_LONGITUDE, NL112Database.convertToString(this.Longitude));
        values.put(FLD_LATITUDE, NL112Database.convertToString(this.Latitude));
        values.put(FLD_VEILIGHEIDSREGIONID, this.VeiligheidsRegionId);
        values.put(FLD_CAPCODES, this.CapCodes);
        values.put(FLD_ISREAD, this.isRead);
        values.put(FLD_GEOACCURACY, this.geoAccuracy);
        values.put(FLD_CATEGORYID, this.categoryId);
        values.put(FLD_PRIOLEVEL, this.prioLevel);
        return values;
    }


    /**
     * Maps the row id to an odd number: Id 5 gives 9, and Id 1 gives 1. Id must be set, because a
     * null Long cannot be unboxed for the multiplication.
     */
    @Deprecated(since = "Use PagerMessageViewModel.getNotificationId()")
    public Long getNotificationId() {
        return this.Id * 2 - 1;
    }

    /**
     * Inverts getNotificationId by integer division: 9 / 2 + 1 = 4 + 1 = 5. An even input such as
     * 10 gives 6, so only odd values round-trip.
     */
    @Deprecated(since = "Use PagerMessageViewModel.getDatabaseId()")
    public static long getDatabaseId(long notificationId) {
        return notificationId / 2 + 1;
    }
}
