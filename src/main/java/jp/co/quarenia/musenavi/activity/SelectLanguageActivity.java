/*
 * Lets the user pick the content language from a list fetched through RKZClient, falls back to the
 * locally cached locale table, and then applies the choice. init loads language codes and names
 * into two parallel lists. updateLocalValue then either skips the screen when there are zero or
 * one languages, or builds one selectable card per language and preselects the stored or device
 * language. Card taps move the highlight and the current choice, and the button then closes
 * unchanged or applies the new language. Opened from MainActivity with the language-download flag
 * set, a worker thread copies each content table's rows for the new language over the active
 * tables and restarts MainActivity; otherwise startNextActivity routes through the first
 * unfinished setup screen.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageRequest;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.AuthorMultiLangDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.FacilityMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.GroupMultiLangDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.LocalMapMultiLangDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayMultiLangDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.MessageMultiLangDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.PositionMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.dao.RouteMultiLangDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.SpotMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.dao.ThemeMultiLangDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandMultiLangDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.ListeningService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

public class SelectLanguageActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Container for the language cards. Its child at position i is the card for languageIdList
     * entry i, and updateLanguageCardView relies on that order.
     */
    @BindView(R.id.card_layout)
    LinearLayout mCardLayout;
    @BindView(R.id.button)
    Button mButton;

    /**
     * Language code currently chosen, either preselected in updateLocalValue or set by a card tap.
     * The button compares it with the stored code.
     */
    private String selectedLanguage;
    /**
     * True when opened with the MainActivity extra. It enables the up button and the in-place
     * content rebuild path in onClickButton.
     */
    private boolean fromMainActivity;
    /**
     * Index of the highlighted card in languageIdList, or -1 when nothing is selected, in which
     * case the button only shows a toast.
     */
    private int selectedIndex = -1;
    /**
     * Parallel to languageNameList: entry i of both lists describes the same language. Both are
     * filled only inside the locale-list callback.
     */
    private final List<String> languageIdList = new ArrayList<>();
    private final List<String> languageNameList = new ArrayList<>();
    /**
     * Cleared while the background table rebuild runs, so card taps cannot change selectedLanguage
     * while the worker thread is still reading it.
     */
    private boolean listEnabled = true;

    /**
     * Maps a bare device language to the code used in the language list when the two differ. A
     * language without an entry is used as it is.
     */
    private static final Map<String, String> LANG_NORMALIZATION_TABLE = new HashMap<>();

    static {
        // For example, a device language of zh is looked up as zh-CN.
        LANG_NORMALIZATION_TABLE.put("zh", "zh-CN");
    }

    /**
     * Views must be bound before init, since init and the locale callback use the toolbar,
     * progress bar and card container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Sets up the toolbar, then fetches the language list asynchronously. The progress bar stays
     * visible until a list is shown or the screen moves on.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_select_language));
        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra behaves as first-time setup, with no up
        // button.
        fromMainActivity = intent.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if ( fromMainActivity ) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Both null arguments are passed to getLocaleList as they stand. The listener fills the
        // two lists and hands off to updateLocalValue.
        RKZClient.getInstance().getLocaleList(null, null, new OnGetLocaleListListener() {
            @Override
            public void onGetLocaleList(List<LocaleData> localeDataList, RKZResponseStatus rkzResponseStatus) {
                // A successful response with a null or empty list still reaches updateLocalValue,
                // which then treats the app as Japanese-only and moves on.
                if ( rkzResponseStatus.isSuccess() ) {
                    if ( ( localeDataList != null ) && ( localeDataList.size() > 0 ) ) {
                        for ( LocaleData localeData : localeDataList ) {
                            languageIdList.add(localeData.getLanguageCd());
                            languageNameList.add(localeData.getName());
                        }
                    }
                    updateLocalValue();
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // On failure the cached locale table is used instead, but only when it holds
                    // at least two rows. With zero or one cached row connectError is called, so
                    // the single-language shortcut is not reached from the cache.
                    List<LocaleTable> localeTableList = LocaleDAO.selectAll(getApplicationContext());
                    if ( ( localeTableList != null ) && ( 1 <  localeTableList.size() ) ) {
                        for ( LocaleTable localeTable : localeTableList ) {
                            languageIdList.add(localeTable.getLanguage_cd());
                            languageNameList.add(localeTable.getName());
                        }
                        updateLocalValue();
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        connectError();
                    }
                }
            }
        });
    }

    /**
     * Decides from the number of loaded languages whether the user has to choose at all. It also
     * records the multi-language flag that onClickButton later checks.
     */
    private void updateLocalValue() {
        selectedLanguage = PreferenceUtil.getLanguageId(getApplicationContext());
        if ( !StringUtil.isEmpty(selectedLanguage) ) {
            // indexOf gives -1 when the stored code is not in the list, so a stale preference
            // leaves nothing selected.
            selectedIndex = languageIdList.indexOf(selectedLanguage);
        }
        // With no languages the Japanese code is stored directly, without updateLanguage, so the
        // server calls and resource locale change in updateLanguage do not run here.
        if ( ( languageIdList == null ) || ( languageIdList.size() == 0 ) ) {
            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
            PreferenceUtil.setLanguageId(getApplicationContext(), Locale.JAPANESE.getLanguage());
            startNextActivity();
        } else if ( languageIdList.size() == 1 ) {
            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), false);
            updateLanguage(languageIdList.get(0));
            startNextActivity();
        } else {
            PreferenceUtil.setMultiLanguageFlg(getApplicationContext(), true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One card is built per language. The tag stores the list index, so the shared click
            // listener can tell the cards apart.
            for ( int index = 0; index < languageIdList.size(); index++ ) {
                // The card is inflated with a null parent and then added, so card i becomes child
                // i of mCardLayout.
                FrameLayout containerLayout = (FrameLayout) inflater.inflate(R.layout.card_language, null);
                CardView cardView = (CardView) containerLayout.findViewById(R.id.cardView);
                cardView.setTag(index);
                TextView textView = (TextView) containerLayout.findViewById(R.id.text);
                textView.setText(languageNameList.get(index));
                cardView.setOnClickListener(onClickItemListner);
                mCardLayout.addView(containerLayout);
            }
            // Preselection order is the stored code, then the device language-country pair, then
            // the bare device language after normalization. For a device locale zh_CN the pair
            // zh-CN is tried first; for ja_JP, if ja-JP is absent, ja is tried.
            if ( ( selectedLanguage != null ) && languageIdList.contains(selectedLanguage) ) {
                selectedIndex = languageIdList.indexOf(selectedLanguage);
            } else {
                String locLang = Locale.getDefault().getLanguage();
                String locLangCntry = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
                if ( languageIdList.contains(locLangCntry) ) {
                    selectedLanguage = locLangCntry;
                    selectedIndex = languageIdList.indexOf(selectedLanguage);
                } else if ( languageIdList.contains(LANG_NORMALIZATION_TABLE.containsKey(locLang)? LANG_NORMALIZATION_TABLE.get(locLang) : locLang) ) {
                    locLang = LANG_NORMALIZATION_TABLE.containsKey(locLang)? LANG_NORMALIZATION_TABLE.get(locLang) : locLang;
                    selectedLanguage = locLang;
                    selectedIndex = languageIdList.indexOf(locLang);
                }
            }

            // If none of the candidates is in the list, nothing is highlighted and the user must
            // tap a card before the button proceeds.
            if ( 0 <= selectedIndex ) {
                updateLanguageCardView(selectedIndex, true);
            }
        }
    }

    /**
     * Shared by all cards: it moves the highlight from the previous card to the tapped one and
     * records that card's index and code.
     */
    private View.OnClickListener onClickItemListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while the content rebuild is running.
            if ( listEnabled ) {
                if ( 0 <= selectedIndex ) {
                    updateLanguageCardView(selectedIndex, false);
                }
                // The tag is the Integer index set when the card was built.
                updateLanguageCardView((int) v.getTag(), true);
                selectedIndex = (int) v.getTag();
                selectedLanguage = languageIdList.get(selectedIndex);
            }
        }
    };

	/**
	 * Applies the chosen language by one of four routes: simply closing, a background table
	 * rebuild, a confirmation dialog, or the setup flow.
	 */
	@OnClick(R.id.button)
	void onClickButton() {
		// MSG_001 is shown when no card has been selected yet.
		if(selectedIndex < 0){
			Toast.makeText(SelectLanguageActivity.this, getString(R.string.MSG_001), Toast.LENGTH_LONG).show();
			return;
		}
		String languageId = PreferenceUtil.getLanguageId(getApplicationContext());
		// Choosing the stored language changes nothing. A MainActivity is started only if none
		// exists, so the user still lands on the main screen.
		if ( selectedLanguage.equals(languageId) ) {
            if(MainActivity.getInstance() == null){
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
            finish();
		} else {
		    // Only when opened from MainActivity can the new language be applied in place; from
		    // the setup flow selectLanguage is used directly.
		    if ( fromMainActivity ) {
                // Content is switched from the per-language tables without a download only when
                // two things hold: the first facility row's lang_dl_flg is 1, and the
                // multi-language flag is set. Otherwise the user confirms and the downloaded flag
                // is reset.
                FacilityTable facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);
                if ( ( facilityTable.getLang_dl_flg() != null ) && ( facilityTable.getLang_dl_flg().intValue() == 1 ) && PreferenceUtil.getMultiLanguageFlg(getApplicationContext()) ) {
                    // The rebuild runs on a new thread, and UI changes are posted through HANDLER
                    // before and after it.
                    new Thread( () -> {
                        // Locks the card list, up button and confirm button and shows progress.
                        // This keeps the choice fixed and stops the button from starting a second
                        // rebuild.
                        HANDLER.post(() -> {
                            listEnabled = false;
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            mButton.setEnabled(false);
                            mProgressBar.setVisibility(View.VISIBLE);
                        });

                        // The sound and listening services are stopped, if running, before the
                        // content tables are replaced.
                        if (ServiceUtil.checkServiceRunning(getApplicationContext(), FacilitySoundService.class)) {
                            stopService(new Intent(getApplicationContext(), FacilitySoundService.class));
                        }
                        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
                            Intent stopIntent = new Intent(getApplicationContext(), SoundService.class);
                            getApplicationContext().stopService(stopIntent);
                        }
                        if (ServiceUtil.checkServiceRunning(getApplicationContext(), ListeningService.class)) {
                            stopService(new Intent(getApplicationContext(), ListeningService.class));
                        }
                        // Clears the voice command list held by VoiceCommandUtil; the voice
                        // command table itself is rebuilt below.
                        VoiceCommandUtil.setVoiceCommandList(null);
                        // Each content table is rebuilt the same way. Rows for selectedLanguage
                        // are read from its multi-language table, the active table is emptied,
                        // then each row's embedded record is inserted. Emptying first drops
                        // records that have no row in the new language.
                        List<AuthorMultiLangTable> authorMultiLangTableList = AuthorMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        AuthorDAO.deleteAll(getApplicationContext());
                        for ( AuthorMultiLangTable authorMultiLangTable : authorMultiLangTableList ) {
                            AuthorDAO.insertOrUpdate(getApplicationContext(), authorMultiLangTable.getAuthorTable());
                        }

                        List<ExhibitMultiLangTable> exhibitMultiLangTableList = ExhibitMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        ExhibitDAO.deleteAll(getApplicationContext());
                        for ( ExhibitMultiLangTable exhibitMultiLangTable : exhibitMultiLangTableList ) {
                            ExhibitDAO.insertOrUpdate(getApplicationContext(), exhibitMultiLangTable.getExhibitTable());
                        }

                        List<CategoryMultiLangTable> categoryMultiLangTableList = CategoryMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        CategoryDAO.deleteAll(getApplicationContext());
                        for ( CategoryMultiLangTable categoryMultiLangTable : categoryMultiLangTableList ) {
                            CategoryDAO.insertOrUpdate(getApplicationContext(), categoryMultiLangTable.getCategoryTable());
                        }

                        List<GroupMultiLangTable> groupMultiLangTableList = GroupMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        GroupDAO.deleteAll(getApplicationContext());
                        for ( GroupMultiLangTable groupMultiLangTable : groupMultiLangTableList ) {
                            GroupDAO.insertOrUpdate(getApplicationContext(), groupMultiLangTable.getGroupTable());
                        }

                        List<SpotMultiLangTable> spotMultiLangTableList = SpotMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        SpotDAO.deleteAll(getApplicationContext());
                        for ( SpotMultiLangTable spotMultiLangTable : spotMultiLangTableList ) {
                            SpotDAO.insertOrUpdate(getApplicationContext(), spotMultiLangTable.getSpotTable());
                        }

                        List<FacilityMultiLangTable> facilityMultiLangTableList = FacilityMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        // The facility table read above is also replaced with its rows in the new
                        // language.
                        FacilityDAO.deleteAll(getApplicationContext());
                        for ( FacilityMultiLangTable facilityMultiLangTable : facilityMultiLangTableList ) {
                            FacilityDAO.insertOrUpdate(getApplicationContext(), facilityMultiLangTable.getFacilityTable());
                        }

                        List<PositionMultiLangTable> positionMultiLangTableList = PositionMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        PositionDAO.deleteAll(getApplicationContext());
                        for ( PositionMultiLangTable positionMultiLangTable : positionMultiLangTableList ) {
                            PositionDAO.insertOrUpdate(getApplicationContext(), positionMultiLangTable.getPositionTable());
                        }

                        List<LocalMapMultiLangTable> localMapMultiLangTableList = LocalMapMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        LocalMapDAO.deleteAll(getApplicationContext());
                        for ( LocalMapMultiLangTable localMapMultiLangTable : localMapMultiLangTableList ) {
                            LocalMapDAO.insertOrUpdate(getApplicationContext(), localMapMultiLangTable.getLocalMapTable());
                        }

                        List<MessageMultiLangTable> messageMultiLangTableList = MessageMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        MessageDAO.deleteAll(getApplicationContext());
                        for ( MessageMultiLangTable messageMultiLangTable : messageMultiLangTableList ) {
                            MessageDAO.insertOrUpdate(getApplicationContext(), messageMultiLangTable.getMessageTable());
                        }

                        List<ThemeMultiLangTable> themeMultiLangTableList = ThemeMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        ThemeDAO.deleteAll(getApplicationContext());
                        for ( ThemeMultiLangTable themeMultiLangTable : themeMultiLangTableList ) {
                            ThemeDAO.insertOrUpdate(getApplicationContext(), themeMultiLangTable.getThemeTable());
                        }

                        List<MapOverlayMultiLangTable> mapOverlayMultiLangTableList = MapOverlayMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        MapOverlayDAO.deleteAll(getApplicationContext());
                        for ( MapOverlayMultiLangTable mapOverlayMultiLangTable : mapOverlayMultiLangTableList ) {
                            MapOverlayDAO.insertOrUpdate(getApplicationContext(), mapOverlayMultiLangTable.getMapOverlayTable());
                        }

                        List<VoiceCommandMultiLangTable> voiceCommandMultiLangTableList = VoiceCommandMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        VoiceCommandDAO.deleteAll(getApplicationContext());
                        for ( VoiceCommandMultiLangTable voiceCommandMultiLangTable : voiceCommandMultiLangTableList ) {
                            VoiceCommandDAO.insertOrUpdate(getApplicationContext(), voiceCommandMultiLangTable.getVoiceCommandTable());
                        }

                        List<TheaterContentsMultiLangTable> theaterContentsMultiLangTableList = TheaterContentsMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        TheaterContentsDAO.deleteAll(getApplicationContext());
                        for ( TheaterContentsMultiLangTable theaterContentsMultiLangTable : theaterContentsMultiLangTableList ) {
                            TheaterContentsDAO.insertOrUpdate(getApplicationContext(), theaterContentsMultiLangTable.getTheaterContentsTable());
                        }

                        List<RouteMultiLangTable> routeMultiLangTableList = RouteMultiLangDAO.selectByLang(getApplicationContext(), selectedLanguage);
                        RouteDAO.deleteAll(getApplicationContext());
                        for ( RouteMultiLangTable routeMultiLangTable : routeMultiLangTableList ) {
                            RouteDAO.insertOrUpdate(getApplicationContext(), routeMultiLangTable.getRouteTable());
                        }

                        // Playback history and the static exhibit codes kept by
                        // ObservationBaseFragment and WorksDetailActivity are reset together with
                        // the content.
                        PlayedExhibitDAO.deleteAll(getApplicationContext());
                        ObservationBaseFragment.setPlaiedExhibitCode(null);
                        WorksDetailActivity.setKey_exhibit_code(null);

                        // The language is applied only after every table has been rebuilt.
                        // MainActivity is then restarted so it reloads the new content. A running
                        // MainActivity is finished first; it may be absent after a restore.
                        HANDLER.post(() -> {
                            updateLanguage(selectedLanguage);
                            if(MainActivity.getInstance() != null){
                                MainActivity.getInstance().finish();
                            }
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        });
                    }).start();
                } else {
                    // Without the in-place path the user confirms through a dialog. OK runs
                    // selectLanguage, and no action is given for cancel.
                    MyAlertDialog dialog = new MyAlertDialog();
                    dialog.showAlertDialog(SelectLanguageActivity.this, getString(R.string.change_language), getString(R.string.MSG_006), getString(R.string.ok), getString(R.string.cancel), new Runnable() {

                        @Override
                        public void run() {
                            selectLanguage();
                        }
                    }, null);
                }
            } else {
                selectLanguage();
            }
        }
	}

	/**
	 * Applies the language by way of the setup flow. The downloaded flag is reset, so
	 * startNextActivity opens DownloadActivity unless the terms or questionnaire step comes first.
	 * Any running MainActivity is finished before routing.
	 */
	private void selectLanguage(){
		PreferenceUtil.setDownloadedFlg(getApplicationContext(), false);
        updateLanguage(selectedLanguage);
        if(MainActivity.getInstance() != null){
            MainActivity.getInstance().finish();
        }
        startNextActivity();
    }

    /**
     * Stores languageId, applies it to RKZClient both locally and on the server for the registered
     * user, and sends it to the ticket API. It then switches the app's resource locale. Both
     * server calls are asynchronous and their results are ignored, so a failed call does not stop
     * the local change.
     */
    private void updateLanguage(String languageId) {
        PreferenceUtil.setLanguageId(getApplicationContext(), languageId);
        RKZClient.getInstance().setLocale(new Locale(languageId));
        RKZClient.getInstance().setLocale(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), new Locale(languageId), new OnSetLocaleListener() {
            @Override
            public void onSetLocale(Locale locale, RKZResponseStatus rkzResponseStatus) {
            }
        });
        TicketAPIClient.get()
                .setLanguageAsync(new SetLanguageRequest(PreferenceUtil.getSaasApiTenantId(getApplicationContext()), PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), languageId))
                .done(result -> {})
                .fail(result -> {})
        ;
        // An empty code falls back to the Japanese resource locale.
        if ( !StringUtil.isEmpty(languageId) ) {
            LanguageUtil.setLocale(getResources(), languageId);
        } else {
            LanguageUtil.setLocale(getResources(), Locale.JAPANESE.getLanguage());
        }
    }

	/**
	 * The up arrow, shown only when opened from MainActivity, closes the screen without applying a
	 * choice.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Restyles the card at index in mCardLayout as selected or normal. The index must be a valid
     * child position, which holds because cards were added in list order.
     */
    private void updateLanguageCardView(int index, boolean selected) {
        if ( selected ) {
            FrameLayout containerLayout = (FrameLayout) mCardLayout.getChildAt(index);
            TextView viewIcon = (TextView) containerLayout.findViewById(R.id.icon);
            viewIcon.setVisibility(View.VISIBLE);
            viewIcon.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.card_icon));
            TextView viewText = (TextView) containerLayout.findViewById(R.id.text);
            viewText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.card_text_primary));
            CardView viewCard = (CardView) containerLayout.findViewById(R.id.cardView);
            viewCard.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card_background_selected));
        } else {
            FrameLayout containerLayout = (FrameLayout) mCardLayout.getChildAt(index);
            TextView viewIcon = (TextView) containerLayout.findViewById(R.id.icon);
            // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when
            // the selection moves.
            viewIcon.setVisibility(View.INVISIBLE);
            TextView viewText = (TextView) containerLayout.findViewById(R.id.text);
            viewText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.card_text_secondary));
            CardView viewCard = (CardView) containerLayout.findViewById(R.id.cardView);
            viewCard.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card_background_normal));
        }
    }

    /**
     * Routes to the first unfinished step in order: terms, questionnaire, download, then the main
     * screen. This screen always finishes. When every step is done and MainActivity already
     * exists, no new screen is started.
     */
    private void startNextActivity() {
        if(!PreferenceUtil.getAgreeFlg(getApplicationContext())){
            Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
            startActivity(intent);
        } else if(!PreferenceUtil.getQuestionnaireFlg(getApplicationContext())){
            // アンケートフラグが未設定の場合はアンケート画面へ
            Intent intent = new Intent(getApplicationContext(), QuestionnaireActivity.class);
            startActivity(intent);
        } else if(!PreferenceUtil.getDownloadedFlg(getApplicationContext())){
            // ダウンロードがまだ済んでいなければダウンロード画面へ
            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
            startActivity(intent);
        } else if(MainActivity.getInstance() == null){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

}
