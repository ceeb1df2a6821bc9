/*
 * Contract for the single notification channel: rebuild it from settings, fetch or create it, read
 * preference settings.
 */
package nl.nl112.android.services.notifcationchannel;

import android.app.NotificationChannel;

import nl.nl112.android.services.notification.models.NotificationSettings;

public interface INotificationChannelService {
    void setNotificationChannel(NotificationSettings notificationSettings);
    NotificationChannel getOrCreateNotificationChannel();
    NotificationSettings getPreferencesSettings();
}
