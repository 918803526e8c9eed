package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the pull-to-refresh layout, the card list and the no-results message of NewsChildFragment's
 * layout. Every id is required, and a missing view or a wrong type throws from the constructor.
 */
public class NewsChildFragment_ViewBinding implements Unbinder {
  private NewsChildFragment target;

  public NewsChildFragment_ViewBinding(NewsChildFragment target, View source) {
    this.target = target;

    // swipe_layout must be a SwipeRefreshLayout and card_layout a LinearLayout, or binding throws
    // here.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", LinearLayout.class);
    target.noResultsMessage = Utils.findRequiredViewAsType(source, R.id.no_results_message, "field 'noResultsMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsChildFragment target = this.target;
    // The target is cleared first, so a repeated unbind fails the check above and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are nulled so the fragment keeps no reference to them once its view is gone.
    target.swipeLayout = null;
    target.cardLayout = null;
    target.noResultsMessage = null;
  }
}
