/*
 * Shows an AlertDialog right away with a positive and a negative button, each running its
 * DialogAction when tapped.
 */
package nl.nl112.android.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Simple confirmation dialogs.
 */
public final class DialogHelper {

    /**
     * Shows a dialog with a yes and a no button, which run onYes and onNo.
     */
    public static void showDialogYesNo(Activity activity, String title, String message, String yes, String no, final DialogAction onYes, final DialogAction onNo) {
        // Closing the dialog with back or an outside tap runs neither action.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null onYes throws a NullPointerException only when this button is
                        // tapped, not when the dialog is built.
                        onYes.executeAction();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNo.executeAction();
                    }
                })
                .show();
    }
}
