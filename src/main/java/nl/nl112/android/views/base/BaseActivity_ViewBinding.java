/*
 * Binds the optional toolbar of a BaseActivity from its layout and sets the field back to null on
 * unbind; unbinding twice throws IllegalStateException.
 */
package nl.nl112.android.views.base;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.nl112.android.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Subclass bindings call this constructor first, as BaseTabsActivity_ViewBinding does.
   */
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Optional: BaseActivity only sets the toolbar as action bar when the layout has one.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
