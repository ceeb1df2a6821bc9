/*
 * Wires a NewsItemFirstViewHolder to its row view. The constructor finds each required view by id
 * and assigns it to the holder's public fields, and unbind clears those fields again. The parent
 * binding handles the base holder's own fields, first when binding and last when unbinding.
 */
package nl.nl112.android.views.news.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder_ViewBinding;

public class NewsItemFirstViewHolder_ViewBinding extends ArrayRecyclerAdapterViewHolder_ViewBinding {
    private NewsItemFirstViewHolder target;

    public NewsItemFirstViewHolder_ViewBinding(NewsItemFirstViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.ivSmall = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'ivSmall'", ImageView.class);
        target.row_message = Utils.findRequiredViewAsType(source, R.id.row_message, "field 'row_message'", TextView.class);
        target.row_source = Utils.findRequiredViewAsType(source, R.id.row_source, "field 'row_source'", TextView.class);
        target.row_address = Utils.findRequiredViewAsType(source, R.id.row_address, "field 'row_address'", TextView.class);
    }

    @Override
    public void unbind() {
        final NewsItemFirstViewHolder target = this.target;
        // Unbind may run only once per binding. Because target is cleared here, a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSmall = null;
        target.row_message = null;
        target.row_source = null;
        target.row_address = null;

        super.unbind();
    }
}
