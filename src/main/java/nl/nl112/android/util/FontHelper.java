/*
 * Loads one typeface from the app's assets and renders a single line of text with it onto a
 * transparent bitmap, which can also be returned wrapped as a drawable. createBitmap derives a
 * cache file name from every drawing parameter. When caching is requested and a saved PNG with
 * that name exists in the app cache directory, it returns that PNG. Otherwise it draws the text
 * and, when caching, saves the result for later calls. Sizes and positions are given in scaled
 * pixels and converted to device pixels before drawing.
 */
package nl.nl112.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class FontHelper {

    /**
     * Used for the cache directory and for converting the text size; the typeface is built from
     * its assets once, in the constructor.
     */
    private final Context _context;
    private final Typeface _typeface;

    public FontHelper(Context context, String assetFilePath) {
        _context = context;
        _typeface = Typeface.createFromAsset(context.getAssets(), assetFilePath);
    }

    public Typeface getTypeface() {
        return _typeface;
    }

    /**
     * Interprets the argument as HTML, so a character reference in it becomes the single character
     * it denotes.
     */
    public static String getDecodedString(String fa_symbol) {
        return Html.fromHtml(fa_symbol).toString();
    }

    public Drawable createBitmapDrawable(Context context, Activity activity, String text, Paint.Align align, int textSize, String textColor, Point imageSize, float textXStart, float textYStart, boolean cacheImage) {
        Bitmap bitmap = createBitmap(activity, text, align, textSize, textColor, imageSize, textXStart, textYStart, cacheImage);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public Bitmap createBitmap(Activity activity, String text, Paint.Align align, int textSize, String textColor, Point imageSize, float textXStart, float textYStart, boolean cacheImage) {
        Typeface tf = getTypeface();

        // cache file name is derived from all drawing parameters
        String image_name = String.format("%s.wea", String.format("%s-%s-%s-%s-%s-%s-%s-%s-%s", tf != null ? tf : "default", text, align.toString(), textColor, textSize, imageSize.x, imageSize.y, textXStart, textYStart).hashCode());
        // The lookup runs before any drawing, so a hit skips all DeviceDisplay and canvas work; a
        // miss or an undecodable file yields null and falls through to drawing.
        if (cacheImage) {
            Bitmap cachedBitmap = readBitmapFromCache(image_name);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }

        DeviceDisplay deviceDisplay = new DeviceDisplay(activity);
        // The bitmap is allocated in device pixels after both dimensions pass through
        // DeviceDisplay's scaled-pixel conversion, truncated to int.
        Point imageSizeInPixels = new Point((int) deviceDisplay.scaledPixels2Pixels(imageSize.x), (int) deviceDisplay.scaledPixels2Pixels(imageSize.y));
        Bitmap image = Bitmap.createBitmap(imageSizeInPixels.x, imageSizeInPixels.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // CLEAR mode sets every pixel to fully transparent, so only the glyphs end up opaque.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The text size goes through the static conversion with the constructor's context, while
        // positions use the activity-bound DeviceDisplay instance.
        float textSizeInPx = DeviceDisplay.scaledPixelsToPixels(_context, textSize);
        TextPaint paint = new TextPaint();
        if (tf != null) {
            paint.setTypeface(tf);
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // colour must be in a form it accepts.
        paint.setColor(Color.parseColor(textColor)); // set text color
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((int) textSizeInPx);
        paint.setTextAlign(align);
        // With the alignment set above, x marks the left edge, centre or right edge of the text,
        // and y is the baseline rather than the top.
        canvas.drawText(text, deviceDisplay.scaledPixels2Pixels(textXStart), deviceDisplay.scaledPixels2Pixels(textYStart), paint);

        // Saved only after drawing so the next call with identical parameters hits the cache; a
        // failed write is only logged and the fresh bitmap is still returned.
        if (cacheImage) {
            writeBitmapToCache(image, image_name);
        }

        return image;
    }

    /**
     * Returns null when the file is absent (logged) or when BitmapFactory cannot decode it;
     * createBitmap treats null as a cache miss.
     */
    private Bitmap readBitmapFromCache(final String fileName) {
        Bitmap bitmap = null;
        File cacheDir = _context.getCacheDir();
        File imageFile = new File(cacheDir, fileName);
        // Retrieve image
        try {
            FileInputStream fis = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (Exception ignored) {
            }
        } catch (FileNotFoundException e) {
            Timber.e(e, "readBitmapFromCache()");
        }
        return bitmap;
    }

    private void writeBitmapToCache(final Bitmap bitmap, final String fileName) {
        File cacheDir = _context.getCacheDir();
        File imageFile = new File(cacheDir, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Timber.e(e, "writeBitmapToCache()");
        } catch (IOException e) {
            Timber.e(e,"writeBitmapToCache()");
        }
    }

}
