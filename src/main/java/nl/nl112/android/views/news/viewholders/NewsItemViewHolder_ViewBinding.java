/*
 * Wires a NewsItemViewHolder to its row view by id. It fills the six view fields in the
 * constructor and nulls them in unbind, while the parent binding covers the base holder.
 */
package nl.nl112.android.views.news.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder_ViewBinding;

public class NewsItemViewHolder_ViewBinding extends ArrayRecyclerAdapterViewHolder_ViewBinding {
    private NewsItemViewHolder target;

    public NewsItemViewHolder_ViewBinding(NewsItemViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when an id is missing from the layout or names a view of
        // another type, so the row layout must contain all six.
        target.ivSmall = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'ivSmall'", ImageView.class);
        target.row_message = Utils.findRequiredViewAsType(source, R.id.row_message, "field 'row_message'", TextView.class);
        target.row_address = Utils.findRequiredViewAsType(source, R.id.row_address, "field 'row_address'", TextView.class);
        target.row_distance = Utils.findRequiredViewAsType(source, R.id.row_distance, "field 'row_distance'", TextView.class);
        target.row_time = Utils.findRequiredViewAsType(source, R.id.row_time, "field 'row_time'", TextView.class);
        target.row_source = Utils.findRequiredViewAsType(source, R.id.row_source, "field 'row_source'", TextView.class);
    }

    @Override
    public void unbind() {
        final NewsItemViewHolder target = this.target;
        // target doubles as the bound flag. Clearing it before nulling the fields makes any later
        // unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSmall = null;
        target.row_message = null;
        target.row_address = null;
        target.row_distance = null;
        target.row_time = null;
        target.row_source = null;

        // The parent unbind runs after this class's fields are cleared, reversing the
        // constructor's order.
        super.unbind();
    }
}
