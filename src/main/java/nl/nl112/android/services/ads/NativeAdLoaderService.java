/*
 * Loads up to three native ads through an AdLoader and keeps them in one list, which callers read
 * with getAds and hear about through a listener. loadAds starts a load only when no load is
 * running and the list is either empty or more than a minute old. Each load resets loaderIndex,
 * and every arriving ad overwrites or appends at that index. When loading stops or three ads have
 * arrived, entries past the new ads are removed, so the list holds only the latest batch.
 */
package nl.nl112.android.services.ads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.R;
import nl.nl112.android.util.AppSettings;

import timber.log.Timber;

public class NativeAdLoaderService implements INativeAdLoaderService {
    private final static int NUMBER_OF_NATIVE_ADS_TO_LOAD = 3;
    /**
     * The value is 60,000 ms. needReload compares strictly, so a load exactly one minute old still
     * counts as fresh.
     */
    private final static long RELOAD_ADS_AFTER_MS = 60 * 1000;

    @NonNull
    private final Context context;

    @NonNull
    private final List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Marks the slot in nativeAds where the next arriving ad goes. It equals the number of ads
     * received in the current load and is reset to 0 when a new load starts.
     */
    private int loaderIndex = 0;

    /**
     * This is 0 before the first load, so needReload reports true from the start; the list is
     * empty then anyway.
     */
    private long lastLoadTimeStamp = 0;

    @Nullable
    private AdLoader adLoader;

    @Nullable
    private IOnAdLoadedListener adLoadedListener;


    public NativeAdLoaderService(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public String getAdId() {
        String testId = this.context.getString( R.string.native_ad_test_id );
        String adId = AppSettings.getAdMobNativeAdId();

        // The AppSettings id wins, and the test id from resources is used only when AppSettings
        // returns null.
        return adId == null ? testId : adId;
    }

    @Override
    @NonNull
    public List<NativeAd> getAds() {
        // This is the live list, not a copy, so its contents change as ads arrive and get trimmed.
        return this.nativeAds;
    }

    @Override
    public synchronized boolean loadAds() {
        // Check if ads are already loaded.
        if ( !this.nativeAds.isEmpty() && !this.needReload() ) {
            return false;
        }

        // Check if ads are being loaded.
        if ( this.adLoader != null && adLoader.isLoading() ) {
            return false;
        }

        // Start loading.
        this.adLoadInitated();
        // The timestamp is taken when the request starts, not when it finishes, so the one-minute
        // window counts from the request.
        this.lastLoadTimeStamp = System.currentTimeMillis();

        AdLoader.Builder builder = new AdLoader.Builder( this.context, this.getAdId() )
                .forNativeAd( new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded( NativeAd nativeAd ) {
                        storeNewAd( nativeAd );
                        Timber.d( "loadNativeAds() - Native ad loaded (LoaderIndex: %s)", loaderIndex - 1 );

                        // Check if we have enough native ads loaded.
                        if ( !adLoader.isLoading() || loaderIndex >= NUMBER_OF_NATIVE_ADS_TO_LOAD ) {
                            adLoadFinished();
                        }
                        // The listener fires after every arrival, not only at the end, and the
                        // isLoading flag tells it whether more ads may follow.
                        informAdLoadFinished( adLoader.isLoading(), nativeAds );
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad( loadAdError );
                        Timber.e( "loadNativeAds() - Native ad failed to load with errorCode: %s", loadAdError.getCode() );

                        // A failure leaves the list and the index untouched; the listener just
                        // receives the current ads and loading state.
                        informAdLoadFinished( adLoader.isLoading(), nativeAds );
                    }
                });

        adLoader = builder.build();

        // Start loading 3 ads.
        adLoader.loadAds( new AdRequest.Builder().build(), NUMBER_OF_NATIVE_ADS_TO_LOAD );

        // All three exits return false, so the result carries no information and completion is
        // reported only through the listener.
        return false;
    }

    private void adLoadInitated() {
        Timber.d( "adLoadInitated" );
        this.loaderIndex = 0;
    }

    private void storeNewAd( @NonNull NativeAd nativeAd ) {
        Timber.d("storeNewAd() - Store: %s on index: %s (%s)",  nativeAd.getHeadline(), nativeAd.getAdvertiser(), this.loaderIndex );

        // Set ad on correct position in the latest ads.
        if ( this.nativeAds.size() > this.loaderIndex ) {
            // Example: the previous batch held A, B, C and the new load delivers X then Y, so the
            // list becomes X, B, C and then X, Y, C.
            this.nativeAds.set( this.loaderIndex, nativeAd );
        } else {
            // Add new ad.
            this.nativeAds.add( nativeAd );
        }
        this.loaderIndex += 1;
    }

    private void adLoadFinished() {
        Timber.d( "adLoadFinished" );

        // Cleanup old ads that are not requested in the call to loadNativeAds.
        for ( int i = this.nativeAds.size() - 1; i >= loaderIndex; i-- ) {
            Timber.d( "adLoadFinished() - Clean up add on index %s", i );
            this.nativeAds.remove( i );
        }
    }

    public boolean isLoading() {
        if ( this.adLoader == null ) {
            return false;
        }

        return this.adLoader.isLoading();
    }

    @Override
    public int totalAdsToRequest() {
        return NativeAdLoaderService.NUMBER_OF_NATIVE_ADS_TO_LOAD;
    }

    public void setOnAdLoadedListener( @Nullable IOnAdLoadedListener adLoadedListener ) {
        this.adLoadedListener = adLoadedListener;
    }

    private void informAdLoadFinished( boolean isLoading, @NonNull List<NativeAd> nativeAds ) {
        if ( this.adLoadedListener == null ) {
            return;
        }

        // The listener receives the live list, so it sees later changes too.
        this.adLoadedListener.onFinished( isLoading, nativeAds );
    }

    private boolean needReload() {
        // This is true once more than RELOAD_ADS_AFTER_MS has elapsed since the last load started.
        return RELOAD_ADS_AFTER_MS < System.currentTimeMillis() - this.lastLoadTimeStamp;
    }
}
