/*
 * Binds the required click view of an ArrayRecyclerAdapterViewHolder from its layout and clears it
 * again on unbind; a second unbind throws IllegalStateException.
 */
package nl.nl112.android.views.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.nl112.android.R;

public class ArrayRecyclerAdapterViewHolder_ViewBinding implements Unbinder {
  private ArrayRecyclerAdapterViewHolder target;

  public ArrayRecyclerAdapterViewHolder_ViewBinding(ArrayRecyclerAdapterViewHolder target, View source) {
    this.target = target;

    // Required: a layout without R.id.clickHandler makes binding fail.
    target.clickCatcher = Utils.findRequiredView(source, R.id.clickHandler, "field 'clickCatcher'");
  }

  @Override
  public void unbind() {
    ArrayRecyclerAdapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clickCatcher = null;
  }
}
