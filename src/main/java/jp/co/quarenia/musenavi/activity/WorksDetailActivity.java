/*
 * Shows one exhibit's detail screen: its name, up to six images in a zoomable pager, author,
 * production date, materials, description text or HTML, audio playback through SoundService, movie
 * playback, a route-map button and previous/next navigation. An exhibit with a theater code runs
 * in theater mode, where iBeacons for each schedule carry the playback position and the audio
 * follows it. Otherwise an exhibit with a voice-protect spot stays locked until the spot's beacon
 * (iBeacon, BLUETUS or FNETS, per the facility record) is heard strongly enough, and the unlock
 * then lasts a set number of minutes. Static fields such as exhibitTable, key_exhibit_code,
 * key_play_flg, milliSeconds and pauseTime are shared with SoundService and outlive each instance,
 * so setExhibitTable must be called before launch. onCreate runs init, then getExhibitDetail and
 * setExhibitInfo, which branch to initTheaterInfo or setPlayInfo. onResume starts beacon scanning
 * and onPause stops it.
 */
package jp.co.quarenia.musenavi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.androidpagecontrol.PageControl;
import com.annimon.stream.IntStream;
import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactListener;
import jp.co.quarenia.android.baasatrakuza.model.Contact;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.adapter.PhotoPagerAdapter;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceive;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExpirationDateDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.listener.SoundEndListener;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DataConvertUtil;
import jp.co.quarenia.musenavi.util.DrawableUtil;
import jp.co.quarenia.musenavi.util.FileUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.ListeningUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.view.FixedAspectFrameLayout;
import jp.co.quarenia.musenavi.view.FixedSpeedScroller;
import jp.co.quarenia.musenavi.view.PhotoViewPager;
import jp.co.quarenia.musenavi.view.ScrollTextView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements IBEACONETSReceiver so that the FNETS receiver created in initFNETSBeacon can report
 * Bluetooth state and beacon data back to this screen. Only the newest instance is kept in the
 * static instance field, and creating a new one finishes the previous one.
 */
public class WorksDetailActivity extends BaseActivity implements IBEACONETSReceiver {

	/**
	 * Request code for VideoActivity. onActivityResult reads the "completed" extra under this code
	 * and may close the screen when the video ends.
	 */
	private static final int REQUEST_VIDEO = 3;

    /** 作者詳細からの遷移 */
    private static final int REQUEST_AUTHOR_DETAIL = 2;

    /** シアター上映時刻調整時間 ミリ秒 */
    private static final int THEATER_ADJUSTMENT_TIME = 2000;

    /** Intentからの展示コード取得用キー */
    public static final String EXTRA_LIST_EXHIBIT = "exhibitCodeList";
    /** Intentからのカテゴリコード取得用キー */
    public static final String EXTRA_CATEGORY_CODE = "categoryCode";

    /** 選択状態にある展示情報 */
    private static ExhibitTable exhibitTable;
    /** 音声サービス用キー展示コード */
    private static String key_exhibit_code;
    /** 音声サービス用キーPLAYフラグ */
    public static boolean key_play_flg = false;
	/** 自動再生 */
	public static boolean audioAutoPlayFlg;
	/** プレイ時間 */
    private static String playTime;
    /** ミリ秒 */
    private static int milliSeconds;
    /** 中断時間 */
    public static int pauseTime;

	/**
	 * UUID of the theater beacon that last loaded contents. catchTheaterBeacon loads new contents
	 * only when a beacon's UUID differs from this value. initTheaterInfo resets it to empty when
	 * nothing is playing, so the first beacon heard always triggers a load.
	 */
	public static String last_uuid = "";
	/**
	 * Theater-mode flag for playback that has been requested. onClickPlay and setTheaterPlayInfo
	 * set it, and a pause clears it. While it is set and the player is stopped before the end,
	 * catchTheaterBeacon restarts the sound at the current position.
	 */
	public static boolean wait_play_flg;
	/** 上映館モードフラグ */
	public static boolean theater_mode_flg = false;
	/** メッセージ表示フラグ */
	public static boolean theater_msg_flg = false;
	/** 一時ファイル名 */
	private static String TEMP_FILE_NAME = "temp";
	/** 拡張子 */
	private static String FILE_EXTENSION = "mp3";
	/** 経過時間 */
	private static int elapsed_time = 0;
    /** インスタンス */
	private static WorksDetailActivity instance;
	/** 上映プログラム */
	private static TheaterContentsTable theaterContentsTable;
    /** 音声一時ファイル */
    private static File tempMp3;
	/** 音声終了時の自動終了フラグ*/
	public static boolean soundEndExitFlg = false;

	/**
	 * Returns the newest created instance, or null once that instance has called finish().
	 */
	public static WorksDetailActivity getInstance() {
		return instance;
	}

	/** 展示情報取得 */
    public static ExhibitTable getExhibitTable() {
        return exhibitTable;
    }

    /** 展示情報設定 */
    public static void setExhibitTable(final ExhibitTable exhibitTable) {
        // Must be called before this activity starts, because init and getExhibitDetail finish the
        // screen at once when the exhibit is null.
        WorksDetailActivity.exhibitTable = exhibitTable;
    }

    /** 音声サービス用キー展示コード設定 */
    public static void setKey_exhibit_code(final String key_exhibit_code) {
    	WorksDetailActivity.key_exhibit_code = key_exhibit_code;
    }

    /**
     * Chooses whether description HTML goes into the plain TextView instead of the WebView. It
     * only takes effect if it is set before setExhibitInfo runs during onCreate.
     */
    protected void setFallback(final boolean fallback) {
        this.fallback = fallback;
    }

    public FontAwesomeText getMPlayIcon() {
        return mPlayIcon;
    }

    public SeekBar getMSeekBar() {
        return mSeekBar;
    }

    public TextView getMCurrentPlayTime() {
        return mCurrentPlayTime;
    }

	/** Bluetooth有効化リクエストコード */
	private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Shares the value 1 with REQUEST_ENABLE_BT. The two cannot clash because permission results
     * arrive in onRequestPermissionsResult and enable-Bluetooth results arrive in
     * onActivityResult.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;


    @BindView(R.id.tool_bar)
    Toolbar mToolBar;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Ordered exhibit codes that the previous and next buttons walk through, wrapping at both
     * ends. It can stay null when a category applies but the intent carries no list, and
     * setMoveButtonActivity then disables navigation.
     */
    private List<String> exhibitCodeList = null;
    private CategoryTable categoryTable = null;
	private BluetusBleReceive bluetusBleReceive;
	private BEACONETSReceiver beaconetsReceiver;
	/**
	 * True means audio and movie may play. It starts true and setPlayInfo sets it false when the
	 * exhibit has a voice-protect spot and is not already playing. beaconFound sets it true again,
	 * and voiceProtectCancelFlagOff sets it false when the unlock time runs out.
	 */
	private boolean voiceProtectCancelFlag = true;
	private SpotTable spotTable;
    /**
     * Beacon record of the voice-protect spot. The BLUETUS and FNETS callbacks compare incoming
     * IDs against it and use it as the key in catchBeaconMap.
     */
    private BeaconTable beacon;

    @BindView(R.id.view_pager)
    PhotoViewPager viewPager;
    @BindView(R.id.indicator_view)
    PageControl indicatorView;
    @BindView(R.id.left_button)
    RelativeLayout leftButton;
    @BindView(R.id.right_button)
    RelativeLayout rightButton;
    @BindView(R.id.playRelative)
    RelativeLayout mPlayRelative;
    @BindView(R.id.moveRelative)
    RelativeLayout mMoveRelative;

    @BindView(R.id.scrollLinearLayout)
    LinearLayout mScrollLinearLayout;

    @BindView(R.id.play_button)
    RelativeLayout mPlayButton;
    @BindView(R.id.play_icon)
    FontAwesomeText mPlayIcon;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    @BindView(R.id.currentPlayTime)
    TextView mCurrentPlayTime;
    @BindView(R.id.playEndTime)
    TextView mPlayEndTime;
    @BindView(R.id.textScrollView)
    ScrollTextView mTextScrollView;

    @BindView(R.id.theaterMsg)
    TextView mTheaterMsg;

    @BindView(R.id.layout_button_map)
    RelativeLayout mlayoutButtonMap;
	/**上映用Beaconリスト*/
	private List<BeaconTable> theaterBeaconList = new ArrayList<>();

	/**上映用Beaconスケジュールマップ*/
	private Map<String,TheaterScheduleTable> theaterMap = new HashMap<>();

	/**上映スケジュールリスト*/
	private List<TheaterScheduleTable> theaterScheduleList;
    @BindView(R.id.movie_button)
    Button mMovieButton;
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.exhibit_name_text)
    TextView mExhibitNameText;
    @BindView(R.id.description_text)
    TextView mDescriptionText;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.fallback_web_view)
    TextView fallbackWebView;
    @BindView(R.id.author_name_text)
    TextView mAuthorNameText;
    @BindView(R.id.year_text)
    TextView mYearText;
    @BindView(R.id.explanation_button)
    Button mExplanationButton;
    @BindView(R.id.author_title)
    TextView mAuthorTitle;
    @BindView(R.id.production_text)
    TextView mProductionText;
    @BindView(R.id.production_separator)
    View mProductionSeparator;
    @BindView(R.id.production_title)
    TextView mProductionTitle;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.minus_button)
    RelativeLayout minusButton;
    @BindView(R.id.plus_button)
    RelativeLayout plusButton;
    @BindView(R.id.image_frame)
    FixedAspectFrameLayout imageFrame;
    @BindView(R.id.image_toolbar_right_layout)
    LinearLayout imageToolbarRightLayout;
    @BindView(R.id.image_toolbar_layout)
    LinearLayout imageToolbarLayout;
    @BindView(R.id.image_separator)
    View imageSeparator;
	@BindView(R.id.image_toolbar_separator)
	View imageToolbarSeparator;
	@BindView(R.id.audioTextLayout)
	LinearLayout mAudioTextLayout;
	@BindView(R.id.audioTextScrollView)
    HorizontalScrollView mAudioTextScrollView;
	@BindView(R.id.mate_tech_text)
	TextView mMateTechText;
	@BindView(R.id.mate_tech_separator)
	View mMateTechSeparator;
	@BindView(R.id.mate_tech_title)
	TextView mMateTechTitle;
	@BindView(R.id.prev_button)
	RelativeLayout mPrevButton;
	@BindView(R.id.next_button)
	RelativeLayout mNextButton;
	@BindView(R.id.move_prev_button)
	RelativeLayout mMovePrevButton;
	@BindView(R.id.move_next_button)
	RelativeLayout mMoveNextButton;
	@BindView(R.id.prev_icon)
	FontAwesomeText mPrevIcon;
	@BindView(R.id.next_icon)
	FontAwesomeText mNextIcon;
	@BindView(R.id.title_separator)
	View titleSeparator;
	@BindView(R.id.author_separator)
	View mAuthorSeparator;
	@BindView(R.id.authorLayout)
	LinearLayout mAuthorLayout;

    /**
     * Set while AuthorDetailActivity is open and cleared when it returns, so that soundEndListener
     * does not finish this screen from underneath it.
     */
    private boolean authorDetailOpenFlg = false;

    /** 自動再生 */
	private boolean playNowFlg = false;

	/** 音声を一時停止 */
	private boolean pauseFlg = false;
	
	/** 静的ファイルフラグ */
	private boolean fallback = false;

    /**
     * Formats millisecond counts as minutes and seconds for the time labels. For example 83000
     * becomes "01:23".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	/**
	 * Index chosen in the theater schedule dialog. It starts at 0 to match the item the dialog
	 * preselects, so pressing OK without a tap keeps the first schedule.
	 */
	private int mSelectedItems = 0;

    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only one detail screen stays alive. An older one that is still running is finished
		// before this one takes its place in the static instance field.
		if (instance != null && !instance.isFinishing()) {
			instance.finish();
		}
		instance = this;
		setContentView(R.layout.activity_works_detail);
		ButterKnife.bind(this);
        Musenavi application = (Musenavi) getApplication();
        // Fetches the application's system date once if it has none yet. onClickPlay prefers that
        // date when it checks exhibit expiration.
        if (StringUtil.isEmpty(application.getSystemDate())){
			application.updateSystemDate();
        }
		init();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
			final int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_COARSE_LOCATION: {
				// Scanning restarts only if no permission result is refused. stopSearch runs first
				// so the running flag resets and startSearch does not return early. An empty
				// result array, as on a cancelled request, has no refused entry and also passes
				// this test.
				if (!IntStream.of(grantResults).anyMatch(value -> value != PackageManager.PERMISSION_GRANTED)) {
					stopSearch();
					startSearch();
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 画面初期化
	 */
	private void init() {
		setSupportActionBar(mToolBar);
		// exhibitTable must be set through setExhibitTable before launch; without it the screen
		// closes at once.
		if (exhibitTable == null) {
			finish();
			return;
		}
		// The title uses the exhibit's name_title. It is read only after the null check, because
		// finish() does not stop the rest of this method from running.
		getSupportActionBar().setTitle(exhibitTable.getName_title(getApplicationContext()));

		setSupportActionBarDisplayHomeAsUpEnabled();

        // The first facility row holds the facility-wide settings: beacon type, zoom, auto-play,
        // QR and history flags. The facility table must contain at least one row.
        facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);
		// Builds the whole detail view, including theater or audio setup, before permissions are
		// requested. The beacon search itself waits for startSearch in onResume or in the
		// permission callback.
		getExhibitDetail();
		// Location permissions, and BLUETOOTH_SCAN on Android 12 and later, are requested only
		// when beacons are used: in theater mode or when the facility names a beacon type.
		if (theater_mode_flg || !StringUtil.isEmpty(facilityTable.getWork_beacon_type())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                /* ビーコン受信用 パーミッションチェック */
                if (PermissionChecker.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                        || PermissionChecker.checkSelfPermission(this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);

                }
            } else {
                /* ビーコン受信用 パーミッションチェック */
                if (PermissionChecker.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                        || PermissionChecker.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                        || PermissionChecker.checkSelfPermission(this,
                        Manifest.permission.BLUETOOTH_SCAN) != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN},
                            PERMISSION_REQUEST_COARSE_LOCATION);

                }
            }
		}

		DrawableUtil.overwiteSeekBarTint(mSeekBar, this);

		// Starts the photo auto-advance timer if the resource flag enables it.
		// viewPagerAutoScroller does nothing while the pager has no adapter.
		resumeViewPagerAutoScroll();

		// Replaces the pager's scroller so that page changes, both from the buttons and from the
		// auto-advance, animate over 500 ms with deceleration.
		FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
		scroller.setDuration(500);
		viewPager.setScroller(scroller);
		final Serializable exhibitCodes = getIntent().getSerializableExtra(EXTRA_LIST_EXHIBIT);
        // When categories apply or the caller passed a list, the caller's list and category are
        // used. Otherwise navigation covers every exhibit in sort-number order, with no category.
        if (hasCategory() || exhibitCodes != null) {
            exhibitCodeList = (List<String>) exhibitCodes;
            final String categoryCode = getIntent().getStringExtra(EXTRA_CATEGORY_CODE);
            if (categoryCode != null) {
                categoryTable = CategoryDAO.selectByCode(this, categoryCode);
            }
        } else {
            exhibitCodeList = ExhibitDAO.selectAllCodeOrderBySortNum(this);
            categoryTable = null;
        }

		setMoveButtonActivity();
    }

    private boolean hasCategory() {
        // Operator precedence groups this as (categories exist and no map tab) or the
        // enable_parent_category resource, so that resource alone is enough to return true.
        boolean hasCategories = CategoryDAO.selectCountAll(this) > 0;
        boolean noMapTab = !Arrays.asList(getResources().getStringArray(R.array.tab_list))
                .contains(Const.TAB_LIST.MAP_TAB.getString());

        return hasCategories && noMapTab || getResources().getBoolean(R.bool.enable_parent_category);
    }

    /**
	 * 展示情報読み込み
	 */
	private void getExhibitDetail() {

		if (exhibitTable == null) {
			finish();
			return;
		}

		// An empty AuthorTable stands in when the exhibit has no author ID. Its empty code makes
		// setExhibitInfo hide the author block.
		AuthorTable authorTable = new AuthorTable();
		if (!StringUtil.isEmpty(exhibitTable.getAuthor_id())) {
			authorTable = AuthorDAO.selectByCode(getApplicationContext(), exhibitTable.getAuthor_id());
		}
		setExhibitInfo(exhibitTable, authorTable);

	}

	/**
	 * 展示情報画面設定
	 * @param exhibitTable 展示情報
	 * @param authorTable 作者情報
	 */
	private void setExhibitInfo(final ExhibitTable exhibitTable, final AuthorTable authorTable) {
        // Counts the sections that are actually shown: name, images, author, production date,
        // materials and description. When it stays 0, the description separator line is hidden at
        // the end.
        int viewCount = 0;

		if (StringUtil.isEmpty(exhibitTable.getName(getApplicationContext())) == false) {
			mExhibitNameText.setText(exhibitTable.getName(getApplicationContext()));
			viewCount++;
		} else {
			mExhibitNameText.setVisibility(View.GONE);
			titleSeparator.setVisibility(View.GONE);
		}

		// Collects up to six images in order and skips null slots. For example, images 1 and 3
		// present give a list of two bitmaps.
		final List<Bitmap> bitmaps = new ArrayList<>();

		if(exhibitTable.getImage(getApplicationContext()) != null) {
			bitmaps.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage(getApplicationContext())));
		}
		if(exhibitTable.getImage2(getApplicationContext()) != null) {
			bitmaps.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage2(getApplicationContext())));
		}
		if(exhibitTable.getImage3(getApplicationContext()) != null) {
			bitmaps.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage3(getApplicationContext())));
		}
		if(exhibitTable.getImage4(getApplicationContext()) != null) {
			bitmaps.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage4(getApplicationContext())));
		}
		if(exhibitTable.getImage5(getApplicationContext()) != null) {
			bitmaps.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage5(getApplicationContext())));
		}
		if(exhibitTable.getImage6(getApplicationContext()) != null) {
			bitmaps.add(ImageUtil.byteArraytoBitmap(exhibitTable.getImage6(getApplicationContext())));
		}

		// With no images, every image-related view is hidden, including the toolbar separator. The
		// later separator checks then see it as not visible.
		if (bitmaps.size() == 0) {
			mImageView.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			imageToolbarLayout.setVisibility(View.GONE);
			imageFrame.setVisibility(View.GONE);
			imageSeparator.setVisibility(View.GONE);
			imageToolbarSeparator.setVisibility(View.GONE);

		} else {
			// With a single image, the indicator and arrows are unnecessary. The frame's bottom
			// margin is set to 6 pixels, because setMargins takes pixels rather than dp.
			if(bitmaps.size() == 1){

				final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageFrame.getLayoutParams();
				final int leftMargin = params.leftMargin;
				final int topMargin = params.topMargin;
				final int rightMargin = params.rightMargin;
				params.setMargins(leftMargin, topMargin, rightMargin, 6);
				imageFrame.setLayoutParams(params);

				imageSeparator.setVisibility(View.GONE);
				indicatorView.setVisibility(View.INVISIBLE);
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);

                // A zoom flag of 1 shows the single image in the pager with a zoom-enabled
                // adapter. Any other value uses the static ImageView and hides the pager, frame
                // and toolbars.
                if (facilityTable.getExhibit_img_zoom_flg() != null && facilityTable.getExhibit_img_zoom_flg() == 1) {
				//拡大縮小する場合
                    mImageView.setVisibility(View.GONE);
                    viewPager.setScrollView(scrollView);
                    viewPager.addOnPageChangeListener(onPageChangeListener);
                    imageToolbarRightLayout.setVisibility(View.VISIBLE);
                    final PhotoPagerAdapter adapter = new PhotoPagerAdapter(bitmaps.toArray(new Bitmap[bitmaps.size()]), true);
                    adapter.setOnMatrixChangedListener(new MatrixChangedListener());
                    adapter.setOnLongClickListener(new LongClickListener());
                    adapter.setOnPhotoTapListener(new PhotoTapListener());
                    adapter.setOnViewTapListener(new ViewTapListener());
                    adapter.setOnDoubleTapListener(new DoubleTapListener());
                    adapter.setOnScaleChangeListener(new ScaleChangeListener());
                    adapter.setOnSingleFlingListener(new SingleFlingListener());
                    viewPager.setAdapter(adapter);
                } else {
                    imageFrame.setVisibility(View.GONE);
                    mImageView.setImageBitmap(ImageUtil.byteArraytoBitmap(exhibitTable.getImage()));
                    viewPager.setVisibility(View.GONE);
                    imageToolbarRightLayout.setVisibility(View.GONE);
                    imageToolbarLayout.setVisibility(View.GONE);
                    imageToolbarSeparator.setVisibility(View.GONE);
                }

			}else{
				// With several images, the pager starts on page 0, so the left arrow starts
				// hidden. The page-change listener then keeps both arrows in step with the current
				// page.
				mImageView.setVisibility(View.GONE);
                viewPager.setScrollView(scrollView);
                viewPager.addOnPageChangeListener(onPageChangeListener);
                leftButton.setVisibility(View.GONE);

				if (facilityTable.getExhibit_img_zoom_flg() != null && facilityTable.getExhibit_img_zoom_flg() == 1) {
				//拡大縮小する場合
                    imageToolbarRightLayout.setVisibility(View.VISIBLE);
                    final PhotoPagerAdapter adapter = new PhotoPagerAdapter(bitmaps.toArray(new Bitmap[bitmaps.size()]), true);
                    adapter.setOnMatrixChangedListener(new MatrixChangedListener());
                    adapter.setOnLongClickListener(new LongClickListener());
                    adapter.setOnPhotoTapListener(new PhotoTapListener());
                    adapter.setOnViewTapListener(new ViewTapListener());
                    adapter.setOnDoubleTapListener(new DoubleTapListener());
                    adapter.setOnScaleChangeListener(new ScaleChangeListener());
                    adapter.setOnSingleFlingListener(new SingleFlingListener());
                    viewPager.setAdapter(adapter);
                } else {
                    imageToolbarRightLayout.setVisibility(View.GONE);
                    final PhotoPagerAdapter adapter = new PhotoPagerAdapter(bitmaps.toArray(new Bitmap[bitmaps.size()]), false);
                    viewPager.setAdapter(adapter);
                }

				// The indicator is bound to the pager after the adapter is set, so it can read the
				// page count, and it is made non-clickable so only swipes and arrows change pages.
				indicatorView.setPosition(0);
				indicatorView.setVisibility(View.VISIBLE);
				indicatorView.setViewPager(viewPager);
				indicatorView.setClickable(false);
			}
            viewCount++;
        }

        // When the image toolbar separator is visible and there is no movie, the first shown row
        // among author, production date and materials hides its own separator, so the lines do not
        // double. This flag makes sure only the first such row does so.
        boolean toolbarSeparatorVisible = false;

		if (StringUtil.isEmpty(authorTable.getCode()) == false) {
			//作者名セット
			mExplanationButton.setTag(authorTable);

			// The author label resource is reused as a heading after stripping its separator
			// characters, and the Explanation button carries the AuthorTable as its tag for
			// onClickExplanationButton.
			mAuthorTitle.setText(getString(R.string.activity_works_authorName).replace("\uff1a", "").replace(":", ""));
			mAuthorNameText.setText(authorTable.getName());
			mExplanationButton.setVisibility(View.VISIBLE);

			//作者IDから年号情報セット
			if (authorTable.getYear_of_birth() == null && authorTable.getYear_of_death() == null) {
				mYearText.setVisibility(View.GONE);
			} else {
				// A missing year leaves its side of the range blank. For example, birth 1850 with
				// no death year shows "（1850 - ）".
				String yearOfBirth = "";
				String yearOfDeath = "";

				if (authorTable.getYear_of_birth() != null) {
					yearOfBirth = authorTable.getYear_of_birth().toString();
				}
				if (authorTable.getYear_of_death() != null) {
					yearOfDeath = authorTable.getYear_of_death().toString();
				}
				mYearText.setText("（" + yearOfBirth + " - " + yearOfDeath + "）");
			}

            if (imageToolbarSeparator.getVisibility() == View.VISIBLE && !hasMovie()) {
				mAuthorSeparator.setVisibility(View.GONE);
				toolbarSeparatorVisible = true;
			}

			viewCount++;
		} else {
			mAuthorSeparator.setVisibility(View.GONE);
			mAuthorLayout.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(exhibitTable.getProduction_date()) == false) {
			//年号をセット
			mProductionTitle.setText(getString(R.string.activity_works_production).replace("\uff1a", "").replace(":", ""));
			mProductionText.setText(exhibitTable.getProduction_date());
			if (!toolbarSeparatorVisible && imageToolbarSeparator.getVisibility() == View.VISIBLE && !hasMovie()) {
				mProductionSeparator.setVisibility(View.GONE);
				toolbarSeparatorVisible = true;
			}
			viewCount++;
		} else {
			mProductionSeparator.setVisibility(View.GONE);
			mProductionTitle.setVisibility(View.GONE);
			mProductionText.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(exhibitTable.getMate_tech()) == false) {
			//素材・技法をセット
			mMateTechTitle.setText(getString(R.string.activity_works_mate_tech).replace("\uff1a", "").replace(":", ""));
			mMateTechText.setText(exhibitTable.getMate_tech());
			if (!toolbarSeparatorVisible && imageToolbarSeparator.getVisibility() == View.VISIBLE && !hasMovie()) {
				mMateTechSeparator.setVisibility(View.GONE);
				toolbarSeparatorVisible = true;
			}
			viewCount++;
		} else {
			mMateTechSeparator.setVisibility(View.GONE);
			mMateTechTitle.setVisibility(View.GONE);
			mMateTechText.setVisibility(View.GONE);
		}

		// 区切りを非表示に
		mLine.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(exhibitTable.getDescription(getApplicationContext()))) {
			mLine.setVisibility(View.VISIBLE);
			// 解説文をセット
			mDescriptionText.setText(exhibitTable.getDescription(getApplicationContext()));
            viewCount++;
		} else {
			mDescriptionText.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(exhibitTable.getDescript_html(getApplicationContext()))) {
			mLine.setVisibility(View.VISIBLE);
			// 解説htmlをセット
			if (fallback) {
				fallbackWebView.setVisibility(View.VISIBLE);
				fallbackWebView.setText(Html.fromHtml(exhibitTable.getDescript_html(getApplicationContext())));
			} else {
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadDataWithBaseURL(null, exhibitTable.getDescript_html(getApplicationContext()), "text/html", "UTF-8", null);
				mWebView.setBackgroundColor(0x00000000);
				mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
			}
		}

		// The separator is dropped when nothing was counted, or when the image toolbar separator
		// already divides the content and no row took that role.
		if (viewCount == 0) {
			mLine.setVisibility(View.GONE);
		} else if (!toolbarSeparatorVisible && imageToolbarSeparator.getVisibility() == View.VISIBLE && !hasMovie()) {
			mLine.setVisibility(View.GONE);
		}

		setButtonMap();

		//上映館タグ確認
		if (!StringUtil.isEmpty(exhibitTable.getTheater())){
			initTheaterInfo();
		}else{
			mTextScrollView.setVisibility(View.INVISIBLE);
			theater_mode_flg = false;
			theater_msg_flg = false;
			showTheaterMessage(theater_msg_flg);

			if (!StringUtil.isEmpty(exhibitTable.getVoice_text(getApplicationContext())) && exhibitTable.getVoice_file(getApplicationContext()) != null) {
				// The listener consumes every touch, so the user cannot scroll the voice-text
				// strip by hand. Its position is driven only by ScrollTextView during playback.
				mAudioTextScrollView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(final View v, final MotionEvent event) {
						return true;
					}
				});
				mTextScrollView.setHorizontalScrollView(mAudioTextScrollView);
				mTextScrollView.setText(exhibitTable.getVoice_text(getApplicationContext()));
			} else {
				mAudioTextLayout.setVisibility(View.GONE);
			}
			// The scrolling voice text is shown only once listening is permitted or a QR code has
			// been read. setPlayInfo and the voice-protect logic may hide it again.
			if (PreferenceUtil.getListeningFlg(getApplicationContext()) || QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getApplicationContext())) == false) {
				mTextScrollView.setVisibility(View.VISIBLE);
			}
			setPlayInfo();
		}
		if (hasMovie()) {
			mMovieButton.setVisibility(View.VISIBLE);
		} else {
			mMovieButton.setVisibility(View.GONE);
        }

		// Until this point key_exhibit_code still holds the previously played exhibit's code.
		// initTheaterInfo and setPlayInfo compare it against the current code to decide whether to
		// take over the running playback.
		key_exhibit_code = exhibitTable.getCode();

		// 再生時間をセット
		if (!PreferenceUtil.getListeningFlg(getApplicationContext()) && QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getApplicationContext()))) {
			mPlayEndTime.setVisibility(View.INVISIBLE);
		}

		if (getResources().getBoolean(R.bool.art_detail_descript_separator_disabled)) {
			mLine.setVisibility(View.GONE);
		}
	}
	//上映用の情報を表示
	private void initTheaterInfo() {
		// Theater mode starts with the message shown. The message is cleared only if this exhibit
		// is already the one playing.
		theater_mode_flg = true;
		theater_msg_flg = true;

		//再生中フラグ
		boolean playingFlg = false;

		/** サービス稼働中    再生状況設定 */
		if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class) && SoundService.mediaPlayer != null) {
			if (SoundService.mediaPlayer.isPlaying()) {
				if (exhibitTable.getCode().equals(key_exhibit_code)) {
					playingFlg = true;
					//再生中展示物の場合は再生情報を引き継ぐ
					theater_msg_flg = false;
					SoundService.setSeekBar(mSeekBar);
					SoundService.setPlayIcon(mPlayIcon);
					SoundService.setMCurrentPlayTime(mCurrentPlayTime);
					mPlayIcon.setIcon("fa-pause");
					SoundService.setSoundEndListener(soundEndListener);
					mSeekBar.setMax(milliSeconds);
				} else {
					playingFlg = false;
					//再生停止
					final Intent intent = new Intent(getApplicationContext(), SoundService.class);
					pauseFlg = true;
					stopService(intent);
				}
			}
		}

		if(!playingFlg){
			// When nothing carried over, the last UUID is cleared so the first matching beacon
			// loads contents.
			last_uuid = "";//過去再生したIDをリセット
		}

		// The beacon list is rebuilt here. theaterMap is an instance field that only gains
		// entries, so stale keys cannot come from an earlier instance.
		theaterBeaconList = new ArrayList<>();
		theaterScheduleList = TheaterScheduleDAO.select(getApplicationContext(), exhibitTable.getTheater());
		// A multi_play_flg of 1 makes the user choose one schedule in a dialog that cannot be
		// cancelled. OK keeps only the chosen schedule. Cancel clears the list, so
		// setTheaterBeacon returns without registering any beacon.
		if (TheaterDAO.selectByCode(getApplicationContext(),exhibitTable.getTheater()).getMulti_play_flg() == 1){
			ArrayList<String> scheduleNames = new ArrayList<>();
			for (TheaterScheduleTable scheduleTable : theaterScheduleList) {
			    scheduleNames.add(scheduleTable.getName());
			}

			final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.MyDialogFragmentStyle);
			builder.setTitle(getString(R.string.MSG_030));
			builder.setSingleChoiceItems(scheduleNames.toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int item) {
					mSelectedItems = item;
				}
			});
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					TheaterScheduleTable scheduleTable = theaterScheduleList.get(mSelectedItems);
					theaterScheduleList.clear();
					theaterScheduleList.add(scheduleTable);
					setTheaterBeacon();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					theaterScheduleList.clear();
					setTheaterBeacon();
				}
			});
			builder.setCancelable(false);
			builder.show();
	    	}else{
			setTheaterBeacon();
		}
	}

	/**
	 * 上映用ビーコン設定
	 */
	private void setTheaterBeacon(){
		//上映用ビーコン設定
		if(theaterScheduleList == null || theaterScheduleList.isEmpty())return;
		// Each schedule is resolved to its spot and then to that spot's beacon. The beacon is
		// keyed by beacon ID so catchTheaterBeacon can find the schedule from a received UUID
		// string.
		for(TheaterScheduleTable table:theaterScheduleList){
			SpotTable spotTable = SpotDAO.selectByCode(getApplicationContext(),table.getSpot());
			BeaconTable beaconTable = BeaconDAO.selectByCode(getApplicationContext(),spotTable.getBeacon());

			theaterBeaconList.add(beaconTable);
			theaterMap.put(beaconTable.getBeacon_id(),table);
		}

		//聴取許可またはQRコード読込済みか確認
		if (PreferenceUtil.getListeningFlg(getApplicationContext()) || QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getApplicationContext())) == false) {
			mTheaterMsg.setText(getString(R.string.MSG_018));
			mSeekBar.setEnabled(false);
			showTheaterMessage(theater_msg_flg);

			// A running search is stopped first. initIBeacon builds the watcher only when none
			// exists, and it schedules startSearch itself.
			if(running){
				stopSearch();
			}
			initIBeacon();
			wait_play_flg = false;
		}else{
			//案内メッセージをセット
			mTheaterMsg.setText(getString(R.string.MSG_017));
			showTheaterMessage(theater_msg_flg);
		}
	}

	/**
	 * プレイ情報表示互換用
	 */
	private void setPlayInfo() {
		// The create flag decides whether the voice file is written to a temp file and measured.
		// It stays false when playback of this same exhibit is carried over, and then the static
		// duration and pause time are reused.
		playNowFlg = false;
		Const.AutoPlayFileType type = Const.AutoPlayFileType.getType(exhibitTable.getAuto_play_file_type());
		boolean create = false;
		if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class) && SoundService.mediaPlayer != null) {
			if (exhibitTable.getCode().equals(key_exhibit_code)) {
				//再生中展示物の場合は再生情報を引き継ぐ
				SoundService.setSeekBar(mSeekBar);
				SoundService.setPlayIcon(mPlayIcon);
				SoundService.setMCurrentPlayTime(mCurrentPlayTime);
				if(!StringUtil.isEmpty(exhibitTable.getVoice_text(getApplicationContext())) && exhibitTable.getVoice_file(getApplicationContext()) != null) {
					SoundService.setMScrollTextView(mTextScrollView);
					// The text scroll resumes from the playback fraction. For example, 30000 ms
					// into a 120000 ms file gives 0.25.
					mTextScrollView.setRndDuration(SoundService.fileLength);
					mTextScrollView.updateMXPaused((float) (SoundService.mediaPlayer.getCurrentPosition() * 1.0 / SoundService.mediaPlayer.getDuration()));
					if (SoundService.mediaPlayer.isPlaying()) {
						mTextScrollView.restartScroll();
					} else {
						//No progress bar update. Scroll postDelayed
						HANDLER.postDelayed(new Runnable() {
							@Override
							public void run() {
								mAudioTextScrollView.scrollTo(SoundService.pausedScrollPosition, 0);
								mTextScrollView.setVisibility(View.VISIBLE);
							}
						}, 100);
					}
				}

				//ボタンアイコン再生，停止設定
				if (key_play_flg) {
					mPlayIcon.setIcon("fa-pause");
				} else {
					mPlayIcon.setIcon("fa-play");
				}
			} else {
				//再生停止
				final Intent intent = new Intent(getApplicationContext(), SoundService.class);
				stopService(intent);
				create = true;
			}
		} else {
			create = true;
		}

		// サービスに、音声ファイルをセット
		if (exhibitTable.getVoice_file(getApplicationContext()) != null) {
			SoundService.setSoundEndListener(soundEndListener);
			//ヒアリング制限があるか確認
			if (exhibitTable.getHearing_limit() != null && exhibitTable.getHearing_limit() == 1 && !PreferenceUtil.getListeningFlg(getApplicationContext()) && QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getApplicationContext()))) {
				mTextScrollView.setVisibility(View.INVISIBLE);
				return;
			}
			//音声保護キャンセル情報
			if (!StringUtil.isEmpty(exhibitTable.getVoice_protect_cancel_spot_id())) {
				//再生中ならフラグを引き継ぐ
				if(key_exhibit_code != null && key_exhibit_code.equals(exhibitTable.getCode()) && SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()){
					reloadFlg = true;
				}else{
					mTextScrollView.setVisibility(View.INVISIBLE);
					voiceProtectCancelFlag = false;
				}
				//Beacon Receiver定義
				if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
					initBeacon();
				}
				//自動再生条件確認
			} else if (audioAutoPlayFlg && type == Const.AutoPlayFileType.DEFAULT) {
				if(!exhibitTable.getCode().equals(key_exhibit_code)){
					if (SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()) {
						SoundService.mediaPlayer.stop();
					}
					//自動再生
					playNowFlg = true;
					create = true;
				} else {
					if(SoundService.mediaPlayer == null || !SoundService.mediaPlayer.isPlaying()) {
						//自動再生
						playNowFlg = true;
						create = true;
					}
				}
				audioAutoPlayFlg = false;
			}

			// 音声データが無い場合
		} else {
            // Without a voice file, the player bar gives way to the move bar. The scroll content
            // gets bottom padding equal to the move button's height plus its bottom margin so the
            // last lines are not covered.
            mPlayRelative.setVisibility(View.GONE);
            if (mMoveRelative != null) {
                mMoveRelative.setVisibility(View.VISIBLE);
            }
            if (mScrollLinearLayout != null) {
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMovePrevButton.getLayoutParams();
                mScrollLinearLayout.setPadding(mScrollLinearLayout.getPaddingLeft()
                        , mScrollLinearLayout.getPaddingTop()
                        , mScrollLinearLayout.getPaddingRight()
                        , params.height + params.bottomMargin);
            }

			mTextScrollView.setVisibility(View.INVISIBLE);
			// Audio from a different exhibit is stopped. Audio of this same exhibit is left alone.
			if((key_exhibit_code != null && key_exhibit_code.equals(exhibitTable.getCode())) == false){
			    if(SoundService.mediaPlayer != null){
                    SoundService.mediaPlayer.stop();
                }
            }
			//音声保護が無くても動画再生の機能があるため後方互換に備え対応
			if (hasMovie() && !StringUtil.isEmpty(exhibitTable.getVoice_protect_cancel_spot_id())) {
				if(key_exhibit_code != null && key_exhibit_code.equals(exhibitTable.getCode()) && SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()){
					reloadFlg = true;
				}else{
					mTextScrollView.setVisibility(View.INVISIBLE);
					voiceProtectCancelFlag = false;
				}
				//Beacon Receiver定義
				if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
					initBeacon();
				}
            }
			create = false;
		}

		try {
			if (create == true) {
				// The voice bytes are written to a temp file in the cache directory so a
				// MediaPlayer can be prepared from its descriptor. That player is used only to
				// read the duration and is then released. createTempFile appends the suffix
				// exactly as given.
				tempMp3 = File.createTempFile(TEMP_FILE_NAME, FILE_EXTENSION, getCacheDir());
				tempMp3.deleteOnExit();
				final FileOutputStream fos = new FileOutputStream(tempMp3);
				fos.write(exhibitTable.getVoice_file(getApplicationContext()));
				fos.close();
				final FileInputStream fis = new FileInputStream(tempMp3);
				final FileDescriptor fd = fis.getFD();
				final MediaPlayer uriPlayer = new MediaPlayer();
				uriPlayer.setDataSource(fd);
				uriPlayer.prepare();
				milliSeconds = uriPlayer.getDuration();
				uriPlayer.release();

				playTime = sdf.format(milliSeconds);

				mSeekBar.setMax(milliSeconds);
				mCurrentPlayTime.setText(sdf.format(0));
				key_play_flg = false;

				if (exhibitTable.getVoice_file(getApplicationContext()) != null) {
					mSeekBar.setProgress(0);
					// After 100 ms, SoundService receives this screen's seek bar, icon, text view
					// and file length. Pending auto-play then runs through onClickPlay, so the
					// same expiration, hearing and protection checks apply.
					HANDLER.postDelayed(new Runnable() {
						@Override
						public void run() {
							SoundService.setSeekBar(mSeekBar);
							SoundService.setPlayIcon(mPlayIcon);
							SoundService.setMScrollTextView(mTextScrollView);
							SoundService.setMCurrentPlayTime(mCurrentPlayTime);
							if (!StringUtil.isEmpty(exhibitTable.getVoice_text(getApplicationContext()))) {
								SoundService.setMScrollTextView(mTextScrollView);
							}
							SoundService.fileLength = milliSeconds;//get length for configuring scrollTextView RndDuration
							//サービスにSeekBar操作に関するリスナーをセット
							SoundService.setSeekBarListner();
							if (playNowFlg) {
								onClickPlay();
								playNowFlg = false;
							}
						}
					}, 100);
				}
			} else {
				// A carried-over playback reuses the static duration and pause time left by the
				// earlier instance.
				mSeekBar.setMax(milliSeconds);
				mCurrentPlayTime.setText(sdf.format(pauseTime));
			}

			mPlayEndTime.setText(playTime);

		} catch (IOException e) {
			Log.d("例外発生", "例外発生", e);
		}

		// Movie auto-play happens only when there is no voice-protect spot. Otherwise beaconFound
		// starts the movie after the unlock.
		if (hasMovie() && StringUtil.isEmpty(exhibitTable.getVoice_protect_cancel_spot_id()) && audioAutoPlayFlg && type == Const.AutoPlayFileType.MOVIE) {
			onClickMovieButton();
			audioAutoPlayFlg = false;
		}

        WorksDetailActivity.key_exhibit_code = exhibitTable.getCode();
	}

	/**
	 * マップボタン表示
	 */
	private void setButtonMap(){
		// The button stays hidden unless the spot leads to a position with both latitude and
		// longitude. The position string is split on a separator character, and element 0 is taken
		// as latitude and element 1 as longitude.
		mlayoutButtonMap.setVisibility(View.GONE);
		//以下の条件を満たすならマップボタンを表示しない
		//スポットID空
		if(StringUtil.isEmpty(exhibitTable.getSpot_id())){
			return;
		}
		//スポット情報からポジションIDを取得
		SpotTable spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getSpot_id());
		if(spotTable == null){
			return;
		}
		//ポジションIDが空の場合、マップボタンを表示しない
		if(StringUtil.isEmpty(spotTable.getPosition_id())){
			return;
		}
		//ポジションID検索結果が空の場合
		final PositionTable positionTable = PositionDAO.selectByCode(getApplicationContext(), spotTable.getPosition_id());
		if(positionTable == null){
			return;
		}
		//ポジションがNullの場合
		if(positionTable.getPosition() == null){
			return;
		}
		//緯度経度を取得
		final String [] strArray = positionTable.getPosition().split("\u2200");
		final String strLatitude = strArray[0];// 緯度
		final String strLongitude = strArray[1];// 経度
		//緯度経度が空の場合
		if(StringUtil.isEmpty(strLatitude)){
			return;
		}
		if(StringUtil.isEmpty(strLongitude)){
			return;
		}
		//位置存在マップかつマップX,Y座標が入力済みの場合
		if(!StringUtil.isEmpty(positionTable.getLocal_map_id()) && positionTable.getX_coordinate() != null && positionTable.getY_coordinate() != null){
			return;
		}
		mlayoutButtonMap.setVisibility(View.VISIBLE);
	}

	/**
	 * 現在の位置から作品位置までの経路図
	 */
	@OnClick(R.id.layout_button_map)
	void onClick(){
    	// 座標を取得
		SpotTable spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getSpot_id());
		// The coordinates are looked up again from the spot's position, and a directions URL from
		// the current location is opened in the maps app by explicit class name. If that app is
		// missing, the ActivityNotFoundException is only logged.
		final String [] strArray = PositionDAO.selectByCode(getApplicationContext(), spotTable.getPosition_id()).getPosition().split("\u2200");
		final String coordinate = strArray[0] + "," + strArray[1];
		String url = "http://maps.google.com/maps?dirflg=d&saddr=Current Location&daddr=" + coordinate;
		try{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
				intent.setData(Uri.parse(url));
				startActivity(intent);
		}catch(ActivityNotFoundException e){
			Log.e("onClick()", "Exception:", e);
		}
	}

	private BeaconWatcher mBeaconWatcher;
    private FacilityTable facilityTable;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Stays true until the first startSearch gets past its guards. While reloadFlg is set, that
     * first call only restarts the unlock timer and does not scan.
     */
    private boolean startBeaconFirst = true;
	/**
	 * Set when voice-protected audio of this exhibit is still playing on entry. The existing
	 * unlock then continues through a fresh timer instead of requiring the beacon again.
	 */
	private boolean reloadFlg = false;
    private void initBeacon() {
    	// The facility row may be missing if this is reached before init has loaded it, so it is
    	// loaded here on demand.
    	if(facilityTable == null){
			facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);
		}

		//音声保護除外IDがあり、ビーコンが選択されていたら
		if(StringUtil.isEmpty(exhibitTable.getVoice_protect_cancel_spot_id())==false && facilityTable.getWork_beacon_type() != "") {
			//ビーコン情報取得
			spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getVoice_protect_cancel_spot_id());
			if(spotTable==null) return;
			beacon = BeaconDAO.selectByCode(getApplicationContext(), spotTable.getBeacon());
			if(beacon==null) return;
            if (PreferenceUtil.getListeningFlg(getApplicationContext())) {
				// The facility's beacon type picks the receiver. Any value other than the three
				// handled here starts none.
				if ("iBeacon".equals(facilityTable.getWork_beacon_type())) {
					initIBeacon();
				} else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
					initBluetusBeacon();
				} else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
					initFNETSBeacon();
				}
			}
		}
	}

	private void initIBeacon(){
		// The watcher is built once. In theater mode it watches every theater beacon by ID and
		// requests each region's state. Otherwise it watches only the voice-protect beacon.
		if(mBeaconWatcher == null) {
			mBluetoothAdapter = ((BluetoothManager) getApplicationContext().getSystemService(
					Context.BLUETOOTH_SERVICE)).getAdapter();
			//ビーコン受信クラスを起動
			List<BeaconTable> beaconList = new ArrayList<>();
			if(theater_mode_flg){
				mBeaconWatcher = new BeaconWatcher(getApplicationContext(), theaterBeaconList, BeaconWatcher.BeaconSetStatus.OnlyID);

				for(BeaconTable table:theaterBeaconList){
					mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(table));
				}
			}else {
				beaconList.add(beacon);
				mBeaconWatcher = new BeaconWatcher(getApplicationContext(), beaconList);
				mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(beacon));
			}

			mBeaconWatcher.setListener(beaconListener);

            // If Bluetooth is off, the system enable dialog is shown, and a non-cancelled result
            // reaches startSearch through onActivityResult. If it is on, the search starts after
            // 100 ms.
            if (!mBluetoothAdapter.isEnabled()) {
				// Bluetoothを設定値に変更するかを決めるAlert画面を表示
				final Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						startSearch();
					}
				}, 100);
			}

		}
	}

    @Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

      // An author-detail return only clears the open flag. A cancelled Bluetooth request changes
      // nothing. Every other result, including Bluetooth being enabled, falls through to
      // startSearch.
      if (requestCode == REQUEST_AUTHOR_DETAIL) {
          authorDetailOpenFlg = false;
      } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			//BluetoothをONにできない場合は何もしない
			return;
		} else if (requestCode == REQUEST_VIDEO) {
		//動画再生
		if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("completed", false) &&
				facilityTable.getAuto_transit_list_flg() != null && facilityTable.getAuto_transit_list_flg() == 1 &&
				facilityTable.getAudio_auto_play_flg() != null && facilityTable.getAudio_auto_play_flg() == 1){
			finish();
		}

	} else {
			startSearch();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Beacon受信スレッドBluetus制御用初期（再）スタートメソッド
	 */
	private void initBluetusBeacon(){
		// The BLUETUS receiver is created once with the facility key. startSearch starts its scan
		// and 1-second timer, and stopSearch releases it and sets it back to null.
		if(bluetusBleReceive == null) {
			mBluetoothAdapter = ((BluetoothManager) getApplicationContext().getSystemService(
					Context.BLUETOOTH_SERVICE)).getAdapter();
			//ビーコン受信クラスを起動
			bluetusBleReceive = new BluetusBleReceive(getApplicationContext(), facilityTable.getBluetus_key());
			bluetusBleReceive.setListener(bluetusBeaconListener);

			//Bluetoothを有効化していなかった場合、BT有効を要求。（アクティビティに戻る場合は、onActivityResultを介する）
			if (!mBluetoothAdapter.isEnabled()) {
				// Bluetoothを設定値に変更するかを決めるAlert画面を表示
				final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						startSearch();
					}
				}, 100);
			}
		}
	}

	private void initFNETSBeacon(){
		// The FNETS receiver registers this activity for callbacks and the beacon's FNETS key.
		// Scanning itself starts in startSearch.
		if(beaconetsReceiver == null) {
			beaconetsReceiver = new BEACONETSReceiverTypeClassic(getApplicationContext());
			beaconetsReceiver.registerInterface(this);
			beaconetsReceiver.addAuthPassword(beacon.getFnets_beacon_key());
		}
	}

	@Override
	public void onUpdateBluetoothState(final BluetoothState bluetoothState) {
			// Bluetooth turning on restarts the search after 100 ms. Turning off asks the user to
			// enable it again.
			if (bluetoothState == BluetoothState.On) {
			HANDLER.postDelayed(new Runnable() {
				@Override
				public void run() {
					startSearch();
				}
			}, 100);
		} else if (bluetoothState == BluetoothState.Off) {
				// Bluetoothを設定値に変更するかを決めるAlert画面を表示
				final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
	}

	@Override
	public void onReceiveBeaconData(final BeaconData beaconData) {
		// Only data for the voice-protect beacon is recorded, as its latest RSSI. The 1-second
		// timer in catchBeaconTimerRun evaluates it.
		if (beacon.getBeacon_id().equals(String.valueOf(beaconData.getBeaconID()))) {
			//受信したBeaconリストに展示物ビーコンがある場合 Mapに格納
			catchBeaconMap.put(beacon, beaconData.getRSSI());
		}
	}

	@Override
	public void onUpdateBeaconRSSI(final BeaconData beaconData) {
	}

	/**
	 * Beacon 受信スレッドBeacon監視処理
	 */
	private DetectBeaconListener beaconListener = new DetectBeaconListener() {

        @Override
        public synchronized void detectBeacon(final BeaconTable beacon, final int rssi) {
			// The BeaconTable overload serves normal voice protection and the Beacon overload
			// serves theater mode. Each one ignores calls outside its mode.
			if(!theater_mode_flg && beacon != null)catchBeacon(rssi);//通常展示物用監視処理
        }

		@Override
        public void detectBeacon(final Beacon beacon,final int rssi) {
			//シアターモード用監視処理
			if(theater_mode_flg)catchTheaterBeacon(beacon,rssi);
        }

    };

	/**
	 * 定期実行 Beacon 受信スレッドBeacon監視処理
	 */
	private void catchBeaconTimerRun() {

		// TimerTaskでタイマー処理
		for (Map.Entry<BeaconTable, Integer> entry : catchBeaconMap.entrySet()) {
			// Beacon監視処理
			catchBeacon(entry.getValue());
			// The two-argument remove deletes the entry only if the RSSI is unchanged. A newer
			// reading that arrives while this one is processed stays in the map for the next tick.
			catchBeaconMap.remove(entry.getKey(), entry.getValue());
		}
	}

	/**
	* 受信当たりスレッドリスナーインナークラス
	*/
	BluetusBleReceive.BluetusBeaconListener bluetusBeaconListener
			= new BluetusBleReceive.BluetusBeaconListener() {
		@Override
		public void discoveredMsg(final String[] msg) {
			if (beacon == null) {
				return;
			}
			if (StringUtil.isEmpty(beacon.getBeacon_id())) {
				return;
			}
			// msg[11]: ビーコンID, msg[3]: RSSI
			if (!StringUtil.isEmpty(msg[11])
					&& !StringUtil.isEmpty(msg[3])) {

				// The beacon ID at index 11 is compared as a string and the RSSI at index 3 is
				// parsed to an Integer before it is stored.
				if (beacon.getBeacon_id().equals(String.valueOf(msg[11]))) {
					//受信したBeaconリストに展示物ビーコンがある場合 Mapに格納
					catchBeaconMap.put(beacon, Integer.valueOf(msg[3]));
				}
			}
		}
	};

	/**
	 * 受信中リスト
	 *  key: ビーコン Value: RSSI
	 */

	private Map<BeaconTable, Integer> catchBeaconMap = new ConcurrentHashMap<>();
	/**
	 * Marks an active search. It makes startSearch and stopSearch safe to repeat, and catchBeacon
	 * and catchTheaterBeacon drop readings while it is false.
	 */
	private boolean running = false;
	private Timer timer = null;
	private TimerTask timerTask = null;

	/**
	 * Beacon 受信スレッド受信開始処理（定期監視バージョン）
	 */
	private synchronized void startSearch() {
		// The guards return early in this order: carried-over unlock (only the timer restarts),
		// already running, no facility, no beacon type outside theater mode, no listening
		// permission, and on Android 12 and later a missing BLUETOOTH_SCAN grant.
		if (reloadFlg) {
			if (startBeaconFirst) {
				voiceProtectCancelFlagOffTimer();
				return;
			}
		}
		if (running) {
			return;
		}
		if (facilityTable == null) {
			return;
		}
		if (!theater_mode_flg && StringUtil.isEmpty(facilityTable.getWork_beacon_type())) {
			return;
		}
        if (PreferenceUtil.getListeningFlg(getApplicationContext()) == false) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PermissionChecker.PERMISSION_GRANTED) {
            return;
        }

		// BLUETUS and FNETS use this activity's own 1-second timer over catchBeaconMap. iBeacon
		// and theater mode rely on the watcher calling beaconListener directly.
		if(!theater_mode_flg && !"iBeacon".equals(facilityTable.getWork_beacon_type())) {
			if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) { //Bluetusをスタート
				if (bluetusBleReceive == null) {
					// initBluetusBeacon schedules another startSearch, or requests Bluetooth
					// first, so this call returns without setting running.
					initBluetusBeacon();
					return;
				}

				bluetusBleReceive.startLeScan();

				//リスト初期化
				catchBeaconMap.clear();

				// A daemon Timer runs catchBeaconTimerRun right away and then every 1000 ms. The
				// map is cleared first so old RSSI values are not acted on.
				timer = new Timer(true);
				// 受信時動作指示タイマー
				timerTask = new TimerTask() {
					public void run() {
						catchBeaconTimerRun();
					}
				};
				// 1000ミリ秒間隔で受信時処理行う
				timer.schedule(timerTask, 0, 1000);
			} else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
				if (beaconetsReceiver == null) {
					initFNETSBeacon();
				}

				//リスト初期化
				catchBeaconMap.clear();

				timer = new Timer(true);
				// 受信時動作指示タイマー
				timerTask = new TimerTask() {
					public void run() {
						catchBeaconTimerRun();
					}
				};
				// 1000ミリ秒間隔で受信時処理行う
				timer.schedule(timerTask, 0, 1000);

				beaconetsReceiver.startScanning();
			}
		} else {
			if(mBeaconWatcher != null){
				mBeaconWatcher.startAll();
			}
		}

		if(startBeaconFirst){
			startBeaconFirst = false;
		}
		// Set even when the watcher is null or the beacon type matches no branch, so a later
		// startSearch does nothing until stopSearch runs.
		running = true;

	}

	/**
	 * Beacon 受信スレッド停止処理
	 */
	private synchronized void stopSearch() {
		if (running == false) {
			return;
		}
		if (facilityTable == null) {
			return;
		}
		// Cleanup follows the facility's beacon type; in theater mode the iBeacon watcher is
		// stopped whatever the type.
		if (theater_mode_flg || "iBeacon".equals(facilityTable.getWork_beacon_type())) {

			if (mBeaconWatcher != null) {
				mBeaconWatcher.stopAll();
			}
		} else if ("BLUETUS".equals(facilityTable.getWork_beacon_type())) {
			// タイマー停止、後始末
			if (timer != null) {
				timerTask.cancel();
				timer.cancel();
				timerTask = null;
				timer = null;
			}
			if (bluetusBleReceive != null) {
				bluetusBleReceive.stopLeScan();
				bluetusBleReceive.releaseBleReceive();
				bluetusBleReceive = null;
			}
		} else if ("FNETS".equals(facilityTable.getWork_beacon_type())) {
			// タイマー停止、後始末
			if (timer != null) {
				timerTask.cancel();
				timer.cancel();
				timerTask = null;
				timer = null;
			}
			if (beaconetsReceiver != null) {
				beaconetsReceiver.stopScanning();
				beaconetsReceiver.release(getApplicationContext());
				beaconetsReceiver = null;
			}
		}
		running = false;
	}

	/**
	 * Beacon監視
	 * @param rssi 信号値
	 */
	private synchronized void catchBeacon(final int rssi) {

		if (running == false) {
			return;
		}

		//ビーコン範囲設定値以下の場合は無視
		spotTable = SpotDAO.selectByCode(getApplicationContext(), exhibitTable.getVoice_protect_cancel_spot_id());
		if (spotTable.getBeacon_range_for_android() > rssi) {
			return;
		}

		beaconFound();
	}

	private Integer getStartPosition(final int major, final int miner){
        // Combines major as the high part and minor as the low part into one value. For example,
        // major 1 and minor 500 give 65536 + 500 = 66036.
        return major * 65536 + miner;
	}

	/**
	 * 上映時Beacon監視
	 * @param beacon beacon
	 * @param rssi 信号値
	 */
	private void catchTheaterBeacon(final Beacon beacon,final int rssi) {
		if (running == false) {
			return;
		}

		// The UUID string is the key into theaterMap, so the beacon_id stored for each theater
		// beacon must match this string form.
		String uuid = beacon.getUuid().toString();//ビーコン取得処理

		TheaterScheduleTable scheduleTable = theaterMap.get(uuid);//ビーコンに対応したスケジュール取得
		if(scheduleTable == null) return;
		SpotTable spotTable = SpotDAO.selectByCode(getApplicationContext(), scheduleTable.getSpot());//スケジュールに対応したスポット取得

		if(spotTable == null) return;
		//ビーコン範囲設定値以下の場合は無視
		if (spotTable.getBeacon_range_for_android() > rssi) {
			return;
		}

		// The beacon's major and minor give the playback position, plus THEATER_ADJUSTMENT_TIME.
		// For example, major 0 and minor 30000 give 32000 ms.
		elapsed_time = getStartPosition(beacon.getMajor(), beacon.getMinor()) + THEATER_ADJUSTMENT_TIME;

		//UUID確認 違う再生停止
		if (!uuid.equals(last_uuid)) {
			theaterContentsTable = TheaterContentsDAO.selectByCode(getApplicationContext(), scheduleTable.getTheater_contents());
			HANDLER.post(() -> {
                setTheaterPlayInfo();
            });
			last_uuid = uuid;
		} else {
			// With no player, the message is shown if it is not visible yet. If it is already
			// visible, the contents are loaded again.
			if (SoundService.mediaPlayer == null) {
				//待機中
				if(!theater_msg_flg){//メッセージが出ていなかったら
					HANDLER.post(() -> { showTheaterMessage(theater_msg_flg); });
				}else {
					//ロックされていたら内部設定を復旧させる
					HANDLER.post(() -> { setTheaterPlayInfo(); });
				}
			} else {
				if (SoundService.mediaPlayer.isPlaying()) {
					// Playback stops and the message returns once the position reaches the
					// contents' length. For example, a 60000 ms file stops once the beacon reports
					// 60000 ms or more.
					if (milliSeconds <= elapsed_time) {
						//終了時間経過確認
						Intent intent = new Intent(getApplicationContext(), SoundService.class);
						stopService(intent);
						theater_msg_flg = true;
						HANDLER.post(() -> { showTheaterMessage(theater_msg_flg); });
					}
				} else {
					//再生時間未到達
					if (milliSeconds > elapsed_time) {
						// A stopped player before the end restarts only if the user asked to play.
						// Past the end, the service is stopped and the message is shown.
						if (wait_play_flg) {
							//再生時間前で一時停止押下フラグ判定
							HANDLER.post(() -> {
                                reStartSound(false);
                            });
						}
					} else {
						//終了時間経過
						Intent intent = new Intent(getApplicationContext(), SoundService.class);
						stopService(intent);
						theater_msg_flg = true;
						HANDLER.post(() -> { showTheaterMessage(theater_msg_flg); });
					}
				}
			}
		}
	}

	private void setTheaterPlayInfo(){
		// サービスに、音声ファイルをセット
		SoundService.setSoundEndListener(soundEndListener);

		//再生中なら停止
		if (SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()) {
			// pauseFlg is set before stop so soundEndListener treats the stop as a pause and does
			// nothing.
			pauseFlg = true;
			SoundService.mediaPlayer.stop();
		}

		try {
			// The previous temp file is deleted unless SoundService is still using it.
			if (tempMp3 != null && tempMp3 != SoundService.tempMp3) {
				tempMp3.delete();
			}
			tempMp3 = File.createTempFile(TEMP_FILE_NAME, FILE_EXTENSION, getCacheDir());
			tempMp3.deleteOnExit();
			final FileOutputStream fos = new FileOutputStream(tempMp3);
			fos.write(theaterContentsTable.getVoice_file(getApplicationContext()));
			fos.close();
			final FileInputStream fis = new FileInputStream(tempMp3);
			final FileDescriptor fd = fis.getFD();
			final MediaPlayer uriPlayer = new MediaPlayer();
			uriPlayer.setDataSource(fd);
			uriPlayer.prepare();
			// This player is prepared only to read the duration and is released at once.
			milliSeconds = uriPlayer.getDuration();
			uriPlayer.release();
			fis.close();

			playTime = sdf.format(milliSeconds);

			// The seek bar and labels take the new contents' duration, and SoundService receives
			// the views and file length before any playback starts.
			mSeekBar.setMax(milliSeconds);
			mPlayEndTime.setText(playTime);
			mCurrentPlayTime.setText(sdf.format(0));

			SoundService.setSeekBar(mSeekBar);
			SoundService.setPlayIcon(mPlayIcon);
			SoundService.setMCurrentPlayTime(mCurrentPlayTime);
			//サービスにSeekBar操作に関するリスナーをセット
			SoundService.fileLength = milliSeconds;
			SoundService.setSeekBarListner();

			//開始時間より先の場合
			if(milliSeconds > elapsed_time){
				SoundService.tempMp3 = tempMp3;
				Intent intent = new Intent(getApplicationContext(), SoundService.class);
				mSeekBar.setProgress(elapsed_time);
				mCurrentPlayTime.setText(sdf.format(elapsed_time));
				intent.putExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, true);
				startService(intent);
				theater_msg_flg = false;
				showTheaterMessage(theater_msg_flg);
				wait_play_flg = true;
				mPlayIcon.setIcon("fa-pause");
				key_play_flg = true;

				regiPlayContact();
			}
		} catch (IOException e) {
			Log.d("例外発生", "例外発生", e);
		}
	}

	/**
	 * Beacon 監視内ビーコン発見時処理
	 */
	private void beaconFound() {

		// 受信停止
		stopSearch();
		// stopSearch runs first so the same beacon does not trigger again. The UI work is posted
		// because catchBeacon can run on the timer thread.
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				voiceProtectCancelFlag = true;
				mTextScrollView.setVisibility(View.VISIBLE);
				// 自動再生処理
				if (audioAutoPlayFlg) {
					Const.AutoPlayFileType type = Const.AutoPlayFileType.getType(exhibitTable.getAuto_play_file_type());
					if (type == Const.AutoPlayFileType.MOVIE) {
						if (hasMovie()) {
							onClickMovieButton();
						}
					} else {
						if (exhibitTable.getVoice_file(getApplicationContext()) != null) {
							//音声再生サービス停止
							if (SoundService.mediaPlayer != null) {
								SoundService.mediaPlayer.stop();
							}
							//再生開始
							onClickPlay();
						}
					}
					audioAutoPlayFlg = false;
				}

				// 音声保護解除終了までのタイマー
				voiceProtectCancelFlagOffTimer();
			}
		});
	}

    /** 音声保護解除タイマー */
    private Runnable voiceProtectRunnable = null;

	/**
	 * 設定時間後の再生解除制御タイマー
	 */
	private void voiceProtectCancelFlagOffTimer() {
		// Nothing is scheduled while locked. Any pending runnable is replaced, so each unlock
		// restarts the full period. The delay is the facility's minutes times 60000, so 5 minutes
		// gives 300000 ms.
		if (voiceProtectCancelFlag) {
			if (voiceProtectRunnable != null) {
				HANDLER.removeCallbacks(voiceProtectRunnable);
				voiceProtectRunnable = null;
			}
			voiceProtectRunnable = new Runnable() {
				@Override
				public void run() {
					voiceProtectCancelFlagOff();
				}
			};
			HANDLER.postDelayed(voiceProtectRunnable, facilityTable.getVoice_protect_cancel_time() * 60 * 1000);
		}
	}

	/**
	 * 設定時間後音声停止処理
	 */
	private void voiceProtectCancelFlagOff() {

		// When the unlock expires, playing audio is paused, the lock returns and the text is
		// hidden. reloadFlg is cleared and scanning restarts, so hearing the beacon again unlocks
		// again.
		voiceProtectRunnable = null;

		//再生中だったら停止
		if (key_play_flg) {
			Intent intent = new Intent(getApplicationContext(), SoundService.class);
			intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
			startService(intent);
			mPlayIcon.setIcon("fa-play");

			//再生フラグOFF
			key_play_flg = false;
		}

		//音声保護をONにする
		voiceProtectCancelFlag = false;
		mTextScrollView.setVisibility(View.INVISIBLE);

		// 受信再開
		reloadFlg = false;
		startSearch();
	}

	private void requestDisallowInterceptTouchEventForPhotoView() {
	}

    @OnClick(R.id.left_button)
    void onClickLeftButton(final View view) {
		// Moves one page back. The left arrow hides on reaching page 0, the right arrow always
		// reappears, and the zoom is reset to 1.
		int nowSelectPosition = viewPager.getCurrentItem() -1;

		if ( nowSelectPosition >= 0 ) {
			viewPager.setCurrentItem(nowSelectPosition);
		}

		if (nowSelectPosition == 0) {
			leftButton.setVisibility(View.GONE);
		}

        rightButton.setVisibility(View.VISIBLE);
        final View childView = viewPager.getChildAt(viewPager.getCurrentItem());
        if (childView instanceof PhotoView) {
            ((PhotoView) childView).setScale(1, true);
        }
    }

    /**
     * PhotoViewPager
     */
    @OnClick(R.id.right_button)
    void onClickRightButton(final View view) {

		// Moves one page forward if there is one. The right arrow hides when the new page is the
		// last one. For example, with 3 pages, going from 1 to 2 gives 2 + 1 >= 3, so the arrow
		// hides.
		int nowSelectPosition = viewPager.getCurrentItem() + 1;

        if (viewPager.getAdapter().getCount() > nowSelectPosition) {
            viewPager.setCurrentItem(nowSelectPosition, true);
        }

        leftButton.setVisibility(View.VISIBLE);

        if (viewPager.getAdapter().getCount() <= (nowSelectPosition + 1)) {
            rightButton.setVisibility(View.GONE);
        }

        final View childView = viewPager.getChildAt(viewPager.getCurrentItem());
        if (childView instanceof PhotoView) {
            ((PhotoView) childView).setScale(1);
        }
    }

    /**
     * PhotoViewPager
     */
    @OnClick(R.id.minus_button)
    void onClickMinusButton(final View view) {
    	final View page = ((PhotoPagerAdapter) viewPager.getAdapter()).getChildView(viewPager.getCurrentItem());
    	if(page instanceof PhotoView){
    		final PhotoView photoView = (PhotoView) page;
    		// Zooms out by a factor of 1.5, down to the minimum. For example, 3.0 becomes 2.0, and
    		// 1.2 would become 0.8, which is clamped to the minimum scale.
    		float scale = (float) (photoView.getScale() / 1.5);
			if (scale < photoView.getMinimumScale()) {
				scale = photoView.getMinimumScale();
			}
    		photoView.setScale(scale, true);
    	}
    }

    /**
     * PhotoViewPager
     */
    @OnClick(R.id.plus_button)
    void onClickPlusButton(final View view) {
		final View page = ((PhotoPagerAdapter) viewPager.getAdapter()).getChildView(viewPager.getCurrentItem());

		if(page instanceof PhotoView){
			final PhotoView photoView = (PhotoView) page;

			// Zooms in by a factor of 1.5, up to the maximum. For example, 2.0 becomes 3.0 unless
			// the maximum is lower.
			float scale = (float) (photoView.getScale() * 1.5);
			if (scale > photoView.getMaximumScale()) {
				scale = photoView.getMaximumScale();
			}
			photoView.setScale(scale, true);
		}
	}

    /**
     * 作者情報「解説」ボタン処理
     *
     * @param v 解説ボタン
     */
    @OnClick(R.id.explanation_button)
    void onClickExplanationButton(final View v) {
    	// The flag keeps soundEndListener from finishing this screen while the author page is
    	// open, and onActivityResult clears it. The author is passed through a static setter
    	// before launch.
    	authorDetailOpenFlg = true;
    	final Intent intent = new Intent(getApplicationContext(), AuthorDetailActivity.class);
    	AuthorDetailActivity.setAuthorTable((AuthorTable) v.getTag());
    	startActivityForResult(intent, REQUEST_AUTHOR_DETAIL);
    }

    /**
     * 動画「動画視聴」ボタン処理
     */
    @OnClick(R.id.movie_button)
    void onClickMovieButton() {

    	//現在、再生中だったら停止
    	if (key_play_flg) {
    		// Audio that is playing is paused before the movie starts, and the play icon is reset.
    		final Intent intent = new Intent(getApplicationContext(), SoundService.class);
    		intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
    		startService(intent);
    		mPlayIcon.setIcon("fa-play");

    		//再生フラグOFF
    		key_play_flg = false;
    	}

		//ヒアリング制限があり、聴取許可が無い場合
		if (exhibitTable.getHearing_limit() != null && exhibitTable.getHearing_limit() == 1 && PreferenceUtil.getListeningFlg(getApplicationContext()) == false) {
			// A hearing-limited exhibit without listening permission is refused outright unless
			// the facility's QR hearing limit is 1. With that flag, a QR code must have been read
			// and must still be within the facility's expiration time.
			if ((facilityTable.getQr_code_hearing_limit() == null) || (facilityTable.getQr_code_hearing_limit() != 1)) {
			final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0007");
				new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
			return;

			} else
				// QRコード未読込みの場合
				if (QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getApplicationContext())) == true) {
					final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0023");
					new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
					return;
					// QRコードの有効期限内か確認する
				} else if (QrUtil.checkExpiration(PreferenceUtil.getQrCodeReadDate(getApplicationContext()), facilityTable.getQr_code_release_expiration_time()) == false) {
					final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0025");
					new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
					return;
				}
		}
			// 音声保護設定有で、解除前の場合
		if (!voiceProtectCancelFlag) {
			final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0006");
			new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
			return;
		}
		// The movie type picks the player: YouTube, an offline file in VideoActivity, or any app
		// that can view the URL. An exhibit without the needed URL or file does nothing.
		switch (Const.MovieType.getType(exhibitTable.getMovie_type())) {
			case YOUTUBE:
				playYouTube();
				break;
			case OFFLINE_MOVIE:
				playOfflineMovie();
				break;
			default:
				playDefaultMovie();
		}
	}

	private void playYouTube() {
		final String movieUrl = exhibitTable.getMovie_url();
		if (StringUtil.isEmpty(movieUrl)) {
			return;
		}
		Intent intent = new Intent(this, SimpleYoutubePlayerActivity.class);
		intent.putExtra("url", movieUrl);
		startActivity(intent);
	}

	private void playOfflineMovie() {
		final File movie = exhibitTable.getMovie_file(this);
		if (movie == null) {
			return;
		}
		// The movie is copied into the external cache under its own name. A copy failure is
		// rethrown unchecked. On API 24 and later a content URI is made through the package's
		// ".provider" FileProvider authority.
		final File file = new File(getExternalCacheDir(), movie.getName());
		try {
			FileUtil.copy(movie, file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		file.deleteOnExit();
		final Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		final Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("video_uri", uri.toString());
		// The result comes back under REQUEST_VIDEO, where a completed video may close this
		// screen.
		startActivityForResult(intent, REQUEST_VIDEO);
	}

	private void playDefaultMovie() {
		final String movieUrl = exhibitTable.getMovie_url();
		if (StringUtil.isEmpty(movieUrl)) {
			return;
		}
		final Intent intent = new Intent();
		final Uri uri = Uri.parse(movieUrl);
		intent.setAction(Intent.ACTION_VIEW);
		// The URL is handed to any app that can view video, with no result expected.
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
	}

    @OnClick(R.id.play_button)
    void onClickPlay() {
		boolean expirationDateIdFalse = false;
		// The checks run in this order: expiration date, hearing limit and QR state, then the
		// voice-protect lock. Each failure shows its message and returns.
		if (exhibitTable.getExpiration_date_id() != null && !exhibitTable.getExpiration_date_id().isEmpty()) {

		    Musenavi application1 = (Musenavi) getApplication();
            String systemDate = CalendarUtil.getNowDate();
            // The application's system date is used unless debug mode is on or that date is empty.
            // In those cases the device's current date is used.
            if(!(application1.isDebugModeFlg() || application1.getSystemDate() == null || application1.getSystemDate().isEmpty())){
                systemDate = application1.getSystemDate();
            }

			// 有効期限IDがあるのでチェックする
			ExpirationDateTable expirationDateTable = ExpirationDateDAO.selectByCode(getApplicationContext(), exhibitTable.getExpiration_date_id());

			// The exhibit counts as expired only when its expiration record exists and the date
			// falls outside it. A missing record allows playback.
			if (expirationDateTable != null && !CalendarUtil.containExpirationDate(systemDate, expirationDateTable)) {
				// 有効期限内の場合はfalse
				expirationDateIdFalse = true;
			}
		}
		// 有効期限外の場合
		if (expirationDateIdFalse) {
			final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0008");
			// 文字列装飾実行
			String msg = messageTable.getBody();
			msg = DataConvertUtil.decodeHtmlEntity(msg);
			new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), msg, getString(R.string.ok), null, null, null);
			return;
		}
		//ヒアリング制限があり、聴取許可が無い場合
		if (exhibitTable.getHearing_limit() != null && exhibitTable.getHearing_limit() == 1 && PreferenceUtil.getListeningFlg(getApplicationContext()) == false) {
			if ((facilityTable.getQr_code_hearing_limit() == null) || (facilityTable.getQr_code_hearing_limit() != 1)) {
				final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0007");
				String msg = messageTable.getBody();
				msg = DataConvertUtil.decodeHtmlEntity(msg);
				new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), msg, getString(R.string.ok), null, null, null);
				return;
			} else
				// QRコード未読込みの場合
				if (QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getApplicationContext())) == true) {
					final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0023");
					new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
					return;
					// QRコードの有効期限内か確認する
				} else if (QrUtil.checkExpiration(PreferenceUtil.getQrCodeReadDate(getApplicationContext()), facilityTable.getQr_code_release_expiration_time()) == false) {
					final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0025");
					new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
					return;
				}
		}
		// 音声保護設定有で、解除前の場合
		if (!voiceProtectCancelFlag) {
			final MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), "0006");
			new MyAlertDialog().showAlertDialog(this, messageTable.getTitle(), messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
			return;
		}

		// When playing, the button pauses through the service, records a pause contact and clears
		// wait_play_flg. The current position is saved in pauseTime so a later screen can show it.
		if (key_play_flg) {
			//再生中なら停止
			Intent intent = new Intent(getApplicationContext(), SoundService.class);
			intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, true);
			startService(intent);
			mPlayIcon.setIcon("fa-play");
			//再生フラグOFF
			key_play_flg = false;

			//一時停止したことを登録
			Contact res = new Contact();
			res.setContactMethodClassCd("0009");
			res.setContactClassCd("0023");
			res.setRemarks(exhibitTable.getName(getApplicationContext()));
			RKZClient client = RKZClient.getInstance();
			client.addContact(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), res, new OnAddContactListener() {
				@Override
				public void onAddContact(final RKZResponseStatus rkzResponseStatus) {
				}
			});
			wait_play_flg = false;
			if(SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying()){
				pauseTime = SoundService.mediaPlayer.getCurrentPosition();
			}
		} else {
			// In theater mode, play only marks the request. catchTheaterBeacon starts the audio at
			// the broadcast position.
			if (theater_mode_flg) {
				//上映館モード＆PLAYボタン押下
				wait_play_flg = true;
				mPlayIcon.setIcon("fa-pause");
			} else {
				// The facility-wide sound service is stopped first so two audio sources do not
				// overlap.
				if (ServiceUtil.checkServiceRunning(getApplicationContext(), FacilitySoundService.class)) {
					// 施設音声再生サービス停止
					final Intent fsIntent = new Intent(getApplicationContext(), FacilitySoundService.class);
					stopService(fsIntent);
				}
				// The text view is attached only when the exhibit has both voice text and a voice
				// file.
				reStartSound(!StringUtil.isEmpty(exhibitTable.getVoice_text(getApplicationContext())) && exhibitTable.getVoice_file(getApplicationContext()) != null);
			}
		}
	}

	private void reStartSound(final boolean useVoiceText) {
		// サービスに、音声ファイルをセット
		SoundService.setSeekBar(mSeekBar);
		SoundService.setPlayIcon(mPlayIcon);
		SoundService.setMCurrentPlayTime(mCurrentPlayTime);

        if (useVoiceText) {
        	SoundService.setMScrollTextView(mTextScrollView);
        }

		// SoundService plays the temp file prepared by setPlayInfo or setTheaterPlayInfo. In
		// theater mode the seek bar and label first jump to elapsed_time.
		SoundService.tempMp3 = tempMp3;
		final Intent intent = new Intent(getApplicationContext(), SoundService.class);
		if (theater_mode_flg) {
			mSeekBar.setProgress(elapsed_time);
			mCurrentPlayTime.setText(sdf.format(elapsed_time));
			intent.putExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, true);
		}
		startService(intent);
		// Every start marks the state as playing, hides the theater message and records a play
		// contact.
		key_play_flg = true;
		theater_msg_flg = false;
		showTheaterMessage(theater_msg_flg);
		mPlayIcon.setIcon("fa-pause");

		regiPlayContact();
	}

	private void setMoveButtonActivity() {

		// These views are optional bindings and may be absent from some layouts, so any missing
		// one skips the setup.
		if ((mPrevButton == null) || (mNextButton == null)
				|| (mMovePrevButton == null) || (mMoveNextButton == null)
				|| (mPrevIcon == null) || (mNextIcon == null)) {
			return;
		}

		// With fewer than two exhibits there is nowhere to move. All four buttons are disabled and
		// the icons take the disabled color.
		if ((exhibitCodeList == null) || (exhibitCodeList.size() <= 1)) {
			mPrevButton.setEnabled(false);
			mNextButton.setEnabled(false);
			mMovePrevButton.setEnabled(false);
			mMoveNextButton.setEnabled(false);

			mPrevIcon.setTextColor(getResources().getColor(R.color.button_bg_enabled));
			mNextIcon.setTextColor(getResources().getColor(R.color.button_bg_enabled));

		} else {
			mPrevButton.setEnabled(true);
			mNextButton.setEnabled(true);
			mMovePrevButton.setEnabled(true);
			mMoveNextButton.setEnabled(true);
		}
	}

	@OnClick({R.id.prev_button, R.id.move_prev_button})
	@Optional
	void onClickPrev() {

		if ((exhibitCodeList == null) || (exhibitCodeList.isEmpty())) {
			return;
		}

		// When the current exhibit is not in the list, indexOf gives -1 and nothing happens.
		// Otherwise getExhibitByIndex wraps past the first item to the last.
		final int index = exhibitCodeList.indexOf(exhibitTable.getCode());
		if (index == -1) return;
		moveExhibitPage(getExhibitByIndex(index - 1));
	}

	@OnClick({R.id.next_button, R.id.move_next_button})
	@Optional
	void onClickNext() {

		if ((exhibitCodeList == null) || (exhibitCodeList.isEmpty())) {
			return;
		}

		// Wraps past the last item to the first.
		final int index = exhibitCodeList.indexOf(exhibitTable.getCode());
		if (index == -1) return;
		moveExhibitPage(getExhibitByIndex(index + 1));
	}

	private void moveExhibitPage(ExhibitTable exhibit) {

		// ListeningUtil may refuse the move. Otherwise the target becomes the static exhibit
		// before launch and auto-play is cleared. The new screen's onCreate finishes this one.
		if (!ListeningUtil.checkState(this, facilityTable, categoryTable, exhibit)) {
			return;
		}
		// getClass picks the fallback subclass for long voice texts on old Android versions.
		final Intent intent = new Intent(this, getClass(exhibit));
		setExhibitTable(exhibit);
		audioAutoPlayFlg = false;
		if ((exhibitCodeList != null) && (exhibitCodeList.isEmpty() != true)) {
			intent.putExtra(WorksDetailActivity.EXTRA_LIST_EXHIBIT, new ArrayList<>(exhibitCodeList));
		}

		if (categoryTable != null) {
			intent.putExtra(WorksDetailActivity.EXTRA_CATEGORY_CODE, categoryTable.getCode());
		}


		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 指定位置の展示作品を取得する（範囲外は循環）
	 *
	 * @param pos 新しい表示位置
	 */
	private ExhibitTable getExhibitByIndex(int pos) {
		// Out-of-range positions wrap around. With 5 codes, -1 becomes 4 and 5 becomes 0.
		if (pos < 0) {
			pos = exhibitCodeList.size() - 1;
		}
		if (pos >= exhibitCodeList.size()) {
			pos = 0;
		}
		return ExhibitDAO.selectByCode(this, exhibitCodeList.get(pos));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_works_detail, menu);

		MenuItem mapIcon = menu.findItem(R.id.action_map);
		// The map action appears only when a pin-map tab is configured and the exhibit has a spot.
		// Its icon is looked up by resource name, then mutated before tinting so the tint does not
		// spread to other users of the same drawable.
		if (isPinMapSupported() && !StringUtil.isEmpty(exhibitTable.getSpot_id())) {
			mapIcon.setVisible(true);

			int iconId = getResources().getIdentifier("tab_8", "drawable", getPackageName());
			if (iconId != 0) {
				Drawable icon = getDrawable(iconId);
				icon.mutate();
				icon.setColorFilter(
					ContextCompat.getColor(this, R.color.navigationbar_title),
					PorterDuff.Mode.SRC_ATOP
				);
				mapIcon.setIcon(icon);
			}
		} else {
			mapIcon.setVisible(false);
		}

		return true;
	}

	private boolean isPinMapSupported() {
		String[] tabList = getResources().getStringArray(R.array.tab_list);
		for (String tab: tabList) {
			if (tab.equals(Const.TAB_LIST.PIN_MAP_TAB.getString())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation clears play history, like the back key, before closing.
				removePlayHistory();
				finish();
				return true;
			case R.id.action_map:
				Intent intent = new Intent(this, FocusableLocalMapActivity.class);
				intent.putExtra("exhibit_code", exhibitTable.getCode());
				startActivity(intent);
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 戻るキー押下時にプレイ履歴削除
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key clears play history before the normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removePlayHistory();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void removePlayHistory() {
		// Only facilities whose history-delete flag is 1 clear history. The service is stopped in
		// theater mode or while playing, and the key code is cleared, so the next detail screen
		// does not take over the playback.
		if (facilityTable.getPlay_history_del_flg() != null && facilityTable.getPlay_history_del_flg() == 1) {
			if (theater_mode_flg || (SoundService.mediaPlayer != null && SoundService.mediaPlayer.isPlaying())) {
				final Intent intent = new Intent(getApplicationContext(), SoundService.class);
				stopService(intent);
			}
			key_exhibit_code = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The search is resumed here after onPause stopped it. Its guards decide whether anything
		// actually starts.
		startSearch();
	}

	@Override
	public void onPause() {
		stopSearch();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The auto-exit flag is static, so it is cleared with the screen. The search, the unlock
		// timer and the auto-scroll are stopped, and copied movie files are deleted.
		soundEndExitFlg = false;
		super.onDestroy();
		stopSearch();
		// 音声保護解除タイマー実行中なら停止する
		if (voiceProtectRunnable != null) {
			HANDLER.removeCallbacks(voiceProtectRunnable);
			voiceProtectRunnable = null;
		}
		stopViewPagerAutoScroll();
		deleteTmpMovieFiles();
	}

	public static Class<? extends WorksDetailActivity> getClass(final ExhibitTable exhibit) {
		// A voice text longer than 1100 characters on API 22 or lower selects
		// FallbackWorksDetailActivity.
		if (exhibit.getVoice_text() != null &&
				exhibit.getVoice_text().length() > 1100 &&
				Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			return FallbackWorksDetailActivity.class;
		} else {
			return WorksDetailActivity.class;
		}
	}

    @Override
    public void finish() {
        // Clears the static instance on every finish. onCreate sets the field again right after
        // finishing an older instance.
        super.finish();
        instance = null;
    }

	/**
	 * メッセージ表示設定
	 */
	private void showTheaterMessage(boolean showing){
		// In theater mode the voice-text strip is always hidden. Showing the message hides the
		// play controls. Hiding it refreshes the end-time label from milliSeconds and shows the
		// controls.
		if(theater_mode_flg){
			mAudioTextLayout.setVisibility(View.GONE);
		}
		if(showing){
			mPlayButton.setVisibility(View.GONE);

			mPlayEndTime.setVisibility(View.GONE);
			mSeekBar.setVisibility(View.GONE);

			mTheaterMsg.setVisibility(View.GONE);
			mTheaterMsg.setVisibility(View.VISIBLE);
		}else{
			//再生終了時間設定
			playTime = new SimpleDateFormat("mm:ss").format(milliSeconds);
			mPlayEndTime.setText(playTime);
			mTheaterMsg.setVisibility(View.GONE);
			//再生表示
			mPlayButton.setVisibility(View.VISIBLE);
			mPlayEndTime.setVisibility(View.VISIBLE);
			mSeekBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *再生イベント登録
	 */
	private void regiPlayContact(){
		// Records a play event for the exhibit with the user's access token, and ignores the
		// response.
		Contact res = new Contact();
		res.setContactMethodClassCd("0009");
		res.setContactClassCd("0022");
		res.setRemarks(exhibitTable.getName(getApplicationContext()));
		RKZClient client = RKZClient.getInstance();
		client.addContact(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), res, new OnAddContactListener() {
			@Override
			public void onAddContact(final RKZResponseStatus rkzResponseStatus) {
			}
		});
	}

    private class MatrixChangedListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(final RectF rect) {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(final View v) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(final View view, final float x, final float y) {
            requestDisallowInterceptTouchEventForPhotoView();
        }

        @Override
        public void onOutsidePhotoTap() {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(final View view, final float x, final float y) {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }
    }

    private class ScaleChangeListener implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(final float scaleFactor, final float focusX, final float focusY) {
            requestDisallowInterceptTouchEventForPhotoView();
        }
    }

    private class SingleFlingListener implements PhotoViewAttacher.OnSingleFlingListener {
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            requestDisallowInterceptTouchEventForPhotoView();
            return false;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // While the pager scrolls, the outer ScrollView is told not to intercept touches, so
            // horizontal swipes stay with the pager.
            scrollView.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageSelected(final int position) {

        }

		@Override
		public void onPageScrollStateChanged(final int state) {
			// When a page settles, the arrows are updated for first and last pages and the zoom is
			// reset. Dragging pauses the auto-advance and going idle resumes it.
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				int nowPos = viewPager.getCurrentItem();

				if (nowPos == 0) {
					leftButton.setVisibility(View.GONE);
				} else {
					leftButton.setVisibility(View.VISIBLE);
				}

				if ((nowPos + 1) >= viewPager.getAdapter().getCount()) {
					rightButton.setVisibility(View.GONE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
				}

				final View childView = viewPager.getChildAt(viewPager.getCurrentItem());
				if (childView instanceof PhotoView) {
					((PhotoView) childView).setScale(1, true);
				}
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				stopViewPagerAutoScroll();
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				resumeViewPagerAutoScroll();
			}
		}
    };

	/**
	 * 音声終了リスナー
	 */
	private SoundEndListener soundEndListener = new SoundEndListener() {
		@Override
		public void soundEnd() {
			//一時停止なら何もしない
			if (pauseFlg) return;
			//設定が来た場合、自動終了処理
			if (soundEndExitFlg && !authorDetailOpenFlg) {
				finish();
			} else if (facilityTable.getAudio_auto_play_flg() != null && facilityTable.getAudio_auto_play_flg() == 1 &&
					facilityTable.getAuto_transit_list_flg() != null && facilityTable.getAuto_transit_list_flg() == 1) {
				finish();
			} else if(theater_mode_flg){
				//上映館モードならサービスを停止しメッセージを表示
				Intent intent = new Intent(getApplicationContext(), SoundService.class);
				stopService(intent);
				theater_msg_flg = true;
				HANDLER.post(() -> {
                    showTheaterMessage(theater_msg_flg);
                });
				pauseFlg = false;
			}
		}
	};

	private Runnable viewPagerAutoScroller = new Runnable() {
			@Override
		public void run() {
				// Moves to the next page and wraps to 0 after the last one. The smooth scroll ends
				// in the idle state, whose listener posts this runnable again, which keeps the
				// cycle going.
				if (viewPager.getAdapter() == null) {
					return;
				}
				int position = viewPager.getCurrentItem();
				position++;
				if (position >= viewPager.getAdapter().getCount()) {
					position = 0;
				}
				viewPager.setCurrentItem(position, true);
			}
        };

	private void resumeViewPagerAutoScroll() {
		// Any pending advance is removed first, so only one is ever scheduled, then it is posted
		// after the configured interval.
		if (getResources().getBoolean(R.bool.exhibit_photos_auto_scroll)) {
			HANDLER.removeCallbacks(viewPagerAutoScroller);
			HANDLER.postDelayed(viewPagerAutoScroller, getResources().getInteger(R.integer.exhibit_photos_auto_scroll_interval));
        }
	}

	private void stopViewPagerAutoScroll() {
		if (getResources().getBoolean(R.bool.exhibit_photos_auto_scroll)) {
			HANDLER.removeCallbacks(viewPagerAutoScroller);
		}
	}

	private void deleteTmpMovieFiles() {
		// Deletes the files in the external cache whose names start with the movie prefix.
		final File[] files = getExternalCacheDir().listFiles((dir, name) -> name.startsWith("musenavi_movie_"));
		for (final File file : files) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private boolean hasMovie() {
		// A movie exists when there is a non-empty URL or an offline file.
		return !StringUtil.isEmpty(exhibitTable.getMovie_url()) || exhibitTable.getMovie_file(this) != null;
	}
}
