/*
 * Creates and migrates the NL112 SQLite database at schema version 5. A fresh install runs the
 * base pager table, then every later step in the same order an upgrade would, so both paths end
 * with the same columns and the news table. An upgrade applies each step whose version is above
 * oldVersion: a version 3 database gets the version 4 news table and then the three version 5
 * columns. Adding a version means raising DB_VERSION and adding its step to both methods.
 */
package nl.nl112.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.nl112.android.data.PagerMessage;

import timber.log.Timber;

public class NL112SQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "NL112";

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when this one is higher.
     */
    private static final int DB_VERSION = 5;

    NL112SQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static final String DB_CREATE_SQL =
            PagerMessage.TABLE_CREATE_SQL;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Timber.d("onCreate()");
        Timber.d("onCreate() - Executing: %s", DB_CREATE_SQL);
        sqLiteDatabase.execSQL(DB_CREATE_SQL);

//        V2
        Timber.d("onCreate() - Executing: %s", PagerMessage.TABLE_ALTER_SQL_V2);
        sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V2);

//        V3
        Timber.d("onCreate() - Executing: %s", PagerMessage.TABLE_ALTER_SQL_V3);
        sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V3);

//        V4
        String sqlV4CreateNews = "CREATE TABLE tblNewsMessage_new ( _ID INTEGER PRIMARY KEY AUTOINCREMENT, newChannelId TEXT, newId INTEGER,newTimeStamp INTEGER, newTitle TEXT, newBody TEXT, newImageUrls TEXT, newBron TEXT, newUrl TEXT, newLatitude TEXT, newLongitude TEXT, newStraat TEXT, newHuisNummer TEXT, newZIP TEXT, newCITY TEXT, newIsRead INTEGER); ";
        Timber.d("onCreate() - Executing: %s", sqlV4CreateNews);
        sqLiteDatabase.execSQL(sqlV4CreateNews);

//        V5
        Timber.d("onCreate() - Executing: %s", PagerMessage.TABLE_ALTER_SQL_V5_1);
        sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V5_1);
        Timber.d("onCreate() - Executing: %s", PagerMessage.TABLE_ALTER_SQL_V5_2);
        sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V5_2);
        Timber.d("onCreate() - Executing: %s", PagerMessage.TABLE_ALTER_SQL_V5_3);
        sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V5_3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Timber.d("onUpgrade()");
        // The checks are separate ifs, not an else-if chain, so one call runs every missing step
        // in ascending order.
        if (oldVersion < 2) {
            Timber.d("onUpgrade() - DB upgrade to v2");
            sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V2);
        }

        if (oldVersion < 3) {
            Timber.d("onUpgrade() - DB upgrade to v3");
            sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V3);
        }

        if (oldVersion < 4) {
            Timber.d("onUpgrade() - DB upgrade to v4");
            String sqlV4CreateNews = "CREATE TABLE tblNewsMessage_new ( _ID INTEGER PRIMARY KEY AUTOINCREMENT, newChannelId TEXT, newId INTEGER,newTimeStamp INTEGER, newTitle TEXT, newBody TEXT, newImageUrls TEXT, newBron TEXT, newUrl TEXT, newLatitude TEXT, newLongitude TEXT, newStraat TEXT, newHuisNummer TEXT, newZIP TEXT, newCITY TEXT, newIsRead INTEGER); ";
            sqLiteDatabase.execSQL(sqlV4CreateNews);
        }

        if (oldVersion < 5) {
            Timber.d("onUpgrade() - DB upgrade to v5");
            sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V5_1);
            sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V5_2);
            sqLiteDatabase.execSQL(PagerMessage.TABLE_ALTER_SQL_V5_3);
        }
    }
}
