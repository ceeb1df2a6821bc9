/*
 * List row wrapping one native ad: bindViewHolder copies each ad asset into the holder's views,
 * sets the visibility of every view on each call and registers the ad with the ad view at the end.
 */
package nl.nl112.android.views.adapters.adapteritems;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import nl.nl112.android.views.adapters.IAdapterItem;
import nl.nl112.android.views.adapters.viewholders.NativeAdViewHolder;

/**
 * A native ad row. Subclasses only choose the layout; each asset the ad lacks is hidden.
 */
public abstract class NativeAdAdapterItem implements IAdapterItem<NativeAd, NativeAdViewHolder> {

    private final NativeAd nativeAd;

    public NativeAdAdapterItem(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public NativeAd getItemData() {
        return nativeAd;
    }

    @Override
    public void bindViewHolder(final NativeAdViewHolder holder, final boolean isUpdate) {
        // The headline is always shown; no check for a missing value is made.
        holder.headline.setText(nativeAd.getHeadline());
        holder.body.setText(nativeAd.getBody());
        // Missing text assets use INVISIBLE, which keeps their space in the row; the missing icon
        // below uses GONE, which frees its space.
        holder.body.setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
        holder.call_to_action.setText(nativeAd.getCallToAction());
        holder.call_to_action.setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
        // Visibility is set in both branches, so a holder reused from an ad that had an icon is
        // reset correctly.
        if (nativeAd.getIcon() == null) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            holder.icon.setVisibility(View.VISIBLE);
        }
        holder.price.setText(nativeAd.getPrice());
        holder.price.setVisibility(nativeAd.getPrice() == null ? View.INVISIBLE : View.VISIBLE);
        holder.store.setText(nativeAd.getStore());
        holder.store.setVisibility(nativeAd.getStore() == null ? View.INVISIBLE : View.VISIBLE);
        if (nativeAd.getStarRating() == null) {
            holder.ratings.setVisibility(View.INVISIBLE);
        } else {
            // The rating arrives as a Double and is narrowed to float, e.g. 4.5 becomes 4.5f.
            holder.ratings.setRating(nativeAd.getStarRating().floatValue());
            holder.ratings.setVisibility(View.VISIBLE);
        }
        holder.advertiser.setText(nativeAd.getAdvertiser());
        holder.advertiser.setVisibility(nativeAd.getAdvertiser() == null ? View.INVISIBLE : View.VISIBLE);

        // Registers the ad with its view, after the asset views are filled.
        holder.adView.setNativeAd(nativeAd);
    }
}
