/*
 * Declares a single lookup that returns the ad size to use for an activity.
 */
package nl.nl112.android.services.ads.adSize;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;

public interface IAdSizeService {
    AdSize getAdSize(Activity activity);
}
