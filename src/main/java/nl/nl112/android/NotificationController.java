/*
 * Builds NotificationMessage objects from pager and news view models and hands them to
 * NotificationService. Posted notifications are cancelled by id through NotificationManagerCompat.
 * A single lazily created instance is shared. For pager messages, the grouping and raw-text
 * preferences decide the id and the text. News messages are always posted ungrouped, with a
 * category that depends on whether the message is embedded.
 */
package nl.nl112.android;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.notification.models.NotificationMessage;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModelKt;

/**
 * Turns pager and news messages into notifications, posted through NotificationService, and
 * clears them again. With grouping on, pager messages share one summary notification.
 */
public class NotificationController
{
    /** Pager ids are odd and news ids even and above zero, so the summary never meets either. */
    private static final int GROUPED_PAGER_MESSAGE_NOTIFICATION_ID = 0;

    private static NotificationController instance;

    /**
     * synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized NotificationController getInstance()
    {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public void notifyPagerMessage(PagerMessageViewModel vm)
    {
        final Context context = Application112nl.getContext();
        final boolean grouped = PreferencesHelper.getNotificationGrouping(context);
        // With grouping on, every pager message is posted under the summary id 0. With grouping
        // off, each message uses its own notification id, narrowed to int.
        final int notificationId = grouped
                ? GROUPED_PAGER_MESSAGE_NOTIFICATION_ID
                : (int) PagerMessageViewModelKt.getNotificationId(vm);
        // Unlike the list rows, there is no fallback to dienst and prio when the stripped text is
        // blank.
        final String text = PreferencesHelper.getRAWOnly(context) ? vm.getMessage() : vm.getStrippedMessage();

        ServiceDependencies.getNotificationService().notify(context,
                new NotificationMessage(notificationId, PagerMessageViewModelKt.getDienstAndPrio(vm), text,
                        NotificationMessage.Category.ALERTS, false),
                grouped);
    }

    public void notifyNewsMessage(NewsMessageViewModel vm)
    {
        // Embedded news messages get their own category, NEWS_EMBED.
        final NotificationMessage.Category category = vm.getMustEmbed()
                ? NotificationMessage.Category.NEWS_EMBED
                : NotificationMessage.Category.NEWS;
        // A message without a bron is titled with the application name.
        final String source = vm.getBron() != null ? vm.getBron() : AppSettings.getApplicationName();

        // The fifth argument is true only when the message has more than one image. Grouping is
        // always false for news.
        ServiceDependencies.getNotificationService().notify(Application112nl.getContext(),
                new NotificationMessage((int) NewsMessageViewModel.Companion.getNotificationId(vm.getId()), source,
                        vm.getTitle(), category, vm.getImageList().size() > 1),
                false);
    }

    public void clearNotificationWithId(long notificationId)
    {
        // cancel takes an int, so the long id is narrowed the same way as when the notification
        // was posted.
        NotificationManagerCompat.from(Application112nl.getContext()).cancel((int) notificationId);
    }

    public void clearGroupedPagerMessageNotification()
    {
        // Cancels only the shared id 0; notifications posted while grouping was off keep their own
        // ids.
        clearNotificationWithId(GROUPED_PAGER_MESSAGE_NOTIFICATION_ID);
    }
}
