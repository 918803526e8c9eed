/*
 * Looks up the toolbar, web view and progress bar in the ticket detail layout, stores them into
 * the activity's fields, and clears those fields again on unbind. Every lookup is required, so a
 * missing id or a view of another type throws from the constructor.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds TicketDetailActivity's views.
 */
public class TicketDetailActivity_ViewBinding implements Unbinder {
  private TicketDetailActivity target;

  public TicketDetailActivity_ViewBinding(TicketDetailActivity target) {
    // Searches from the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public TicketDetailActivity_ViewBinding(TicketDetailActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TicketDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
