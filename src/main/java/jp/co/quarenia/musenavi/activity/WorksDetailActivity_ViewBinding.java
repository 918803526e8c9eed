/*
 * Connects views from the activity's content layout to the activity's fields and sends their
 * clicks to the activity's handler methods. The main constructor looks up each id under a root
 * view. A missing required view fails with an exception, while optional ids may be absent and then
 * leave their field null. Each view that gets a listener is also kept in a private field of this
 * binder. unbind() then nulls every activity field, removes those listeners and marks the binder
 * spent, so a second call fails.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidpagecontrol.PageControl;
import com.beardedhen.androidbootstrap.FontAwesomeText;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.FixedAspectFrameLayout;
import jp.co.quarenia.musenavi.view.PhotoViewPager;
import jp.co.quarenia.musenavi.view.ScrollTextView;

public class WorksDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind() sets it to null and treats null as the sign
   * that bindings were already cleared.
   */
  private WorksDetailActivity target;

  /**
   * This field and those below keep each view that got a click listener, so unbind() can remove it
   * after the activity's own fields are nulled, and also for button_map, which has no activity
   * field.
   */
  private View explanationButtonView;

  private View playButtonView;

  /**
   * The prev, next, move-prev and move-next views are optional, so these four stay null when the
   * layout has no such id and are null-checked in unbind().
   */
  private View prevButtonView;

  private View nextButtonView;

  private View movePrevButtonView;

  private View moveNextButtonView;

  private View leftButtonView;

  private View rightButtonView;

  private View minusButtonView;

  private View plusButtonView;

  private View movieButtonView;

  /**
   * The only reference kept to button_map, since the activity declares no field for it.
   */
  private View buttonMapView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set; otherwise
   * the first required lookup throws.
   */
  public WorksDetailActivity_ViewBinding(WorksDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * `target` is final because every anonymous listener below captures it and calls back into the
   * activity.
   */
  public WorksDetailActivity_ViewBinding(final WorksDetailActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is absent or the view has the wrong class, and its
    // message includes the quoted field description.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mExhibitNameText = Utils.findRequiredViewAsType(source, R.id.exhibit_name_text, "field 'mExhibitNameText'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    // A view that is both a field and a click target is found once, cast for the field, then
    // stored for unbind() before its listener is set.
    View explanationButton = Utils.findRequiredView(source, R.id.explanation_button, "field 'mExplanationButton' and method 'onClickExplanationButton'");
    target.mExplanationButton = Utils.castView(explanationButton, R.id.explanation_button, "field 'mExplanationButton'", Button.class);
    explanationButtonView = explanationButton;
    // The debouncing listener drops a click that arrives too soon after another, so quick repeated
    // taps reach the handler at most once.
    explanationButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExplanationButton(p0);
      }
    });
    target.mAuthorNameText = Utils.findRequiredViewAsType(source, R.id.author_name_text, "field 'mAuthorNameText'", TextView.class);
    target.mYearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'mYearText'", TextView.class);
    // Separators and the line are bound as plain View with no cast, so any view class at these ids
    // is accepted.
    target.mAuthorSeparator = Utils.findRequiredView(source, R.id.author_separator, "field 'mAuthorSeparator'");
    target.mAuthorTitle = Utils.findRequiredViewAsType(source, R.id.author_title, "field 'mAuthorTitle'", TextView.class);
    target.mAuthorLayout = Utils.findRequiredViewAsType(source, R.id.authorLayout, "field 'mAuthorLayout'", LinearLayout.class);
    target.mProductionSeparator = Utils.findRequiredView(source, R.id.production_separator, "field 'mProductionSeparator'");
    target.mProductionTitle = Utils.findRequiredViewAsType(source, R.id.production_title, "field 'mProductionTitle'", TextView.class);
    target.mProductionText = Utils.findRequiredViewAsType(source, R.id.production_text, "field 'mProductionText'", TextView.class);
    target.mMateTechSeparator = Utils.findRequiredView(source, R.id.mate_tech_separator, "field 'mMateTechSeparator'");
    target.mMateTechTitle = Utils.findRequiredViewAsType(source, R.id.mate_tech_title, "field 'mMateTechTitle'", TextView.class);
    target.mMateTechText = Utils.findRequiredViewAsType(source, R.id.mate_tech_text, "field 'mMateTechText'", TextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", TextView.class);
    target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", FontAwesomeText.class);
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mPlayRelative = Utils.findRequiredViewAsType(source, R.id.playRelative, "field 'mPlayRelative'", RelativeLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mCurrentPlayTime = Utils.findRequiredViewAsType(source, R.id.currentPlayTime, "field 'mCurrentPlayTime'", TextView.class);
    target.mPlayEndTime = Utils.findRequiredViewAsType(source, R.id.playEndTime, "field 'mPlayEndTime'", TextView.class);
    target.mTheaterMsg = Utils.findRequiredViewAsType(source, R.id.theaterMsg, "field 'mTheaterMsg'", TextView.class);
    View playButton = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onClickPlay'");
    target.mPlayButton = Utils.castView(playButton, R.id.play_button, "field 'mPlayButton'", RelativeLayout.class);
    playButtonView = playButton;
    playButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
    // findViewById returns null when this layout lacks prev_button; the cast keeps that null, and
    // the guard then skips storing the view and setting the listener.
    View prevButton = source.findViewById(R.id.prev_button);
    target.mPrevButton = Utils.castView(prevButton, R.id.prev_button, "field 'mPrevButton'", RelativeLayout.class);
    if (prevButton != null) {
      prevButtonView = prevButton;
      prevButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Both prev_button and move_prev_button lead to onClickPrev, and both next_button and
          // move_next_button lead to onClickNext, so either layout variant drives the same
          // navigation.
          target.onClickPrev();
        }
      });
    }
    View nextButton = source.findViewById(R.id.next_button);
    target.mNextButton = Utils.castView(nextButton, R.id.next_button, "field 'mNextButton'", RelativeLayout.class);
    if (nextButton != null) {
      nextButtonView = nextButton;
      nextButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNext();
        }
      });
    }
    // Optional lookups give null instead of throwing, so code using these three fields must allow
    // for null.
    target.mPrevIcon = Utils.findOptionalViewAsType(source, R.id.prev_icon, "field 'mPrevIcon'", FontAwesomeText.class);
    target.mNextIcon = Utils.findOptionalViewAsType(source, R.id.next_icon, "field 'mNextIcon'", FontAwesomeText.class);
    target.mMoveRelative = Utils.findOptionalViewAsType(source, R.id.moveRelative, "field 'mMoveRelative'", RelativeLayout.class);
    View movePrevButton = source.findViewById(R.id.move_prev_button);
    target.mMovePrevButton = Utils.castView(movePrevButton, R.id.move_prev_button, "field 'mMovePrevButton'", RelativeLayout.class);
    if (movePrevButton != null) {
      movePrevButtonView = movePrevButton;
      movePrevButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickPrev();
        }
      });
    }
    View moveNextButton = source.findViewById(R.id.move_next_button);
    target.mMoveNextButton = Utils.castView(moveNextButton, R.id.move_next_button, "field 'mMoveNextButton'", RelativeLayout.class);
    if (moveNextButton != null) {
      moveNextButtonView = moveNextButton;
      moveNextButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNext();
        }
      });
    }
    target.mScrollLinearLayout = Utils.findOptionalViewAsType(source, R.id.scrollLinearLayout, "field 'mScrollLinearLayout'", LinearLayout.class);
    // Lookups are required again from here on, so every later view must exist in each layout that
    // uses this binder.
    target.mTextScrollView = Utils.findRequiredViewAsType(source, R.id.textScrollView, "field 'mTextScrollView'", ScrollTextView.class);
    target.mAudioTextScrollView = Utils.findRequiredViewAsType(source, R.id.audioTextScrollView, "field 'mAudioTextScrollView'", HorizontalScrollView.class);
    target.mAudioTextLayout = Utils.findRequiredViewAsType(source, R.id.audioTextLayout, "field 'mAudioTextLayout'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", PhotoViewPager.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    // fallbackWebView is bound as a TextView, so the view at fallback_web_view must be a TextView
    // or the required lookup fails.
    target.fallbackWebView = Utils.findRequiredViewAsType(source, R.id.fallback_web_view, "field 'fallbackWebView'", TextView.class);
    // The left, right, minus and plus handlers receive the clicked view, while the play, prev,
    // next, movie and map handlers take no argument.
    View leftButton = Utils.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onClickLeftButton'");
    target.leftButton = Utils.castView(leftButton, R.id.left_button, "field 'leftButton'", RelativeLayout.class);
    leftButtonView = leftButton;
    leftButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftButton(p0);
      }
    });
    View rightButton = Utils.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'onClickRightButton'");
    target.rightButton = Utils.castView(rightButton, R.id.right_button, "field 'rightButton'", RelativeLayout.class);
    rightButtonView = rightButton;
    rightButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightButton(p0);
      }
    });
    View minusButton = Utils.findRequiredView(source, R.id.minus_button, "field 'minusButton' and method 'onClickMinusButton'");
    target.minusButton = Utils.castView(minusButton, R.id.minus_button, "field 'minusButton'", RelativeLayout.class);
    minusButtonView = minusButton;
    minusButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMinusButton(p0);
      }
    });
    View plusButton = Utils.findRequiredView(source, R.id.plus_button, "field 'plusButton' and method 'onClickPlusButton'");
    target.plusButton = Utils.castView(plusButton, R.id.plus_button, "field 'plusButton'", RelativeLayout.class);
    plusButtonView = plusButton;
    plusButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlusButton(p0);
      }
    });
    target.imageToolbarRightLayout = Utils.findRequiredViewAsType(source, R.id.image_toolbar_right_layout, "field 'imageToolbarRightLayout'", LinearLayout.class);
    target.imageToolbarLayout = Utils.findRequiredViewAsType(source, R.id.image_toolbar_layout, "field 'imageToolbarLayout'", LinearLayout.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'indicatorView'", PageControl.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.imageFrame = Utils.findRequiredViewAsType(source, R.id.image_frame, "field 'imageFrame'", FixedAspectFrameLayout.class);
    target.imageSeparator = Utils.findRequiredView(source, R.id.image_separator, "field 'imageSeparator'");
    target.titleSeparator = Utils.findRequiredView(source, R.id.title_separator, "field 'titleSeparator'");
    // layout_button_map is a different id from button_map below and gets no listener here; only
    // button_map handles the click.
    target.mlayoutButtonMap = Utils.findRequiredViewAsType(source, R.id.layout_button_map, "field 'mlayoutButtonMap'", RelativeLayout.class);
    target.imageToolbarSeparator = Utils.findRequiredView(source, R.id.image_toolbar_separator, "field 'imageToolbarSeparator'");
    View movieButton = Utils.findRequiredView(source, R.id.movie_button, "field 'mMovieButton' and method 'onClickMovieButton'");
    target.mMovieButton = Utils.castView(movieButton, R.id.movie_button, "field 'mMovieButton'", Button.class);
    movieButtonView = movieButton;
    movieButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMovieButton();
      }
    });
    // The description names only the method because this view is bound for its click alone and is
    // not stored on the activity.
    View view = Utils.findRequiredView(source, R.id.button_map, "method 'onClick'");
    buttonMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    WorksDetailActivity target = this.target;
    // A second call finds target already null and throws, which exposes a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so the binder no longer refers to the activity; the
    // local copy is used for the rest of the method.
    this.target = null;

    // Every field set by the constructor is nulled, including the optional ones whatever their
    // value.
    target.mToolBar = null;
    target.mExhibitNameText = null;
    target.mImageView = null;
    target.mExplanationButton = null;
    target.mAuthorNameText = null;
    target.mYearText = null;
    target.mAuthorSeparator = null;
    target.mAuthorTitle = null;
    target.mAuthorLayout = null;
    target.mProductionSeparator = null;
    target.mProductionTitle = null;
    target.mProductionText = null;
    target.mMateTechSeparator = null;
    target.mMateTechTitle = null;
    target.mMateTechText = null;
    target.mDescriptionText = null;
    target.mPlayIcon = null;
    target.mLine = null;
    target.mPlayRelative = null;
    target.mSeekBar = null;
    target.mCurrentPlayTime = null;
    target.mPlayEndTime = null;
    target.mTheaterMsg = null;
    target.mPlayButton = null;
    target.mPrevButton = null;
    target.mNextButton = null;
    target.mPrevIcon = null;
    target.mNextIcon = null;
    target.mMoveRelative = null;
    target.mMovePrevButton = null;
    target.mMoveNextButton = null;
    target.mScrollLinearLayout = null;
    target.mTextScrollView = null;
    target.mAudioTextScrollView = null;
    target.mAudioTextLayout = null;
    target.viewPager = null;
    target.mWebView = null;
    target.fallbackWebView = null;
    target.leftButton = null;
    target.rightButton = null;
    target.minusButton = null;
    target.plusButton = null;
    target.imageToolbarRightLayout = null;
    target.imageToolbarLayout = null;
    target.indicatorView = null;
    target.scrollView = null;
    target.imageFrame = null;
    target.imageSeparator = null;
    target.titleSeparator = null;
    target.mlayoutButtonMap = null;
    target.imageToolbarSeparator = null;
    target.mMovieButton = null;

    // Listeners hold the activity through the captured target, so they are removed to stop later
    // clicks from reaching it; required views are cleared without a check because the constructor
    // would have thrown had any been missing.
    explanationButtonView.setOnClickListener(null);
    explanationButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    // The optional views are checked because their fields stay null when the layout lacked the id.
    if (prevButtonView != null) {
      prevButtonView.setOnClickListener(null);
      prevButtonView = null;
    }
    if (nextButtonView != null) {
      nextButtonView.setOnClickListener(null);
      nextButtonView = null;
    }
    if (movePrevButtonView != null) {
      movePrevButtonView.setOnClickListener(null);
      movePrevButtonView = null;
    }
    if (moveNextButtonView != null) {
      moveNextButtonView.setOnClickListener(null);
      moveNextButtonView = null;
    }
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    minusButtonView.setOnClickListener(null);
    minusButtonView = null;
    plusButtonView.setOnClickListener(null);
    plusButtonView = null;
    movieButtonView.setOnClickListener(null);
    movieButtonView = null;
    buttonMapView.setOnClickListener(null);
    buttonMapView = null;
  }
}
