/*
 * Holds the views of one P2000 message row. ButterKnife fills each public field from the layout id
 * in its @BindView, and the adapter item writes to these fields when it binds.
 */
package nl.nl112.android.views.p2000.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder;

public class P2000ItemViewHolder extends ArrayRecyclerAdapterViewHolder {
    @BindView(R.id.icon_hdi) public ImageView icon_hdi;
    @BindView(R.id.row_message) public TextView row_message;
    @BindView(R.id.row_address) public TextView row_address;
    @BindView(R.id.row_distance) public TextView row_distance;
    @BindView(R.id.row_time) public TextView row_time;
    @BindView(R.id.row_prio) public TextView row_prio;
    @BindView(R.id.leftdiv) public TextView left_div;

    public P2000ItemViewHolder(View itemView) {
        super(itemView);
    }
}
