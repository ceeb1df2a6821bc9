/*
 * Mutable holder that is filled through its setters and then read when a notification channel is
 * created; nothing is checked, so every field keeps its Java default (false, 0 or null) until it
 * is set.
 */
package nl.nl112.android.services.notification.models;

/**
 * The settings a notification channel is created with.
 */
public class NotificationSettings {
    private boolean vibrationEnabled;
    /**
     * Stored and returned as the same array, so changes a caller makes to it show up here too.
     */
    private long[] vibrationPattern;
    private boolean ledEnabled;
    private int ledColor;
    private String ringTone;

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }

    public void setVibrationPattern(long[] vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }

    public boolean isLedEnabled() {
        return ledEnabled;
    }

    public void setLedEnabled(boolean ledEnabled) {
        this.ledEnabled = ledEnabled;
    }

    public int getLedColor() {
        return ledColor;
    }

    public void setLedColor(int ledColor) {
        this.ledColor = ledColor;
    }

    public String getRingTone() {
        return ringTone;
    }

    public void setRingTone(String ringTone) {
        this.ringTone = ringTone;
    }
}
