/*
 * Looks up the floor map's background image and marker layout by id in a source view and assigns
 * them to the FloorMapView's imageView and markerLayout fields. unbind clears both fields again.
 */
package jp.co.quarenia.musenavi.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class FloorMapView_ViewBinding implements Unbinder {
  private FloorMapView target;

  /**
   * Uses the FloorMapView itself as the view to search.
   */
  public FloorMapView_ViewBinding(FloorMapView target) {
    this(target, target);
  }

  public FloorMapView_ViewBinding(FloorMapView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'imageView'", ImageView.class);
    target.markerLayout = Utils.findRequiredViewAsType(source, R.id.marker_layout, "field 'markerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FloorMapView target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.markerLayout = null;
  }
}
