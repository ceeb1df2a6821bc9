/*
 * Contract for sending a support email with a given body and building a status report.
 */
package nl.nl112.android.services.support;

import android.app.Activity;

public interface ISupportService {
    void sendEmail(Activity activity, String pMessage);
    String getMessage();
}
