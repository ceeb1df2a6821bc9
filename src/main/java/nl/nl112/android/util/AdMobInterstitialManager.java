package nl.nl112.android.util;

import android.app.Activity;

/**
 * Shows an interstitial ad when one has been loaded.
 */
public class AdMobInterstitialManager {

    /**
     * The ads SDK stand-in loads no interstitial, so there is never one to show.
     */
    public void tryShowInterstitial(Activity activity) {
    }
}
