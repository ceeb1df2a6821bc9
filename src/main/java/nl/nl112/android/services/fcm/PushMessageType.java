/*
 * Categories that FcmService assigns to incoming push messages, based on their parsed header.
 */
package nl.nl112.android.services.fcm;

public enum PushMessageType {
    UNKNOWN,
    OLD_GCM,
    P2000_V2,
    P2000_V_UNKNOWN,
    NEWS_V2,
    NEWS_V_UNKNOWN,
}
