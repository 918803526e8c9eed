package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the card list, its scroll view, the progress bar and the guide message of
 * CategoryFragment's layout. Every id is required, and a missing view or a wrong type throws from
 * the constructor.
 */
public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the view is missing or has
    // the wrong type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.guideMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guideMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are nulled so the fragment keeps no reference to them once its view is gone.
    target.scrollView = null;
    target.cardLayout = null;
    target.progressBar = null;
    target.guideMessage = null;
  }
}
