package nl.nl112.android.services.notification.models;

/**
 * What NotificationService posts: the id the notification is posted under, its texts, and the
 * category that decides which screen a tap opens.
 */
public class NotificationMessage {
    public enum Category { NEWS, NEWS_EMBED, ALERTS }

    private final int notificationId;
    private final String title;
    private final String text;
    private final Category category;
    private final boolean multipleImages;

    public NotificationMessage(int notificationId, String title, String text, Category category, boolean multipleImages) {
        this.notificationId = notificationId;
        this.title = title;
        this.text = text;
        this.category = category;
        this.multipleImages = multipleImages;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTicker() {
        return title + ": " + text;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isMultipleImages() {
        return multipleImages;
    }
}
