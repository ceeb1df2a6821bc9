/*
 * Holds the image and five text views of the standard news row, looked up by id through Butter
 * Knife @BindView. NewsItemAdapterItem writes the title, address, distance, time and source into
 * them.
 */
package nl.nl112.android.views.news.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder;

public class NewsItemViewHolder extends ArrayRecyclerAdapterViewHolder {
    @BindView(R.id.iv_small) public ImageView ivSmall;
    @BindView(R.id.row_message) public TextView row_message;
    @BindView(R.id.row_address) public TextView row_address;
    @BindView(R.id.row_distance) public TextView row_distance;
    @BindView(R.id.row_time) public TextView row_time;
    @BindView(R.id.row_source) public TextView row_source;

    public NewsItemViewHolder(final View itemView) {
        super(itemView);
    }
}
