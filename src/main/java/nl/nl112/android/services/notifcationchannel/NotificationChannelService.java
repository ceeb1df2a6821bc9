/*
 * Keeps one high-importance notification channel whose settings follow the user's notification
 * preferences. getOrCreateNotificationChannel builds it from preferences only when no channel with
 * the id prefix exists. setNotificationChannel tears down old channels and creates a fresh one
 * from the given settings. Lookups go through the system NotificationManager and match on the id
 * prefix.
 */
package nl.nl112.android.services.notifcationchannel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.notification.models.NotificationSettings;

/**
 * All notifications share one channel. Its id starts with a fixed prefix and gets a new suffix
 * each time it is recreated, because Android restores a deleted channel's old settings when the
 * same id is created again. Code posting asks for the channel, so it keeps working.
 */
public class NotificationChannelService implements INotificationChannelService {
    /**
     * Prefix only; real channel ids add an underscore and a millisecond timestamp.
     */
    private final String NOTIFICATION_CHANNEL_ID = "112_common_channel";
    private final String NOTIFICATION_CHANNEL_NAME = "Alle Notificaties";
    private final int NOTIFICATION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;

    @Override
    public NotificationChannel getOrCreateNotificationChannel() {
        // An existing channel is returned as it is, even if preferences changed since; new
        // preferences are applied only through setNotificationChannel.
        if(!notificationChannelExists()) {
            copyPreferencesToChannelSettings();
        }
        return getNotificationChannel();
    }

    private void copyPreferencesToChannelSettings() {
        setNotificationChannel(getPreferencesSettings());
    }

    @Override
    public void setNotificationChannel(NotificationSettings notificationSettings) {
        // Channel settings cannot be changed once created, so the channel is recreated under a new id
        deleteNotificationChannel();
        // Runs before the new channel is created, so only older channels are removed. It compares
        // whole ids against the bare prefix, which removes every suffixed channel too.
        maintainNotificationChannels();

        NotificationChannel notificationChannel = createNotificationChannel();
        // A pattern turns vibration on, so the switch comes after it.
        notificationChannel.setVibrationPattern(notificationSettings.getVibrationPattern());
        notificationChannel.enableVibration(notificationSettings.isVibrationEnabled());
        notificationChannel.enableLights(notificationSettings.isLedEnabled());
        notificationChannel.setLightColor(notificationSettings.getLedColor());
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .build();
        notificationChannel.setSound(Uri.parse(notificationSettings.getRingTone()), audioAttributes);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    @Override
    public NotificationSettings getPreferencesSettings() {
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setVibrationEnabled(PreferencesHelper.getNotificationVibrateEnabled());
        // Fixed pattern in Android's alternating off/on milliseconds: no delay, vibrate 100, pause
        // 200, vibrate 300.
        notificationSettings.setVibrationPattern(new long[] { 0L, 100L, 200L, 300L });
        // A fully transparent colour string means LED off. The colour is still parsed and stored,
        // so the preference must be a string Color.parseColor accepts.
        notificationSettings.setLedEnabled(!PreferencesHelper.getLedBlinkColor().equals("#00000000"));
        notificationSettings.setLedColor(Color.parseColor(PreferencesHelper.getLedBlinkColor()));
        notificationSettings.setRingTone(PreferencesHelper.getNotificationsRingtone());
        return notificationSettings;
    }

    private NotificationChannel getNotificationChannel() {
        for (NotificationChannel notificationChannel : getNotificationManager().getNotificationChannels()) {
            // A prefix match finds the channel whatever timestamp suffix it got. The first match
            // in the system's order is returned, or null when none matches.
            if (notificationChannel.getId().startsWith(NOTIFICATION_CHANNEL_ID)) {
                return notificationChannel;
            }
        }
        return null;
    }

    private NotificationChannel createNotificationChannel() {
        // For example, 112_common_channel_ followed by the current System.currentTimeMillis value,
        // so each recreation gets a new id.
        return new NotificationChannel(NOTIFICATION_CHANNEL_ID + "_" + System.currentTimeMillis(), NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_IMPORTANCE);
    }

    private boolean notificationChannelExists() {
        return getNotificationChannel() != null;
    }

    private void deleteNotificationChannel() {
        NotificationChannel notificationChannel = getNotificationChannel();
        if(notificationChannel != null) {
            // Deletes only the first prefixed channel found; maintainNotificationChannels handles
            // the rest.
            getNotificationManager().deleteNotificationChannel(notificationChannel.getId());
        }
    }

    // Removes every channel other than the common one
    private void maintainNotificationChannels() {
        for(NotificationChannel notificationChannel : getNotificationManager().getNotificationChannels()) {
            if(!NOTIFICATION_CHANNEL_ID.equals(notificationChannel.getId())) {
                    getNotificationManager().deleteNotificationChannel(notificationChannel.getId());
            }
        }
    }

    private Context getContext() {
        return nl.nl112.android.Application112nl.getContext();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
