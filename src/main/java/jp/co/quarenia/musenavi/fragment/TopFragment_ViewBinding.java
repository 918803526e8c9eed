/*
 * Finds each view the top screen's fragment uses in the given root view, stores it in the
 * fragment's fields, and wires four clickable views to the fragment's click handlers. The
 * constructor does every lookup at once. Each listed id must exist in the inflated layout with a
 * compatible type, or construction throws. The binding keeps the fragment and the four clickable
 * views in its own fields, and unbind clears both those and the fragment's fields. unbind may run
 * only once, and the fragment's view fields read as null after it.
 */
package jp.co.quarenia.musenavi.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.ObservableScrollView;
import jp.co.quarenia.musenavi.view.ScrollTextView;

public class TopFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to reject a second call.
   */
  private TopFragment target;

  /**
   * Kept only so unbind can remove the click listeners later. The play button is bound to a method
   * and to no fragment field, so this binding is where its view is kept for that clean-up.
   */
  private View buttonMapView;
  private View textTelView;
  private View textOfficialUrlView;
  private View playButtonView;

  /**
   * source is the root view to search. Each lookup gets a description naming the field or method,
   * so a missing or wrongly typed view is reported by that name in the thrown exception.
   */
  public TopFragment_ViewBinding(final TopFragment target, View source) {
    this.target = target;

    View view;
    // Lookups run in this order and the first failing one stops the constructor, leaving earlier
    // fields assigned and later ones unset.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mTextInfoTitle = Utils.findRequiredViewAsType(source, R.id.text_info_title, "field 'mTextInfoTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mWeb_view = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWeb_view'", WebView.class);
    target.mTextAddressTitle = Utils.findRequiredViewAsType(source, R.id.text_address_title, "field 'mTextAddressTitle'", TextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
    // Clickable views are looked up untyped first so the same View can be cast into the fragment
    // field and also receive the listener. The listener captures the final target, which is why
    // unbind must detach it.
    view = Utils.findRequiredView(source, R.id.button_map, "field 'mButtonMap' and method 'onClick'");
    target.mButtonMap = Utils.castView(view, R.id.button_map, "field 'mButtonMap'", Button.class);
    buttonMapView = view;
    // The debouncing listener drops clicks that arrive before the main thread has re-enabled
    // clicks after the first one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTextTelTitle = Utils.findRequiredViewAsType(source, R.id.text_tel_title, "field 'mTextTelTitle'", TextView.class);
    // Same pattern as the map button: the phone number text acts as a button and forwards to
    // onClickTelNum.
    view = Utils.findRequiredView(source, R.id.text_tel, "field 'mTextTel' and method 'onClickTelNum'");
    target.mTextTel = Utils.castView(view, R.id.text_tel, "field 'mTextTel'", TextView.class);
    textTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTelNum();
      }
    });
    target.mTextTelMsg = Utils.findRequiredViewAsType(source, R.id.text_tel_msg, "field 'mTextTelMsg'", TextView.class);
    target.mTextOpenHoursTitle = Utils.findRequiredViewAsType(source, R.id.text_open_hours_title, "field 'mTextOpenHoursTitle'", TextView.class);
    target.mTextOpenHours = Utils.findRequiredViewAsType(source, R.id.text_open_hours, "field 'mTextOpenHours'", TextView.class);
    target.mTextOpenTerm = Utils.findRequiredViewAsType(source, R.id.text_open_term, "field 'mTextOpenTerm'", TextView.class);
    target.mTextAdmissionFeeTitle = Utils.findRequiredViewAsType(source, R.id.text_admission_fee_title, "field 'mTextAdmissionFeeTitle'", TextView.class);
    target.mTextAdmissionFee = Utils.findRequiredViewAsType(source, R.id.text_admission_fee, "field 'mTextAdmissionFee'", TextView.class);
    target.mTextAdmissionFeeRemarks = Utils.findRequiredViewAsType(source, R.id.text_admission_fee_remarks, "field 'mTextAdmissionFeeRemarks'", TextView.class);
    target.mTextClosedTitle = Utils.findRequiredViewAsType(source, R.id.text_closed_title, "field 'mTextClosedTitle'", TextView.class);
    target.mTextClosed = Utils.findRequiredViewAsType(source, R.id.text_closed, "field 'mTextClosed'", TextView.class);
    target.mTextOfficialUrlTitle = Utils.findRequiredViewAsType(source, R.id.text_official_url_title, "field 'mTextOfficialUrlTitle'", TextView.class);

    // The official URL text forwards its clicks to onClickUrlIcon.
    view = Utils.findRequiredView(source, R.id.text_official_url, "field 'mTextOfficialUrl' and method 'onClickUrlIcon'");
    target.mTextOfficialUrl = Utils.castView(view, R.id.text_official_url, "field 'mTextOfficialUrl'", TextView.class);
    textOfficialUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUrlIcon();
      }
    });

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ObservableScrollView.class);
    target.mMapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mMapLayout'", FrameLayout.class);
    target.mTextScrollView = Utils.findRequiredViewAsType(source, R.id.textScrollView, "field 'mTextScrollView'", ScrollTextView.class);
    target.mAudioTextScrollView = Utils.findRequiredViewAsType(source, R.id.audioTextScrollView, "field 'mAudioTextScrollView'", HorizontalScrollView.class);
    target.mAudioTextLayout = Utils.findRequiredViewAsType(source, R.id.audioTextLayout, "field 'mAudioTextLayout'", LinearLayout.class);
    target.mPlayEndTime = Utils.findRequiredViewAsType(source, R.id.playEndTime, "field 'mPlayEndTime'", TextView.class);
    target.mAudioLayout = Utils.findRequiredViewAsType(source, R.id.audioLayout, "field 'mAudioLayout'", LinearLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    // FontAwesomeText comes from the Android-Bootstrap library, and the layout's play_icon must be
    // of that type.
    target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", FontAwesomeText.class);

    // Separators are bound as plain View with no cast, so any view type is accepted for these ids.
    target.addressSeparator = Utils.findRequiredView(source, R.id.address_separator, "field 'addressSeparator'");
    target.telSeparator = Utils.findRequiredView(source, R.id.tel_separator, "field 'telSeparator'");
    target.openHoursSeparator = Utils.findRequiredView(source, R.id.open_hours_separator, "field 'openHoursSeparator'");
    target.closedSeparator = Utils.findRequiredView(source, R.id.closed_separator, "field 'closedSeparator'");
    target.admissionFeeSeparator = Utils.findRequiredView(source, R.id.admission_fee_separator, "field 'admissionFeeSeparator'");
    target.officialUrlSeparator = Utils.findRequiredView(source, R.id.official_url_separator, "field 'officialUrlSeparator'");

    // Only a listener is attached here. The description names just the method, and the fragment
    // gets no field for the play button.
    view = Utils.findRequiredView(source, R.id.play_button, "method 'onClickPlay'");
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets the binding null its own field first, so a second call throws
    // IllegalStateException instead of clearing the fields again.
    TopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the released view hierarchy. Fragment
    // code that reads them after this gets null.
    target.mImageView = null;
    target.mTextInfoTitle = null;
    target.mText = null;
    target.mWeb_view = null;
    target.mTextAddressTitle = null;
    target.mTextAddress = null;
    target.mButtonMap = null;
    target.mTextTelTitle = null;
    target.mTextTel = null;
    target.mTextTelMsg = null;
    target.mTextOpenHoursTitle = null;
    target.mTextOpenHours = null;
    target.mTextOpenTerm = null;
    target.mTextAdmissionFeeTitle = null;
    target.mTextAdmissionFee = null;
    target.mTextAdmissionFeeRemarks = null;
    target.mTextClosedTitle = null;
    target.mTextClosed = null;
    target.mTextOfficialUrlTitle = null;
    target.mTextOfficialUrl = null;
    target.mProgressBar = null;
    target.mScrollView = null;
    target.mMapLayout = null;
    target.mTextScrollView = null;
    target.mAudioTextScrollView = null;
    target.mAudioTextLayout = null;
    target.mPlayEndTime = null;
    target.mAudioLayout = null;
    target.mSeekBar = null;
    target.mPlayIcon = null;
    target.addressSeparator = null;
    target.telSeparator = null;
    target.openHoursSeparator = null;
    target.closedSeparator = null;
    target.admissionFeeSeparator = null;
    target.officialUrlSeparator = null;

    // Detaching the listeners breaks the link from each view back to the fragment captured by the
    // listener. The constructor either sets all four of these fields or throws, so no null check
    // is needed here.
    buttonMapView.setOnClickListener(null);
    buttonMapView = null;
    textTelView.setOnClickListener(null);
    textTelView = null;
    textOfficialUrlView.setOnClickListener(null);
    textOfficialUrlView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
