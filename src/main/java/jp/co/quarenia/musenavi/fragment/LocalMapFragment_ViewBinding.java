/*
 * Binds LocalMapFragment's view fields to the views with matching ids in source, and routes the
 * left and right button clicks to onClickLeftButton and onClickRightButton. Both button views are
 * kept so that unbind can detach their listeners, and unbind nulls every bound field on the
 * fragment. Construction must come before any use of those fields. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.LocalMapView;

public class LocalMapFragment_ViewBinding implements Unbinder {
  private LocalMapFragment target;

  /**
   * Kept only so unbind can remove the left button's click listener.
   */
  private View view7f0900e8;

  /**
   * Kept only so unbind can remove the right button's click listener.
   */
  private View view7f090153;

  public LocalMapFragment_ViewBinding(final LocalMapFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the layout lacks the id or the view has a
    // different type.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.guideMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guideMessage'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", LocalMapView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mLeftButton' and method 'onClickLeftButton'");
    target.mLeftButton = Utils.castView(view, R.id.left_button, "field 'mLeftButton'", RelativeLayout.class);
    view7f0900e8 = view;
    // A debouncing listener, so rapid repeated clicks are collapsed before they reach the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "field 'mRightButton' and method 'onClickRightButton'");
    target.mRightButton = Utils.castView(view, R.id.right_button, "field 'mRightButton'", RelativeLayout.class);
    view7f090153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightButton();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mMarkerLayout = Utils.findRequiredViewAsType(source, R.id.marker_layout, "field 'mMarkerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocalMapFragment target = this.target;
    // Clearing target first is what makes a second unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.guideMessage = null;
    target.mImage = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mProgressBar = null;
    target.mMarkerLayout = null;

    // Detaching the listeners stops clicks from reaching a fragment whose view fields are now
    // null.
    view7f0900e8.setOnClickListener(null);
    view7f0900e8 = null;
    view7f090153.setOnClickListener(null);
    view7f090153 = null;
  }
}
