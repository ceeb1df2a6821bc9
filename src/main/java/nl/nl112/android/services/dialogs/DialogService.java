/*
 * Shows information dialogs with a single OK button that only closes the dialog. The resource-id
 * overload resolves both strings through the activity, then calls the text overload.
 */
package nl.nl112.android.services.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogService implements IDialogService {
    @Override
    public void showOkDialog(final Activity activity, final String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showOkDialog(final Activity activity, final int title, final int message) {
        showOkDialog(activity, activity.getString(title), activity.getString(message));
    }
}
