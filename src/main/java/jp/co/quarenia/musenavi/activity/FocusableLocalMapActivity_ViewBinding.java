package jp.co.quarenia.musenavi.activity;

import android.view.View;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds FocusableLocalMapActivity's views.
 */
public class FocusableLocalMapActivity_ViewBinding implements Unbinder {
  private FocusableLocalMapActivity target;

  public FocusableLocalMapActivity_ViewBinding(FocusableLocalMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FocusableLocalMapActivity_ViewBinding(FocusableLocalMapActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FocusableLocalMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
  }
}
