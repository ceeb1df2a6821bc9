/*
 * Manages WAV ringtone files, named after a title, in a media/ringtone folder on external storage.
 * Files are filled by byte-for-byte copies from a path or a raw resource. They are then registered
 * with MediaStore as ringtone, notification and alarm audio. Removal deletes both the MediaStore
 * row and the file. Every operation locates its file through getFile, which also creates the
 * folder.
 */
package nl.nl112.android.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nl.nl112.android.R;

import timber.log.Timber;

public class RingtoneHelper {

    /**
     * Building the path has a side effect: mkdirs creates the parent folder when missing, even for
     * callers that only check existence, and its result is not checked.
     */
    public static File getFile(String title) {
        String dirname = String.format("/%s/media/ringtone", Environment.getExternalStorageDirectory().getPath());
        String filename = String.format("%s.wav", title);
        File file = new File(dirname, filename);
        Timber.d("getFile() - %s", file.getAbsolutePath());
        String parentFolder = file.getParent();
        new File(parentFolder).mkdirs();
        return file;
    }


    /**
     * Registers the file's current path and size; for an absent file File.length reports 0. It
     * only inserts a MediaStore row with the ringtone, notification and alarm flags set and does
     * not select it in system settings.
     */
    public static void addAsDefault(Context context, String title, String mime) {
        File file = getFile(title);
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        final Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        resolver.insert(uri, values);
    }

    /**
     * The return value reflects only the MediaStore rows matched by the absolute path; the result
     * of deleting the file itself is discarded.
     */
    public static boolean removeRingtone(Context context, String title) {
        File file = getFile(title);
        final Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        final int deleteCount = context.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        file.delete();
        return (deleteCount > 0);
    }

    public static boolean exists(Context context, String ringtoneTitle) {
        Timber.d("exists()");
        File file = RingtoneHelper.getFile(ringtoneTitle);
        Timber.d("exists() File: %s", file);
        return file.exists();
    }

    /**
     * Copies the bytes unchanged, with no format conversion; any exception, including a missing
     * source file, yields false.
     */
    public static boolean copyFileToRingtone(Context context, String argMp3ToConvert, String ringtoneName) {
        File mp3ToConvert = new File(argMp3ToConvert);
        File destinationFile = RingtoneHelper.getFile(ringtoneName);
        try {
            copy(mp3ToConvert, destinationFile);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; try-with-resources closes
            // both streams even when a read or write fails.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * An IOException is swallowed without any signal, so the only way to learn whether the file
     * was written is to check afterwards with exists.
     */
    public static void copyResourceToRingtone(Context context, int resourceId, String title) {
        File f = RingtoneHelper.getFile(title);
        //This method will copy file from raw folder to Ringtones folder

        Resources resources = context.getResources();
        try (InputStream inputStream = resources.openRawResource(resourceId);
             FileOutputStream fileout = new FileOutputStream(f)) {
            int bytesReader = 0;
            byte[] buffer = new byte[1024];

            bytesReader = inputStream.read(buffer);
            while (bytesReader != -1) {
                fileout.write(buffer, 0, bytesReader);
                bytesReader = inputStream.read(buffer);
            }

        } catch (IOException e) {
        }
    }
}
