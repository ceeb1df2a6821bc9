/*
 * Maps each row layout id to the view holder that binds it: the first news item, a regular news
 * item or a native ad.
 */
package nl.nl112.android.views.news;

import android.view.View;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapter;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder;
import nl.nl112.android.views.adapters.viewholders.NativeAdViewHolder;
import nl.nl112.android.views.news.viewholders.NewsItemFirstViewHolder;
import nl.nl112.android.views.news.viewholders.NewsItemViewHolder;

/**
 * Adapter for a news list.
 */
public class NewsListAdapter extends ArrayRecyclerAdapter {

    /**
     * The layout id serves as the view type here, so viewId must equal one of the three layouts
     * checked below.
     */
    @Override
    public ArrayRecyclerAdapterViewHolder createViewHolder(View view, int viewId) {

        // First list item (static)
        if (viewId == R.layout.listitem_news_first) {
            return new NewsItemFirstViewHolder(view);
        }

        // Other news list items
        if (viewId == R.layout.listitem_news ) {
            return new NewsItemViewHolder(view);
        }

        // Native ad
        if (viewId == R.layout.ad_native_unified_news) {
            return new NativeAdViewHolder(view);
        }

        // Any other layout id ends in an UnsupportedOperationException instead of a null holder.
        String errorMessage = String.format("Handling layout id %s is not implemented.", viewId);
        throw new UnsupportedOperationException(errorMessage);
    }
}
