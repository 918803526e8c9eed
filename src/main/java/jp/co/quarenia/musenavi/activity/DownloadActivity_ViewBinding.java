/*
 * Wires the download screen's views into DownloadActivity's fields and connects the download and
 * skip buttons to its click handlers. Construction finds each view by id under a root view, casts
 * it to the field's type, and stores it in the activity. The two clickable views are also kept
 * here so that unbind can detach their listeners after it nulls the activity's fields. unbind may
 * run only once, because it clears target first and throws if target is already null.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  /**
   * Kept only so unbind can remove this button's click listener; the next field does the same for
   * the skip button.
   */
  private View view7f09009b;

  private View view7f0900a0;

  public DownloadActivity_ViewBinding(DownloadActivity target) {
    // Uses the window decor view as the search root, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found, and the description names both the field and
    // the handler in the error message.
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClickDownloadButton'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", Button.class);
    view7f09009b = view;
    // The debouncing listener suppresses rapid repeated taps, so each burst calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_skip_button, "field 'mDownloadSkipButton' and method 'onClickDownloadSkipButton'");
    target.mDownloadSkipButton = Utils.castView(view, R.id.download_skip_button, "field 'mDownloadSkipButton'", Button.class);
    view7f0900a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadSkipButton();
      }
    });
    // These views have no click handlers, so finding and casting happen in a single call.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mDownloadWebView = Utils.findRequiredViewAsType(source, R.id.download_web_view, "field 'mDownloadWebView'", WebView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'mDownloadProgressBar'", ProgressBar.class);
    target.mDownloadButtonProgress = Utils.findRequiredViewAsType(source, R.id.download_button_progress, "field 'mDownloadButtonProgress'", ProgressBar.class);
    target.downloadText = Utils.findRequiredViewAsType(source, R.id.download_text, "field 'downloadText'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadActivity target = this.target;
    // Nulling target before the fields makes a second call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadButton = null;
    target.mDownloadSkipButton = null;
    target.mToolBar = null;
    target.mDownloadWebView = null;
    target.mScrollView = null;
    target.mProgressBar = null;
    target.mDownloadProgressBar = null;
    target.mDownloadButtonProgress = null;
    target.downloadText = null;

    // Removing the listeners drops the anonymous classes' references back to the activity.
    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
  }
}
