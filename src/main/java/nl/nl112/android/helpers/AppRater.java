/*
 * Counts launches in the default shared preferences until the user opts out, then asks for a Play
 * Store rating. Once the count reaches the threshold, the dialog appears on each launch. Its three
 * buttons either stop the prompt for good or restart the count. The store link is built from this
 * app's own package name.
 */
package nl.nl112.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import nl.nl112.android.util.AppSettings;

/**
 * Asks the user to rate the app in the Play Store once it has been used a number of times.
 */
public final class AppRater {

    private static final int LAUNCHES_UNTIL_PROMPT = 10;

    private static final String KEY_LAUNCH_COUNT = "nl112_apprater_launch_count";
    private static final String KEY_DONT_SHOW_AGAIN = "nl112_apprater_dontshowagain";

    /**
     * Counts this launch; past the threshold the rating dialog is shown. "Later" starts the count
     * again, rating or "Nee, bedankt" stops the dialog for good.
     */
    public static void app_launched(final Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Checked before counting, so after an opt-out the launch count is no longer written.
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }

        // The first launch stores 1, so the dialog first appears on the 10th launch.
        final int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();

        // Uses >= rather than ==. A dialog closed with back changes nothing, so it shows again on
        // every following launch.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(activity, prefs);
        }
    }

    private static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
        final String appName = AppSettings.getApplicationName();

        new AlertDialog.Builder(activity)
                .setTitle("Beoordeel " + appName)
                .setMessage("Vindt u " + appName + " handig? Neem dan even de tijd om de app te beoordelen. Bedankt voor uw steun!")
                .setPositiveButton("Beoordelen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the store opens, so the prompt stays off even
                        // if startActivity fails.
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + AppSettings.getPackageName())));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting to 0 puts the next prompt ten launches later.
                        prefs.edit().putInt(KEY_LAUNCH_COUNT, 0).apply();
                    }
                })
                .setNegativeButton("Nee, bedankt", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
