/*
 * Maps a row's view type, which is compared against layout resource ids, to the matching view
 * holder for a list that mixes pager message rows and native ad rows.
 */
package nl.nl112.android.views.p2000;

import android.view.View;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapter;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder;
import nl.nl112.android.views.adapters.viewholders.NativeAdViewHolder;
import nl.nl112.android.views.p2000.viewholders.P2000ItemViewHolder;

public class P2000ListAdapter extends ArrayRecyclerAdapter {
    public P2000ListAdapter(){
        super();
    }

    @Override
    public ArrayRecyclerAdapterViewHolder createViewHolder(View view, int viewType) {
        // Pager message item
        if (viewType == R.layout.listitem_pme) {
            return new P2000ItemViewHolder(view);

            // Native ad item
        } else if (viewType == R.layout.ad_native_unified_pme) {
            return new NativeAdViewHolder(view);

            // Default -> error
        } else {
            // Any other view type throws, so a new row layout must get a branch here before it can
            // be shown.
            throw new UnsupportedOperationException(String.format("Handling layout id %s is not implemented.", viewType));
        }
    }
}
