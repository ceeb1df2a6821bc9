/*
 * Creates a new banner ad view on each call, with a smart banner size and the unit id read from
 * app settings.
 */
package nl.nl112.android.views.news.gallery.list

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import nl.nl112.android.util.AppSettings

internal object AdmobBannerFactory: (Context) -> AdView {
    override fun invoke(context: Context): AdView {
        val adView = AdView(context)
        adView.adSize = AdSize.SMART_BANNER
        adView.adUnitId = AppSettings.GetAdMobBannerId2018()
        // The ad SDK needs the size and unit id set before loadAd, and the request carries no
        // extra options.
        adView.loadAd(
            AdRequest.Builder()
                .build()
        )
        return adView
    }
}
