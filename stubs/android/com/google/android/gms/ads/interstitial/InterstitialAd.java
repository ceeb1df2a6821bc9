/* Stand-in for the Google Mobile Ads SDK (play-services-ads 20+), which is not served here: it keeps the
 * members the app calls and loads or shows no ad. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);
}
