/*
 * Fills SelectLanguageActivity's toolbar, progress bar, card layout and button fields from the
 * layout, and sends clicks on the button to onClickButton. The constructor keeps its own reference
 * to the button view, so unbind can still detach the listener after the activity's field is
 * cleared. unbind nulls the target first, so calling it twice throws.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the toolbar, progress bar and card list, and wires the decide button click of
 * SelectLanguageActivity's layout. Every id is required, and a missing view or a wrong type throws
 * from the constructor.
 */
public class SelectLanguageActivity_ViewBinding implements Unbinder {
  private SelectLanguageActivity target;

  /**
   * Held apart from target.mButton because unbind nulls the activity fields but still needs this
   * view to remove its listener.
   */
  private View mButtonView;

  public SelectLanguageActivity_ViewBinding(SelectLanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectLanguageActivity_ViewBinding(final SelectLanguageActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'mCardLayout'", LinearLayout.class);
    // Looked up untyped first so that one view serves both the cast field and the click listener;
    // the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClickButton'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", Button.class);
    mButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton();
      }
    });
  }

  @Override
  public void unbind() {
    SelectLanguageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mProgressBar = null;
    target.mCardLayout = null;
    target.mButton = null;

    mButtonView.setOnClickListener(null);
    mButtonView = null;
  }
}
