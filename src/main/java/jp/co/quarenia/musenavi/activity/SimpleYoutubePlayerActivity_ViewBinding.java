/*
 * Assigns SimpleYoutubePlayerActivity's toolbar and web view fields from the layout in the
 * constructor and nulls them in unbind. The one-argument form searches the window decor view, so
 * the content view must already be set.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.webkit.WebView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds SimpleYoutubePlayerActivity's views.
 */
public class SimpleYoutubePlayerActivity_ViewBinding implements Unbinder {
  private SimpleYoutubePlayerActivity target;

  public SimpleYoutubePlayerActivity_ViewBinding(SimpleYoutubePlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimpleYoutubePlayerActivity_ViewBinding(SimpleYoutubePlayerActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    SimpleYoutubePlayerActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mWebView = null;
  }
}
