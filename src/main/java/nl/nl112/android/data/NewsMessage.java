/*
 * Holds one news item and stores it in a SQLite table reached through NL112Database, with mappers
 * that build items from push messages and from webservice JSON. A push message becomes an item in
 * the constructor; insertToDatabase then loads all stored rows with getAll, checks them with
 * exists and writes the item through insert and mapToContentValues. Every read goes through
 * mapToObject, which unescapes the title and rewrites URLs to https. Other helpers format the
 * address and plain-text body, measure distances, sort lists, delete rows and turn the database id
 * into a notification id and back.
 */
package nl.nl112.android.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.db.NL112Database;
import nl.nl112.android.services.fcm.models.NewsPushMessageV2;
import nl.nl112.android.util.DateUtils;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Instances are plain mutable records; id stays null until insert or mapToObject sets it, and
 * update, delete and getNotificationId need it set.
 */
public class NewsMessage {

    //region -- constants --
    private static final String TAG = "NewsMessage";

    /**
     * Both the schema in TABLE_ALTER_SQL_V4 and every query below are built from these constants,
     * so renaming one changes the schema and the queries together.
     */
    public static final String TABLENAME = "tblNewsMessage_new";
    public static final String FLD_ID = "_ID";
    public static final String FLD_CHANNEL_ID = "newChannelId";
    public static final String FLD_NEWID = "newId";
    public static final String FLD_TITLE = "newTitle";
    public static final String FLD_BODY = "newBody";
    public static final String FLD_IMAGE_URLS = "newImageUrls";
    public static final String FLD_BRON = "newBron";
    public static final String FLD_URL = "newUrl";
    public static final String FLD_LAT = "newLatitude";
    public static final String FLD_LNG = "newLongitude";
    public static final String FLD_STRAAT = "newStraat";
    public static final String FLD_HOUSENR = "newHuisNummer";
    public static final String FLD_ZIP = "newZIP";
    public static final String FLD_CITY = "newCITY";
    public static final String FLD_TIMESTAMP = "newTimeStamp";
    public static final String FLD_IS_READ = "newIsRead";
    /**
     * Latitude and longitude are TEXT columns: mapToContentValues stores the doubles through
     * NL112Database.convertToString and mapToObject reads them back with readDoubleFromField.
     * newId has INTEGER affinity while the Java field is a String.
     */
    public static final String TABLE_ALTER_SQL_V4 =
            "CREATE TABLE " + TABLENAME + " ( "
                + FLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FLD_CHANNEL_ID + " TEXT, "
                + FLD_NEWID + " INTEGER,"
                + FLD_TIMESTAMP + " INTEGER, "
                + FLD_TITLE + " TEXT, "
                + FLD_BODY + " TEXT, "
                + FLD_IMAGE_URLS + " TEXT, "
                + FLD_BRON + " TEXT, "
                + FLD_URL + " TEXT, "
                + FLD_LAT + " TEXT, "
                + FLD_LNG + " TEXT, "
                + FLD_STRAAT + " TEXT, "
                + FLD_HOUSENR + " TEXT, "
                + FLD_ZIP + " TEXT, "
                + FLD_CITY + " TEXT, "
                + FLD_IS_READ + " INTEGER); ";

    //endregion

    //region -- properties --
    public Long id;
    public String channelId;
    public String newId;
    public String title;
    public String body;
    /**
     * Null when a webservice item has no pictures; otherwise holds raw URLs, which may include
     * non-image links that realImageUrls filters out.
     */
    public String[] imageUrls;
    /**
     * Lazy cache for realImageUrls that is never reset, so changing imageUrls after the first call
     * does not change what it returns.
     */
    private List<String> _realImageUrls;
    public String bron;
    public String url;
    public double latitude;
    public double longitude;
    public String straat;
    public String huisnummer;
    public String zip;
    public String city;
    /**
     * The push and fallback paths store seconds; readFromWebservice stores the JSON value
     * unchanged.
     */
    public Long timestampEpochSeconds;
    public boolean isRead;
    //endregion

    public NewsMessage() {
    }

    //region -- static "constructors" --
    /**
     * Map from the push message to the NewsMessage object
     *
     * @param msg
     */
    @Deprecated(since = "Replaced by: NewsMessageConverterPushVM")
    public NewsMessage(NewsPushMessageV2 msg) {

        //region MapFrom PushMsg
        title = msg.msg;
        // The col field wins; ts is only tried when converting col gives null.
        timestampEpochSeconds = DateUtils.ConvertToEpochMilliseconds(msg.col);
        /* if the msg.col is not set then use msg.ts as the timestamp*/
        if (timestampEpochSeconds == null) {
            timestampEpochSeconds = DateUtils.ConvertToEpochMilliseconds(msg.ts);
        }
        // The conversion gives milliseconds, or null when the field is missing.
        if (timestampEpochSeconds != null) {
            // Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345 s.
            timestampEpochSeconds = timestampEpochSeconds / 1000;
        }

        /* When all else fails set current date */
        if (timestampEpochSeconds == null) {
            timestampEpochSeconds = System.currentTimeMillis() / 1000;
        }

        //the body is only used if msg.me is not set
        if (!msg.me)
            body = msg.bd;
        bron = msg.sn;
        url = msg.url;
        channelId = msg.sid;
        // The hash becomes newId, which get accepts as a lookup key besides _ID.
        newId = msg.hsh;

        latitude = msg.lat;
        longitude = msg.lon;

        //mak a list of images
        List<String> images = new ArrayList<String>();
        //add real image to list
        if (msg.ir != null && !msg.ir.isEmpty())
            images.add(msg.ir);
        //add the images from the ai string to the list
        if (msg.ai != null && !msg.ai.isEmpty())
            Collections.addAll(images, msg.ai.split("[|]"));

        //convert to array
        imageUrls = new String[images.size()];
        // toArray with a zero-length array returns a new array sized to the list, so imageUrls is
        // never null on this path.
        imageUrls = images.toArray(new String[0]);

        city = msg.reg;
        straat = msg.str;
        // New push items start unread and are stored as 0.
        isRead = false;
        //endregion
    }

    /**
     * Save a pushmessage to the database
     *
     * @param msg
     * @throws SQLException
     */
    @Deprecated(since = "Use NewsRepository.insertNonDuplicateOnly()")
    public static NewsMessage insertToDatabase(NewsPushMessageV2 msg) throws SQLException {
        NewsMessage item = new NewsMessage(msg);
        //get current items
        List<NewsMessage> currentItems = new ArrayList<>();
        try {
            // If loading fails, the list stays empty, the duplicate check finds nothing and the
            // item is inserted anyway.
            currentItems = getAll(Application112nl.getContext());
        } catch (Exception ex) {
            //An error is only logged, to make sure it's not blocking for the putting things in the data
            Timber.e(ex, "GetAll news items failed");
        }

        Timber.d("Add Item: %s (%s)", item.title, item.newId);
        //add the item if item doesn't exist
        if (exists(item, currentItems).size() == 0) {
            item.insert(Application112nl.getContext());
            return item;
        }

        return null;
    }

    /**
     * Maps json from the webservice to a Newsmessage object
     *
     * @param jsonstring the json to use
     * @return
     */
    @Deprecated(since = "Use NewsMessageConverterWsVm")
    public static List<NewsMessage> readFromWebservice(String jsonstring) {
        List<NewsMessage> messages = new ArrayList<>();
        try {

            // A parse error or missing key anywhere ends the loop; items mapped before it are
            // still returned.
            JSONArray jArray = new JSONArray(jsonstring);
            /*Map items into json*/
            for (int i = 0; i < jArray.length(); i++) {
                // An element that is not an object fails the cast and is caught like any other
                // error.
                JSONObject o = (JSONObject) jArray.get(i);

                NewsMessage msg = new NewsMessage();

                //region -- MapFromJsonObject --
                msg.title = o.getString("title");
                // org.json's isNull is true for a missing key as well as an explicit null, and
                // both fall back to the current time.
                if (o.isNull("timestamp")) {
                    msg.timestampEpochSeconds = System.currentTimeMillis() / 1000;
                } else {
                    msg.timestampEpochSeconds = o.getLong("timestamp");
                }
                msg.body = o.getString("body");
                msg.bron = o.getString("bron");
                msg.url = o.getString("url");
                msg.channelId = o.getString("channel_id");
                msg.newId = o.getString("id");

                // getDouble throws when a coordinate is missing, which stops parsing of every
                // later element.
                msg.latitude = o.getDouble("latitude");
                msg.longitude = o.getDouble("longitude");

                // Without pictures imageUrls stays null, so realImageUrls returns an empty list
                // and mapToContentValues leaves the column out.
                if (!o.isNull("pictures")) {
                    Timber.d("readFromWebservice() - )pictures found");
                    JSONArray images = o.getJSONArray("pictures");
                    msg.imageUrls = new String[images.length()];
                    for (int n = 0; n < images.length(); n++) {
                        // Each element is converted with toString, so a non-string entry is stored
                        // as its JSON text.
                        msg.imageUrls[n] = images.get(n).toString();

                        Timber.d("readFromWebservice() - image: %s", msg.imageUrls[n]);
                    }
                } else {
                    Timber.d("readFromWebservice() - )No pictures found");
                }
                //endregion
                messages.add(msg);
            }

        } catch (Exception ex) {

            Timber.e(ex, "readFromWebservice");

        }

        return messages;
    }
    //endregion

    //region -- converting methods --
    //Returns only the urls that point to an image file (jpg, png or jpeg), ignoring query string parameters
    @Deprecated(since = "Replaced by NewsMessageConverterXX")
    public List<String> realImageUrls() {
        // Computed on the first call and reused after that.
        if (_realImageUrls == null) {
            List<String> realUrls = new ArrayList<>();
            if (imageUrls != null) {
                for (int n = 0; n < imageUrls.length; n++) {
                    String url = imageUrls[n];
                    if (isRealImageUrl(url))
                        realUrls.add(url);
                }
            }
            _realImageUrls = realUrls;
        }
        return _realImageUrls;

    }

    @Deprecated(since = "Replaced by NewsMessageConverterXX")
    private boolean isRealImageUrl(String url) {
        //test for all possible image formats
        String[] formats = new String[]{"jpg", "png", "jpeg"};
        for (String format : formats) {
            // The query string is stripped and the text lowercased, so "A.JPG?w=1" matches "jpg".
            String basicUrl = getBasicImageUrl(url).toLowerCase();

            if (basicUrl.endsWith("." + format))
                return true;
        }
        return false;
    }

    @Deprecated(since = "Replaced by NewsMessageConverterXX")
    private String getBasicImageUrl(String url) {
        if (url != null && !url.isEmpty()) {
            try {
                // Split on a literal '?': "x.png?a=1" gives "x.png". For "?" alone Java drops both
                // empty parts, index 0 throws and the catch returns the URL unchanged.
                String[] split = url.split("[?]");
                return split[0];
            } catch (Exception ex) {
                Timber.d("error getting basic image url for: %s", url);
                return url;
            }
        }
        return url;
    }

    @Deprecated(since = "Replaced by NewsMessageKt.getTitleWithoutLocation()")
    public String getTitleWithoutLocation() {
        String newTitle;
        // Only a separator after position 0 counts, and the split limit of 2 keeps the rest
        // intact: "A - B - C" gives "B - C", while " - B" is returned as is.
        if (title.indexOf(" - ") > 0)
            newTitle = title.split(" - ", 2)[1];
        else
            newTitle = title;

        return newTitle;
    }
    //endregion

    //region -- Database access methods --

    @Deprecated(since = "Implemented in NewsRepository")
    private static List<NewsMessage> exists(NewsMessage item, List<NewsMessage> currentItems) {
        // Each stored item is added at most once, in the order of currentItems.
        List<NewsMessage> results = new ArrayList<>();
        for (NewsMessage news : currentItems) {
            //check if item has images
            if (news.imageUrls != null) {
                Timber.d("%s - ImageUrls: %s", "exists", TextUtils.join(",", news.imageUrls));

                boolean alreadyExists = false;
                for (String existingImageUrl : news.imageUrls) {
                    Timber.d("%s - loop existing: %s", "exists", existingImageUrl);
                    if (item.imageUrls != null)
                        for (String imageUrl : item.imageUrls) {
                            Timber.d("%s - loop new: %s", "exists", imageUrl);
                            // The match is exact and case-sensitive. Stored URLs come back through
                            // mapToObject with "http:" rewritten to "https:", so the new item's
                            // URLs are compared against that rewritten form.
                            if (imageUrl.equals(existingImageUrl)) {
                                if (!alreadyExists) {
                                    Timber.d("%s - add", "exists");
                                    results.add(news);
                                    alreadyExists = true; //so it only get added once to the results
                                    break;
                                }
                            }
                        }
                    // Once a stored item is added, its remaining URLs are not checked.
                    if (alreadyExists)
                        break;
                }
            }
        }
        return results;
    }

    @Deprecated(since = "Use NewsRepository.deleteOld")
    public static int DeleteOld(Context context, int KeepCount) {
        int count = 0;
        try {

            //get last id
            int lastId = getLastId(Application112nl.getContext());

            SQLiteDatabase database = NL112Database.getSingleton(Application112nl.getContext()).getSqlLiteDatabase();

            //delete all items where id < (lastId - KeepCount)
            String whereString = FLD_ID + " < " + "?";
            String[] whereArgs = new String[]{Integer.valueOf(lastId - KeepCount).toString()};
            // delete returns the number of rows it removed.
            count = database.delete(TABLENAME, whereString, whereArgs);
        } catch (Exception ex) {
            Timber.e(ex, "DeleteOld");

        }

        return count;
    }

    @Deprecated(since = "Use NewsRepository.getLastId")
    public static int getLastId(Context context) throws SQLException {


        Integer id = 0;

        Cursor cursor = null;

        SQLiteDatabase database = NL112Database.getSingleton(context).getSqlLiteDatabase();

        // MAX always yields one row; on an empty table its value is NULL.
        String selectStatement = "SELECT MAX(" + FLD_ID + ") FROM " + TABLENAME;

        cursor = database.rawQuery(selectStatement, new String[]{});
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    @Deprecated(since = "Use NewsRepository.insert")
    public Long insert(Context context) throws SQLException {

        ContentValues values = mapToContentValues();

        SQLiteDatabase database = NL112Database.getSingleton(context).getSqlLiteDatabase();
        // SQLiteDatabase.insert returns -1 on failure, and that value is then kept in id.
        id = database.insert(TABLENAME, null, values);
        return id;

    }

    @Deprecated(since = "Use NewsRepository.update")
    public Boolean update(Context context) throws SQLException {

        ContentValues values = mapToContentValues();

        SQLiteDatabase database = NL112Database.getSingleton(context).getSqlLiteDatabase();

        // The row is matched by _ID, so id must be set; the result is true when at least one row
        // changed.
        boolean result = database.update(TABLENAME, values, FLD_ID + " = ?", new String[]{id.toString()}) > 0;

        return result;
    }

    @Deprecated(since = "Use NewsRepository.getSingle")
    public static NewsMessage get(Context context, Long Id_or_newId) throws SQLException {
        NewsMessage newsMessage = null;
        Cursor cursor = null;

        SQLiteDatabase database = NL112Database.getSingleton(context).getSqlLiteDatabase();

        // The same value is compared with both _ID and newId, so one number can match two
        // different rows; only the first row returned is mapped.
        String selectStatement = "SELECT * FROM " + TABLENAME + " WHERE " + FLD_ID + " = ? OR" + " " + FLD_NEWID + " = ?";

        cursor = database.rawQuery(selectStatement, new String[]{Id_or_newId.toString(), Id_or_newId.toString()});
        if (cursor.getCount() > 0) {
            //there is only one entity
            cursor.moveToFirst();
            newsMessage = mapToObject(cursor);
        }
        cursor.close();
        return newsMessage;
    }

    @Deprecated(since = "Use NewsRepository.getAll")
    public static List<NewsMessage> getAll(Context context) throws SQLException {
        List<NewsMessage> messages = new ArrayList<NewsMessage>();
        Cursor cursor = null;


        // Newest first by stored timestamp; rows that fail to map are skipped, so the list can be
        // shorter than the table.
        String selectStatement = "SELECT * FROM " + TABLENAME + " ORDER BY " + FLD_TIMESTAMP + " DESC";

        Timber.d("getAll - %s", selectStatement);

        SQLiteDatabase database = NL112Database.getSingleton(context).getSqlLiteDatabase();
        cursor = database.rawQuery(selectStatement, new String[]{});
        // On an empty table moveToFirst fails, isAfterLast is already true and an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            try {
                messages.add(mapToObject(cursor));
            } catch (Exception ex) {
                //failure in mapping one row should not result in failure of whole list
                Timber.e(ex, "getAll() - Error mapping");
            }

            cursor.moveToNext();
        }
        cursor.close();

        return messages;
    }
    //endregion

    //private methods
    private static NewsMessage mapToObject(Cursor cursor) {

        NewsMessage msg = new NewsMessage();

        msg.id = NL112Database.readLongFromField(cursor, FLD_ID);
        msg.channelId = NL112Database.readStringFromField(cursor, FLD_CHANNEL_ID);
        msg.newId = NL112Database.readStringFromField(cursor, FLD_NEWID);
        msg.timestampEpochSeconds = NL112Database.readLongFromField(cursor, FLD_TIMESTAMP);
        msg.title = NL112Database.readStringFromField(cursor, FLD_TITLE);
        // Entities are unescaped on every read, so a stored "&amp;" in a title comes back as "&".
        msg.title = removeHtmlChars(msg.title);
        msg.body = NL112Database.readStringFromField(cursor, FLD_BODY);
        //TODO object should be DataTypeConverter from imageUrls
        if (NL112Database.readStringFromField(cursor, FLD_IMAGE_URLS) != null)
            msg.imageUrls = NL112Database.readStringFromField(cursor, FLD_IMAGE_URLS).replace("&amp;", "&").split(";");

        //Replace HTTP occurances with https
        if (msg.imageUrls != null) {
            // The stored list is decoded from "&amp;" before splitting on ';', the separator
            // written by mapToContentValues; splitting first would cut an encoded ampersand at its
            // own ';'.
            List<String> temp = new ArrayList<>();
            for (String s : msg.imageUrls) {
                // Every "http:" occurrence in a URL is replaced, not only the scheme.
                temp.add(s.replace("http:", "https:"));
            }
            // The list has the same length as msg.imageUrls, so toArray fills and reuses that
            // array.
            msg.imageUrls = temp.toArray(msg.imageUrls);
        }

        msg.bron = NL112Database.readStringFromField(cursor, FLD_BRON);
        msg.url = NL112Database.readStringFromField(cursor, FLD_URL);
        if (msg.url != null)
            msg.url = msg.url.replace("http:", "https:");

        msg.latitude = NL112Database.readDoubleFromField(cursor, FLD_LAT);
        msg.longitude = NL112Database.readDoubleFromField(cursor, FLD_LNG);

        msg.straat = NL112Database.readStringFromField(cursor, FLD_STRAAT);
        msg.huisnummer = NL112Database.readStringFromField(cursor, FLD_HOUSENR);
        msg.zip = NL112Database.readStringFromField(cursor, FLD_ZIP);
        msg.city = NL112Database.readStringFromField(cursor, FLD_CITY);

        // Only the value 1 counts as read; any other value reads as unread.
        msg.isRead = NL112Database.readIntFromField(cursor, FLD_IS_READ) == 1;

        return msg;
    }

    /**
     * _ID is never put, so insert lets AUTOINCREMENT assign it and update never changes the key.
     */
    private ContentValues mapToContentValues() {
        ContentValues values = new ContentValues();
        values.put(FLD_CHANNEL_ID, channelId);
        values.put(FLD_NEWID, newId);
        values.put(FLD_TIMESTAMP, timestampEpochSeconds);
        values.put(FLD_TITLE, title);
        values.put(FLD_BODY, body);
        //TODO: object should be a datatypeconverter
        if (imageUrls != null)
            values.put(FLD_IMAGE_URLS, TextUtils.join(";", imageUrls));

        values.put(FLD_BRON, bron);
        values.put(FLD_URL, url);
        // Coordinates are written as text to match the TEXT columns.
        values.put(FLD_LAT, NL112Database.convertToString(latitude));
        values.put(FLD_LNG, NL112Database.convertToString(longitude));
        values.put(FLD_STRAAT, straat);
        values.put(FLD_HOUSENR, huisnummer);
        values.put(FLD_ZIP, zip);
        values.put(FLD_CITY, city);
        values.put(FLD_IS_READ, isRead ? 1 : 0);
        return values;
    }

    //endregion

    private void getAddressFromWGS(Geocoder geoCoder) {
        //check if geocoder is valid
        if (geoCoder != null) {
            try {
                //get address for current location
                List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    city = addresses.get(0).getLocality();
                    zip = addresses.get(0).getPostalCode();
                    straat = addresses.get(0).getThoroughfare();
                }


            } catch (Exception ex) {
                Timber.e(ex, "insertFromWebservice() - Geocoder");
            }


        }
    }

    @Deprecated(since = "Use NewsMessageConverterXX")
    public Long getNotificationId() {
        // Doubles the database id so notification ids are even; getDatabaseId halves it back, e.g.
        // 7 becomes 14 and returns to 7. id must be set.
        return id * 2;
    }

    public static long getDatabaseId(long notificationId) {
        // Integer division, so an odd value such as 15 also maps to 7.
        return notificationId / 2;
    }

    @Deprecated(since = "Use NewsMessageConverterXX")
    public String getAddress(Boolean AlwaysIncludeZip) {
        // The literal text "null" is treated the same as a missing value.
        boolean includeCity = city != null && !city.equals("") && !city.equals("null");
        boolean includeStreet = straat != null && !straat.equals("") && !straat.equals("null");
        boolean includeZip = zip != null && !zip.equals("") && !zip.equals("null");

        String data = "";

        if (includeCity)
            data += city;

        // The street is only shown when a city is present.
        if (includeCity && includeStreet)
            data += ", " + straat;
        // The zip is shown when there is no street. With a street it is added only when
        // AlwaysIncludeZip is true: city X, street Y, zip Z gives "X, Y" or "X, Y, Z".
        if ((!includeStreet) && includeZip) {
            if (includeCity)
                data += ", ";
            data += zip;
        } else {

            // AlwaysIncludeZip is unboxed here, so it must not be null when a street and zip are
            // both present.
            if (includeZip && AlwaysIncludeZip) {
                if (includeCity)
                    data += ", ";
                data += zip;
            }
        }

        return data;

    }

    public float getDistanceToCurrentDeviceLocation(Location startLocation) {

        // distanceBetween writes the distance in meters into the first element of a one-element
        // array.
        float[] distance = new float[1];
        Location.distanceBetween(startLocation.getLatitude(), startLocation
                .getLongitude(), latitude, longitude, distance);
        return distance[0];


    }

    public static float getDistanceToCurrentDeviceLocation(Double itemLatitude, Double itemLongitude, Address startLocation, Context context) {

        float[] distance = new float[1];
        // The Double coordinates are unboxed, so neither may be null.
        Location.distanceBetween(startLocation.getLatitude(), startLocation
                .getLongitude(), itemLatitude, itemLongitude,
                distance);
        return distance[0];

    }

    public static void sortByTimeStampDesc(List<NewsMessage> newsItem) {
        // Sorts the caller's list in place using TimestampDescComparator.
        Collections.sort(newsItem, new TimestampDescComparator());

    }

    @Deprecated(since = "use NewsRepository.delete()")
    public Boolean delete(Context context) throws SQLException {
        boolean result = false;

        SQLiteDatabase database = NL112Database.getSingleton(context).getSqlLiteDatabase();

        // The row is matched by _ID, so id must be set; the result is true when a row was removed.
        result = database.delete(TABLENAME, FLD_ID + " = ?", new String[]{id.toString()}) > 0;

        return result;
    }

    @Deprecated(since = "Use StringNormalizer.removeHtmlTags")
    public String getBodyAsText(int maxBodyLength) {

        if (body == null)
            return "";

        // The lazy match replaces each complete tag with a space on its own instead of one span
        // from the first '<' to the last '>'.
        String body_text = body.replaceAll("<(.*?)\\>", " ");

        //Removing html tags:
        body_text = body_text.replaceAll("<(.*?)\\\n", " ");

        //Removing if still exists starting html tag but hasn't close one
        body_text = body_text.replaceFirst("(.*?)\\>", " ");

        //Replacing html leftovers:
        body_text = body_text.replaceAll("&nbsp;", " ");
        // "&amp;" becomes a space here, not '&'.
        body_text = body_text.replaceAll("&amp;", " ");


        // The cut text gets "..." appended, so the result can be up to maxBodyLength plus 3
        // characters, e.g. a limit of 10 on a 25-character body gives 13.
        if (body_text.length() > maxBodyLength) {
            body_text = body_text.substring(0, maxBodyLength) + "...";
        }

        //Return result:
        return body_text;

    }

    @Deprecated(since = "use NewsRepository.deleteRead()")
    public static boolean deleteRead(FragmentActivity activity) {

        SQLiteDatabase database = NL112Database.getSingleton(activity).getSqlLiteDatabase();

        String selectStatement = FLD_IS_READ + " = ?";

        // Removes every row whose read flag is 1 and returns true if any row was deleted.
        return database.delete(TABLENAME, selectStatement, new String[]{"1"}) > 0;

    }

    @Deprecated(since = "use NewsRepository.deleteAll()")
    public static void deleteAll(Activity activity) {
        SQLiteDatabase database = NL112Database.getSingleton(activity).getSqlLiteDatabase();
        // execSQL returns nothing, so callers get no count of deleted rows.
        database.execSQL("DELETE FROM " + TABLENAME);
    }

    public boolean getMustEmbed() {
        // Returns false only for the two listed channel ids; any other value, including null,
        // returns true.
        return !("112hm".equals(channelId) || "politie".equals(channelId));
    }

    //region -- static helper methods --

    @Deprecated(since = "Use StringNormalizer.unescapeHtml")
    private static String removeHtmlChars(String title) {
        // Turns entities back into characters, e.g. "&amp;" becomes "&".
        return StringEscapeUtils.unescapeHtml4(title);
    }
    //endregion
}
