/*
 * ButterKnife binding for P2000ItemViewHolder. The constructor looks up each row view in source
 * and assigns it to the holder's field, and unbind clears those fields again. The base binding
 * handles the views of ArrayRecyclerAdapterViewHolder.
 */
package nl.nl112.android.views.p2000.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder_ViewBinding;

public class P2000ItemViewHolder_ViewBinding extends ArrayRecyclerAdapterViewHolder_ViewBinding {
  private P2000ItemViewHolder target;

  public P2000ItemViewHolder_ViewBinding(P2000ItemViewHolder target, View source) {
    // The base binding runs first, so inherited views are bound before this class's own.
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the view is missing or has another type; the quoted text names
    // the field in that error.
    target.icon_hdi = Utils.findRequiredViewAsType(source, R.id.icon_hdi, "field 'icon_hdi'", ImageView.class);
    target.row_message = Utils.findRequiredViewAsType(source, R.id.row_message, "field 'row_message'", TextView.class);
    target.row_address = Utils.findRequiredViewAsType(source, R.id.row_address, "field 'row_address'", TextView.class);
    target.row_distance = Utils.findRequiredViewAsType(source, R.id.row_distance, "field 'row_distance'", TextView.class);
    target.row_time = Utils.findRequiredViewAsType(source, R.id.row_time, "field 'row_time'", TextView.class);
    target.row_prio = Utils.findRequiredViewAsType(source, R.id.row_prio, "field 'row_prio'", TextView.class);
    target.left_div = Utils.findRequiredViewAsType(source, R.id.leftdiv, "field 'left_div'", TextView.class);
  }

  @Override
  public void unbind() {
    P2000ItemViewHolder target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon_hdi = null;
    target.row_message = null;
    target.row_address = null;
    target.row_distance = null;
    target.row_time = null;
    target.row_prio = null;
    target.left_div = null;

    super.unbind();
  }
}
