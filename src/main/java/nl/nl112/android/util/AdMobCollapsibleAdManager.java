package nl.nl112.android.util;

/**
 * Counts the screens that show a banner; every INTERACTIONS_PER_COLLAPSIBLE_AD-th one gets the
 * collapsible banner.
 */
public class AdMobCollapsibleAdManager {

    private static final int INTERACTIONS_PER_COLLAPSIBLE_AD = 5;

    private int interactionCount = 0;

    public synchronized void doInteractionCountIncrement() {
        interactionCount++;
    }

    public synchronized boolean mustShowCollapsibleAd() {
        return interactionCount % INTERACTIONS_PER_COLLAPSIBLE_AD == 0;
    }
}
