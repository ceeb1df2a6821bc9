/*
 * Fills the NativeAdViewHolder fields by finding each view by id in the row view, and sets them
 * back to null on unbind. The superclass binding runs first and fills the base holder's fields.
 * Unbind clears this class's fields before passing on to the superclass, which is the reverse
 * order. The stored target also records whether the binding is still active.
 */
package nl.nl112.android.views.adapters.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.gms.ads.nativead.NativeAdView;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder_ViewBinding;

public class NativeAdViewHolder_ViewBinding
        extends ArrayRecyclerAdapterViewHolder_ViewBinding
{
    /**
     * Non-null while bound and set to null by unbind, so it shows whether unbind has already run.
     */
    private NativeAdViewHolder target;

    public NativeAdViewHolder_ViewBinding(final NativeAdViewHolder target, final View source)
    {
        super(target, source);

        this.target = target;

        // Each lookup needs the view to exist with the given type; the quoted text names the field
        // in the error raised when it does not.
        target.headline = Utils.findRequiredViewAsType(source, R.id.ad_headline, "field 'headline'", TextView.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.ad_body, "field 'body'", TextView.class);
        target.call_to_action = Utils
                .findRequiredViewAsType(source, R.id.ad_call_to_action, "field 'call_to_action'", Button.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'icon'", ImageView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.ad_price, "field 'price'", TextView.class);
        target.ratings = Utils.findRequiredViewAsType(source, R.id.ad_stars, "field 'ratings'", RatingBar.class);
        target.store = Utils.findRequiredViewAsType(source, R.id.ad_store, "field 'store'", TextView.class);
        target.advertiser = Utils.findRequiredViewAsType(source, R.id.ad_advertiser, "field 'advertiser'", TextView.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", NativeAdView.class);
    }

    @Override
    public void unbind()
    {
        final NativeAdViewHolder target = this.target;
        // A second unbind finds the target already null and throws, rather than clearing the
        // fields twice.
        if( target == null )
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.headline = null;
        target.body = null;
        target.call_to_action = null;
        target.icon = null;
        target.price = null;
        target.ratings = null;
        target.store = null;
        target.advertiser = null;
        target.adView = null;
        super.unbind();
    }
}
