/*
 * Turns a NotificationMessage into a system notification and posts it, unless notifications are
 * disabled in preferences or, on Android 8.0 and up, the current time falls inside the configured
 * isNacht window. notify builds the notification through createNotification. That method picks a
 * builder, attaches a tap intent whose target activity and extras depend on the message category
 * and the summary flag, and applies LED, vibration and ringtone preferences. Preferences, the
 * application context and the notification manager are read fresh on each call. The only stored
 * state is the news repository passed to the constructor.
 */
package nl.nl112.android.services.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.nl112.android.ActivityMessageDetail;
import nl.nl112.android.ActivityMessageDetailNews;
import nl.nl112.android.ActivityMessageDetailNewsEmbed;
import nl.nl112.android.Application112nl;
import nl.nl112.android.R;
import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.notification.models.NotificationMessage;
import nl.nl112.android.services_kt.repositories.news.INewsRepository;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.views.ActivityMainTabbed;
import nl.nl112.android.views.news.gallery.list.GalleryListActivity;

import timber.log.Timber;

public class NotificationService implements INotificationService
{
    private INewsRepository _newsRepository;

    public NotificationService(INewsRepository newsRepository) {
        _newsRepository = newsRepository;
    }

    /**
     * Returns without posting when disabled. Posting with an id that is already shown replaces
     * that notification instead of adding a second one. Below Android 8.0 the isNacht window does
     * not block posting here; it only drops vibration and sound in the setters called from
     * setNotificationSettings.
     */
    public void notify(Context context, final NotificationMessage notificationMessage, final boolean summary) {
        if (!PreferencesHelper.getNotificationsEnabled(context) ||
            isOreoNacht()) {
            return;
        }

        final Notification notification = createNotification(notificationMessage, summary);
        getNotificationManager().notify(notificationMessage.getNotificationId(), notification);
    }

    /**
     * The order is fixed: builder and visible content first, then the tap intent, then the LED,
     * vibration and sound preferences. The raw flags come only after build(), because they are set
     * on the built Notification object.
     */
    private Notification createNotification(NotificationMessage notificationMessage, boolean summary)
    {
        Timber.d("buildNotification() - %s (group=%s): %s", notificationMessage.getNotificationId(), Boolean.valueOf(summary).toString(), notificationMessage.getText());
        NotificationCompat.Builder mBuilder = getBuilder();
        mBuilder.setSmallIcon(getNotificationIcon());
        mBuilder.setContentTitle(notificationMessage.getTitle());
        mBuilder.setContentText(notificationMessage.getText());
        mBuilder.setTicker(notificationMessage.getTicker());
        mBuilder.setColor(ContextCompat.getColor(Application112nl.getContext(), R.color.colorAccent));
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent notificationIntent = getNotificationIntent(notificationMessage, notificationMessage.getNotificationId(), summary);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Application112nl.getContext());
        // Adds the parent activities declared for the target, so back navigation from the opened
        // screen leads into the app.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        // Every notification uses request code 0, so their pending intents differ only through the
        // intent data set in getNotificationIntent. FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching pending intent, and FLAG_IMMUTABLE is required on Android 12 and up.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        // ***************  Notification specific settings *********************
        setNotificationSettings(mBuilder);

        Notification mNotification = mBuilder.build();

        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        if(isLedEnabled()) {
            mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        return mNotification;
    }

    private void setNotificationSettings(NotificationCompat.Builder notificationBuilder) {
        setNotificationLedSettings(notificationBuilder);
        setNotificationVibrationSettings(notificationBuilder);
        setNotificationRingToneSettings(notificationBuilder);
        notificationBuilder.setAutoCancel(true);
    }

    /**
     * The value "#00000000" means the LED is off (see isLedEnabled). Any other string goes to
     * Color.parseColor, which throws IllegalArgumentException if it cannot parse it, and the LED
     * blinks 500 ms on, 500 ms off.
     */
    private void setNotificationLedSettings(NotificationCompat.Builder notificationBuilder) {
        final String strLedColor = PreferencesHelper.getLedBlinkColor();
        if (isLedEnabled())
        {
            notificationBuilder.setLights(Color.parseColor(strLedColor), 500, 500);
        }
    }

    private void setNotificationVibrationSettings(NotificationCompat.Builder notificationBuilder) {
        final boolean notificationsVibrate = PreferencesHelper.getNotificationVibrateEnabled();

        if (notificationsVibrate &&
                !isNacht())
        {
            // The pattern is a start delay followed by alternating on and off times in
            // milliseconds: start at once, vibrate 100, pause 200, vibrate 300.
            notificationBuilder.setVibrate(new long[] { 0, 100, 200, 300 });
        }
    }

    private void setNotificationRingToneSettings(NotificationCompat.Builder notificationBuilder) {
        String notificationsRingTone = PreferencesHelper.getNotificationsRingtone();

        // A null or empty preference leaves the builder without a sound; any other value is parsed
        // as a URI.
        if (notificationsRingTone != null && !notificationsRingTone.equals("") &&
                !isNacht())
        {
            Uri alarmSound = Uri.parse(notificationsRingTone);
            notificationBuilder.setSound(alarmSound);
        }
    }

    /**
     * The fully transparent value "#00000000" is the off marker; any other string counts as
     * enabled.
     */
    private boolean isLedEnabled() {
        final String strLedColor = PreferencesHelper.getLedBlinkColor();
        return !strLedColor.equals("#00000000");
    }

    /**
     * The target class comes from getNotificationIntentActivity, and for non-summary messages the
     * matching fillCallingIntent adds the extras that screen reads. A summary, or a category other
     * than NEWS, NEWS_EMBED or ALERTS, gets the target class with no extras.
     */
    @NonNull
    private Intent getNotificationIntent(NotificationMessage notification, long pNotificationId, boolean pIsSummary)
    {
        Intent notificationIntent = new Intent(getContext(), getNotificationIntentActivity(notification, pIsSummary));
        // Using the notification id as data makes each intent distinct under Intent.filterEquals,
        // so notifications do not overwrite each other's pending-intent extras. For id 42 the data
        // URI is simply "42".
        notificationIntent.setData(Uri.parse(((Long)pNotificationId).toString()));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!pIsSummary) {
            if (notification.getCategory() == NotificationMessage.Category.NEWS ||
                    notification.getCategory() == NotificationMessage.Category.NEWS_EMBED) {
                fillNewsIntent(notificationIntent, notification, pNotificationId);
            } else if (notification.getCategory() == NotificationMessage.Category.ALERTS) {
                ActivityMessageDetail.fillCallingIntent(notificationIntent, PagerMessage.getDatabaseId(pNotificationId), "N");
            }
        }

        return notificationIntent;
    }

    /**
     * The id is converted with NewsMessageViewModel.Companion.getDatabaseId before use. Multiple
     * images win over the category, in the same order as getNotificationIntentActivity. Both
     * methods must stay in step so the extras match the activity that opens.
     */
    private void fillNewsIntent(@NonNull Intent notificationIntent, @NonNull NotificationMessage notification, long pNotificationId) {
        Long id = NewsMessageViewModel.Companion.getDatabaseId(pNotificationId);

        if (notification.isMultipleImages()) {
            GalleryListActivity.fillCallingIntent(notificationIntent, id);
        } else if (notification.getCategory() == NotificationMessage.Category.NEWS) {
            ActivityMessageDetailNews.fillCallingIntent(notificationIntent, id, "N");
        } else if (notification.getCategory() == NotificationMessage.Category.NEWS_EMBED) {
            ActivityMessageDetailNewsEmbed.fillCallingIntent(notificationIntent, id, "N");
        }
    }

    /**
     * Summaries always open ActivityMainTabbed. Otherwise the checks run in order: multiple
     * images, then NEWS, then NEWS_EMBED. Everything else, ALERTS included, falls through to
     * ActivityMessageDetail.
     */
    private Class<?> getNotificationIntentActivity(NotificationMessage notification, boolean summary) {
        if (summary) {
            return ActivityMainTabbed.class;
        }

        if (notification.isMultipleImages()) {
            return GalleryListActivity.class;
        } else if (notification.getCategory() == NotificationMessage.Category.NEWS) {
            return ActivityMessageDetailNews.class;
        } else if (notification.getCategory() == NotificationMessage.Category.NEWS_EMBED) {
            return ActivityMessageDetailNewsEmbed.class;
        }
        return ActivityMessageDetail.class;
    }

    /**
     * From Android 8.0 a builder must carry a channel id, taken from the channel service, which
     * creates the channel if needed. Older versions use the constructor without a channel.
     */
    @NonNull
    private NotificationCompat.Builder getBuilder()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Timber.d("getBuilder() - NotificationBuilder >= Oreo notifications");
            return new NotificationCompat.Builder(getContext(), ServiceDependencies.getNotificationChannelService().getOrCreateNotificationChannel().getId());
        }
        else
        {
            Timber.d("getBuilder() - NotificationBuilder < Oreo notifications");
            return new NotificationCompat.Builder(getContext());
        }
    }

    @NonNull
    private Context getContext() {
        return Application112nl.getContext();
    }

    @NonNull
    private NotificationManager getNotificationManager() {
        return (android.app.NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean isOreoOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Reads the settings and the clock on each call. Returns true only when the setting is enabled
     * and the current time lies inside the window.
     */
    private boolean isNacht() {
        boolean enabled = PreferencesHelper.getNotificationNachtinstellingEnabled(getContext());
        String startTijd = PreferencesHelper.getNotificationNachtinstellingStart(getContext());
        String eindTijd = PreferencesHelper.getNotificationNachtinstellingEnd(getContext());
        Date now = new Date();

        if (enabled && isNacht(now, startTijd, eindTijd)) {
            return true;
        } else {
            Timber.d("isNacht - Geen nachtinstelling");
            return false;
        }
    }

    private boolean isOreoNacht() {
        return isOreoOrHigher() &&
                isNacht();
    }

    /**
     * Compares times as HHmm integers, so 07:30 becomes 730. In the preference strings "H:m" the
     * minutes are left-padded to two digits, so "22:5" becomes 2205; the hour is kept as written,
     * which gives the same number as a padded one. Both bounds are inclusive. Each preference must
     * contain a colon, or split(":")[1] throws.
     */
    private boolean isNacht(@NonNull Date currentDate, @NonNull String startTijdString, @NonNull String eindTijdString) {
        long currentTime;
        long startTime;
        long endTime;

        SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.getDefault());
        String nowStr = sdf.format(currentDate);

        currentTime = Long.parseLong(nowStr);
        startTime = Long.parseLong(startTijdString.split(":")[0] + String.format("%2s", startTijdString.split(":")[1]).replace(' ','0'));
        endTime = Long.parseLong(eindTijdString.split(":")[0] + String.format("%2s", eindTijdString.split(":")[1]).replace(' ','0'));

        // A start after the end means the night period wraps past midnight
        if (startTime <= endTime) {
            return currentTime >= startTime &&
                    currentTime <= endTime;
        } else {
            // With start 2300 and end 700, both 2330 and 630 match, and 1200 matches neither.
            return currentTime >= startTime ||
                    currentTime <= endTime;
        }
    }

    /**
     * Reads the counter stored under nl112_newmessage_count, defaulting to 0, and logs it.
     */
    private Long getNewPagerMessageNotificationCounter() {
        Long counter = PreferencesHelper.getLong(getContext(), "nl112_newmessage_count", 0L);
        Timber.d("getNewMessages() - %s", counter.toString());
        return counter;
    }

    private int getNotificationIcon() {
        return R.drawable.status_icon;
    }
}
