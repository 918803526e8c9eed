/*
 * Binds LocalMapActivity's toolbar, map view, three navigation buttons, progress bar and marker
 * overlay. It routes clicks on the left, right and list buttons to the activity's matching
 * handlers. Views are found by id under the given root, which defaults to the window decor view,
 * and cast to the field types; a missing id or a wrong type fails during construction. The three
 * clickable views are kept here so unbind can detach their listeners after nulling the activity's
 * fields, and unbind may run only once.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.LocalMapView;

public class LocalMapActivity_ViewBinding implements Unbinder {
  private LocalMapActivity target;

  /**
   * Kept only so unbind can clear this view's listener; the next two fields serve the right and
   * list buttons.
   */
  private View view7f0900e8;

  private View view7f090153;

  private View view7f0900f3;

  public LocalMapActivity_ViewBinding(LocalMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocalMapActivity_ViewBinding(final LocalMapActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    // The layout must supply a LocalMapView at this id, or the type check throws.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", LocalMapView.class);
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mLeftButton' and method 'onClickLeftButton'");
    target.mLeftButton = Utils.castView(view, R.id.left_button, "field 'mLeftButton'", RelativeLayout.class);
    view7f0900e8 = view;
    // The debouncing listener suppresses rapid repeated taps, so one burst moves the map only
    // once.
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
    view = Utils.findRequiredView(source, R.id.list_button, "field 'mListButton' and method 'onClickListButton'");
    target.mListButton = Utils.castView(view, R.id.list_button, "field 'mListButton'", RelativeLayout.class);
    view7f0900f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListButton();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mMarkerLayout = Utils.findRequiredViewAsType(source, R.id.marker_layout, "field 'mMarkerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocalMapActivity target = this.target;
    // target is nulled before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mImage = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mListButton = null;
    target.mProgressBar = null;
    target.mMarkerLayout = null;

    // Clearing the listeners removes the anonymous classes' references to the activity.
    view7f0900e8.setOnClickListener(null);
    view7f0900e8 = null;
    view7f090153.setOnClickListener(null);
    view7f090153 = null;
    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
  }
}
