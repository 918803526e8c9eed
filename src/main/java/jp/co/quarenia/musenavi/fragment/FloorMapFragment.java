/*
 * Builds a swipeable floor map with tappable markers from local tables. init reads the floors in
 * sort order and creates one marker list per floor code in markerPointMap. Categories and exhibits
 * are linked to floors through spot and then position records. Category markers carry a tap area;
 * exhibit markers carry their first linked category. The left and right buttons move mapIndex
 * across tableList, swap the floor image with an animation, and redraw that floor's markers
 * through updateMarkerView. The category listener must be set before the view is created, because
 * init hands it to FloorMapView only once.
 */
package jp.co.quarenia.musenavi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.view.FloorMapView;

public class FloorMapFragment extends BaseFragment {

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.map_layout)
    RelativeLayout mapLayout;
    @BindView(R.id.image)
    FloorMapView image;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.left_button)
    RelativeLayout leftButton;

    @BindView(R.id.right_button)
    RelativeLayout rightButton;

    @BindView(R.id.guide_message)
    TextView guideMessage;
    @BindView(R.id.line)
    View line;

    /**
     * フロア情報
     */
    private List<LocalMapTable> tableList;
    /**
     * フロアインデックス
     */
    private int mapIndex = 0;

    /**
     * マーカ情報
     */
    private Map<String, List<FloorMapView.MarkerPoint>> markerPointMap = new HashMap<>();

    /** ルートレイアウト */
    private ViewGroup rootLayout;

    /**
     * Must be called before onCreateView, since init passes categoryListener to FloorMapView a
     * single time and never refreshes it.
     */
    public void setCategoryListener(CategoryOnClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    /**
     * 作品リストのアイテムされたときに呼び出されるリスナ
     */
    CategoryOnClickListener categoryListener;

    /**
     * Binding from onCreateView, released in onDestroyView.
     */
    private Unbinder unbinder = null;

    public CategoryOnClickListener getCategoryListener() {
        return categoryListener;
    }

    /**
     * フロアマップ初期表示
     *
     * @param savedInstanceState 登録データ
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_floor_map, container, false);

        unbinder = ButterKnife.bind(this, rootLayout);
        init();
        return rootLayout;
    }

    /**
     * レジューム処理
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * ポーズ処理
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初期化処理
     */
    private void init() {

        // The use_map_message flag picks which message code to show. If that message has an empty
        // body, both the guide text and its divider line are hidden.
        String messageKey = getResources().getBoolean(R.bool.use_map_message) ? Const.MSG_MAP : Const.MSG_CATEGORY_SELECT;
        MessageTable messageTable = MessageDAO.selectByCode(getContext(), messageKey);

        if (!StringUtil.isEmpty(messageTable.getBody())) {
            guideMessage.setText(messageTable.getBody());
        } else {
            guideMessage.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        /**
         * マップデータの取得
         */
        tableList = LocalMapDAO.selectAllOrderBySortNum(getContext());
        // A null result becomes an empty list, so the isEmpty checks below and the clear in
        // onDestroyView always have a list to work on.
        if (tableList == null) {
            tableList = new ArrayList<>();
        }
        // Each new view starts at the first floor in sort order.
        mapIndex = 0;

        /**
         * カテゴリ情報の取得
         */
        List<CategoryTable> categoryTableList = CategoryDAO.select(getContext(), true);
        /**
         * スポットのリスト
         */
        List<SpotTable> spotTableList = SpotDAO.selectAll(getContext());
        /**
         * ポジションのリスト
         */
        List<PositionTable> positionList = PositionDAO.selectAll(getContext());
        /**
         * ビットマップのリスト
         */
        List<Bitmap> bitmapList = new ArrayList<>();
        /**
         * 展示物のリスト
         */
        List<ExhibitTable> exhibitTableList = ExhibitDAO.select(getContext(), true);

        if (tableList != null) {
            for (LocalMapTable map : tableList) {
                // Every floor gets an empty marker list under its code before any marker is added.
                // A position whose local_map_id matches no floor code makes get return null, add
                // then throws, and the empty catch drops that marker. bitmapList is only used
                // below to count floors.
                markerPointMap.put(map.getCode(), new ArrayList<FloorMapView.MarkerPoint>());
                bitmapList.add(ImageUtil.byteArraytoBitmap(map.getImage()));
            }
        }

        /**
         * カテゴリーとスポット、ポジションをセットにする
         */
        if (tableList != null && categoryTableList != null && spotTableList != null && positionList != null) {
            // For each category that has a spot id, take the first spot whose code matches and
            // then that spot's first matching position. Each level breaks on its first match, so a
            // category yields at most one marker.
            for (CategoryTable categoryTable : categoryTableList) {
                if (StringUtil.isEmpty(categoryTable.getSpot_id())) {
                    continue;
                }
                for (SpotTable spotTable : spotTableList) {
                    if (categoryTable.getSpot_id().equals(spotTable.getCode())) {
                        if (StringUtil.isEmpty(spotTable.getPosition_id())) {
                            // A matching spot with no position id ends the search, leaving this
                            // category without a marker.
                            break;
                        }
                        for (PositionTable position : positionList) {
                            if (spotTable.getPosition_id().equals(position.getCode())) {
                                try {
                                    // Parent marker: category set, no exhibit, and the position's
                                    // tap width and height as its touch area.
                                    FloorMapView.MarkerPoint parentPoint = new FloorMapView.MarkerPoint(categoryTable, null, null,
                                            position.getX_coordinate(), position.getY_coordinate(), position.getTap_width(), position.getTap_height());
                                    markerPointMap.get(position.getLocal_map_id()).add(parentPoint);
                                } catch (Exception e) {}
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        /**
         * 展示物とスポットとポジションをセットにする
         */
        if (tableList != null && exhibitTableList != null && spotTableList != null && positionList != null) {
            // Exhibit categories are looked up in the full CategoryDAO.selectAll list, not in the
            // list filtered by select(..., true) above.
            List<CategoryExhibitTable> categoryExhibitTableList = CategoryExhibitDAO.selectAll(getContext());
            List<CategoryTable> categoryList = CategoryDAO.selectAll(getContext());
            for (ExhibitTable exhibit : exhibitTableList) {
                if (StringUtil.isEmpty(exhibit.getSpot_id())) {
                    continue;
                }
                for (SpotTable spotTable : spotTableList) {
                    if (exhibit.getSpot_id().equals(spotTable.getCode())) {
                        if (StringUtil.isEmpty(spotTable.getPosition_id())) {
                            break;
                        }
                        for (PositionTable position : positionList) {
                            if (spotTable.getPosition_id().equals(position.getCode())) {
                                // Only the first category-exhibit row for this exhibit is
                                // considered. If its category id is not in categoryList,
                                // categoryTable stays null and the marker is still created.
                                CategoryTable categoryTable = null;
                                for (CategoryExhibitTable categoryExhibitTable : categoryExhibitTableList) {
                                    if (exhibit.getCode().equals(categoryExhibitTable.getExhibit_id())) {
                                        for (CategoryTable table : categoryList) {
                                            if (table.getCode().equals(categoryExhibitTable.getCategory_id())) {
                                                categoryTable = table;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                try {
                                    // Child marker: exhibit and its category, placed at the
                                    // position's coordinates with a zero tap size.
                                    FloorMapView.MarkerPoint childPoint = new FloorMapView.MarkerPoint(null, exhibit, categoryTable,
                                            position.getX_coordinate(), position.getY_coordinate(), 0, 0);
                                    markerPointMap.get(position.getLocal_map_id()).add(childPoint);
                                } catch (Exception e) {}
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }


        // マーカー設定
        if (!tableList.isEmpty()) {
            // Guarded because updateMarkerView reads tableList.get(mapIndex), which would fail on
            // an empty list.
            updateMarkerView();
        }

        // Example: with 3 floors the right button stays visible and the left is hidden, because
        // mapIndex starts at 0. With 0 or 1 floors, both buttons are hidden.
        if (bitmapList.size() <= 1) {
            rightButton.setVisibility(View.GONE);
        }
        leftButton.setVisibility(View.GONE);

        // フロア表示
        if (!tableList.isEmpty()) {
            // mapIndex is 0 here, so the first floor by sort number is shown.
            image.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        }
        image.setCategoryListener(categoryListener);

        image.setVisibility(View.VISIBLE);
        image.getMarkerLayout().setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * マーカー更新
     */
    private void updateMarkerView() {
        // Markers from the previous floor are cleared first. A floor code missing from
        // markerPointMap leaves the map without markers.
        image.clearMarker();
        List<FloorMapView.MarkerPoint> list = markerPointMap.get(tableList.get(mapIndex).getCode());
        if (list == null) {
            return;
        }
        for (FloorMapView.MarkerPoint point : list) {
            image.addMarker(point);
        }
    }

    /**
     * 画面終了
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        rootLayout = null;

        // markerPointMap is created once with the fragment and init only adds to it, so clearing
        // it here stops a rebuilt view from drawing duplicate markers.
        tableList.clear();
        markerPointMap.clear();
    }

    /**
     * 表示マップを一つ前に戻す
     */
    @OnClick(R.id.left_button)
    void onClickLeftButton(View view) {
        // Already on the first floor, so there is nothing to do. Example: with 3 floors at index
        // 2, one tap goes to 1 with both buttons shown; a second tap goes to 0 and makes the left
        // button INVISIBLE.
        if (mapIndex < 1) {
            return;
        }
        mapIndex--;
        if (mapIndex <= 0) {
            leftButton.setVisibility(View.INVISIBLE);
        }
        rightButton.setVisibility(View.VISIBLE);
        // Going back uses the right-to-left animation; going forward uses the left-to-right one.
        image.setImageBitmapWithR2LAnim(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        updateMarkerView();
    }

    /**
     * 表示マップを次に進める
     */
    @OnClick(R.id.right_button)
    void onClickRightButton(View view) {
        // Example: with 3 floors at index 1, a tap moves to 2, which equals size-1, so the right
        // button becomes INVISIBLE and the next tap returns early.
        if (mapIndex >= tableList.size() - 1) {
            return;
        }
        mapIndex++;
        if (mapIndex >= tableList.size() - 1) {
            rightButton.setVisibility(View.INVISIBLE);
        }
        leftButton.setVisibility(View.VISIBLE);
        image.setImageBitmapWithL2RAnim(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        updateMarkerView();
    }

}
