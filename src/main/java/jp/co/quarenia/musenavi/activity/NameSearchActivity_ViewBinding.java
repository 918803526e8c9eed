/*
 * Copies six views of the given root into NameSearchActivity's package-visible fields when
 * constructed, and clears them again on unbind, so the activity reaches its views through plain
 * fields. The one-argument constructor looks views up from the activity's window decor view, so it
 * must run after the content view is set. The target reference is the only state: unbind drops it
 * first, so a second call fails.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the result grid, search field, no-results message and progress bar of NameSearchActivity's
 * layout. Every id is required, and a missing view or a wrong type throws from the constructor.
 */
public class NameSearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as the sign that
   * bindings are already cleared.
   */
  private NameSearchActivity target;

  public NameSearchActivity_ViewBinding(NameSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NameSearchActivity_ViewBinding(NameSearchActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the exception message when R.id.works_grid is absent
    // or is not a GridView.
    target.worksGrid = Utils.findRequiredViewAsType(source, R.id.works_grid, "field 'worksGrid'", GridView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.noResultsMessage = Utils.findRequiredViewAsType(source, R.id.no_results_message, "field 'noResultsMessage'", TextView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NameSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.worksGrid = null;
    target.toolBar = null;
    target.searchView = null;
    target.noResultsMessage = null;
    target.searchLayout = null;
    target.progressBar = null;
  }
}
