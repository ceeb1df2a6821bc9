/*
 * Sets NewsListFragment's infoContainer from the progressContainer view after the base binding
 * runs, and clears it again on unbind.
 */
package nl.nl112.android.views.news;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import nl.nl112.android.R;
import nl.nl112.android.views.base.BaseListFragment_ViewBinding;

public class NewsListFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private NewsListFragment target;

  public NewsListFragment_ViewBinding(NewsListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no progressContainer view or that view is not a ConstraintLayout.
    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.progressContainer, "field 'infoContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    NewsListFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoContainer = null;

    super.unbind();
  }
}
