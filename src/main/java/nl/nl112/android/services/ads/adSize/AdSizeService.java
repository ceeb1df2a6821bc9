/*
 * Picks an anchored adaptive banner size for the current orientation, as wide as the screen.
 */
package nl.nl112.android.services.ads.adSize;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

/**
 * An anchored adaptive banner as wide as the screen.
 */
public class AdSizeService implements IAdSizeService {
    @Override
    public AdSize getAdSize(Activity activity) {
        final DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        // Converts pixels to dp. For example, 1080 px at density 2.625 gives 411 dp, truncated by
        // the cast.
        final int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
