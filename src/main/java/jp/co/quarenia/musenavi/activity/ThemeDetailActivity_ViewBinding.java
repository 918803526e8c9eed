/*
 * Fills ThemeDetailActivity's toolbar, image, progress bar, title, description and web view fields
 * from the layout when constructed, and nulls them on unbind. Each lookup is required, so a
 * missing id or a view of the wrong class throws from the constructor. The one-argument
 * constructor searches the window decor view and needs setContentView done first. The target
 * reference is nulled first in unbind, so a second unbind throws.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds ThemeDetailActivity's views.
 */
public class ThemeDetailActivity_ViewBinding implements Unbinder {
  private ThemeDetailActivity target;

  public ThemeDetailActivity_ViewBinding(ThemeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThemeDetailActivity_ViewBinding(ThemeDetailActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    ThemeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the state check above catches any later call.
    this.target = null;

    target.mToolBar = null;
    target.mImageView = null;
    target.mProgressBar = null;
    target.mTitleText = null;
    target.mDescriptionText = null;
    target.mWebView = null;
  }
}
