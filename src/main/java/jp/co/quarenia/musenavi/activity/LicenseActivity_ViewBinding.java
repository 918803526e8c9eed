/*
 * Binds the license screen's toolbar, title text and card container into LicenseActivity's fields.
 * Each view is looked up by id under the given root, which defaults to the window decor view, and
 * construction fails if an id is missing or has the wrong type. unbind nulls the three fields
 * again.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class LicenseActivity_ViewBinding implements Unbinder {
  private LicenseActivity target;

  public LicenseActivity_ViewBinding(LicenseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LicenseActivity_ViewBinding(LicenseActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mCardLinear = Utils.findRequiredViewAsType(source, R.id.cardLinear, "field 'mCardLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LicenseActivity target = this.target;
    // target is cleared first, so calling unbind twice throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTitleText = null;
    target.mCardLinear = null;
  }
}
