/*
 * Adapter item for a native ad in the P2000 list; the base class holds the ad and this class
 * supplies its row layout.
 */
package nl.nl112.android.views.p2000.adapteritems;

import com.google.android.gms.ads.nativead.NativeAd;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.adapteritems.NativeAdAdapterItem;

public class P2000AdItemAdapterItem extends NativeAdAdapterItem {
    public P2000AdItemAdapterItem(NativeAd ad) {
        super(ad);
    }

    @Override
    public int getLayout() {
        return R.layout.ad_native_unified_pme;
    }
}
