/*
 * Supplies one shared helper bound to the lcddot.ttf asset, and applies that typeface and a text
 * to a TextView in one call.
 */
package nl.nl112.android.util;

import android.content.Context;
import android.widget.TextView;

public class FontHelperLCDDot extends FontHelper {

    private static FontHelperLCDDot _instance;

    public static void setToTextView(Context context, TextView tv, String text) {
        tv.setTypeface(FontHelperLCDDot.getInstance(context).getTypeface());
        tv.setText(text);
    }

    public static FontHelperLCDDot getInstance(Context context) {
        // Created lazily on first use; the context passed then is kept, and contexts passed on
        // later calls are ignored.
        if (_instance == null) {
            _instance = new FontHelperLCDDot(context);
        }
        return _instance;
    }

    public FontHelperLCDDot(Context context) {
        super(context, "lcddot.ttf");
    }

}
