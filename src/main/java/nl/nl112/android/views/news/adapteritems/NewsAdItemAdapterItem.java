/*
 * A native ad entry for the news list that reuses the base native ad item and only picks the
 * news-specific ad layout.
 */
package nl.nl112.android.views.news.adapteritems;

import com.google.android.gms.ads.nativead.NativeAd;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.adapteritems.NativeAdAdapterItem;

public class NewsAdItemAdapterItem extends NativeAdAdapterItem {

	public NewsAdItemAdapterItem(NativeAd nativeAd) {
		super(nativeAd);
	}

	@Override
	public int getLayout() {
		return R.layout.ad_native_unified_news;
	}
}
