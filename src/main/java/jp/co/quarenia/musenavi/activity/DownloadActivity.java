/*
 * Downloads the content set in two callback-driven phases. First onCreate fetches and stores the
 * message object so the explanation and skip texts can be shown. Then the download button gets the
 * locale list, and fetch walks TABLES one request at a time for each language, keeping every list
 * in memory. After the last language, store runs on a new thread: it backs up the database file,
 * rewrites every table from the fetched lists while downloading the media each row names, and
 * copies the backup back if anything throws. Both phases post progress to the views through
 * HANDLER, and complete records the result in preferences before leaving the screen.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.AuthorMultiLangDAO;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.CategoryMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExpirationDateDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.FacilityMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.GroupMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupSpotDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.LocalMapMultiLangDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayMultiLangDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.MessageMultiLangDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.PositionMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.dao.RouteMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteSpotDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.SpotMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterDAO;
import jp.co.quarenia.musenavi.dao.TheaterMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.dao.ThemeMultiLangDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandMultiLangDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorBaseTable;
import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryBaseTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitBaseTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityBaseTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.LocalMapBaseTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayBaseTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsBaseTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeBaseTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DatabaseHelper;
import jp.co.quarenia.musenavi.util.FileUtil;
import jp.co.quarenia.musenavi.util.HexUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.SoundUtil;

/**
 * コンテンツダウンロード画面
 * Fetches every object of the tenant (for each language when the facility asks for
 * multi-language data), fetches the images, voices and movies the rows name, and stores the
 * *_multi_lang rows and the chosen language's rows in the main tables. Skip leaves the app in
 * preset mode.
 */
public class DownloadActivity extends BaseActivity {

    /** Objects fetched for each language; facilityInfo first, as it tells whether other languages follow. */
    private static final String[] TABLES = {
            Const.BAAS_TABLE_FACILITY, Const.BAAS_TABLE_MESSAGE, Const.BAAS_TABLE_BEACON, Const.BAAS_TABLE_THEME,
            Const.BAAS_TABLE_CATEGORY, Const.BAAS_TABLE_CATEGORY_EXHIBIT, Const.BAAS_TABLE_SPOT, Const.BAAS_TABLE_GROUP,
            Const.BAAS_TABLE_GROUP_SPOT, Const.BAAS_TABLE_EXHIBIT, Const.BAAS_TABLE_AUTHOR, Const.BAAS_TABLE_POSITION,
            Const.BAAS_TABLE_EXPIRATION_DATE, Const.BAAS_TABLE_LOCAL_MAP, Const.BAAS_TABLE_MAP_OVERLAY,
            Const.BAAS_TABLE_THEATER, Const.BAAS_TABLE_ROUTE, Const.BAAS_TABLE_ROUTE_SPOT,
            Const.BAAS_TABLE_THEATER_SCHEDULE, Const.BAAS_TABLE_THEATER_CONTENTS, Const.BAAS_TABLE_VOICE_COMMAND};

    @BindView(R.id.download_button)
    Button mDownloadButton;
    @BindView(R.id.download_skip_button)
    Button mDownloadSkipButton;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.download_web_view)
    WebView mDownloadWebView;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.download_progress_bar)
    ProgressBar mDownloadProgressBar;
    @BindView(R.id.download_button_progress)
    ProgressBar mDownloadButtonProgress;
    @BindView(R.id.download_text)
    TextView downloadText;

    /**
     * True when the activity is started with the from-main extra. Then the up button is shown, and
     * complete only finishes instead of starting MainActivity.
     */
    private boolean fromMainActivity;
    /** The chosen language: its rows go into the main tables. */
    private String language;
    /**
     * Locale list from the server; fetch uses it to add languages, and store rewrites it into the
     * locale table at the end.
     */
    private final List<LocaleData> locales = new ArrayList<>();
    /**
     * Languages to fetch, in order. Index 0 is always the chosen language, and others are appended
     * only after its tables have arrived.
     */
    private final List<String> languages = new ArrayList<>();
    /** Fetched rows by language, then by object id. */
    private final Map<String, Map<String, List<RKZObjectData>>> fetched = new HashMap<>();
    /**
     * Rows handled so far in the store phase. It is reset at the start of store and drives the
     * same progress bar that the fetch phase used.
     */
    private int stored;
    /**
     * Sum of the fetched rows over every language and object; it is the bar's maximum while
     * storing.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_download));
        // Defaults to false, so a launch without the extra gets no up button and starts
        // MainActivity on completion.
        fromMainActivity = getIntent().getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (fromMainActivity) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }
        // A missing preference falls back to the default id, so language is never null afterwards;
        // fetch, store and fail all rely on that.
        language = PreferenceUtil.getLanguageId(this);
        if (language == null) {
            language = PreferenceUtil.LANGUAGE_ID_DEF_VALUE;
        }
        // 説明文(0003)とスキップ確認(0018)のためにメッセージを先に取得する
        RKZClient.getInstance().getDataList(Const.BAAS_TABLE_MESSAGE, null, null, (list, status) -> {
            // A failed message fetch leaves the page spinner visible and shows the connection
            // error; the buttons are still enabled.
            if (!status.isSuccess()) {
                connectError();
                return;
            }
            // Messages are stored before the download so the explanation and the skip dialog have
            // text; store later deletes and rewrites this table.
            for (RKZObjectData data : list) {
                MessageDAO.insertOrUpdate(this, new MessageTable(data));
            }
            // If no stored message has this code, the web view is left empty and the screen still
            // continues.
            MessageTable message = MessageDAO.selectByCode(this, Const.MSG_DOWNLOAD);
            if (message != null) {
                mDownloadWebView.loadDataWithBaseURL(null, message.getBody(), Const.WEB_MIME_TYPE, Const.WEB_ENCODING, null);
            }
            // The page spinner is hidden only on success.
            mProgressBar.setVisibility(View.GONE);
        });
    }

    @OnClick(R.id.download_button)
    void onClickDownloadButton() {
        startDownload();
    }

    @OnClick(R.id.download_skip_button)
    void onClickDownloadSkipButton() {
        // Reads the messages stored in onCreate. If none has the code, the dialog falls back to
        // the button label as its title and an empty body.
        MessageTable message = MessageDAO.selectByCode(this, Const.MSG_DOWNLOAD_SKIP_DIALOG);
        // Each <br /> in the body becomes a newline; any other markup is left as it is.
        new MyAlertDialog().showAlertDialog(this,
                message != null ? message.getTitle() : getString(R.string.download_skip_button),
                message != null ? message.getBody().replaceAll("<br />", "\n") : "",
                getString(R.string.ok), getString(R.string.cancel), () -> {
                    // 同梱のプリセットDB(画像・音声なし)を使う
                    if (new DatabaseHelper(this).SetPresetDatabase()) {
                        // Skip completes only when the preset database was installed; on false the
                        // screen simply stays open.
                        complete(true);
                    }
                }, null);
    }

    private void startDownload() {
        // Nothing in this class enables the buttons again, so they stay disabled for the rest of
        // the run, including after a failure.
        mDownloadButton.setEnabled(false);
        mDownloadSkipButton.setEnabled(false);
        mDownloadButtonProgress.setVisibility(View.VISIBLE);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        downloadText.setVisibility(View.VISIBLE);
        // The locale list is needed before any table fetch, because it supplies the extra
        // languages that fetch may add.
        RKZClient.getInstance().getLocaleList(null, null, (localeList, status) -> {
            if (!status.isSuccess()) {
                fail();
                return;
            }
            // Starts from the chosen language alone; other languages are added only after its
            // facility rows have been read.
            locales.clear();
            locales.addAll(localeList);
            languages.clear();
            languages.add(language);
            fetched.clear();
            // Starts the chain. Each callback calls fetch again, so only one request is in flight
            // at a time.
            fetch(0, 0);
        });
    }

    /**
     * Fetches TABLES[table] in languages[lang], then the next one; the client's locale selects the
     * language of the rows.
     */
    private void fetch(final int lang, final int table) {
        // All tables of this language are in: decide whether more languages follow, then either go
        // on or start storing.
        if (table == TABLES.length) {
            List<RKZObjectData> facility = fetched.get(languages.get(lang)).get(Const.BAAS_TABLE_FACILITY);
            // Extra languages are added only while finishing language 0, only when the
            // multi-language preference is on, and only when at least one facility row came back;
            // the first row's lang_dl_flg decides.
            if (lang == 0 && PreferenceUtil.getMultiLanguageFlg(this) && !facility.isEmpty()) {
                // 施設の多言語ダウンロードフラグがONなら、ほかの言語の行も取得する
                Integer langDlFlg = new FacilityTable(facility.get(0)).getLang_dl_flg();
                // A null flag counts as off. When the flag is on, every server locale not yet
                // listed is appended, so no language is fetched twice.
                if (langDlFlg != null && langDlFlg == Const.FLG_ON) {
                    for (LocaleData locale : locales) {
                        if (!languages.contains(locale.getLanguageCd())) {
                            languages.add(locale.getLanguageCd());
                        }
                    }
                }
            }
            // Appended languages make this true, and their progress continues from the count
            // already shown.
            if (lang + 1 < languages.size()) {
                fetch(lang + 1, 0);
            } else {
                // The client locale was switched for each request, so it is set back to the chosen
                // language before storing.
                RKZClient.getInstance().setLocale(new Locale(language));
                // Storing downloads media and writes the database, so it runs on its own thread,
                // which reads the fields after every fetch callback has finished.
                new Thread(this::store).start();
            }
            return;
        }
        // The code is captured before the request, so the callback files the list under the
        // language it was fetched in.
        final String languageCd = languages.get(lang);
        // Set before every request, because the previous request may have used another language.
        RKZClient.getInstance().setLocale(new Locale(languageCd));
        RKZClient.getInstance().getDataList(TABLES[table], null, null, (list, status) -> {
            // Any failed request stops the whole chain. The fetched rows live only in memory, so
            // the database has not been touched yet.
            if (!status.isSuccess()) {
                fail();
                return;
            }
            if (!fetched.containsKey(languageCd)) {
                fetched.put(languageCd, new HashMap<>());
            }
            fetched.get(languageCd).put(TABLES[table], list);
            // With the 21 objects in TABLES, language index 1 and table index 4 give 1 × 21 + 4 +
            // 1 = 26 of 2 × 21 = 42. The maximum grows when languages are appended after language
            // 0.
            showProgress(lang * TABLES.length + table + 1, languages.size() * TABLES.length);
            // The next request starts from inside this callback, after the list has been stored in
            // the map.
            fetch(lang, table + 1);
        });
    }

    /**
     * Runs on a worker thread: replaces the tables, the media files and the locales. On a failure
     * the database is put back from its copy and the old media files stay.
     */
    private void store() {
        // The database file is copied as a plain file beside itself, so its whole content can be
        // put back if storing fails midway.
        File database = getDatabasePath(Const.DATABASE_NAME);
        File backup = new File(database.getPath() + ".bak");
        // Set only after the copy succeeds, so a failed or partial copy is never copied back over
        // the database.
        boolean backedUp = false;
        try {
            // Runs only when no key is saved yet; later downloads keep the key that is already
            // saved.
            if (StringUtil.isEmpty(PreferenceUtil.getDBKey(this))) {
                // 暗号化用のAES鍵(16バイト)を生成し、AndroidKeyStoreで保護して保存する
                byte[] key = new byte[16];
                // The 16 random bytes are saved as a hex string, and clearKey is called only after
                // the new key has been saved.
                new SecureRandom().nextBytes(key);
                PreferenceUtil.setDBKey(this, HexUtil.byte2Str(key));
                AndroidKeyStoreManager.getInstance(this).clearKey();
            }
            FileUtil.copy(database, backup);
            backedUp = true;
            // Voice and movie files are listed before anything new is written, and they are
            // deleted only after every table has been stored.
            File[] oldFiles = getFilesDir().listFiles((dir, name) ->
                    name.startsWith(Const.AUDIO_FILE_NAME_TOP) || name.startsWith(Const.MOVIE_FILE_NAME_TOP));
            // Both counters restart for this phase, and total counts the rows of every language
            // and every object.
            stored = 0;
            total = 0;
            for (Map<String, List<RKZObjectData>> lists : fetched.values()) {
                for (List<RKZObjectData> list : lists.values()) {
                    total += list.size();
                }
            }
            // Each store call deletes and rewrites its tables, so an exception partway through
            // leaves some tables rewritten until the backup is copied back.
            store(Const.BAAS_TABLE_FACILITY, FacilityMultiLangTable::new, FacilityMultiLangTable::getFacilityTable, FacilityMultiLangDAO::deleteAll, FacilityMultiLangDAO::insertOrUpdate, FacilityDAO::deleteAll, FacilityDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_MESSAGE, MessageMultiLangTable::new, MessageMultiLangTable::getMessageTable, MessageMultiLangDAO::deleteAll, MessageMultiLangDAO::insertOrUpdate, MessageDAO::deleteAll, MessageDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_THEME, ThemeMultiLangTable::new, ThemeMultiLangTable::getThemeTable, ThemeMultiLangDAO::deleteAll, ThemeMultiLangDAO::insertOrUpdate, ThemeDAO::deleteAll, ThemeDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_CATEGORY, CategoryMultiLangTable::new, CategoryMultiLangTable::getCategoryTable, CategoryMultiLangDAO::deleteAll, CategoryMultiLangDAO::insertOrUpdate, CategoryDAO::deleteAll, CategoryDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_SPOT, SpotMultiLangTable::new, SpotMultiLangTable::getSpotTable, SpotMultiLangDAO::deleteAll, SpotMultiLangDAO::insertOrUpdate, SpotDAO::deleteAll, SpotDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_GROUP, GroupMultiLangTable::new, GroupMultiLangTable::getGroupTable, GroupMultiLangDAO::deleteAll, GroupMultiLangDAO::insertOrUpdate, GroupDAO::deleteAll, GroupDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_EXHIBIT, ExhibitMultiLangTable::new, ExhibitMultiLangTable::getExhibitTable, ExhibitMultiLangDAO::deleteAll, ExhibitMultiLangDAO::insertOrUpdate, ExhibitDAO::deleteAll, ExhibitDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_AUTHOR, AuthorMultiLangTable::new, AuthorMultiLangTable::getAuthorTable, AuthorMultiLangDAO::deleteAll, AuthorMultiLangDAO::insertOrUpdate, AuthorDAO::deleteAll, AuthorDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_POSITION, PositionMultiLangTable::new, PositionMultiLangTable::getPositionTable, PositionMultiLangDAO::deleteAll, PositionMultiLangDAO::insertOrUpdate, PositionDAO::deleteAll, PositionDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_LOCAL_MAP, LocalMapMultiLangTable::new, LocalMapMultiLangTable::getLocalMapTable, LocalMapMultiLangDAO::deleteAll, LocalMapMultiLangDAO::insertOrUpdate, LocalMapDAO::deleteAll, LocalMapDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_MAP_OVERLAY, MapOverlayMultiLangTable::new, MapOverlayMultiLangTable::getMapOverlayTable, MapOverlayMultiLangDAO::deleteAll, MapOverlayMultiLangDAO::insertOrUpdate, MapOverlayDAO::deleteAll, MapOverlayDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_THEATER, TheaterMultiLangTable::new, TheaterMultiLangTable::getTheaterTable, TheaterMultiLangDAO::deleteAll, TheaterMultiLangDAO::insertOrUpdate, TheaterDAO::deleteAll, TheaterDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_ROUTE, RouteMultiLangTable::new, RouteMultiLangTable::getRouteTable, RouteMultiLangDAO::deleteAll, RouteMultiLangDAO::insertOrUpdate, RouteDAO::deleteAll, RouteDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_THEATER_SCHEDULE, TheaterScheduleMultiLangTable::new, TheaterScheduleMultiLangTable::getTheaterScheduleTable, TheaterScheduleMultiLangDAO::deleteAll, TheaterScheduleMultiLangDAO::insertOrUpdate, TheaterScheduleDAO::deleteAll, TheaterScheduleDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_THEATER_CONTENTS, TheaterContentsMultiLangTable::new, TheaterContentsMultiLangTable::getTheaterContentsTable, TheaterContentsMultiLangDAO::deleteAll, TheaterContentsMultiLangDAO::insertOrUpdate, TheaterContentsDAO::deleteAll, TheaterContentsDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_VOICE_COMMAND, VoiceCommandMultiLangTable::new, VoiceCommandMultiLangTable::getVoiceCommandTable, VoiceCommandMultiLangDAO::deleteAll, VoiceCommandMultiLangDAO::insertOrUpdate, VoiceCommandDAO::deleteAll, VoiceCommandDAO::insertOrUpdate);
            // Beacons and the four link tables have no language data: they take the chosen
            // language's rows only and fetch no media.
            store(Const.BAAS_TABLE_BEACON, BeaconTable::new, BeaconDAO::deleteAll, BeaconDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_CATEGORY_EXHIBIT, CategoryExhibitTable::new, CategoryExhibitDAO::deleteAll, CategoryExhibitDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_GROUP_SPOT, GroupSpotTable::new, GroupSpotDAO::deleteAll, GroupSpotDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_EXPIRATION_DATE, ExpirationDateTable::new, ExpirationDateDAO::deleteAll, ExpirationDateDAO::insertOrUpdate);
            store(Const.BAAS_TABLE_ROUTE_SPOT, RouteSpotTable::new, RouteSpotDAO::deleteAll, RouteSpotDAO::insertOrUpdate);
            // Locales are rewritten last, from the list fetched in startDownload.
            LocaleDAO.deleteAll(this);
            for (LocaleData locale : locales) {
                LocaleDAO.insertOrUpdate(this, new LocaleTable(locale));
            }
            // Old media files are removed only when every table was stored without an exception.
            for (File file : oldFiles) {
                FileUtil.delete(file);
            }
            // complete is posted through HANDLER, as showProgress posts its view updates, instead
            // of running on this worker thread.
            HANDLER.post(() -> complete(false));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Without a finished backup, the database is left as the failed store wrote it.
                if (backedUp) {
                    FileUtil.copy(backup, database);
                }
            } catch (IOException restoreError) {
                restoreError.printStackTrace();
            }
            // fail resets the client locale and shows the connection error, while the buttons stay
            // disabled.
            fail();
        } finally {
            // The backup is removed on success and on failure alike; on failure it has already
            // been copied back when that was possible.
            FileUtil.delete(backup);
        }
    }

    /**
     * Stores a multi-language object: every fetched language into its *_multi_lang table, the
     * chosen language also into the main table.
     */
    private <L, M> void store(String objectId, BiFunction<String, RKZObjectData, L> multiLangRow, Function<L, M> mainRow,
                              Function<Context, Boolean> deleteMultiLang, BiFunction<Context, List<L>, Boolean> insertMultiLang,
                              Function<Context, Boolean> deleteMain, BiFunction<Context, List<M>, Boolean> insertMain) throws Exception {
        // Both tables are emptied before any language is inserted, so each run fully replaces
        // their rows.
        deleteMultiLang.apply(this);
        deleteMain.apply(this);
        // Languages are handled in fetch order, so the chosen language at index 0 is stored first.
        for (String languageCd : languages) {
            List<L> rows = new ArrayList<>();
            for (RKZObjectData data : fetched.get(languageCd).get(objectId)) {
                L row = multiLangRow.apply(languageCd, data);
                // fetchMedia downloads the row's media into it before the insert and counts one
                // row of progress.
                fetchMedia(row);
                rows.add(row);
            }
            // DAO results are not checked; only an exception stops the store.
            insertMultiLang.apply(this, rows);
            // Only the chosen language's rows are converted for the main table. They already carry
            // the fetched media, so nothing is downloaded twice.
            if (languageCd.equals(language)) {
                List<M> mainRows = new ArrayList<>();
                for (L row : rows) {
                    mainRows.add(mainRow.apply(row));
                }
                insertMain.apply(this, mainRows);
            }
        }
    }

    /**
     * Stores an object that has no language: the chosen language's rows only.
     */
    private <M> void store(String objectId, Function<RKZObjectData, M> row,
                           Function<Context, Boolean> delete, BiFunction<Context, List<M>, Boolean> insert) {
        // Rows come only from the chosen language's list; the lists fetched for other languages
        // are not stored for this object.
        List<M> rows = new ArrayList<>();
        for (RKZObjectData data : fetched.get(language).get(objectId)) {
            rows.add(row.apply(data));
        }
        // The chosen language's count is added once per fetched language, so stored meets total
        // when every language returned the same number of rows; for example, 10 beacons in each of
        // 3 languages add 30, just as total counted.
        stored += rows.size() * languages.size();
        showProgress(stored, total);
        // Delete, then insert, as in the multi-language store; no media is fetched for these rows.
        delete.apply(this);
        insert.apply(this, rows);
    }

    /**
     * Fetches what the row's *_url attributes name into its image columns and its voice and movie
     * files, and encrypts the exhibit texts (the entity setters keep them
     * as they are when encryption is off).
     */
    private void fetchMedia(Object row) throws Exception {
        // Progress moves before the downloads, so the count shown includes the row being worked
        // on.
        showProgress(++stored, total);
        // Rows are matched by base type in this order; a row of any other type only counts toward
        // progress.
        if (row instanceof ExhibitBaseTable) {
            ExhibitBaseTable exhibit = (ExhibitBaseTable) row;
            // Each text is read and written back through the setter that takes a context, so it
            // goes through that setter's handling before the insert.
            exhibit.setName(this, exhibit.getName());
            exhibit.setName_title(this, exhibit.getName_title());
            exhibit.setName_furi(this, exhibit.getName_furi());
            exhibit.setDescription(this, exhibit.getDescription());
            exhibit.setDescript_html(this, exhibit.getDescript_html());
            exhibit.setVoice_text(this, exhibit.getVoice_text());
            // A null or empty URL puts null in the image column instead of failing.
            exhibit.setImage(this, image(exhibit.getImage_url()));
            exhibit.setImage2(this, image(exhibit.getImage2_url()));
            exhibit.setImage3(this, image(exhibit.getImage3_url()));
            exhibit.setImage4(this, image(exhibit.getImage4_url()));
            exhibit.setImage5(this, image(exhibit.getImage5_url()));
            exhibit.setImage6(this, image(exhibit.getImage6_url()));
            exhibit.setThumbnail_image(this, image(exhibit.getThumbnail_image_url()));
            // The map icon setter takes no context, unlike the other image setters here.
            exhibit.setMap_icon(image(exhibit.getMap_icon_url()));
            // The voice bytes are stored together with the URL they came from.
            exhibit.setVoice_file(this, sound(exhibit.getVoice_file_url()), exhibit.getVoice_file_url());
            // The movie is fetched with sound(), the same raw-byte download used for voices.
            exhibit.setMovie_file(this, sound(exhibit.getMovie_file_url()), exhibit.getMovie_file_url());
        } else if (row instanceof FacilityBaseTable) {
            FacilityBaseTable facility = (FacilityBaseTable) row;
            facility.setHeader_image(image(facility.getHeader_image_url()));
            facility.setImage(image(facility.getImage_url()));
            facility.setNot_play_marker_image(image(facility.getNot_play_marker_image_url()));
            facility.setPlayed_marker_image(image(facility.getPlayed_marker_image_url()));
            facility.setFacility_voice_file(this, sound(facility.getFacility_voice_file_url()), facility.getFacility_voice_file_url());
        } else if (row instanceof AuthorBaseTable) {
            ((AuthorBaseTable) row).setImage(image(((AuthorBaseTable) row).getImage_url()));
        } else if (row instanceof CategoryBaseTable) {
            ((CategoryBaseTable) row).setImage(image(((CategoryBaseTable) row).getImage_url()));
        } else if (row instanceof ThemeBaseTable) {
            ((ThemeBaseTable) row).setImage(image(((ThemeBaseTable) row).getImage_url()));
        } else if (row instanceof LocalMapBaseTable) {
            ((LocalMapBaseTable) row).setImage(image(((LocalMapBaseTable) row).getImage_url()));
        } else if (row instanceof MapOverlayBaseTable) {
            ((MapOverlayBaseTable) row).setImage(image(((MapOverlayBaseTable) row).getImage_url()));
        } else if (row instanceof TheaterContentsBaseTable) {
            TheaterContentsBaseTable contents = (TheaterContentsBaseTable) row;
            contents.setVoice_file(this, sound(contents.getVoice_file_url()), contents.getVoice_file_url());
        }
    }

    /**
     * Downloads the bitmap, then re-encodes it in the format ImageUtil derives from the URL. Any
     * download or encoding error reaches store, which copies the backup back.
     */
    private byte[] image(String url) throws Exception {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        return ImageUtil.bitmapToByteArray(ImageUtil.getServerImage(url), ImageUtil.getCompressFormat(url));
    }

    /**
     * Raw bytes from SoundUtil, or null for a null or empty URL; used for both voice and movie
     * files.
     */
    private byte[] sound(String url) throws Exception {
        return StringUtil.isEmpty(url) ? null : SoundUtil.getServerSound(url);
    }

    /**
     * Called from network callbacks and from the worker thread, so each update is posted through
     * HANDLER as a single runnable.
     */
    private void showProgress(final int done, final int max) {
        HANDLER.post(() -> {
            // The maximum is set first, because ProgressBar clamps progress to its current maximum
            // and the maximum can grow during the run.
            mDownloadProgressBar.setMax(max);
            mDownloadProgressBar.setProgress(done);
            downloadText.setText(getString(R.string.download_progress, done, max));
        });
    }

    /**
     * skip is true for the preset database and false after a full download; both paths mark the
     * app as downloaded.
     */
    private void complete(boolean skip) {
        PreferenceUtil.setDownloadedFlg(this, true);
        PreferenceUtil.setDownloadSkipFlg(this, skip);
        // With no facility rows, the saved update date is left unchanged; otherwise the first
        // row's date is saved.
        List<FacilityTable> facilityTables = FacilityDAO.selectAll(this);
        if (!facilityTables.isEmpty()) {
            PreferenceUtil.setContentUpdateDateAndTime(this, facilityTables.get(0).getContent_update_date_and_time());
        }
        // The contents just stored are the newest: MainActivity offers no new-contents download.
        ((Musenavi) getApplication()).setBlNewContents(false);
        // When the screen was opened from MainActivity, finishing returns there; otherwise
        // MainActivity is started first.
        if (!fromMainActivity) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        finish();
    }

    /**
     * Used by every download failure: it restores the chosen locale, which fetch may have left on
     * another language, then shows the connection error.
     */
    private void fail() {
        RKZClient.getInstance().setLocale(new Locale(language));
        connectError();
    }
}
