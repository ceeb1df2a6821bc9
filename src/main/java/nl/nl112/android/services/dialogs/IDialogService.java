/*
 * Declares showing an OK dialog on an activity, with title and message given either as strings or
 * as ints.
 */
package nl.nl112.android.services.dialogs;

import android.app.Activity;

public interface IDialogService {
    void showOkDialog(final Activity activity, final String title, String message);
    void showOkDialog(final Activity activity, final int title, final int message);
}
