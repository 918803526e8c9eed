/*
 * Runs the startup screen: it fades in the logo, can restore bundled content from a zip on
 * external storage, and then drives a chain of RKZClient callbacks. The chain initializes the
 * client, reports an opened push, fetches the server date, applies the application settings,
 * refreshes the user and reads the facility record, with each step started from the previous
 * step's callback. The fade-in and the server chain each set a flag. startNextActivity proceeds
 * only after both are set, and then routes to language selection, terms, questionnaire, download
 * or the main screen, or registers a new user.
 */
package jp.co.quarenia.musenavi.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZObjectDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnOpenPushListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.util.AnimationUtil;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.FileUtil;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.NewsUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;

/**
 * スプラッシュ画面
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Request codes that tell the two permission paths apart: 1 returns through onActivityResult
     * from the all-files-access settings screen, and 2 returns through onRequestPermissionsResult
     * from the runtime storage permission dialog.
     */
    private static final int RC_OPEN_ALL_FILES_ACCESS_PERMISSION = 1;
    private static final int RC_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 2;

    // 画面項目
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Installed versionName, or empty when it cannot be read. It is compared with the server's
     * Android version, with the version stored in preferences, and in getRegistrationId.
     */
    private String version = "";
    // アニメーションが終了したかどうか
    private boolean isEndAnimation;
    // 楽座初期情報取得が終了したかどうか
    private boolean isEndInitRakuzaInfo;
    // プログレスバの表示フラグ
    private boolean progressBarVisibleFlg = false;
    // 施設マスタ
    private FacilityTable facilityTable;
    // システム日付
    private Calendar sysDate;
    /**
     * Server date formatted as yyyy-MM-dd. Because the format is fixed-width and zero-padded,
     * String.compareTo against another date in the same format orders the two dates
     * chronologically.
     */
    private String sysDateStr;

    /**
     * Firebase is set up before init so that a FirebaseApp exists before regist_id asks
     * FirebaseMessaging for a token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Binding must come before init, because initView and setmProgressBarVisibility both touch
        // mProgressBar.
        ButterKnife.bind(this);

        initFirebase();

        init();
    }

    /**
     * 初期化処理
     */
    private void init() {
        getApplicationContext().getFilesDir().listFiles();

        // アプリバージョン
        version = "";
        // If the package lookup fails, version stays empty, and the later version checks treat
        // that as having no version.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 処理なし
        }

        // アンケート画面で[スキップ]するフラグ
        if (getResources().getBoolean(R.bool.profile_registration_disabled)) {
            // 任意回答による会員登録が存在しない場合
            PreferenceUtil.setQuestionnaireFlg(this, true);
        }

        // 新着情報の表示フラグを初期化
        ((Musenavi) getApplication()).setBlNewContents(false);

        // アニメーションを表示
        initView();

        // sync_data_dir_pathが定義されていれば、すなわち初期データ同期が
        // 有効ならば、SDカードに有効なzipファイルがあるか調べる。
        if (!StringUtil.isEmpty(getString(R.string.sync_data_dir_path))) {
            // 初期データがあれば同期する
            syncDataIfNecessary();
        } else {
            // 楽座初期情報取得
            initRakuzaInfo();
        }
    }

    /**
     * 画面初期化
     */
    private void initView() {
        // The animation's completion callback marks the animation as finished. It reveals the
        // progress bar if a request asked for it during the fade, then tries to move on. Whichever
        // of this callback and the server chain finishes last is the one that actually triggers
        // navigation.
        AnimationUtil.fadeInAnimation(findViewById(R.id.image), new Runnable() {
            @Override
            public void run() {
                isEndAnimation = true;

                if (progressBarVisibleFlg) {
                    // A show request made during the fade was only recorded in
                    // progressBarVisibleFlg, so it is applied here after the fact.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }

                startNextActivity();
            }
        });
    }

    /**
     * 楽座初期情報取得
     */
    private void initRakuzaInfo() {
        // 言語設定
        String languageId = PreferenceUtil.getLanguageId(getApplicationContext());
        // A language saved on an earlier run is applied to the resources before any screen opens.
        // When none is saved, the resources are left as they are.
        if (languageId != null) {
            LanguageUtil.setLocale(getResources(), languageId);
        }

        // 初期化（クライアント）
        setmProgressBarVisibility(true);
        // The callback has three outcomes. If the call fails and a user token is stored, only the
        // init flag is set, and the date, settings and facility steps are skipped so the app runs
        // offline. If it fails with no token, connectError is shown. On success, the push open is
        // reported and the chain continues.
        RKZClient.getInstance().initialize(getApplicationContext(), getString(R.string.rakuza_tenant_key), new OnInitializeListener() {
            @Override
            public void onInitialize(boolean success, RKZResponseStatus rkzResponseStatus) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });
                if (!rkzResponseStatus.isSuccess()) {
                    if (PreferenceUtil.getRegistUserAccessToken(getApplicationContext()) != null) {
                        // 楽座に接続できなくても、ユーザーIDが保存されていればオフラインで利用する
                        isEndInitRakuzaInfo = true;
                        startNextActivity();
                    } else {
                        connectError();
                    }
                } else {
                    openPush();
                    // 初期化が成功した場合のみ次に進む
                    startRakuzaConnection();
                }
            }
        });
    }

    /**
     * When the launch intent carries a push_no extra and a user token is stored, the server is
     * told that this push was opened. The listener ignores the result, so this never blocks the
     * chain. The extra must be a decimal integer string, because Integer.valueOf parses it.
     */
    private void openPush() {
        if (getIntent().getStringExtra("push_no") != null) {
            if (PreferenceUtil.getRegistUserAccessToken(getApplicationContext()) != null) {
                RKZClient rakuzaClient = RKZClient.getInstance();
                rakuzaClient.openPush(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), Integer.valueOf(getIntent().getStringExtra("push_no")),new OnOpenPushListener() {
                    @Override
                    public void onOpenPush(String response, RKZResponseStatus rkzResponseStatus) {

                    }
                });
            }
        }
    }

    /**
     * 接続
     */
    private void startRakuzaConnection() {
        // システム日付取得
        getSystemDate();
    }

    /**
     * システム日付取得
     */
    private void getSystemDate() {
        // First step of the chain. The server date it stores is needed later both for the app-end
        // check and for the check-in expiry check.
        RKZClient rakuzaClient = RKZClient.getInstance();
        setmProgressBarVisibility(true);
        rakuzaClient.getSystemDate(new OnGetSystemDateListener() {
            @Override
            public void onGetSystemDateListener(Calendar calendar, RKZResponseStatus rkzResponseStatus) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });

                if (rkzResponseStatus.isSuccess()) {
                    sysDate = calendar;
                    // The string form is kept next to the Calendar so it can be compared directly
                    // with the end date, which is formatted the same way.
                    sysDateStr = CalendarUtil.parseCalToStr(calendar, "yyyy-MM-dd");
                    // API設定情報取得
                    getApplicationSettingData();
                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * API設定情報取得
     */
    private void getApplicationSettingData() {
        // Handles three exclusive outcomes: the app has ended, a newer store version exists, or
        // the app continues. Only the last one sets next and carries on to refreshUser.
        RKZClient rakuzaClient = RKZClient.getInstance();
        setmProgressBarVisibility(true);
        rakuzaClient.getApplicationSettingData(new OnGetApplicationSettingDataListener() {
            @Override
            public void onGetApplicationSettingData(ApplicationConfig applicationConfig, RKZResponseStatus rkzResponseStatus) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });

                if (rkzResponseStatus.isSuccess()) {
                    // This stays empty when no end date is set. In that case the null test in the
                    // condition decides the outcome, so the empty string is never compared.
                    String appEndDateStr = "";
                    if (applicationConfig.getAppEndDte() != null) {
                        appEndDateStr = CalendarUtil.parseCalToStr(applicationConfig.getAppEndDte(), "yyyy-MM-dd");
                    }
                    // ユーザー情報更新に進むかどうか
                    boolean next = false;
                    // システム日付以降であれば終了表示
                    if (applicationConfig.isAppEndFlg() && (applicationConfig.getAppEndDte() == null || sysDateStr.compareTo(appEndDateStr) >= 0)) {
                        // Reached when the end flag is set and either no end date exists or the
                        // server date is on or after it. An end date equal to today makes
                        // compareTo return 0, so the app already ends on that day. Pressing OK
                        // closes the activity, and the chain stops because next stays false.
                        MyAlertDialog dialog = new MyAlertDialog();
                        dialog.showAlertDialog(SplashActivity.this
                                , applicationConfig.getName()
                                , applicationConfig.getAppEndMessage()
                                , "OK", null
                                , new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, null);
                    } else if (applicationConfig.getVersionAndroid().compareTo(version) > 0) {
                        // バージョンが違えばストアへ
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        // The store opens when the server's Android version string sorts after
                        // versionName. For example, "2.1.0" against an installed "2.0.0" gives a
                        // positive compareTo, while an equal or lower value continues.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                    } else {
                        // An expiry of -1 means no check-in is active. An expiry in milliseconds
                        // that is earlier than the server time ends listening and resets the
                        // expiry to -1, so the check runs only once.
                        long expirationTime = PreferenceUtil.getCheckInExpirationTime(getApplicationContext());
                        if (expirationTime != -1) {
                            // チェックインの有効期限が切れていれば
                            if (expirationTime < sysDate.getTimeInMillis()) {
                                PreferenceUtil.setListeningFlg(getApplicationContext(), false);
                                PreferenceUtil.setCheckInExpirationTime(getApplicationContext(), -1);
                            }
                        }
                        next = true;
                    }
                    // SaaS API情報
                    if (applicationConfig.getAttributes().get("saas_api_url") != null) {
                        // These attribute copies run after the three-way branch, so the URLs and
                        // tenant IDs are saved even when the app ends or the store opens. Each
                        // value is kept as its toString form.
                        PreferenceUtil.setSaasApiUrl(getApplicationContext(), applicationConfig.getAttributes().get("saas_api_url").toString());
                    }
                    if (applicationConfig.getAttributes().get("saas_api_tenant_id") != null) {
                        PreferenceUtil.setSaasApiTenantId(getApplicationContext(), applicationConfig.getAttributes().get("saas_api_tenant_id").toString());
                    }

                    // App API情報
                    if (applicationConfig.getAttributes().get("app_tenant_id") != null) {
                        PreferenceUtil.setAppTenantId(getApplicationContext(), applicationConfig.getAttributes().get("app_tenant_id").toString());
                    }
                    if (applicationConfig.getAttributes().get("app_base_url") != null) {
                        PreferenceUtil.setAppBaseUrl(getApplicationContext(), applicationConfig.getAttributes().get("app_base_url").toString());
                    }

                    // CDN情報
                    if (applicationConfig.getAttributes().get("cdn_base_url") != null) {
                        PreferenceUtil.setCdnBaseUrl(getApplicationContext(), applicationConfig.getAttributes().get("cdn_base_url").toString());
                    }

                    // Only the continue branch sets next, so the chain goes no further after an
                    // end dialog or a store redirect.
                    if (next) {
                        // ユーザー情報更新
                        refreshUser();
                    }
                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * ユーザー情報更新
     */
    private void refreshUser() {
        // The result is used only for its status, not the returned User. Whether the call succeeds
        // or fails, the chain moves on to the facility data.
        RKZClient rakuzaClient = RKZClient.getInstance();
        rakuzaClient.getUser(PreferenceUtil.getRegistUserAccessToken(this), new OnGetUserListener() {
            @Override
            public void onGetUser(User user, RKZResponseStatus rkzResponseStatus) {
                if(!rkzResponseStatus.isSuccess()){
                    // ユーザーIDエラーの場合はユーザー登録するために、PreferenceUtilからユーザーIDを削除
                    if(rkzResponseStatus.getStatusCode().equals("9007")){
                        // On this status code, the token and all onboarding flags are cleared. If
                        // the token getter then yields null, startNextActivity takes the
                        // first-launch branch, which registers a new user and goes through
                        // language, terms, questionnaire and download again.
                        PreferenceUtil.setRegistUserAccessToken(SplashActivity.this, null);
                        PreferenceUtil.setLanguageId(SplashActivity.this, null);
                        PreferenceUtil.setAgreeFlg(SplashActivity.this, false);
                        PreferenceUtil.setQuestionnaireFlg(SplashActivity.this, false);
                        PreferenceUtil.setDownloadedFlg(SplashActivity.this, false);
                        PreferenceUtil.setListeningFlg(SplashActivity.this, false);
                        PreferenceUtil.setGroupId(SplashActivity.this, null);
                        PreferenceUtil.setRouteId(SplashActivity.this, null);
                    }
                }
                // 施設情報取得
                getFacilityData();
            }
        });
    }

    /**
     * 施設情報取得
     */
    private void getFacilityData() {
        // Reads the facilityInfo data list. Both success and failure end by setting the init flag
        // and calling startNextActivity, so a failed facility read does not stop startup.
        RKZClient rakuzaClient = RKZClient.getInstance();
        rakuzaClient.getDataList("facilityInfo", null, null, new OnGetRKZObjectDataListListener() {
            @Override
            public void onGetRKZObjectDataList(final List<RKZObjectData> responses, RKZResponseStatus rkzResponseStatus) {
                ((Musenavi) getApplication()).setBlNewContents(false);

                if (rkzResponseStatus.isSuccess()) {
                    // Relies on a successful response holding at least one record; only the first
                    // record is used as the facility master.
                    facilityTable = new FacilityTable(responses.get(0));
                    // コンテンツ更新フラグがあり
                    if (facilityTable.getContent_update_flg() != null
                            && facilityTable.getContent_update_flg() != 0
                            && !StringUtil.isEmpty(facilityTable.getContent_update_date_and_time())) {
                        // The new-contents flag is raised when no timestamp is stored yet, or when
                        // the stored one sorts before the facility's. The timestamps are compared
                        // as strings, so both must share one fixed format.
                        String preferenceDateAndTime = PreferenceUtil.getContentUpdateDateAndTime(getApplicationContext());

                        if (StringUtil.isEmpty(preferenceDateAndTime)
                                || preferenceDateAndTime.compareTo(facilityTable.getContent_update_date_and_time()) < 0) {
                            ((Musenavi) getApplication()).setBlNewContents(true);
                        }
                    }

                    String qrCodeReadDate = PreferenceUtil.getQrCodeReadDate(getApplicationContext());
                    if (!StringUtil.isEmpty(qrCodeReadDate)) {
                        // A stored QR read date that QrUtil reports as no longer valid under the
                        // facility's expiration time is cleared to an empty string.
                        if (!QrUtil.checkExpiration(qrCodeReadDate, facilityTable.getQr_code_release_expiration_time())) {
                            PreferenceUtil.setQrCodeReadDate(getApplicationContext(), "");
                        }
                    }
                }

                // The flag is set before the call so that startNextActivity sees both conditions
                // when the animation has already finished.
                isEndInitRakuzaInfo = true;
                startNextActivity();
            }
        });
    }

    /**
     * 言語選択画面へ
     */
    private void startLanguageActivity() {
        // If the activity is no longer active or is finishing when the locale list arrives, the
        // callback does nothing. More than one locale opens language selection. Exactly one locale
        // is saved, sent to the server and applied locally. A null or empty list falls back to
        // "ja". Both single-locale cases then open TermsActivity.
        RKZClient rakuzaClient = RKZClient.getInstance();
        rakuzaClient.getLocaleList(null, null, new OnGetLocaleListListener() {
            @Override
            public void onGetLocaleList(List<LocaleData> localeDatas, RKZResponseStatus rkzResponseStatus) {
                if (isActive && !isFinishing()) {
                    if (rkzResponseStatus.isSuccess()) {
                        if (localeDatas != null && localeDatas.size() > 1) {
                            // 複数言語がある場合は言語選択画面へ
                            Intent intent = new Intent(getApplicationContext(), SelectLanguageActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (localeDatas != null && localeDatas.size() != 0) {
                                // 1言語のみの場合はその言語を設定
                                PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
                                PreferenceUtil.setLanguageId(getApplicationContext(), localeDatas.get(0).getLanguageCd());
                                // The server-side locale update is not awaited: TermsActivity
                                // starts and this activity finishes straight after, and only a
                                // failed status reaches connectError.
                                rakuzaClient.setLocale(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), new Locale(localeDatas.get(0).getLanguageCd()), new OnSetLocaleListener() {
                                    @Override
                                    public void onSetLocale(Locale locale, RKZResponseStatus status) {
                                        if (!status.isSuccess()) {
                                            connectError();
                                        }
                                    }
                                });
                                // Applies the locale to the local resources as well as the server,
                                // so the next screen is drawn in that language.
                                LanguageUtil.setLocale(getResources(), localeDatas.get(0).getLanguageCd());
                            } else {
                                // 言語が取得できない場合は日本語
                                PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
                                PreferenceUtil.setLanguageId(getApplicationContext(), "ja");
                                LanguageUtil.setLocale(getResources(), "ja");
                            }
                            Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        connectError();
                    }
                }
            }
        });
    }

    /**
     * 次画面へ
     */
    private synchronized void startNextActivity() {
        // synchronized because the two flags are set from separate callbacks. The method does
        // nothing until both are true. For example, if the animation ends first, its call returns
        // here and the later facility callback is the one that proceeds.
        if (isEndAnimation && isEndInitRakuzaInfo) {
            // Navigation runs one second later. It checks again that the activity is still active
            // and not finishing, because it may have been closed during the delay.
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive && !isFinishing()) {
                        // A stored user token means the user is already registered. The checks
                        // below send the user to the first unfinished step, in this order:
                        // language, terms, questionnaire, download, then main.
                        if (PreferenceUtil.getRegistUserAccessToken(getApplicationContext()) != null) {
                            // 登録id更新
                            updateRegistrationId();

                            //バージョン違いの場合、ダウンロード処理をしてもらうべく、PreferenceUtilのdownload_cd_flgを0に
                            if(!StringUtil.isEmpty(version) && !version.equals(PreferenceUtil.getAppVersion(getApplicationContext()))){
                                // A non-empty versionName that differs from the stored one clears
                                // the downloaded flag, so an upgraded install goes through
                                // DownloadActivity again.
                                PreferenceUtil.setDownloadedFlg(getApplicationContext(), false);
                            }
                            // This is stored only after updateRegistrationId has compared against
                            // the old stored version. An upgraded install therefore still sees a
                            // mismatch and fetches a fresh push token; saving first would hide the
                            // change.
                            PreferenceUtil.setAppVersion(getApplicationContext(), version);

                            // ユーザーIDが存在する場合
                            String language = PreferenceUtil.getLanguageId(getApplicationContext());
                            // A null language means none has been chosen yet, so routing goes to
                            // language selection, which decides between the selection screen and
                            // terms.
                            if (language == null) {
                                // 言語未選択の場合
                                startLanguageActivity();
                            } else {
                                if (!PreferenceUtil.getAgreeFlg(getApplicationContext())) {
                                    // 事前確認未実行
                                    Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    if (!PreferenceUtil.getQuestionnaireFlg(getApplicationContext())) {
                                        // 事前アンケート未実行
                                        Intent intent = new Intent(getApplicationContext(), QuestionnaireActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
                                        // ダウンロード未実行
                                        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // If a MainActivity already exists, no second one is
                                        // started. Only a news detail is opened when a news_id
                                        // extra came with the launch, and this activity still
                                        // finishes.
                                        if (MainActivity.getInstance() == null) {
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            if (getIntent().getStringExtra("news_id") != null) {
                                                intent.putExtra("news_id", getIntent().getStringExtra("news_id"));
                                            }
                                            startActivity(intent);
                                        } else {
                                            if (getIntent().getStringExtra("news_id") != null) {
                                                NewsUtil.startNewsDetailActivity(SplashActivity.this, getIntent().getStringExtra("news_id"), PreferenceUtil.getRegistUserAccessToken(getApplicationContext()));
                                            }
                                        }

                                        finish();
                                    }
                                }
                            }
                        } else {
                            // 初回起動
                            RKZClient rakuzaClient = RKZClient.getInstance();
                            // First-launch path: an empty User is registered. On success, the new
                            // token and version are saved, the push id is registered, and language
                            // selection follows. On failure, connectError is shown.
                            User user = new User();
                            // The bar is shown here directly, because this code runs after the
                            // animation has finished, while the hide goes through HANDLER from the
                            // callback.
                            setmProgressBarVisibility(true);
                            rakuzaClient.registUser(user, new OnGetUserListener() {
                                @Override
                                public void onGetUser(User user, RKZResponseStatus rkzResponseStatus) {
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setmProgressBarVisibility(false);
                                        }
                                    });
                                    if (rkzResponseStatus.isSuccess()) {
                                        PreferenceUtil.setRegistUserAccessToken(getApplicationContext(), user.getUserAccessToken());
                                        PreferenceUtil.setAppVersion(getApplicationContext(), version);
                                        // 登録id更新
                                        updateRegistrationId();
                                        isEndInitRakuzaInfo = true;
                                        startLanguageActivity();
                                    } else {
                                        // 接続エラーを表示
                                        connectError();
                                    }
                                }
                            });
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * プッシュ通知用ID更新
     */
    private void updateRegistrationId() {
        // The same project_id resource is used to configure Firebase in initFirebase, so without
        // it no token request is made.
        if (StringUtil.isEmpty(getString(R.string.project_id))) {
            // プロジェクトIDが設定されていない場合は処理しない
            return;
        }

        // 保存済みのIDが無効な場合のみ再登録
        if (checkPlayServices()) {
            // IDの取得
            String regid = getRegistrationId(getApplicationContext());
            // getRegistrationId returns an empty string when no id is stored or the version
            // changed, and only then is a new token requested. A valid stored id means nothing is
            // sent.
            if (regid.equals("")) {
                // IDの登録
                regist_id(regid);
            }
        }
    }

    /**
     * Google Play開発者サービスが利用可能か確認
     *
     * @return 利用可能ならtrue
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS, such as the services being missing or needing an update,
        // returns false, and push registration is skipped without any message.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * プッシュ通知用idの取得
     *
     * @param context
     * @return 保存済みのID、無効な場合は空文字
     */
    private String getRegistrationId(Context context) {
        // Rules: a stored empty id returns empty. The stored id is returned only when both
        // versions are empty, or when they are equal and non-empty. For example, an installed
        // "1.2" with "1.1" stored returns empty, which forces re-registration.
        String registrationId = PreferenceUtil.getRegistrationId(context);
        if ("".equals(registrationId)) {
            return "";
        }
        // アプリバージョンが違ったら再取得
        String registeredVersion = PreferenceUtil.getAppVersion(context);
        if ((StringUtil.isEmpty(version) && StringUtil.isEmpty(registeredVersion))
                || (!StringUtil.isEmpty(version) && version.equals(registeredVersion))) {
            return registrationId;
        } else {
            return "";
        }
    }

    /**
     * プッシュ通知用idの登録
     *
     * @param regid
     */
    private void regist_id(final String regid) {

        // The token arrives asynchronously. It is saved locally first and then sent to the server
        // with the current user token; the server response is ignored.
        if (regid.equals("")) {
            // ユニークID取得
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener((task) -> {
                String registrationId = task.getResult();
                PreferenceUtil.setRegistrationId(getApplicationContext(), registrationId);

                // プッシュ通知用ID登録
                RKZClient rakuzaClient = RKZClient.getInstance();
                rakuzaClient.registPushDeviceToken(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), registrationId, new OnRegistPushDeviceTokenListener() {
                    @Override
                    public void onRegistPushDeviceToken(final String s, RKZResponseStatus rkzResponseStatus) {
                    }
                });
            });
        }
    }

    /**
     * Firebaseの初期化
     */
    private void initFirebase() {
        // Initializes only when no FirebaseApp exists yet in this process, so a relaunched splash
        // does not try to create a second default app. All options come from string resources.
        if (FirebaseApp.getApps(this).size() == 0) {
            FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_maps_key))
                    .setProjectId(getString(R.string.project_id))
                    .build();
            FirebaseApp.initializeApp(this, firebaseOptions);
        }
    }

    /**
     * プログレスバーの表示フラグ
     *
     * @param show
     */
    private void setmProgressBarVisibility(boolean show) {
        // Before the fade ends, a request is only recorded in the flag, and the animation callback
        // shows the bar later if the flag is still true. A hide request made during the fade just
        // clears the flag, so that a request that has already finished shows no bar.
        if (isEndAnimation) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            progressBarVisibleFlg = show;
        } else {
            // アニメーションが終了してから表示
            progressBarVisibleFlg = show;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Returning from the all-files-access settings screen. Access is checked again here
        // because the user may have left without granting it. If granted, the sync runs after 300
        // ms. Otherwise the sync is skipped and the server chain starts as usual.
        if (requestCode == RC_OPEN_ALL_FILES_ACCESS_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                // アクセス許可ができた場合
                HANDLER.postDelayed(() -> {
                    syncData(getSyncFile());
                }, 300);
            } else {
                initRakuzaInfo();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // A denied or cancelled request, which gives an empty grantResults, skips the sync and
        // goes straight to the server chain.
        if (requestCode == RC_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // アクセス許可ができた場合
                syncData(getSyncFile());
            } else {
                // アクセス許可ができなかった場合
                initRakuzaInfo();
            }
        }
    }

    /**
     * SDカードにあるはずの同期データファイルを返す
     */
    private File getSyncFile() {
        // The zip's fixed name sits under the configured directory at the external storage root.
        // Both permission callbacks call this again, so they resolve the same file the dialog was
        // shown for.
        File syncDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.sync_data_dir_path));
        return new File(syncDir, "musenavi.zip");
    }

    /**
     * アプリカスタマイズ時に指定したディレクトリを見て、同期すべき
     * zipファイルがあれば同期する。
     */
    private void syncDataIfNecessary() {
        // When no zip exists, the server chain starts right away. Otherwise, confirming checks
        // storage access by API level: R and above need all-files access, M through Q need the
        // write permission, and earlier levels need nothing. Cancelling also starts the chain.
        setmProgressBarVisibility(true);
        File syncFile = getSyncFile();
        if (!syncFile.exists()) {
            Log.d(TAG, "データファイルがないため、データ同期をスキップします。");
            initRakuzaInfo();
            return;
        }
        new MyAlertDialog().showAlertDialog(this,
                "データ同期",
                "データファイルがあります。データ同期を開始しますか？",
                getString(R.string.ok),
                getString(R.string.cancel),
                () -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            // Returns here because the flow resumes in onActivityResult once the
                            // settings screen closes.
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), RC_OPEN_ALL_FILES_ACCESS_PERMISSION);
                            return;
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // 権限がない場合は要求を出す
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    RC_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
                            // Returns here because the flow resumes in onRequestPermissionsResult.
                            return;
                        }
                    }
                    // 権限がすでにある場合
                    syncData(syncFile);
                },
                () -> {
                    initRakuzaInfo();
                });
    }

    /**
     * The sync runs on the calling thread before the dialog appears. Whatever the outcome,
     * pressing OK starts initRakuzaInfo, so the server chain also runs after a failed sync.
     */
    private void syncData(File syncFile) {
        // 同期の実行
        boolean success = _syncData(syncFile);
        new MyAlertDialog().showAlertDialog(this,
                "データ同期",
                success ? "データ同期が正常に完了しました。" : "データ同期が失敗しました。",
                getString(R.string.ok),
                null,
                SplashActivity.this::initRakuzaInfo, null);
    }

    /**
     * 同期の実行
     *
     * @param syncFile
     * @return 成功した場合はtrue
     */
    private boolean _syncData(File syncFile) {
        // 1.同期準備
        // PreferenceUtilのdownload_cd_flgをfalseに
        PreferenceUtil.setDownloadedFlg(this, false);
        // データベースファイルを削除
        File databaseFile = getDatabasePath("musenavi.db");
        // The downloaded flag is cleared first. If the unzip later fails, the flag stays false and
        // DownloadActivity is shown on the next route. The database and its journal are deleted so
        // the extracted copy replaces them cleanly.
        FileUtil.delete(databaseFile);
        // ジャーナルファイルを削除
        FileUtil.delete(new File(databaseFile.getParentFile(), "musenavi.db-journal"));
        // dataディレクトリ内の古い音声データ・動画データを削除
        File[] filesDirs = getFilesDir().listFiles((dir, name) -> {
            // Only files whose names start with the two media prefixes are removed, and any other
            // files in the files directory are left alone.
            return name.startsWith("musenavi_audio_") || name.startsWith("musenavi_movie_");
        });
        for (File file : filesDirs) {
            FileUtil.delete(file);
        }
        // 2.zipの展開
        try {
            // Extracts into the parent of getFilesDir, the app's data root, so the paths inside
            // the archive resolve from there.
            FileUtil.unzip(syncFile, getFilesDir().getParentFile());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            // On failure, the old database and media are already gone and the downloaded flag is
            // false, and the zip is kept in place.
            return false;
        }
        // 不要となったsyncFileを削除
        FileUtil.delete(syncFile);
        // 3. ステータス更新
        // 事前確認フラグをtrueに
        PreferenceUtil.setAgreeFlg(this, true);
        // チェックイン状態フラグを切る
        PreferenceUtil.setListeningFlg(this, false);
        // ダウンロード完了フラグをON
        PreferenceUtil.setDownloadedFlg(this, true);
        // アンケート画面で[回答をスキップ]するフラグ
        PreferenceUtil.setQuestionnaireFlg(this, true);
        // 多言語対応フラグをオン
        PreferenceUtil.setMultiLanguageFlg(this, true);
        // グループIDをOFF
        PreferenceUtil.setGroupId(this, "");
        // ルート情報をOFF
        PreferenceUtil.setRouteId(this, "");
        // ダウンロード画面で[スキップ]するフラグをOFF
        PreferenceUtil.setDownloadSkipFlg(this, false);
        // ユーザIDをクリア
        PreferenceUtil.setRegistUserAccessToken(this, "");
        // アプリバージョンを記録
        PreferenceUtil.setAppVersion(this, version);
        // 言語IDにはLocaleDAO.selectAllの先頭の言語コードを設定する
        List<LocaleTable> localeTables = LocaleDAO.selectAll(this);
        // LocaleDAO reads the database that was just extracted, and the first row's language code
        // becomes the selected language. An empty table leaves the language setting unchanged.
        if (!localeTables.isEmpty()) {
            PreferenceUtil.setLanguageId(this, localeTables.get(0).getLanguage_cd());
        }

        // コンテンツ更新日時は同期データのものに変更する
        List<FacilityTable> facilityTables = FacilityDAO.selectAll(this);
        if (!facilityTables.isEmpty()) {
            // Copying the extracted facility's timestamp means getFacilityData raises the
            // new-contents flag only when the server's timestamp sorts after this one.
            PreferenceUtil.setContentUpdateDateAndTime(this, facilityTables.get(0).getContent_update_date_and_time());
        }

        // Success is reported only after the unzip and every flag update above have run.
        return true;
    }
}
