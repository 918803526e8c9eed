package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the questionnaire web view, the progress bar and the failure text of EnqueteFragment's
 * layout. Every id is required, and a missing view or a wrong type throws from the constructor.
 */
public class EnqueteFragment_ViewBinding implements Unbinder {
  private EnqueteFragment target;

  public EnqueteFragment_ViewBinding(EnqueteFragment target, View source) {
    this.target = target;

    // The layout id is webview and the field is mWeb_view. The quoted name appears only in the
    // exception message.
    target.mWeb_view = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWeb_view'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    EnqueteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails the check above and throws.
    this.target = null;

    // The views are nulled so the fragment keeps no reference to them after unbind.
    target.mWeb_view = null;
    target.mProgressBar = null;
    target.mText = null;
  }
}
