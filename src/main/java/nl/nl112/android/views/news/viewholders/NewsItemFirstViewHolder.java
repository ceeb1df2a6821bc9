/*
 * Holds the image and three text views of the first-item news row, looked up by id through Butter
 * Knife @BindView so that NewsItemFirstAdapterItem can fill them.
 */
package nl.nl112.android.views.news.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder;

public class NewsItemFirstViewHolder extends ArrayRecyclerAdapterViewHolder {

    @BindView(R.id.iv_small) public ImageView ivSmall;
    @BindView(R.id.row_message) public TextView row_message;
    @BindView(R.id.row_source) public TextView row_source;
    @BindView(R.id.row_address) public TextView row_address;

    public NewsItemFirstViewHolder(final View itemView) {
        super(itemView);
    }
}
