/*
 * Lists a facility's exhibits, optionally narrowed to one category, as cards, a two-column grid or
 * a list, chosen by facilityTable's exhibit list type, and highlights entries as spots are
 * detected. initView reads the guide message and exhibits on a background thread, then posts the
 * view building to HANDLER. There each exhibit, in listExhibit order, becomes a card in
 * mCardLayout or an item in the adapter, and initBeaconGPS is called. catchUpdateAutoPlayOff
 * lights a detected spot's exhibits and schedules a runnable that darkens them ten seconds after
 * the latest detection; stopSearch returns lit entries to their default look and clears the
 * detection maps. Taps on either layout open the detail screen with the codes of every listed
 * exhibit, unless the static swipeFlg swallows that tap.
 */
package jp.co.quarenia.musenavi.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.LocalMapActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.adapter.WorksGridAdapter;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DataConvertUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.ListeningUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * Besides its own fields, the code reads and resets inherited state such as facilityTable,
 * HANDLER, appContext, beaconList, beaconMap, runnableMap, catchBeaconMap, timer and the running
 * flag, so changes here must keep that shared state consistent.
 */
public class WorksFragment extends ObservationBaseFragment {

    /**
     * カテゴリID（カテゴリでのフィルタリングを行なう場合のみ有効）
     */
    private String categoryId = null;
    /**
     * Created when the views are bound in onCreateView and released in onDestroyView; the bound
     * view fields are only usable between those two calls.
     */
    private Unbinder unbinder = null;
    /**
     * Exhibits currently displayed, in display order, written by the background thread in
     * initView. layoutLight, layoutDark and layoutDef use indexOf on it as the adapter position,
     * so its order must match the order in which items were added to the adapter. It is null
     * before loading and after onDestroyView.
     */
    private List<ExhibitTable> listExhibit = null;
    /**
     * Stays hidden unless at least one local map row exists and the floor-map resource flag is on;
     * resetView hides it again before rebuilding.
     */
    @BindView(R.id.map_button)
    RelativeLayout mMapButton;
    /**
     * Receives the icon typeface loaded from the fontawesome-webfont.ttf asset each time the list
     * is built.
     */
    @BindView(R.id.map_icon)
    TextView mMapIcon;
    /**
     * Visible while exhibits load and hidden once the posted UI work finishes.
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.guide_message)
    TextView guideMessage;
    /**
     * Static, so the value is shared by every instance of this fragment. When true, the next
     * exhibit tap is ignored and the flag is cleared, so a swipe that ends over an exhibit does
     * not open it; initView and onDestroyView reset it to false.
     */
    private static boolean swipeFlg;

    /**
     * Holds the card views; getExhibitFrameLayout finds a card here by its ExhibitTable tag, and
     * in card layouts the category header is added here first.
     */
    @BindView(R.id.card_layout)
    LinearLayout mCardLayout;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * In grid and list layouts the category header is inserted at index 0 of this layout, above
     * the grid.
     */
    @BindView(R.id.scroll_layout)
    LinearLayout scrollLayout;
    @BindView(R.id.download_button)
    RelativeLayout mDownloadButton;

    /**
     * Shown for list types 1 and 2, hidden for card layouts.
     */
    @BindView(R.id.works_grid)
    GridView worksGrid;
    /**
     * Only list types 1 and 2 assign a new adapter, in initView or resetView; layoutLight,
     * layoutDark and layoutDef read its items by position only for those types.
     */
    private WorksGridAdapter adapter;
    private ViewGroup rootLayout;

    /**
     * Click handler attached to every card view built by setListType0; the ExhibitTable is read
     * back from the view's tag.
     */
    private View.OnClickListener onClickExhibitListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A pending swipe consumes this tap: nothing opens and the flag is cleared, so only
            // the next tap opens the exhibit.
            if (!swipeFlg) {
                ExhibitTable exhibitTable = (ExhibitTable) v.getTag();
                CategoryTable categoryTable = null;
                if (categoryId != null) {
                    // The category row is looked up on every tap, so the categoryCode extra
                    // reflects the data at that moment.
                    categoryTable = CategoryDAO.selectByCode(getContext(), categoryId);
                }
                // When ListeningUtil.checkState returns false, the tap does nothing further.
                if (!ListeningUtil.checkState(getContext(), facilityTable, categoryTable, exhibitTable)) {
                    return;
                }
                // The target activity class is chosen per exhibit by WorksDetailActivity.getClass,
                // and the exhibit itself is handed over through a static setter before the
                // activity starts, not through the intent.
                Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
                WorksDetailActivity.setExhibitTable(exhibitTable);
                WorksDetailActivity.audioAutoPlayFlg = false;

                // Collects the code of every listed exhibit in display order, for example exhibits
                // with codes "a" and "b" give the list ["a", "b"], so the detail screen gets the
                // whole sequence and not just the tapped one.
                ArrayList<String> codeList = Stream.of(listExhibit).map(exhibitTable1 -> exhibitTable1.getCode()).collect(Collectors.toCollection(ArrayList::new));
                intent.putExtra("exhibitCodeList", codeList);
                if (categoryTable != null) {
                    // The categoryCode extra is added only when a category filter is set and its
                    // row was found.
                    intent.putExtra("categoryCode", categoryTable.getCode());
                }
                startActivity(intent);
            } else {
                swipeFlg = false;
            }
        }
    };

    /**
     * Item-click handler for the grid and list layouts; it mirrors the card handler but reads the
     * exhibit from the adapter item at the tapped position.
     */
    private AdapterView.OnItemClickListener onItemClickExhibitListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // When the download-skip preference is set, a tap only offers the download screen
            // instead of opening the exhibit. This check runs before swipeFlg, so in that mode a
            // pending swipe flag is left set.
            if (PreferenceUtil.getDownloadSkipFlg(getContext())) {
                // The download-request message row is dereferenced directly, so it is expected to
                // exist whenever the skip flag is set.
                MessageTable mesTable = MessageDAO.selectByCode(getContext(), Const.MSG_DOWNLOAD_REQUEST);

                // "<br />" in the message body becomes a newline for the dialog; the positive
                // button starts DownloadActivity and the negative button has no action.
                new MyAlertDialog().showAlertDialog(getActivity(),
                        mesTable.getTitle(),
                        mesTable.getBody().replaceAll("<br />", "\n"),
                        getString(R.string.dialog_do_download), getString(R.string.dialog_no_download), new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                        }, null);
            } else if (!swipeFlg) {
                WorksGridAdapter.ExhibitData exhibitData = (WorksGridAdapter.ExhibitData) parent.getAdapter().getItem(position);
                CategoryTable categoryTable = null;
                if (categoryId != null) {
                    categoryTable = CategoryDAO.selectByCode(getContext(), categoryId);
                }
                if (!ListeningUtil.checkState(getContext(), facilityTable, categoryTable, exhibitData.getExhibitTable())) {
                    return;
                }
                Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitData.getExhibitTable()));
                WorksDetailActivity.setExhibitTable(exhibitData.getExhibitTable());
                WorksDetailActivity.audioAutoPlayFlg = false;

                ArrayList<String> codeList = Stream.of(listExhibit).map(exhibitTable1 -> exhibitTable1.getCode()).collect(Collectors.toCollection(ArrayList::new));
                intent.putExtra("exhibitCodeList", codeList);
                if (categoryTable != null) {
                    intent.putExtra("categoryCode", categoryTable.getCode());
                }
                startActivity(intent);
            } else {
                swipeFlg = false;
            }
        }
    };


    /**
     * カテゴリIDを設定します。
     *
     * @param categoryId カテゴリID
     */
    public void setCategoryId(final String categoryId) {
        // Must be set before the view is created, because initView reads it on its background
        // thread; null shows all exhibits. onDestroyView resets it to null, so a recreated view
        // lists everything unless it is set again.
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Static setter shared by every instance; setting true makes the next exhibit tap be
     * swallowed.
     */
    public static void setSwipeFlg(final boolean swipeFlg) {
        WorksFragment.swipeFlg = swipeFlg;
    }

    public static boolean isSwipeFlg() {
        return swipeFlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_works, container, false);
        // Binding must happen before initView, which touches the bound views on the UI side and
        // reads guideMessage right away.
        unbinder = ButterKnife.bind(this, rootLayout);

        initView();

        // Inflate the layout for this fragment
        return rootLayout;
    }

    /**
     * Only delegates to the superclass; observation start and stop are handled through startSearch
     * and stopSearch below.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the screen in two phases: the guide message is set synchronously, exhibits and the
     * facility are loaded on a new thread, and all view construction is posted back through
     * HANDLER. A NullPointerException in either phase, for example when views have been unbound
     * mid-load, ends that phase silently.
     */
    @Override
    public void initView() {

        // Clears any swipe left over from a previous view so the first tap works.
        swipeFlg = false;

        MessageTable mesTable;
        // ダウンロードスキップフラグにより表示するメッセージを変更
        if (!PreferenceUtil.getDownloadSkipFlg(getContext())) {
            mesTable = MessageDAO.selectByCode(getContext(), Const.MSG_WORKS_LIST);
        } else {
            mesTable = MessageDAO.selectByCode(getContext(), Const.MSG_PRESET_MODE);
        }
        // The guide text is hidden when the message row is missing or its body is empty.
        if (mesTable != null && !StringUtil.isEmpty(mesTable.getBody())) {
            guideMessage.setVisibility(View.VISIBLE);
            // The stored body contains HTML entities, which are decoded before display.
            String body = DataConvertUtil.decodeHtmlEntity(mesTable.getBody());
            guideMessage.setText(body);
        } else {
            guideMessage.setVisibility(View.GONE);
        }

        // Stays false until the posted UI work has built the list; it is set true just before
        // initBeaconGPS is called.
        initViewFinishFlg = false;
        Thread thread = new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    // With a category, the category-exhibit link rows give the exhibit ids, which
                    // are then matched against the exhibits' "code" column with "sort_no" as the
                    // sort column.
                    if (categoryId != null) {
                        List<CategoryExhibitTable> categoryExhibitTableList =
                                CategoryExhibitDAO.selectCategory(getContext(), categoryId);
                        // When the category has no linked exhibits, listExhibit is left as it was
                        // (null on a first load) and no observation list is set, so the UI builds
                        // no exhibit views.
                        if (categoryExhibitTableList != null && categoryExhibitTableList.size() != 0) {
                            ArrayList<String> codeList = new ArrayList<>();
                            for (CategoryExhibitTable categoryExhibitTable : categoryExhibitTableList) {
                                codeList.add(categoryExhibitTable.getExhibit_id());
                            }
                            listExhibit = ExhibitDAO.select(getContext(),
                                    "code", codeList, "sort_no", true);
                            // When the beacon_detection_by_category_disabled resource is true,
                            // observation still covers every exhibit even though only the
                            // category's exhibits are displayed.
                            if (getResources().getBoolean(R.bool.beacon_detection_by_category_disabled)) {
                                setObservationListExhibit(ExhibitDAO.selectAllOrderBySortNum(getContext()));
                            } else {
                                setObservationListExhibit(listExhibit);
                            }
                        }

                    } else {
                        listExhibit = ExhibitDAO.selectAllOrderBySortNum(getContext());
                        setObservationListExhibit(listExhibit);
                    }
                    // The first facility row supplies every display setting used below, so at
                    // least one facility row must exist.
                    List<FacilityTable> facilityTableList = FacilityDAO.selectAll(getContext());
                    facilityTable = facilityTableList.get(0);

                    // データ準備
                    setupDatas();
                    // View building runs through HANDLER because it touches views; it starts only
                    // after the data above has been assigned.
                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(),
                                        "fontawesome-webfont.ttf");
                                mMapIcon.setTypeface(iconFont);

                                if (categoryId != null) {
                                    CategoryTable categoryTable = CategoryDAO
                                            .selectByCode(getContext(), categoryId);
                                    // A header is added only when the category has a non-empty
                                    // title or description, and each text view is made visible
                                    // only for the part that has text.
                                    if (categoryTable != null && (
                                            !StringUtil.isEmpty(categoryTable.getTitle()) ||
                                                    !StringUtil.isEmpty(categoryTable.getDescription()))) {
                                        LayoutInflater inflater = (LayoutInflater) getContext()
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.exhibit_category,
                                                null);
                                        TextView textView = (TextView) view.findViewById(R.id.category_title);
                                        if (!StringUtil.isEmpty(categoryTable.getTitle())) {
                                            textView.setText(categoryTable.getTitle());
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                        textView = (TextView) view.findViewById(R.id.category_description);
                                        if (!StringUtil.isEmpty(categoryTable.getDescription())) {
                                            textView.setText(categoryTable.getDescription());
                                            textView.setVisibility(View.VISIBLE);
                                        }

                                        // A null or 0 list type means card layout, where the
                                        // header goes into mCardLayout before the cards are
                                        // appended below it; any other type inserts it at the top
                                        // of scrollLayout.
                                        if(facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == 0) {
                                            // カード型
                                            mCardLayout.addView(view);
                                        } else {
                                            scrollLayout.addView(view,0);
                                        }
                                    }
                                }

                                // Without loaded exhibits no list is built, but the map button
                                // check, progress bar and observation start below still run.
                                if (listExhibit != null) {


                                    final LayoutInflater inflater = (LayoutInflater)
                                            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    // Selects the layout: null or 0 shows the card scroll view, 1
                                    // a two-column grid using grid_item_works1, 2 a list using
                                    // grid_item_works2, and any other value falls back to cards.
                                    if(facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == 0) {
                                        // カード型
                                        scrollView.setVisibility(View.VISIBLE);
                                        worksGrid.setVisibility(View.GONE);
                                    } else if(facilityTable.getExhibit_list_type() == 1) {
                                        // グリッド型
                                        scrollView.setVisibility(View.GONE);
                                        worksGrid.setVisibility(View.VISIBLE);
                                        // Inside this branch the type is 1, so the adapter
                                        // constructor that takes facilityTable is the one used.
                                        if(facilityTable.getExhibit_list_type() != null) {
                                            // 色背景型
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, facilityTable);
                                        } else {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, 0);
                                        }
                                    } else if (facilityTable.getExhibit_list_type() == 2) {
                                        // リスト型
                                        scrollView.setVisibility(View.GONE);
                                        worksGrid.setVisibility(View.VISIBLE);
                                        if(facilityTable.getExhibit_list_type() != null) {
                                            // 色背景型
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, facilityTable);
                                        } else {
                                            adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, 0);
                                        }
                                    } else {
                                        scrollView.setVisibility(View.VISIBLE);
                                        worksGrid.setVisibility(View.GONE);
                                    }
                                    // For card layouts the grid is hidden and receives whatever
                                    // adapter currently holds, which is null on a first load.
                                    worksGrid.setAdapter(adapter);


                                    // Exhibits are added in listExhibit order, which is what makes
                                    // adapter positions equal listExhibit indexes for the
                                    // highlight methods.
                                    for (ExhibitTable exhibitTable : listExhibit) {
                                        addExhibitToList(inflater, exhibitTable);
                                    }
                                }

                                // ローカルマップあれば表示
                                Long localMapNum = LocalMapDAO.selectCountAll(getContext());
                                boolean useLocalMap = getResources()
                                        .getBoolean(R.bool.enable_floor_map_on_works_fragment);

                                if (localMapNum != null && localMapNum.intValue() > 0 && useLocalMap) {
                                    mMapButton.setVisibility(View.VISIBLE);
                                }
                                mProgressBar.setVisibility(View.GONE);

                                // The flag is set before initBeaconGPS is called, so observation
                                // starts only once the exhibit views exist for highlighting.
                                initViewFinishFlg = true;
                                initBeaconGPS(false);
                            } catch (NullPointerException e) {
                                //
                            }
                        }
                    }));

                } catch (NullPointerException e) {

                }

            }
        }));
        thread.start();
    }

    /**
     * Rebuilds the exhibit views from the current listExhibit without reloading data, then
     * restarts observation after a two-second delay. It is synchronized with onDestroyView,
     * although the rebuild itself runs later through HANDLER.
     */
    public synchronized void resetView() {
        // The map button, card area and progress bar are switched immediately, before the posted
        // rebuild runs, so the user sees the loading state at once.
        mMapButton.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(),
                            "fontawesome-webfont.ttf");
                    mMapIcon.setTypeface(iconFont);

                    // Old cards are removed before re-adding; for grid and list layouts a fresh
                    // adapter replaces the old items instead.
                    mCardLayout.removeAllViews();

                    if (listExhibit != null) {
                        final LayoutInflater inflater = (LayoutInflater)
                                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if(facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == 0) {
                            // カード型
                            scrollView.setVisibility(View.VISIBLE);
                            worksGrid.setVisibility(View.GONE);
                        } else if (facilityTable.getExhibit_list_type() == 1) {
                            // グリッド型
                            scrollView.setVisibility(View.GONE);
                            worksGrid.setVisibility(View.VISIBLE);
                            // Unlike initView, the list type number itself is passed to the
                            // adapter constructor here, not facilityTable.
                            if(facilityTable.getExhibit_list_type() != null) {
                                // 色背景型
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, facilityTable.getExhibit_list_type());
                            } else {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works1, 0);
                            }
                        } else if (facilityTable.getExhibit_list_type() == 2) {
                            // リスト型
                            scrollView.setVisibility(View.GONE);
                            worksGrid.setVisibility(View.VISIBLE);
                            if(facilityTable.getExhibit_list_type() != null) {
                                // 色背景型
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, facilityTable.getExhibit_list_type());
                            } else {
                                adapter = new WorksGridAdapter(appContext, R.layout.grid_item_works2, 0);
                            }
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            worksGrid.setVisibility(View.GONE);
                        }

                        worksGrid.setAdapter(adapter);

                        for (ExhibitTable exhibitTable : listExhibit) {
                            addExhibitToList(inflater, exhibitTable);
                        }
                    }

                    // ローカルマップあれば表示
                    Long localMapNum = LocalMapDAO.selectCountAll(getContext());
                    boolean useLocalMap = getResources()
                            .getBoolean(R.bool.enable_floor_map_on_works_fragment);

                    if (localMapNum != null && localMapNum.intValue() > 0 && useLocalMap) {
                        mMapButton.setVisibility(View.VISIBLE);
                    }
                    mCardLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);

                    // Observation is stopped and the watcher reference dropped first, then
                    // initBeaconGPS is called two seconds later on HANDLER so detection starts
                    // against the rebuilt views.
                    stopSearch();
                    mBeaconWatcher = null;

                    HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            initBeaconGPS(false);
                        }
                    }), 2000);
                } catch(NullPointerException e) {
                    //
                }
            }
        }));
    }

    /**
     * Searching starts only while the fragment is resumed; otherwise the call is ignored.
     */
    @Override
    protected void startSearch() {
        if(!isResumed()) {
            return;
        }
        super.startSearch();
    }

    /**
     * Stops observation only if it is running, then resets highlights and clears detection state
     * 100 ms later on HANDLER. The running flag is cleared immediately, so a second call before
     * the delayed task runs returns early.
     */
    @Override
    protected void stopSearch() {
        if(!running) {
            return;
        }
        super.stopSearch();

        HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    // beaconMap is nested beacon → spot → exhibit → CheckBeaconData, and
                    // runnableMap holds each beacon's spot → pending darken runnable. A beacon
                    // missing from runnableMap raises the NullPointerException caught below, which
                    // ends the reset and leaves the maps uncleared.
                    for (Map.Entry<BeaconTable, Map<SpotTable, Map<ExhibitTable, CheckBeaconData>>> mapEntry : beaconMap.entrySet()) {
                        for (Map.Entry<SpotTable, Runnable> runnableEntry : runnableMap.get(mapEntry.getKey()).entrySet()) {
                            Runnable runnableSub = runnableEntry.getValue();
                            if (runnableSub != null) {
                                // Pending darken runnables are cancelled so they cannot change
                                // views after the reset.
                                HANDLER.removeCallbacks(runnableSub);
                            }
                        }
                        for (Map<ExhibitTable, CheckBeaconData> listMap : mapEntry.getValue().values()) {
                            for (Map.Entry<ExhibitTable, CheckBeaconData> entry : listMap.entrySet()) {
                                // layoutDef acts only on entries that are currently lit.
                                layoutDef(entry.getValue());
                            }
                        }
                    }
                    // The maps are cleared only after every entry has been reset, so the next
                    // detection starts with no remembered spots.
                    beaconMap.clear();
                    runnableMap.clear();
                    catchBeaconMap.clear();
                } catch(NullPointerException e) {
                    //
                }
            }
        }), 100);
        running = false;
    }

    /**
     * Records a spot detection when audio does not auto-play. The first detection of a spot
     * creates a CheckBeaconData per exhibit and lights them 100 ms later; a repeat detection
     * cancels the pending darken runnable. Either way a new runnable darkens every exhibit of the
     * spot ten seconds later, so detections at 0 s and 6 s darken at 16 s.
     */
    @Override
    protected void catchUpdateAutoPlayOff(final SpotTable spotTable, final Map<SpotTable, Map<ExhibitTable, CheckBeaconData>>  spotCheckMap,
                                          Map<SpotTable, Runnable> spotRunnableMap, final List<ExhibitTable> exhibitTableValueList) {
        Log.e("test", "catchUpdateAutoPlayOff start");
        if (!spotCheckMap.containsKey(spotTable)) {
            // 該当スポットのチェック結果がない場合

            // 展示物のチェック結果hashmapをspotのキーに新規登録
            // 展示物はリストから取得できる初期状態はdark
            final Map<ExhibitTable, CheckBeaconData> exhibitTableCheckBeaconDataMap = new HashMap<>();
            // The empty map is registered under the spot before it is filled, so the later
            // runnables see the same map object.
            spotCheckMap.put(spotTable, exhibitTableCheckBeaconDataMap);
            for (ExhibitTable exhibitTable : exhibitTableValueList) {
                exhibitTableCheckBeaconDataMap.put(exhibitTable, new CheckBeaconData(exhibitTable));
            }

            // Lighting is deferred 100 ms through HANDLER so it runs on the thread that owns the
            // views.
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {
                    try {
                        for (ExhibitTable exhibitTable : exhibitTableValueList) {
                            CheckBeaconData data = exhibitTableCheckBeaconDataMap.get(exhibitTable);
                            if (data.isLightFlg()) {
                                // 見た目が明るい場合は何もしない
                                return;
                            } else {
                                layoutLight(data);
                            }
                        }
                    } catch (NullPointerException e) {
                        //
                    }
                }
            }), 100);

        } else {
            // 該当スポットのチェック結果が既にある場合は各展示物の見た目を変更し、runnableをトリガー

            for (Map.Entry<ExhibitTable, CheckBeaconData> entry
                    : spotCheckMap.get(spotTable).entrySet()) {
                CheckBeaconData data = entry.getValue();
                // Only entries with no cached card layout are scheduled to light again. Grid and
                // list layouts never cache a layout, and defAnimation clears it, so those entries
                // always qualify.
                if (data.getExhibitLayout() == null) {
                    final CheckBeaconData checkBeaconData = entry.getValue();
                    HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (checkBeaconData.isLightFlg()) {
                                    // 見た目が明るい場合は何もしない
                                    return;
                                } else {
                                    layoutLight(checkBeaconData);
                                }
                            } catch (NullPointerException e) {
                                //
                            }
                        }
                    }), 100);
                }
            }
            // Cancelling the previous runnable restarts the ten-second countdown from this
            // detection.
            HANDLER.removeCallbacks(spotRunnableMap.get(spotTable));
        }

        // 新しくrunnableを生成し、hashmapに登録して、hashmapに登録されていた古いrunnableは削除前にremoveCallbacksをかける
        spotRunnableMap.put(spotTable, new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                // When the countdown expires, each exhibit of the spot is darkened 100 ms later
                // and the spot is removed, so the next detection of it is handled as a first
                // detection.
                if (spotCheckMap != null && spotCheckMap.get(spotTable) != null) {
                    // 展示物全て暗くする
                    for (Map.Entry<ExhibitTable, CheckBeaconData> entry
                            : spotCheckMap.get(spotTable).entrySet()) {
                        final CheckBeaconData value = entry.getValue();
                        HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), new Runnable() {
                            @Override
                            public void run() {
                                layoutDark(value);
                            }
                        }), 100);
                    }
                    spotCheckMap.remove(spotTable);
                    runnableMap.remove(spotTable);
                }
            }
        }));
        // Darkening happens 10000 ms after this detection unless a later detection cancels it
        // first.
        HANDLER.postDelayed(spotRunnableMap.get(spotTable), 10000);
        Log.e("test", "catchUpdateAutoPlayOff end");
    }

    /**
     * ライトアップのアニメーション
     * @param checkBeaconData
     */
    private void layoutLight(CheckBeaconData checkBeaconData) {
        if (checkBeaconData == null) return;
        // ハイライト表示設定がONの時のみリストの背景変更
        if (facilityTable.getExhibit_list_highlight_display_flg() == null ||
                facilityTable.getExhibit_list_highlight_display_flg() == 1) {
            if(facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == 0) {
                // カード型
                lightAnimation(checkBeaconData);
            } else if (facilityTable.getExhibit_list_type() == 1 || facilityTable.getExhibit_list_type() == 2) {
                // グリッド型・リスト型
                int listIndex = listExhibit.indexOf(checkBeaconData.getExhibitTable());
                if (listIndex >= 0) {
                    checkBeaconData.setLightFlg(true);
                    WorksGridAdapter.ExhibitData data = adapter.getItem(listIndex);
                    if (!WorksGridAdapter.ExhibitData.Status.DETECTED.equals(data.getStatus())) {

                        // 検出状態に変更
                        boolean gridFlg = false;
                        // The loop only checks whether the position lies on screen. For example,
                        // with first visible 4, last visible 9 and listIndex 6, child 6 − 4 = 2
                        // gets status CATCH and is rebound; with listIndex 12 the item is only
                        // marked DETECTED for when it scrolls in.
                        int min = worksGrid.getFirstVisiblePosition();
                        int max = worksGrid.getLastVisiblePosition();

                        for (int i = min; i <= max; i++) {
                            if (listIndex == i) {
                                gridFlg = true;
                                data.setStatus(WorksGridAdapter.ExhibitData.Status.CATCH);
                                View v = worksGrid.getChildAt(i - min);
                                // Passing the existing child as convertView makes the adapter
                                // rebind that on-screen view in place; the returned view is not
                                // needed.
                                worksGrid.getAdapter().getView(i, v, worksGrid);
                                break;
                            }
                        }

                        if (!gridFlg) {
                            data.setStatus(WorksGridAdapter.ExhibitData.Status.DETECTED);

                        }
                    }
                }
            } else {
                lightAnimation(checkBeaconData);
            }
        }
    }

    /**
     * 見た目を暗くするアニメーション
     * @param checkBeaconData
     */
    private void layoutDark(CheckBeaconData checkBeaconData) {
        if (checkBeaconData == null) return;
        // ハイライト表示設定がONの時のみリストの背景変更
        if (facilityTable.getExhibit_list_highlight_display_flg() == null ||
                facilityTable.getExhibit_list_highlight_display_flg() == 1) {
            if(facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == 0) {
                // カード型
                darkAnimation(checkBeaconData);
            } else if (facilityTable.getExhibit_list_type() == 1 || facilityTable.getExhibit_list_type() == 2) {
                // グリッド型・リスト型
                int listIndex = listExhibit.indexOf(checkBeaconData.getExhibitTable());
                if (listIndex >= 0) {
                    checkBeaconData.setLightFlg(false);
                    WorksGridAdapter.ExhibitData data = adapter.getItem(listIndex);
                    if (!WorksGridAdapter.ExhibitData.Status.UNDETECTED.equals(data.getStatus())) {

                        boolean gridFlg = false;
                        int min = worksGrid.getFirstVisiblePosition();
                        int max = worksGrid.getLastVisiblePosition();
                        for (int i = min; i <= max; i++) {
                            if (listIndex == i) {
                                gridFlg = true;
                                data.setStatus(WorksGridAdapter.ExhibitData.Status.RELEASE);

                                View v = worksGrid.getChildAt(i - min);
                                worksGrid.getAdapter().getView(i, v, worksGrid);
                                break;
                            }
                        }

                        if (!gridFlg) {
                            data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);

                        }
                    }
                }
            } else {
                darkAnimation(checkBeaconData);
            }
        }
    }

    /**
     * 見た目をデフォルトに変更するアニメーション
     * @param checkBeaconData
     */
    private void layoutDef(CheckBeaconData checkBeaconData) {
        if (checkBeaconData == null) return;
        // 明るい状態のものだけ
        if (checkBeaconData.isLightFlg()) {
            // ハイライト表示設定がON/OFFどちらでも
            Integer type = facilityTable.getExhibit_list_type();
            if(type == null || type == 0) {
                defAnimation(checkBeaconData);
            } else if(type == 1 || type == 2) {
                int listIndex = listExhibit.indexOf(checkBeaconData.getExhibitTable());
                if (listIndex >= 0) {
                    WorksGridAdapter.ExhibitData data = adapter.getItem(listIndex);
                    if (!WorksGridAdapter.ExhibitData.Status.UNDETECTED.equals(data.getStatus())) {

                        boolean gridFlg = false;
                        int min = worksGrid.getFirstVisiblePosition();
                        int max = worksGrid.getLastVisiblePosition();
                        for (int i = min; i <= max; i++) {
                            if (listIndex == i) {
                                gridFlg = true;
                                data.setStatus(WorksGridAdapter.ExhibitData.Status.RELEASE);
                                View v = worksGrid.getChildAt(i - min);
                                worksGrid.getAdapter().getView(i, v, worksGrid);
                                break;
                            }
                        }

                        if (!gridFlg) {
                            data.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);

                        }
                    }
                }
            } else {
                defAnimation(checkBeaconData);
            }
        }
    }

    /**
     * リスト表示へ追加します。
     *
     * @param inflater     インフレータ
     * @param exhibitTable 展示物情報
     */
    private void addExhibitToList(LayoutInflater inflater, ExhibitTable exhibitTable) {
        // Dispatches on the list type; null, 0 and any value other than 1 or 2 build a card.
        if(facilityTable.getExhibit_list_type() == null || facilityTable.getExhibit_list_type() == 0) {
            // カード型
            setListType0(inflater, exhibitTable);
        } else if(facilityTable.getExhibit_list_type() == 1) {
            // グリッド型
            setListType1(exhibitTable);
        } else if(facilityTable.getExhibit_list_type() == 2) {
            // リスト型
            setListType2(exhibitTable);
        } else {
            setListType0(inflater, exhibitTable);
        }


    }

    @OnClick(R.id.download_button)
    void onClickDownloadButton() {
        Intent intent = new Intent(getContext(), DownloadActivity.class);
        // The extra marks that the download screen was opened from this list.
        intent.putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        startActivity(intent);
    }

    @OnClick(R.id.map_button)
    void onClickMapButton() {
        Intent intent = new Intent(getContext(),
                LocalMapActivity.class);
        startActivity(intent);
    }

    /**
     * Finds a card by its ExhibitTable tag inside mCardLayout; findViewWithTag compares tags with
     * equals. It returns null for a null exhibit or when no card carries that tag, as in grid and
     * list layouts.
     */
    private FrameLayout getExhibitFrameLayout(ExhibitTable exhibitTable) {
        FrameLayout layout;
        if (exhibitTable != null) {
            View view = mCardLayout.findViewWithTag(exhibitTable);
            if (view != null) {
                layout = (FrameLayout) view;
            } else {
                return null;
            }
        } else {
            return null;
        }

        return layout;
    }

    /**
     * Synchronized with resetView. After unbinding, it drops view and data references and clears
     * all detection state, so callbacks posted earlier find nulls or empty maps. The static swipe
     * flag is reset because it would otherwise outlive this view.
     */
    @Override
    public synchronized void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        rootLayout = null;
        listExhibit = null;

        beaconList.clear();
        beaconMap.clear();
        exhibitBeaconMap.clear();
        runnableMap.clear();
        mBeaconWatcher = null;
        mBluetoothAdapter = null;
        beaconetsReceiver = null;

        catchBeaconMap.clear();
        timer = null;
        categoryId = null;
        facilityTable = null;

        swipeFlg = false;
    }

    /**
     * カードのようなスタイルで展示の追加
     * @param inflater
     * @param exhibitTable
     */
    private void setListType0(LayoutInflater inflater, ExhibitTable exhibitTable) {
        // Inflated without a parent; the card is attached to mCardLayout at the end of this
        // method.
        final FrameLayout layout = (FrameLayout) inflater.inflate(
                R.layout.card_work,
                null);

        // The tag is what getExhibitFrameLayout later matches to find this card for highlighting.
        layout.setTag(exhibitTable);
        // The exhibit name is filled in only when highlight display is on (a null or 1 flag).
        if(facilityTable.getExhibit_list_highlight_display_flg() == null ||
                facilityTable.getExhibit_list_highlight_display_flg() == 1) {
            TextView textView = (TextView) layout.findViewById(R.id.exhibit_name);
            textView.setText(exhibitTable.getName(getContext()));
        }

        FontAwesomeText icon = (FontAwesomeText) layout.findViewById(R.id.audio_icon);
        // The audio icon shows only when the audio-icon setting is null or 1 and the exhibit has a
        // voice file.
        if ((facilityTable.getExhibit_list_audio_icon_display_flg() == null ||
                facilityTable.getExhibit_list_audio_icon_display_flg() == 1)
                && exhibitTable.voiceFileExists()) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        // The author name is filled only when the exhibit has an author id, the author-name
        // setting is null or 1, and the author row has a non-empty name.
        if (!StringUtil.isEmpty(exhibitTable.getAuthor_id())) {
            if(facilityTable.getExhibit_list_author_name_display_flg() == null ||
                    facilityTable.getExhibit_list_author_name_display_flg() == 1) {
                AuthorTable authorTable = AuthorDAO.selectByCode(getContext(), exhibitTable.getAuthor_id());
                if (authorTable != null) {
                    if (!StringUtil.isEmpty(authorTable.getName())) {
                        TextView textView = (TextView) layout.findViewById(R.id.author_name);
                        textView.setText(authorTable.getName());
                    }
                }
            }
        }

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        // The thumbnail is preferred, then the full image; if neither yields a bitmap the image is
        // made INVISIBLE, which keeps its space in the card.
        if (exhibitTable.getThumbnail_image(getContext()) != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibitTable.getThumbnail_image(getContext()));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        } else if (exhibitTable.getImage(getContext()) != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(exhibitTable.getImage(getContext()));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        } else {
            image.setVisibility(View.INVISIBLE);
        }

        View bgTopLight = layout.findViewById(R.id.bg_top_light);
        View bgTopDark = layout.findViewById(R.id.bg_top_dark);
        View bgBottom = layout.findViewById(R.id.bg_bottom);
        // The light and dark bands are shown only when highlighting is on, GPS is enabled or a
        // beacon type is set with known beacons, listening is on, and audio auto-play is not 1.
        // For example, GPS type 0, a beacon type set, three beacons in beaconList, listening on
        // and a null auto-play flag gives visible bands.
        if(facilityTable.getExhibit_list_highlight_display_flg() == null ||
                facilityTable.getExhibit_list_highlight_display_flg() == 1) {
            // 選択型
            if (((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0) ||
                    (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0))
                    && PreferenceUtil.getListeningFlg(getContext())
                    && (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg() != 1)) {


                bgTopLight.setVisibility(View.VISIBLE);
                bgTopDark.setVisibility(View.VISIBLE);
            } else {
                bgTopLight.setVisibility(View.INVISIBLE);
                bgTopDark.setVisibility(View.INVISIBLE);
            }
        } else {
            // 全選択
            bgTopLight.setVisibility(View.INVISIBLE);
            bgTopDark.setVisibility(View.INVISIBLE);
            bgBottom.setVisibility(View.INVISIBLE);
        }

        layout.setOnClickListener(this.onClickExhibitListner);

        // Cards are appended, so they appear in listExhibit order below any category header.
        mCardLayout.addView(layout);
    }

    /**
     * 色背景型の展示の追加
     * @param exhibitTable
     */
    private void setListType1(ExhibitTable exhibitTable) {
        // グリッド内に入れるアイテムのList生成（タイトル等）
        WorksGridAdapter.ExhibitData item = new WorksGridAdapter.ExhibitData();
        item.setExhibitTable(exhibitTable);

        // Converts 10 dp to pixels rounded to nearest: density 2.0 gives 20.5, truncated to 20 px;
        // density 1.5 gives 15.5, truncated to 15 px.
        int space = (int)(10 * getResources().getDisplayMetrics().density + 0.5f); // spacing is 10dp
        // Spacing, padding and the two-column count are reapplied for every item with the same
        // values.
        worksGrid.setClipToPadding(false);
        worksGrid.setVerticalSpacing(space);
        worksGrid.setHorizontalSpacing(space);
        worksGrid.setPadding(space, space, space, space);

        worksGrid.setNumColumns(2);

        if(facilityTable.getExhibit_list_highlight_display_flg() == null ||
            facilityTable.getExhibit_list_highlight_display_flg() == 1) {
            // 選択型
            if (((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0) ||
                    (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0))
                    && PreferenceUtil.getListeningFlg(getContext())
                    && (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg() != 1)) {

                // The same condition that shows the card bands decides whether an item starts
                // UNDETECTED, ready for highlighting, or NOMAL.
                item.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
            } else {
                item.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
            }
        } else {
            // 全選択
            item.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        }

        worksGrid.setOnItemClickListener(this.onItemClickExhibitListner);
        // The item goes to the adapter created by initView or resetView, at the position equal to
        // its listExhibit index.
        adapter.add(item);
    }

    /**
     * リスト型の展示の追加
     * @param exhibitTable
     */
    private void setListType2(ExhibitTable exhibitTable) {
        // グリッド内に入れるアイテムのList生成（タイトル等）
        WorksGridAdapter.ExhibitData item = new WorksGridAdapter.ExhibitData();
        item.setExhibitTable(exhibitTable);

        // With 0 dp the rounding gives (int) 0.5 = 0, so the list has no top padding.
        int space = (int)(0 * getResources().getDisplayMetrics().density + 0.5f); // spacing is 0dp
        worksGrid.setClipToPadding(false);
        worksGrid.setPadding(0, space, 0, 0);

        if(facilityTable.getExhibit_list_highlight_display_flg() == null ||
                facilityTable.getExhibit_list_highlight_display_flg() == 1) {
            // 選択型
            if (((facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0) ||
                    (!StringUtil.isEmpty(facilityTable.getWork_beacon_type()) && beaconList.size() != 0))
                    && PreferenceUtil.getListeningFlg(getContext())
                    && (facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg() != 1)) {

                item.setStatus(WorksGridAdapter.ExhibitData.Status.UNDETECTED);
            } else {
                item.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
            }
        } else {
            // 全選択
            item.setStatus(WorksGridAdapter.ExhibitData.Status.NOMAL);
        }


        worksGrid.setOnItemClickListener(this.onItemClickExhibitListner);
        adapter.add(item);
    }

    /**
     * ライトアップのアニメーション
     *
     */
    private void lightAnimation(CheckBeaconData checkBeaconData) {
        FrameLayout layout = checkBeaconData.getExhibitLayout();
        // A cached card layout is used first, otherwise it is looked up by tag; with no card,
        // nothing changes, including lightFlg.
        if (layout == null) {
            layout = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }

        if (layout != null) {
            checkBeaconData.setExhibitLayout(layout);
            checkBeaconData.setLightFlg(true);

            View bgTopCatch = layout.findViewById(R.id.bg_top_light);
            View bgTopFinish = layout.findViewById(R.id.bg_top_dark);
            // The layout is cached and the flag set even when a band is missing; only the
            // animation is skipped.
            if (bgTopCatch == null || bgTopFinish == null) return;

            // アニメ設定
            List<Animator> animatorList = new ArrayList<Animator>();
            // 暗いの上を消していく
            PropertyValuesHolder finishAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);

            PropertyValuesHolder finishY = PropertyValuesHolder.ofFloat(
                    "translationY",
                    0f,
                    bgTopFinish.getMeasuredHeight() * -1);

            ObjectAnimator finish = ObjectAnimator.ofPropertyValuesHolder(bgTopFinish, finishAlpha, finishY);
            finish.setDuration(500);
            animatorList.add(finish);

            // メッセージの部分を明るく変えていく
            PropertyValuesHolder isPickedAlpha = PropertyValuesHolder.ofFloat(
                    "alpha", 0f, 1f);
            PropertyValuesHolder isPickedY = PropertyValuesHolder.ofFloat(
                    "translationY",
                    -52f,
                    0f);

            ObjectAnimator isPicked = ObjectAnimator.ofPropertyValuesHolder(bgTopCatch, isPickedAlpha, isPickedY);
            isPicked.setDuration(500);
            animatorList.add(isPicked);

            // 明るい部分を点滅させる
            for (int i = 0; i < 5; i++) {
                ObjectAnimator start = ObjectAnimator.ofFloat(bgTopCatch, "alpha", 1f, 0.5f);
                start.setStartDelay(1500);
                start.setDuration(200);

                ObjectAnimator end = ObjectAnimator.ofFloat(bgTopCatch, "alpha", 0.5f, 1f);
                end.setDuration(300);
                animatorList.add(start);
                animatorList.add(end);
            }

            // 前の物があれば終了・キャンセル
            if (checkBeaconData.getAnimatorSet() != null) {
                    checkBeaconData.getAnimatorSet().removeAllListeners();
                    checkBeaconData.getAnimatorSet().end();
                    checkBeaconData.getAnimatorSet().cancel();
            }

            // ライトアップアニメーション開始
            AnimatorSet animatorSet = new AnimatorSet();
            checkBeaconData.setAnimatorSet(animatorSet);

            // playSequentially honours each animator's start delay, which is what spaces out the
            // blinks.
            animatorSet.playSequentially(animatorList);
            animatorSet.start();
        }
    }

    /**
     * 暗くするアニメーション
     *
     */
    private void darkAnimation(CheckBeaconData checkBeaconData) {
        FrameLayout layout = checkBeaconData.getExhibitLayout();
        if(layout == null) {
            layout = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }

        if (layout != null) {
            checkBeaconData.setExhibitLayout(layout);
            checkBeaconData.setLightFlg(false);

            View bgTopCatch = layout.findViewById(R.id.bg_top_light);
            View bgTopFinish = layout.findViewById(R.id.bg_top_dark);
            if (bgTopCatch == null || bgTopFinish == null) return;

            // アニメ設定
            List<Animator> animatorList = new ArrayList<Animator>();
            // 暗いoff
            PropertyValuesHolder finishAlphaOff = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

            PropertyValuesHolder finishYOff = PropertyValuesHolder.ofFloat(
                    "translationY", 0f,
                    -52f);
            ObjectAnimator finishOff = ObjectAnimator.ofPropertyValuesHolder(bgTopCatch, finishAlphaOff, finishYOff);
            finishOff.setDuration(500);
            animatorList.add(finishOff);

            // 暗いon
            PropertyValuesHolder finishAlphaOn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

            PropertyValuesHolder finishYOn = PropertyValuesHolder.ofFloat(
                    "translationY",
                    bgTopFinish.getMeasuredHeight() * -1,
                    0f);
            ObjectAnimator finishOn = ObjectAnimator.ofPropertyValuesHolder(bgTopFinish, finishAlphaOn, finishYOn);
            finishOn.setDuration(500);
            animatorList.add(finishOn);

            // 前の物があれば終了・キャンセル
            if (checkBeaconData.getAnimatorSet() != null) {
                checkBeaconData.getAnimatorSet().removeAllListeners();
                checkBeaconData.getAnimatorSet().end();
                checkBeaconData.getAnimatorSet().cancel();
            }

            // 暗くするアニメーション開始
            AnimatorSet animatorSet = new AnimatorSet();
            checkBeaconData.setAnimatorSet(animatorSet);

            animatorSet.playSequentially(animatorList);
            animatorSet.start();
        }
    }

    /**
     * デフォルトに戻すアニメーション
     *
     */
    private void defAnimation(CheckBeaconData checkBeaconData) {
        FrameLayout layout = checkBeaconData.getExhibitLayout();
        if(layout == null) {
            layout = getExhibitFrameLayout(checkBeaconData.getExhibitTable());
        }

        if (layout != null) {
            checkBeaconData.setExhibitLayout(null);

            // 前の物があれば終了・キャンセル
            if (checkBeaconData.getAnimatorSet() != null) {
                checkBeaconData.getAnimatorSet().removeAllListeners();
                checkBeaconData.getAnimatorSet().end();
                checkBeaconData.getAnimatorSet().cancel();
            }

            List<Animator> animatorList = new ArrayList<Animator>();

            View bgTopCatch = layout.findViewById(R.id.bg_top_light);
            if (bgTopCatch != null) {
                // タイマー処理で明るくしたもの戻す
                PropertyValuesHolder defAlphaOff = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

                PropertyValuesHolder defYOff = PropertyValuesHolder.ofFloat(
                        "translationY", 0f,
                        -52f);
                ObjectAnimator defOff = ObjectAnimator.ofPropertyValuesHolder(bgTopCatch, defAlphaOff, defYOff);
                defOff.setDuration(500);
                animatorList.add(defOff);
            }

            View bgTopFinish = layout.findViewById(R.id.bg_top_dark);
            if (bgTopFinish != null && facilityTable.getAudio_auto_play_flg() != null &&
                    facilityTable.getAudio_auto_play_flg() != 0) {
                // タイマー処理で暗くしたものを戻す
                PropertyValuesHolder defAlphaOn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

                PropertyValuesHolder defYOn = PropertyValuesHolder.ofFloat(
                        "translationY",
                        bgTopFinish.getMeasuredHeight() * -1,
                        0f);
                ObjectAnimator defOn = ObjectAnimator.ofPropertyValuesHolder(bgTopFinish, defAlphaOn, defYOn);
                defOn.setDuration(500);
                animatorList.add(defOn);

            }

            AnimatorSet animatorSet = new AnimatorSet();
            checkBeaconData.setAnimatorSet(animatorSet);

            animatorSet.playSequentially(animatorList);
            animatorSet.start();
        }
    }
}
