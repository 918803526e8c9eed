package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the container that the child fragments replace of CategoryParentFragment's layout. Every id
 * is required, and a missing view or a wrong type throws from the constructor.
 */
public class CategoryParentFragment_ViewBinding implements Unbinder {
  private CategoryParentFragment target;

  public CategoryParentFragment_ViewBinding(CategoryParentFragment target, View source) {
    this.target = target;

    // The container must be a FrameLayout in the layout; any other type throws here.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CategoryParentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails the check above and throws.
    this.target = null;

    target.container = null;
  }
}
