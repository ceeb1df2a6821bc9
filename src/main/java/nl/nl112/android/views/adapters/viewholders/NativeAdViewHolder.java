/*
 * Holds the views of one native ad row in a recycler list and registers each asset view with the
 * row's NativeAdView, so the ad SDK knows which view shows the headline, body, action button,
 * icon, price, rating, store and advertiser. Registration happens once, in the constructor.
 */
package nl.nl112.android.views.adapters.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.nativead.NativeAdView;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder;

public class NativeAdViewHolder extends ArrayRecyclerAdapterViewHolder
{
    @BindView(R.id.ad_headline)
    public TextView headline;
    @BindView(R.id.ad_body)
    public TextView body;
    @BindView(R.id.ad_call_to_action)
    public Button call_to_action;
    @BindView(R.id.ad_icon)
    public ImageView icon;
    @BindView(R.id.ad_price)
    public TextView price;
    @BindView(R.id.ad_stars)
    public RatingBar ratings;
    @BindView(R.id.ad_store)
    public TextView store;
    @BindView(R.id.ad_advertiser)
    public TextView advertiser;
    @BindView(R.id.ad_view)
    public NativeAdView adView;


    public NativeAdViewHolder(final View itemView)
    {
        super(itemView);
        // adView is used at once, so the bound fields must already be set when the superclass
        // constructor returns; otherwise this throws a NullPointerException.
        setViewsToAdView();
    }

    private void setViewsToAdView()
    {
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(call_to_action);
        adView.setIconView(icon);
        adView.setPriceView(price);
        adView.setStarRatingView(ratings);
        adView.setStoreView(store);
        adView.setAdvertiserView(advertiser);
    }
}
