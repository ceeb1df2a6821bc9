/*
 * Extends the toolbar binding of BaseActivity with the required tab layout and view pager of a
 * BaseTabsActivity.
 */
package nl.nl112.android.views.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import nl.nl112.android.R;

public class BaseTabsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseTabsActivity target;

  public BaseTabsActivity_ViewBinding(BaseTabsActivity target, View source) {
    // The superclass binds the toolbar first.
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BaseTabsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    // Own fields are cleared before the superclass clears the toolbar and drops its target; a
    // second unbind throws here before reaching the superclass.
    super.unbind();
  }
}
