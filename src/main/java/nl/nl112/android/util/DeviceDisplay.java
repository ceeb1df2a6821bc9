package nl.nl112.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * Converts scaled pixels (sp) to device pixels for the display of an activity or context.
 */
public class DeviceDisplay {

    private final Activity activity;

    public DeviceDisplay(Activity activity) {
        this.activity = activity;
    }

    public float scaledPixels2Pixels(float scaledPixels) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, scaledPixels, activity.getResources().getDisplayMetrics());
    }

    public static float scaledPixelsToPixels(Context context, int scaledPixels) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, scaledPixels, context.getResources().getDisplayMetrics());
    }
}
