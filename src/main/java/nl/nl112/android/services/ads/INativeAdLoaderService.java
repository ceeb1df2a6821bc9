package nl.nl112.android.services.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

/**
 * This is an asynchronous service.<br>
 * Calling loadAds() starts loading the ads in the background.<br>
 * If the ads have been loaded, you can collect the ads with the getAds method.<br>
 */
public interface INativeAdLoaderService {
    String getAdId();

    /**
     * @return the list of the currently loaded native ads, empty if none are loaded yet.
     */
    @NonNull
    List<NativeAd> getAds();


    /**
     * Load max 3 native ads.<br>
     * If this method is called when the ads are already loaded and don't need a reload, no load will occur.
     * If this method is called when the ads are still loading, no load will occur.
     * @return false.
     */
    boolean loadAds();

    /**
     * Number of ads a single load asks for.
     */
    int totalAdsToRequest();

    /**
     * False until a load has been started.
     */
    boolean isLoading();

    void setOnAdLoadedListener( @Nullable IOnAdLoadedListener adLoadedListener );

    interface IOnAdLoadedListener {
        /**
         * Called after each ad arrives and after each failure, not only at the end; isLoading says
         * whether more may still follow.
         */
        void onFinished( boolean isLoading, @NonNull List<NativeAd> ads );
    }
}
