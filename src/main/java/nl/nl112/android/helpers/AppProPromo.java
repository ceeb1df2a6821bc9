/*
 * Counts calls to tryShowDialog in the default shared preferences. On every 25th call outside the
 * Pro flavor, it shows a dialog whose positive button opens the Pro app's Play Store page. The
 * count is stored, so it carries across launches and activities.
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
 * Now and then points users of the free flavors to the Pro version.
 */
public class AppProPromo {

    private static final int CALLS_PER_PROMO = 25;
    private static final String PRO_PACKAGE_NAME = "nl.nl112.android.pro";

    private static final String KEY_CALL_COUNT = "nl112_propromo_count";

    private final Activity activity;

    public AppProPromo(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the promotion on every CALLS_PER_PROMO-th call; never in the Pro flavor.
     */
    public void tryShowDialog() {
        // Returns before counting, so the Pro flavor never touches the stored count.
        if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.Pro) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The first call stores 1, so the dialog appears on calls 25, 50, 75 and so on.
        final int callCount = prefs.getInt(KEY_CALL_COUNT, 0) + 1;
        // Stored before the check, so the count also advances on calls that show nothing.
        prefs.edit().putInt(KEY_CALL_COUNT, callCount).apply();

        if (callCount % CALLS_PER_PROMO == 0) {
            showDialog();
        }
    }

    private void showDialog() {
        // The negative button has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(AppSettings.getApplicationName() + " Pro")
                .setMessage("Zonder advertenties en met meldingen voor uw eigen capcodes? Probeer de Pro versie.")
                .setPositiveButton("Bekijk Pro", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any app handling the https URL can open it; with none installed,
                        // startActivity throws ActivityNotFoundException.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + PRO_PACKAGE_NAME)));
                    }
                })
                .setNegativeButton("Nee, bedankt", null)
                .show();
    }
}
