/*
 * Shows a facility's top screen. A background thread loads the first facility row. The main thread
 * then fills the image, description, HTML, address, phone, hours, closed-day, fee and URL rows,
 * hiding each row and its separator when its data is empty. A map fragment is added to a child
 * container; once both the map and the facility row are ready, the spot's position is marked on
 * it. When the row has a voice file, the clip is written to a cache file and prepared in a
 * MediaPlayer. That player, the seek bar, the play icon and the scrolling caption are then handed
 * to FacilitySoundService, and the play icon toggles playback through start intents to that
 * service.
 */
package jp.co.quarenia.musenavi.fragment;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DrawableUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.view.ObservableScrollView;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * Views are bound by ButterKnife in onCreateView, while the static fields below keep playback
 * state that later instances of this fragment read again in initialAudio.
 */
public class TopFragment extends BaseFragment {
    public static boolean scrollFlg = true;
    @BindView(R.id.playEndTime)
    TextView mPlayEndTime;
    /**
     * Static playback flag: set true when this fragment asks FacilitySoundService to play, and
     * false after a pause request or a fresh load. Because it outlives the view, a new instance
     * uses it to choose the pause or play icon.
     */
    public static boolean key_play_flg = false;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.web_view)
    WebView mWeb_view;
    @BindView(R.id.textScrollView)
    ScrollTextView mTextScrollView;
    @BindView(R.id.audioTextScrollView)
    HorizontalScrollView mAudioTextScrollView;

    /**
     * Used as the prefix and suffix for File.createTempFile; the suffix is passed without a dot,
     * so the generated name ends in "mp3" directly after the random part.
     */
    private static String TEMP_FILE_NAME = "temp2";
    private static String FILE_EXTENSION = "mp3";
    /**
     * Player created in initialAudio and also stored in FacilitySoundService.mediaPlayer; later
     * instances check the service's copy to decide whether the clip must be loaded again.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Clip length in milliseconds from getDuration; it becomes the seek bar maximum and is given
     * to the service as fileLength.
     */
    private static int milliSeconds;
    /**
     * Formatted clip length kept statically, so the already-loaded branch of initialAudio can show
     * it without preparing the file again.
     */
    private static String playTime;
    public static boolean audioFileFlg = false;
    public static boolean audioTextFlg = false;
    @BindView(R.id.map_layout)
    FrameLayout mMapLayout;
    private ViewGroup rootLayout;
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.text)
    TextView mText;
    @BindView(R.id.text_info_title)
    TextView mTextInfoTitle;
    @BindView(R.id.text_address_title)
    TextView mTextAddressTitle;
    @BindView(R.id.text_address)
    TextView mTextAddress;
    @BindView(R.id.button_map)
    Button mButtonMap;
    @BindView(R.id.text_tel_title)
    TextView mTextTelTitle;
    @BindView(R.id.text_tel)
    TextView mTextTel;
    @BindView(R.id.text_tel_msg)
    TextView mTextTelMsg;
    @BindView(R.id.text_open_hours_title)
    TextView mTextOpenHoursTitle;
    @BindView(R.id.text_open_hours)
    TextView mTextOpenHours;
    @BindView(R.id.text_open_term)
    TextView mTextOpenTerm;
    @BindView(R.id.text_closed_title)
    TextView mTextClosedTitle;
    @BindView(R.id.text_closed)
    TextView mTextClosed;
    @BindView(R.id.text_admission_fee_title)
    TextView mTextAdmissionFeeTitle;
    @BindView(R.id.text_admission_fee)
    TextView mTextAdmissionFee;
    @BindView(R.id.text_admission_fee_remarks)
    TextView mTextAdmissionFeeRemarks;
    @BindView(R.id.text_official_url_title)
    TextView mTextOfficialUrlTitle;
    @BindView(R.id.text_official_url)
    TextView mTextOfficialUrl;
    @BindView(R.id.audioLayout)
    LinearLayout mAudioLayout;
    @BindView(R.id.audioTextLayout)
    LinearLayout mAudioTextLayout;
    @BindView(R.id.play_icon)
    FontAwesomeText mPlayIcon;
    @BindView(R.id.address_separator)
    View addressSeparator;
    @BindView(R.id.tel_separator)
    View telSeparator;
    @BindView(R.id.open_hours_separator)
    View openHoursSeparator;
    @BindView(R.id.closed_separator)
    View closedSeparator;
    @BindView(R.id.admission_fee_separator)
    View admissionFeeSeparator;
    @BindView(R.id.official_url_separator)
    View officialUrlSeparator;

    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;
    /**
     * Last state requested from audioViewShowAnimation, not the view's actual visibility. It
     * starts false, so the first call with true runs the slide-in animation.
     */
    private boolean audioLayoutVisible = false;
    /**
     * Holds the ButterKnife binding made in onCreateView, so onDestroyView can release it.
     */
    private Unbinder unbinder = null;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Set by onMapReadyCallback and cleared in onDestroyView; setMapData dereferences it, so every
     * caller checks it first.
     */
    private GoogleMap googleMap = null;
    /**
     * Written on the worker thread in getFacitityData and read afterwards on the main thread. It
     * is null before loading finishes and again after onDestroyView.
     */
    FacilityTable facilityTable = null;


    public SeekBar getMSeekBar() {
        return mSeekBar;
    }

    public FontAwesomeText getMPlayIcon() {
        return mPlayIcon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_top, container, false);
        // Binding must happen before initView, because initView and the code it starts use the
        // bound views directly.
        unbinder = ButterKnife.bind(this, rootLayout);

        initView();

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /*
     *
     * 画面の初期化を行う。
     */
    private void initView() {

        // The map fragment is added inside a runnable posted to HANDLER rather than inline; the
        // isDetached and getActivity checks inside skip the work if the fragment has gone by the
        // time it runs.
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                if (!isDetached()) {
                    if (getActivity() != null) {
                        WorkaroundMapFragment workaroundMapFragment = new WorkaroundMapFragment();
                        // FragmentManagerの取得
                        FragmentManager childFragmentManager = getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                        // フラグメントの変更
                        fragmentTransaction.add(R.id.map_layout, workaroundMapFragment);
                        // コミット
                        fragmentTransaction.commit();
                        // Any touch on the map makes the surrounding scroll view stop intercepting
                        // the gesture, so vertical drags pan the map instead of scrolling the
                        // page.
                        workaroundMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                            @Override
                            public void onTouch() {
                                mScrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        });

                        // The callback can arrive before or after the facility row is loaded; both
                        // onMapReadyCallback and getFacitityData call setMapData, and each only
                        // does so when the other side is already present.
                        workaroundMapFragment.getMapAsync(onMapReadyCallback);
                    }
                }
            }
        }));

        // Facility loading starts in parallel with the posted map setup.
        getFacitityData();

        DrawableUtil.overwiteSeekBarTint(mSeekBar, getActivity());
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding, the map and the facility row here means work that runs later sees
        // null; onMapReadyCallback's runnable checks facilityTable for that reason.
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        googleMap = null;
        facilityTable = null;
    }

    /*
     *
     * 施設情報を取得する。
     */
    private void getFacitityData() {

        // The DAO query runs on a new thread, and the UI updates are posted back through HANDLER
        // below.
        new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {

                // Only the first row of selectAll is used, so at least one facility row must
                // exist; get(0) on an empty list throws IndexOutOfBoundsException.
                facilityTable = FacilityDAO.selectAll(getContext()).get(0);

                // Views may only be touched from the main thread, so all filling is posted back
                // through HANDLER.
                HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                    @Override
                    public void run() {

                        if (facilityTable != null) {
                            // 画像
                            if (facilityTable.getImage() != null) {
                                // The stored image is a byte array that ImageUtil turns into a
                                // Bitmap; without image bytes the ImageView is removed from the
                                // layout.
                                mImageView.setImageBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getImage()));
                            } else {
                                mImageView.setVisibility(View.GONE);
                            }

                            // 施設説明文
                            if (!StringUtil.isEmpty(facilityTable.getDescription())) {
                                mText.setText(facilityTable.getDescription());
                            } else {
                                mText.setVisibility(View.GONE);
                            }

                            // 施設説明文 HTML
                            if (!StringUtil.isEmpty(facilityTable.getFacility_description_html())) {
                                // HTML
                                mWeb_view.loadDataWithBaseURL(null,
                                        facilityTable.getFacility_description_html(), "text/html", "UTF-8", null);
                                // The WebView background is made transparent and it is rendered on
                                // a software layer; the HTML was loaded with a null base URL, so
                                // relative links in it have no base.
                                mWeb_view.setBackgroundColor(0);
                                mWeb_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                                // setMixedContentMode exists only from API 21, which is why it is
                                // guarded. It lets https content inside the HTML load http
                                // resources.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    mWeb_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                                }
                            } else {
                                mWeb_view.setVisibility(View.GONE);
                            }

                            // 見出し
                            mTextInfoTitle.setText(getString(R.string.fragment_top_title));

                            // 住所
                            if (!StringUtil.isEmpty(facilityTable.getAddress())) {
                                // タイトル
                                mTextAddressTitle.setText(getString(R.string.fragment_top_address));

                                // Starts empty, so the zip-code prefix is added only when a zip
                                // code exists.
                                String addressStr ="";

                                // 郵便番号
                                if (!TextUtils.isEmpty(facilityTable.getZip_code())) {
                                    // editZipCode returns the title, the hyphenated code and a
                                    // line separator, so the address itself starts on the next
                                    // line.
                                    addressStr = editZipCode(facilityTable.getZip_code());
                                }

                                // 住所
                                addressStr = addressStr + facilityTable.getAddress();
                                // For example, zip "1234567" and address "A-street" give the
                                // title, "123-4567", a line break and then "A-street".
                                mTextAddress.setText(addressStr);
                            } else {
                                addressSeparator.setVisibility(View.GONE);
                                mTextAddressTitle.setVisibility(View.GONE);
                                mTextAddress.setVisibility(View.GONE);
                            }

                            // マップ
                            if (!StringUtil.isEmpty(facilityTable.getSpot_id())) {
                                // スポット情報あり
                                if (!StringUtil.isEmpty(facilityTable.getAddress())) {
                                    // The map button is shown with its label only when both a spot
                                    // id and an address exist.
                                    mButtonMap.setText(getString(R.string.fragment_top_map_button));

                                } else {
                                    mButtonMap.setVisibility(View.GONE);
                                }
                            } else {
                                // スポット情報なし
                                if (!StringUtil.isEmpty(facilityTable.getAddress())) {
                                    // With an address but no spot, INVISIBLE keeps the button's
                                    // space so the address row keeps its layout; GONE is used when
                                    // there is no address at all.
                                    mButtonMap.setVisibility(View.INVISIBLE);
                                } else {
                                    mButtonMap.setVisibility(View.GONE);
                                }
                            }

                            // 電話
                            if(!StringUtil.isEmpty(facilityTable.getTel())){
                                // タイトル
                                mTextTelTitle.setText(getString(R.string.fragment_top_tel));
                                // 電話番号
                                mTextTel.setText(facilityTable.getTel());

                                // The supplementary phone message is shown only under a present
                                // phone number; without a number the whole phone group, including
                                // its separator, is hidden.
                                if(!StringUtil.isEmpty(facilityTable.getTel_add_msg())){
                                    // 補足説明
                                    mTextTelMsg.setText(facilityTable.getTel_add_msg());
                                }else{
                                    mTextTelMsg.setVisibility(View.GONE);
                                }
                            }else{
                                telSeparator.setVisibility(View.GONE);
                                mTextTelTitle.setVisibility(View.GONE);
                                mTextTel.setVisibility(View.GONE);
                                mTextTelMsg.setVisibility(View.GONE);
                            }

                            // 開館受付時間
                            if (!StringUtil.isEmpty(facilityTable.getOpen_hours()) && !StringUtil.isEmpty(facilityTable.getOpen_hours_cls())) {
                                // タイトル
                                mTextOpenHoursTitle.setText(getString(R.string.fragment_top_open_hours));
                                // 開始時間 - 終了時間
                                mTextOpenHours.setText(facilityTable.getOpen_hours() + " - " + facilityTable.getOpen_hours_cls());
                                // When both times exist, the line reads as start and end joined by
                                // " - ", for example "09:00 - 17:00", with the hours text shown
                                // underneath if present.
                                if (!StringUtil.isEmpty(facilityTable.getOpen_hours_txt())) {
                                    // 補足説明
                                    mTextOpenTerm.setText(facilityTable.getOpen_hours_txt());
                                } else {
                                    mTextOpenTerm.setVisibility(View.GONE);
                                }
                            } else {
                                // When either time is missing, the hours text alone moves into the
                                // main hours line and the term line is hidden.
                                if (!StringUtil.isEmpty(facilityTable.getOpen_hours_txt())) {
                                    mTextOpenHoursTitle.setText(getString(R.string.fragment_top_open_hours));
                                    mTextOpenHours.setText(facilityTable.getOpen_hours_txt());
                                    mTextOpenTerm.setVisibility(View.GONE);
                                } else {
                                    openHoursSeparator.setVisibility(View.GONE);
                                    mTextOpenHoursTitle.setVisibility(View.GONE);
                                    mTextOpenHours.setVisibility(View.GONE);
                                    mTextOpenTerm.setVisibility(View.GONE);
                                }
                            }

                            // 休館日
                            if (!StringUtil.isEmpty(facilityTable.getClosed())) {
                                mTextClosedTitle.setText(getString(R.string.fragment_top_closed));
                                mTextClosed.setText(facilityTable.getClosed());
                            } else {
                                closedSeparator.setVisibility(View.GONE);
                                mTextClosedTitle.setVisibility(View.GONE);
                                mTextClosed.setVisibility(View.GONE);
                            }

                            // 入場料金
                            if (!StringUtil.isEmpty(facilityTable.getAdmission_fee())) {
                                mTextAdmissionFeeTitle.setText(getString(R.string.fragment_top_admission_fee));
                                mTextAdmissionFee.setText(facilityTable.getAdmission_fee());

                                // When a fee exists, the remarks appear under it only if present.
                                if (!StringUtil.isEmpty(facilityTable.getAdmission_fee_remarks())) {
                                    mTextAdmissionFeeRemarks.setText(facilityTable.getAdmission_fee_remarks());
                                } else {
                                    mTextAdmissionFeeRemarks.setVisibility(View.GONE);
                                }
                            } else {
                                // With no fee but with remarks, the title and remarks are shown
                                // while the empty fee line keeps its default content.
                                if (!StringUtil.isEmpty(facilityTable.getAdmission_fee_remarks())) {
                                    mTextAdmissionFeeTitle.setText(getString(R.string.fragment_top_admission_fee));
                                    mTextAdmissionFeeRemarks.setText(facilityTable.getAdmission_fee_remarks());
                                } else {
                                    admissionFeeSeparator.setVisibility(View.GONE);
                                    mTextAdmissionFeeTitle.setVisibility(View.GONE);
                                    mTextAdmissionFee.setVisibility(View.GONE);
                                    mTextAdmissionFeeRemarks.setVisibility(View.GONE);
                                }
                            }

                            // 公式ホームページ
                            if (!StringUtil.isEmpty(facilityTable.getOfficial_url())) {
                                mTextOfficialUrlTitle.setText(getString(R.string.fragment_top_official_url));

                                mTextOfficialUrl.setText(facilityTable.getOfficial_url());


                            } else {
                                officialUrlSeparator.setVisibility(View.GONE);
                                mTextOfficialUrlTitle.setVisibility(View.GONE);
                                mTextOfficialUrl.setVisibility(View.GONE);
                            }

                            // マップ
                            if(StringUtil.isEmpty(facilityTable.getSpot_id())){

                                // With no spot id there is nothing to mark, so the map container
                                // is removed; setMapData returns early for the same case.
                                mMapLayout.setVisibility(View.GONE);
                            }

                            // If the map became ready before this row loaded, onMapReadyCallback
                            // found facilityTable null and skipped; the map is filled here
                            // instead.
                            if (googleMap != null) {
                                setMapData();
                            }
                        }

                        // 音声関連初期化
                        initialAudio();

                        // The spinner is swapped for the content only after every row and the
                        // audio setup have been started.
                        mProgressBar.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                }));
            }
        })).start();
    }

    /**
     * 電話番号アイコンタップ時
     */
    @OnClick(R.id.telNum)
    void onClickTelNum() {

        // Builds a "tel:" URI from the stored number. ACTION_DIAL opens the dialer with the number
        // filled in, without placing a call.
        StringBuffer sbTelNo = new StringBuffer("tel:");
        sbTelNo.append(facilityTable.getTel());

        // If no app handles the intent, startActivity throws ActivityNotFoundException, which is
        // caught and dropped so the tap does nothing.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(sbTelNo.toString()));
        try {
            startActivity(dial);
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    /**
     * ホームページアイコンタップ時
     */
    @OnClick(R.id.urlIcon)
    void onClickUrlIcon() {

        // The URL is parsed as given, without adding a scheme; an empty URL leaves the tap with no
        // effect.
        if (StringUtil.isEmpty(facilityTable.getOfficial_url()) == false) {
            Uri uri = Uri.parse(facilityTable.getOfficial_url());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // ignore
            }
        }
    }

    /**
     * ロケーションボタンタップ時
     * 地図アプリで経路を表示する。
     */
    @OnClick(R.id.button_map)
    void onClick() {

        // スポット情報を取得する。
        SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());

        // The chain is facility, then spot by spot_id, then position by position_id; a missing
        // link at either lookup stops the handler silently.
        if (spotTable != null) {
            // 位置情報を取得する。
            PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());

            if (positionTable != null) {
                // The position string holds latitude and longitude separated by "∀", so
                // "35.0∀139.0" yields lat "35.0" and lan "139.0".
                String[] pists = positionTable.getPosition().split("∀");
                String lat = pists[0];
                String lan = pists[1];

                String current = "Current Location";
                String drawDist = lat + "," + lan;
                // The directions URI has the literal text "Current Location" as the start address
                // and "lat,lan" as the destination; dirflg=d asks for driving directions.
                String uri = "http://maps.google.com/maps?dirflg=d&saddr=" + current + "&daddr=" + drawDist;
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The intent names the maps app's activity explicitly by package and class. If
                    // that app is not installed, the resulting ActivityNotFoundException is
                    // swallowed.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // ignore
                }
            }
        }
    }

    /*
     * 音声コントロール関連の初期化を行う。
     */
    private void initialAudio() {
        // Everything audio-related runs only when the facility has voice data; otherwise the else
        // branch at the end hides the controller.
        if (facilityTable.getFacility_voice_file(getContext()) != null) {
            // The scrolling caption is set up only when there is voice text as well as voice data.
            if(!StringUtil.isEmpty(facilityTable.getFacility_voice_text()) && facilityTable.getFacility_voice_file(getContext()) != null){
                // テキストスクロールへのタッチを無効化
                mAudioTextScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch, so the user cannot scroll the
                        // caption by hand; only ScrollTextView moves it.
                        return true;
                    }
                });

                // ScrollTextView is given the horizontal container it drives, then the caption
                // text.
                mTextScrollView.setHorizontalScrollView(mAudioTextScrollView);
                mTextScrollView.setText(facilityTable.getFacility_voice_text());
            }else{
                mAudioTextLayout.setVisibility(View.GONE);
            }

            // Player setup is posted to HANDLER, so it runs after the rows above have been filled.
            HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {

                    // サービス起動済の場合は音声停止に切り替える。
                    if (FacilitySoundService.mediaPlayer != null) {
                        // シークバーとプレイアイコンとサービス側でリンク
                        FacilitySoundService.setSeekBar(mSeekBar);
                        FacilitySoundService.setPlayIcon(mPlayIcon);
                        // Service already holds a player: the views are re-linked to it and the
                        // static playTime from the earlier load is shown, with no file written.
                        mPlayEndTime.setText(playTime);

                        // Caption state is restored from the running player: the service's
                        // fileLength sets the scroll duration, and the scroll position is current
                        // position over duration.
                        if(!StringUtil.isEmpty(facilityTable.getFacility_voice_text()) && facilityTable.getFacility_voice_file(getContext()) != null){
                            FacilitySoundService.setMScrollTextView(mTextScrollView);
                            mTextScrollView.setRndDuration(FacilitySoundService.fileLength);
                            // For example, at 30000 ms into a 120000 ms clip the caption resumes
                            // at 0.25 of its travel.
                            mTextScrollView.updateMXPaused((float)((FacilitySoundService.mediaPlayer.getCurrentPosition()*1.0)/FacilitySoundService.mediaPlayer.getDuration()));
                            // The caption scrolls again only if the player is still playing; a
                            // paused player leaves the caption at the restored position.
                            if(FacilitySoundService.mediaPlayer.isPlaying()){
                                mTextScrollView.restartScroll();
                            }
                        }


                        // The icon follows the static flag: pause while playing, play while
                        // stopped.
                        if (key_play_flg) {
                            // 再生中の場合、停止中アイコンを表示
                            mPlayIcon.setIcon("fa-pause");
                        } else {
                            // 停止中の場合、再生中アイコンを表示
                            mPlayIcon.setIcon("fa-play");
                        }

                        // ディレイをかけて実行
                        HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                            @Override
                            public void run() {
                                // The controller is revealed 100 ms later through a runnable
                                // posted to HANDLER.
                                showAudioLayout();
                            }
                        }), 100);
                    } else {
                        // 音声のコントロール初期化
                        try {
                            // テンポラリファイルを生成。
                            File tempMp3 = File.createTempFile(TEMP_FILE_NAME, FILE_EXTENSION, getActivity().getCacheDir());
                            // アプリ終了時に削除。
                            tempMp3.deleteOnExit();

                            // The whole voice byte array is written to the cache file before it is
                            // reopened for reading; the player reads from that file's descriptor,
                            // not from memory.
                            FileOutputStream fos = new FileOutputStream(tempMp3);
                            fos.write(facilityTable.getFacility_voice_file(getContext()));
                            fos.close();

                            // The input stream stays open because setDataSource below uses its
                            // file descriptor; FacilitySoundService also receives the file.
                            FileInputStream in = new FileInputStream(tempMp3);
                            // FacilitySoundServiceの変数をセット
                            FacilitySoundService.audioFile = tempMp3;

                            // ここから通常処理
                            // 変数宣言
                            mediaPlayer = new MediaPlayer();
                            // オーディオマネージャ
                            AudioManager myAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                            // MP3リセット
                            mediaPlayer.reset();
                            // 再生タイプ指定
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                            // Audio goes out on the voice-call stream with the audio manager in
                            // in-call mode and the speakerphone off.
                            myAudioManager.setMode(AudioManager.MODE_IN_CALL);
                            // スピーカの利用をOFFにする
                            myAudioManager.setSpeakerphoneOn(false);

                            // 音声ファイルのセット
                            mediaPlayer.setDataSource(in.getFD());

                            // 準備
                            mediaPlayer.prepare();

                            // 再生時間
                            milliSeconds = mediaPlayer.getDuration(); // 総再生時間

                            // 再生時間を表示
                            SimpleDateFormat sdfMmss = new SimpleDateFormat("mm:ss");
                            // The length is formatted as a time since the epoch. A 95000 ms clip
                            // shows as "01:35" when the default time zone's offset is whole hours.
                            playTime = sdfMmss.format(milliSeconds);
                            // 再生時間の設定
                            mSeekBar.setMax(milliSeconds);
                            // 再生フラグ
                            key_play_flg = false;

                            // A new load always starts from zero and in the stopped state.
                            mSeekBar.setProgress(0);

                            // シークバーとプレイアイコンとサービス側でリンク
                            FacilitySoundService.setSeekBar(mSeekBar);
                            // The service gets the seek bar and play icon so it can update them
                            // during playback; the caption view is passed only when there is voice
                            // text.
                            FacilitySoundService.setPlayIcon(mPlayIcon);

                            if(!StringUtil.isEmpty(facilityTable.getFacility_voice_text())){
                                FacilitySoundService.setMScrollTextView(mTextScrollView);
                            }

                            // ファイルの長さを格納
                            FacilitySoundService.fileLength = milliSeconds;
                            // シークバーを有効にする
                            FacilitySoundService.setSeekBarListner();

                            // The player is stored in the service after setSeekBarListner and
                            // before setPlayIconListner. Its presence there is also the test for
                            // the already-loaded branch above.
                            FacilitySoundService.mediaPlayer = mediaPlayer;
                            // プレイアイコンを有効にする。
                            FacilitySoundService.setPlayIconListner();

                            // ファイルの長さを格納
                            FacilitySoundService.fileLength = mediaPlayer.getDuration();
                            // Progress was just set to 0, so this seeks to the start; fileLength
                            // is overwritten with the same duration read again.
                            mediaPlayer.seekTo(mSeekBar.getProgress());

                            // 再生時間を表示
                            mPlayEndTime.setText(playTime);

                            // ディレイをかけて実行
                            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                                @Override
                                public void run() {
                                    showAudioLayout();
                                }
                            }), 100);

                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }));

        } else {
            // Without voice data the controller is hidden, the animation state is reset to hidden
            // and the caption is cleared.
            mAudioLayout.setVisibility(View.GONE);
            audioLayoutVisible = false;
            mTextScrollView.setText("");
        }
    }

    private void showAudioLayout() {
        // Translation is reset to 0 so the controller starts fully shown, matching the slide-in
        // animation's end value.
        mAudioLayout.setTranslationY(0);
        mAudioLayout.setVisibility(View.VISIBLE);

        // The one-shot layout listener calls updateScrollText after the caption has been laid out,
        // then removes itself so it runs only once.
        ViewTreeObserver vto = mTextScrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FacilitySoundService.updateScrollText();
                vto.removeOnGlobalLayoutListener(this);
            }
        });

        // 画面が表示されたときはアニメーションつきで表示させる。
        audioViewShowAnimation(true);
        // The scroll listener is attached only now, so page scrolling moves the controller only
        // after it has been shown.
        mScrollView.setOnScrollViewListener(scrollViewListener);

    }

    /**
     * コントローラーのPlay ボタンが押されたとき
     */
    @OnClick(R.id.play_icon)
    void onClickPlay() {
        // When playing, a start intent carrying the pause extra asks the service to pause, and the
        // icon flips to play.
        if (key_play_flg) {
            // 再生中の場合、停止ボタンの処理を実行

            // キープに設定。
            Intent soundService = new Intent(getActivity(), FacilitySoundService.class);
            soundService.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
            getActivity().startService(soundService);
            // 再生アイコンに変更
            mPlayIcon.setIcon("fa-play");
            key_play_flg = false;
        } else {
            // 停止中の場合、再生ボタンの処理を実行

            //アプリの再生
            // サービス起動済の場合は再開のみ。
            // 音声サービスが起動している場合、音声サービスを停止する。
            if (ServiceUtil.checkServiceRunning(getActivity(), SoundService.class)) {
                // 音声サービスが起動している
                Intent musicService = new Intent(getActivity(), SoundService.class);
                getActivity().stopService(musicService);
            }
            // シークバーとプレイアイコンとサービス側でリンク
            FacilitySoundService.setSeekBar(mSeekBar);
            // The views are re-linked before each start, so the service updates this instance's
            // seek bar, icon and caption.
            FacilitySoundService.setPlayIcon(mPlayIcon);
            if(!StringUtil.isEmpty(facilityTable.getFacility_voice_text()) && facilityTable.getFacility_voice_file(getContext()) != null) {
                FacilitySoundService.setMScrollTextView(mTextScrollView);
            }

            // サービス再開
            Intent soundService = new Intent(getActivity(), FacilitySoundService.class);
            // A plain start intent without the pause extra asks FacilitySoundService to play or
            // resume.
            getActivity().startService(soundService);
            // 再生中アイコンに変更
            mPlayIcon.setIcon("fa-pause");
            // The flag is set when the start request is sent, not when playback is confirmed.
            key_play_flg = true;
        }

    }

    /**
     * ScrollViewのスクロールを監視するリスナー
     * 設定のスクロールを検知する度に呼び出される。
     */
    private ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            // Scrolling above the position reported by getTappedYPosition shows the controller;
            // scrolling at or below it hides the controller.
            if (y < scrollView.getTappedYPosition()) {
                // 上スクロール時
                TopFragment.this.audioViewShowAnimation(true);
            } else {
                // 下スクロール時
                TopFragment.this.audioViewShowAnimation(false);
            }
        }
    };

    /**
     * 音声コントローラーを表示・非表示する際にアニメーションする
     *
     * @param show 表示する場合は true / 非表示にする場合は false
     */
    public void audioViewShowAnimation(boolean show) {

        // 状態が変わっていなければなにもしない。
        if (audioLayoutVisible == show) {
            // Repeated calls with the same state return here, so each scroll event does not
            // restart an animation.
            return;
        }

        // すでに非表示状態の場合はなにもしない
        if (mAudioLayout.getVisibility() != View.VISIBLE) {
            // A controller that is not VISIBLE (no voice file, or before showAudioLayout) is never
            // animated.
            return;
        }

        ObjectAnimator animator;
        if (show) {
            // 表示させる場合はy=コントローラーのYサイズ から y=0 へアニメーション
            animator = ObjectAnimator.ofFloat(
                    mAudioLayout,
                    "translationY",
                    mAudioLayout.getMeasuredHeight(), 0
            );

            // Showing slides the controller from its measured height down to 0 in 200 ms; for a
            // 120 px bar, translationY goes 120 to 0.
            animator.setDuration(200);
        } else {
            // 非表示にさせる場合はy=0 から y=コントローラーのYサイズ へアニメーション
            animator = ObjectAnimator.ofFloat(
                    mAudioLayout,
                    "translationY",
                    0, mAudioLayout.getMeasuredHeight()
            );
            // Hiding slides the controller from 0 to its measured height in 300 ms, moving it
            // downward out of its place.
            animator.setDuration(300);
        }

        animator.start();
        // The state is stored when the animation starts, so a reverse call during an animation
        // starts a new one from the given start value.
        audioLayoutVisible = show;
    }


    /*
     * マップの作成が完了した際のコールバック。
     */
    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            // The map is stored at once, so a facility load that finishes later can call
            // setMapData itself.
            googleMap = map;

            HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {
                    // If the facility row has not loaded yet, or was cleared in onDestroyView,
                    // nothing is drawn; getFacitityData then covers the case later.
                    if (facilityTable != null) {

                        // マップデータを設定
                        setMapData();
                    }
                }
            }));
        }
    };

    private void setMapData() {
        // Without a spot id there is no position to look up.
        if (StringUtil.isEmpty(facilityTable.getSpot_id())) {
            return;
        }

        // スポット情報を取得する。
        SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());

        if (spotTable != null) {
            // 位置情報を取得する。
            PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());

            if (positionTable != null) {
                // The same "∀"-separated latitude and longitude format as in the map button
                // handler.
                String[] pists = positionTable.getPosition().split("∀");
                String lat = pists[0];
                String lan = pists[1];

                // Both parts must parse as doubles. The marker is titled with the facility name,
                // and the camera jumps to it at zoom level 14 without animation.
                LatLng position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lan));

                // マーカーを追加
                googleMap.addMarker(new MarkerOptions().position(position).title(facilityTable.getName()));

                // カメラ位置を移動
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
            }
        }
    }

    /**
     * 郵便番号を編集する
     *
     * @param zipcode 郵便番号
     * @return 編集郵便番号
     */
    private String editZipCode(String zipcode) {
        // An empty builder is returned for a null or empty code, which adds nothing in front of
        // the address.
        StringBuilder sb = new StringBuilder();
        if (zipcode != null && !"".equals(zipcode)) {

            // The localized title string and "〒" are passed to the util class's defaultString, and
            // its result leads the output.
            sb.append(jp.co.quarenia.musenavi.util.StringUtil.defaultString(this.getString(R.string.fragment_top_zipcode_title), "〒"));
            // The code must have at least three characters, or substring throws. The first three
            // become the part before the hyphen: "1234567" gives "123-4567".
            sb.append(zipcode.substring(0, 3));
            sb.append("-");
            sb.append(zipcode.substring(3));
            // Ends with the platform line separator, so text appended by the caller starts on a
            // new line.
            sb.append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }


}
