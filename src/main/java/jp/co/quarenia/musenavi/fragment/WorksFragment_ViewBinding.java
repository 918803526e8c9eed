/*
 * Looks up the works screen's views in a root view and assigns them to the fragment's fields,
 * attaching the download and map buttons to the fragment's click handlers. Everything happens in
 * the constructor, which throws if an id is missing or has the wrong type. unbind may be called
 * once. It nulls the fragment's fields and detaches the two listeners through the views kept in
 * this binding.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class WorksFragment_ViewBinding implements Unbinder {
  private WorksFragment target;

  /**
   * Kept so unbind can remove the listeners without going through the fragment, whose fields are
   * cleared first.
   */
  private View downloadButtonView;
  private View mapButtonView;

  public WorksFragment_ViewBinding(final WorksFragment target, View source) {
    this.target = target;

    View view;
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'mCardLayout'", LinearLayout.class);
    target.mMapIcon = Utils.findRequiredViewAsType(source, R.id.map_icon, "field 'mMapIcon'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // Both buttons are RelativeLayouts in the layout, and setting a click listener makes them
    // clickable.
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClickDownloadButton'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", RelativeLayout.class);
    downloadButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread re-enables
    // clicks, so a quick double tap triggers one download call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_button, "field 'mMapButton' and method 'onClickMapButton'");
    target.mMapButton = Utils.castView(view, R.id.map_button, "field 'mMapButton'", RelativeLayout.class);
    mapButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMapButton();
      }
    });
    target.guideMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guideMessage'", TextView.class);
    target.worksGrid = Utils.findRequiredViewAsType(source, R.id.works_grid, "field 'worksGrid'", GridView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WorksFragment target = this.target;
    // A null target means unbind already ran, and the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardLayout = null;
    target.mMapIcon = null;
    target.mProgressBar = null;
    target.mDownloadButton = null;
    target.mMapButton = null;
    target.guideMessage = null;
    target.worksGrid = null;
    target.scrollView = null;
    target.scrollLayout = null;

    // Removing the listeners releases the anonymous listeners that hold the fragment.
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    mapButtonView.setOnClickListener(null);
    mapButtonView = null;
  }
}
