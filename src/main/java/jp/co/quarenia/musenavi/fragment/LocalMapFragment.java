/*
 * Shows one local map at a time with markers for exhibits, and lets the user page through the maps
 * in sort order with the left and right buttons. init reads the maps, exhibits, spots, positions,
 * categories and category links once. It follows each exhibit through its spot and position to a
 * map code and coordinates, and groups the resulting markers by map code in markerPointMap. Paging
 * changes mapIndex, and updateMapView then swaps the image and redraws that map's markers from the
 * grouped lists. When an exhibit code arrives in the arguments, only that exhibit is placed and
 * the header is hidden.
 */
package jp.co.quarenia.musenavi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.view.LocalMapView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMapFragment extends ObservationBaseFragment {
    /**
     * Argument key; when it is set, the fragment places a single exhibit's marker instead of every
     * exhibit's.
     */
    public static final String EXTRA_EXHIBIT_CODE = "exhibit_code";

    private ViewGroup rootLayout;
    @BindView(R.id.header) LinearLayout header;
    @BindView(R.id.guide_message) TextView guideMessage;
    @BindView(R.id.image) LocalMapView mImage;
    @BindView(R.id.left_button) RelativeLayout mLeftButton;
    @BindView(R.id.right_button) RelativeLayout mRightButton;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.marker_layout) RelativeLayout mMarkerLayout;

    /**
     * Gives callers the container that markers are added to; it is null after onDestroy unbinds
     * the views.
     */
    public RelativeLayout getMMarkerLayout() {
        return mMarkerLayout;
    }

    /**
     * Null for the overall map; otherwise the only exhibit placed, e.g. "E1" keeps exhibit E1 and
     * skips every other exhibit.
     */
    private String exhibitCode;
    /**
     * Maps in sort-number order; mapIndex points into this list and must stay within 0 to size-1.
     */
    private List<LocalMapTable> tableList;
    private int mapIndex = 0;
    /**
     * Markers grouped by map code, filled once in init; a map with no markers keeps an empty list.
     */
    private Map<String, List<LocalMapView.MarkerPoint>> markerPointMap = new HashMap<String, List<LocalMapView.MarkerPoint>>();

    private Unbinder unbinder = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_local_map, container, false);
        unbinder = ButterKnife.bind(this, rootLayout);

        // init must run after binding because it writes to header, the buttons, mImage and the
        // marker layout.
        init();
        initView();

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is paired with the unregister in onPause, so restart events reach
        // this fragment only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            exhibitCode = arguments.getString(EXTRA_EXHIBIT_CODE);
        }
        if (exhibitCode != null) {
            header.setVisibility(View.GONE);
        }

        // Each query reads its whole table; the null check below treats any null result as having
        // no marker data.
        tableList = LocalMapDAO.selectAllOrderBySortNum(getContext());
        List<ExhibitTable> exhibitTableList = ExhibitDAO.select(getContext(), true);
        List<SpotTable> spotTableList = SpotDAO.selectAll(getContext());
        List<PositionTable> positionTableList = PositionDAO.selectAll(getContext());
        List<CategoryTable> categoryTableList = CategoryDAO.selectAll(getContext());
        List<CategoryExhibitTable> categoryExhibitTableList = CategoryExhibitDAO.selectAll(getContext());

        // If any table list is null, no markers are built. A null or empty map list leaves the
        // view without a map.
        if (tableList != null
                && exhibitTableList != null && spotTableList != null && positionTableList != null
                && categoryTableList != null && categoryExhibitTableList != null
        ) {
            // Seeds an empty list for every map so markers can be appended by map code below, and
            // each map later yields a non-null list.
            for(LocalMapTable localMapTable : tableList) {
                markerPointMap.put(localMapTable.getCode(), new ArrayList<LocalMapView.MarkerPoint>());
            }
            for(ExhibitTable exhibitTable : exhibitTableList) {
                // 総合マップは全データ。個別マップは該当データのみ
                if (exhibitCode != null && !exhibitTable.getCode().equals(exhibitCode)) {
                    continue;
                }
                // An exhibit with no spot id can't be located and gets no marker.
                if (StringUtil.isEmpty(exhibitTable.getSpot_id())) {
                    continue;
                }
                // Only the first spot whose code matches the exhibit's spot id is used; the break
                // at the end of this loop stops after it.
                for(SpotTable spotTable : spotTableList) {
                    if (! exhibitTable.getSpot_id().equals(spotTable.getCode())) {
                        continue;
                    }
                    // A matching spot without a position ends the search for this exhibit, so it
                    // gets no marker.
                    if (StringUtil.isEmpty(spotTable.getPosition_id())) {
                        break;
                    }
                    for(PositionTable positionTable : positionTableList) {
                        if (! spotTable.getPosition_id().equals(positionTable.getCode())) {
                            continue;
                        }
                        // Stays null when the exhibit has no category link or the linked code
                        // matches no category; the marker is still built.
                        CategoryTable categoryTable = null;
                        for(CategoryExhibitTable categoryExhibitTable : categoryExhibitTableList) {   // カテゴリを取得
                            if (exhibitTable.getCode().equals(categoryExhibitTable.getExhibit_id())) {
                                for(CategoryTable category : categoryTableList) {
                                    if (category.getCode().equals(categoryExhibitTable.getCategory_id())) {
                                        categoryTable = category;
                                        break;
                                    }
                                }
                                // Stops at the first link for this exhibit, whether or not its
                                // category was found, so only one category is ever used.
                                break;
                            }
                        }
                        try {
                            LocalMapView.MarkerPoint markerPoint = new LocalMapView.MarkerPoint(exhibitTable, categoryTable, positionTable.getX_coordinate(), positionTable.getY_coordinate());
                            // A position whose local map id matches no map code makes get return
                            // null; the resulting exception, like any thrown by the constructor,
                            // is swallowed and that exhibit gets no marker.
                            markerPointMap.get(positionTable.getLocal_map_id()).add(markerPoint);
                        } catch(Exception e) {
                            // do nothing
                        }
                        // At most one marker per exhibit: after the first matching position, this
                        // loop and the spot loop both exit.
                        break;
                    }
                    break;
                }
            }
        }

        // With no maps the buttons are hidden and no image is set; an empty list replaces null so
        // onDestroy can still clear it.
        if (tableList == null || tableList.isEmpty()) {
            tableList = new ArrayList<LocalMapTable>();
            mLeftButton.setVisibility(View.INVISIBLE);
            mRightButton.setVisibility(View.INVISIBLE);
            return;
        }

        // mapIndex is 0 here, so the map with the lowest sort number is shown first.
        setTitle(tableList.get(mapIndex).getName());
        updateMarkerView();

        // リソースで指定された表示位置を設定する
        String align = getString(R.string.local_map_align);
        // An empty resource value leaves the alignment unset here.
        if (! StringUtil.isEmpty(align)) {
            mImage.setAlign(align);
        }
        mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        mImage.setVisibility(View.VISIBLE);
        mImage.setFocusedExhibitCode(exhibitCode);
        mMarkerLayout.setVisibility(View.VISIBLE);

        // Paging needs at least two maps; with a single map the buttons stay hidden.
        if (1 < tableList.size()) {
            mLeftButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            mLeftButton.setVisibility(View.INVISIBLE);
            mRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty name hides the message; a non-empty one only sets its text and does not
     * change visibility.
     */
    private void setTitle(String title) {
        if (StringUtil.isEmpty(title)) {
            guideMessage.setVisibility(View.GONE);
        } else {
            guideMessage.setText(title);
        }
    }

    @OnClick(R.id.left_button)
    void onClickLeftButton() {
        // Wraps to the last map, e.g. with 3 maps index 0 goes to -1 and then to 2.
        mapIndex--;
        if (mapIndex < 0) {
            mapIndex = tableList.size() - 1;
        }
        setTitle(tableList.get(mapIndex).getName());
        updateMapView();
    }

    @OnClick(R.id.right_button)
    void onClickRightButton() {
        // Wraps to the first map, e.g. with 3 maps index 2 goes to 3 and then to 0.
        mapIndex++;
        if (tableList.size() - 1 < mapIndex) {
            mapIndex = 0;
        }
        setTitle(tableList.get(mapIndex).getName());
        updateMapView();
    }

    private void updateMapView() {
        // Shows the progress bar and hides the map and markers before the queued work decodes the
        // new image.
        mProgressBar.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.INVISIBLE);
        mMarkerLayout.setVisibility(View.INVISIBLE);
        // The buttons stay disabled until the queued runnable finishes, so mapIndex can't change
        // between the click and the runnable reading it.
        setEnabled(false);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Reads mapIndex when the runnable runs, not when it was posted.
                mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
                mImage.setVisibility(View.VISIBLE);
                updateMarkerView();
                mMarkerLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                setEnabled(true);
            }
        });
    }

    private void updateMarkerView() {
        // Clears the previous map's markers first so markers from two maps never mix.
        mImage.clearMarker(mMarkerLayout);
        List<LocalMapView.MarkerPoint> markerPointList = markerPointMap.get(tableList.get(mapIndex).getCode());
        // Null only for a code not seeded in init, e.g. when one of the table queries returned
        // null and no lists were created.
        if (markerPointList == null) {
            return;
        }
        for (LocalMapView.MarkerPoint markerPoint: markerPointList) {
            mImage.addMarker(mMarkerLayout, markerPoint);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, so none may be used after this.
        if (unbinder != null) {
            unbinder.unbind();
        }
        rootLayout = null;
        // tableList is non-null here once init has run, since init replaces null with an empty
        // list.
        tableList.clear();
        markerPointMap.clear();
    }

    /**
     * ボタンの有効状態を設定する
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        mLeftButton.setEnabled(enabled);
        mRightButton.setEnabled(enabled);
    }

    // region ====================================================================================================
    // region EventBus
    // ====================================================================================================

    /**
     * 観測系再起動イベント
     * @param event 観測系再起動イベント
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObservationRestartEvent(ObservationBaseFragment.ObservationRestartEvent event) {
        // Delivered on the main thread and only while resumed, per the registration in onResume;
        // the three calls must keep this order.
        stopObservation();      // 動作中の観測系を停止
        setupDatas();           // 必要情報の更新
        initBeaconGPS(true);    // 観測系を再起動
    }
    // endregion
}
