/*
 * Callback that receives native ads when loading finishes, with a loading flag.
 */
package nl.nl112.android.views.ads;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public interface INativeAdConsumer
{
    void onSingleAdLoadingFinished(boolean isLoading, List<NativeAd> nativeAds);
}
