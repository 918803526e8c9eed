/*
 * Binds the floor map views of FloorMapFragment's layout and sends taps on the left and right
 * floor buttons to the fragment's handlers. Every id is required, so a missing view or a wrong
 * type throws from the constructor. unbind clears the fragment's fields and detaches both click
 * listeners. It may run only once.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.FloorMapView;

/**
 * Binds the floor map views and wires the left and right floor button clicks of FloorMapFragment's
 * layout. Every id is required, and a missing view or a wrong type throws from the constructor.
 */
public class FloorMapFragment_ViewBinding implements Unbinder {
  private FloorMapFragment target;

  /**
   * The button views are kept here so unbind can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View leftButtonView;

  private View rightButtonView;

  public FloorMapFragment_ViewBinding(final FloorMapFragment target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", FloorMapView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The view is fetched uncast first because the listener is set on the plain view, and castView
    // then checks it for the field.
    view = Utils.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onClickLeftButton'");
    target.leftButton = Utils.castView(view, R.id.left_button, "field 'leftButton'", RelativeLayout.class);
    leftButtonView = view;
    // The debouncing listener ignores further clicks until its re-enable runs on the main thread,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'onClickRightButton'");
    target.rightButton = Utils.castView(view, R.id.right_button, "field 'rightButton'", RelativeLayout.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightButton(p0);
      }
    });
    target.guideMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guideMessage'", TextView.class);
    // Bound as a plain View, so any view type under this id is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    FloorMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.mapLayout = null;
    target.image = null;
    target.progressBar = null;
    target.leftButton = null;
    target.rightButton = null;
    target.guideMessage = null;
    target.line = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
