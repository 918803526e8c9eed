package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds the map container and the progress bar of WorksGoogleMapFragment's layout. Every id is
 * required, and a missing view or a wrong type throws from the constructor.
 */
public class WorksGoogleMapFragment_ViewBinding implements Unbinder {
  private WorksGoogleMapFragment target;

  public WorksGoogleMapFragment_ViewBinding(WorksGoogleMapFragment target, View source) {
    this.target = target;

    // If the progress bar is missing, mMapLayout has already been assigned when this throws.
    target.mMapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mMapLayout'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WorksGoogleMapFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapLayout = null;
    target.mProgressBar = null;
  }
}
