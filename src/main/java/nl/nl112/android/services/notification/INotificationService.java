/*
 * Contract for posting a notification message, either as a single item or as a group summary.
 */
package nl.nl112.android.services.notification;

import android.content.Context;

import nl.nl112.android.services.notification.models.NotificationMessage;

public interface INotificationService {
    void notify(Context context, NotificationMessage notification, boolean summary);
}
