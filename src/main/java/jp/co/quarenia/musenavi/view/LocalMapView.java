/*
 * Shows a zoomable map image with tappable exhibit markers, which sit in a RelativeLayout the
 * caller passes in. addMarker inflates a marker view, fades it in, and records it in both
 * markerViewList and markerMap with its MarkerPoint, which also becomes the view's tag. On every
 * onDraw, each point's image coordinates are turned into screen margins, so the markers follow the
 * zoom and pan. Tapping a marker either closes the host activity when a focused exhibit code is
 * set, or passes the listening check and opens that exhibit's detail screen. With a focused code
 * set, getInitialPosition chooses a starting vertical offset that brings that marker near the
 * middle of the view.
 */
package jp.co.quarenia.musenavi.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.ListeningUtil;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * マーカー付き画像表示カスタムビュー.
 * 自身の外に自身と同じサイズの RelativeLayout を置き、その下にこの View を配置すると、
 * マーカー表示領域＆マーカーアニメーションの機能が有効になる。
 * 但しそのレイアウト上下左右のマージンはゼロにしなければならない。
 */
public class LocalMapView extends ZoomImageView {
    /**
     * Marker views in the order they were added. onDraw and findFocusedMarkerPoint walk this list
     * and look each view up in markerMap, so both collections must change together or the lookup
     * returns null.
     */
    private @Getter List<FrameLayout> markerViewList = new ArrayList<>();
    /**
     * Keys are the same view objects held in markerViewList, and each value holds that marker's
     * image-space point.
     */
    private HashMap<FrameLayout, MarkerPoint> markerMap = new HashMap<>();
    private Context context;
    /**
     * First facility row, loaded once in init and passed to the listening check on every tap.
     */
    private FacilityTable facilityTable;
    /**
     * When non-null, a tap on any marker finishes the activity instead of opening details, and the
     * marker with this exhibit code decides the initial vertical position.
     */
    private @Setter String focusedExhibitCode;

    /**
     * マーカーポイントクラス.
     * ボタン（展示）、座標の組
     */
    public static @Data @AllArgsConstructor class MarkerPoint {
        private ExhibitTable exhibitTable;
        private CategoryTable categoryTable;
        /**
         * Position in image units: onDraw multiplies it by the bitmap scale and the image scale to
         * get screen pixels.
         */
        private int x;
        private int y;
    }

    /** マーカークリック時のインテントで遷移始めるリスナ. */
    private View.OnClickListener onClickExhibitListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (focusedExhibitCode != null) {
                // フォーカス指定で開いている場合は画面を閉じる
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
                return;
            }

            // The tag is the MarkerPoint set in addMarker, so any view given this listener must
            // carry such a tag.
            MarkerPoint markerPoint = (MarkerPoint) v.getTag();
            ExhibitTable exhibitTable = markerPoint.getExhibitTable();
            CategoryTable categoryTable = markerPoint.getCategoryTable();
            // リスニングチェック
            if(!ListeningUtil.checkState(getContext(), facilityTable, categoryTable, exhibitTable)){
                return;
            }
            // インテント実行
            Class<?> activityClass = WorksDetailActivity.getClass(exhibitTable);
            Intent intent = new Intent(getContext(), activityClass);
            // The exhibit reaches the detail screen through this static setter, not through the
            // intent, so it must be set before startActivity.
            WorksDetailActivity.setExhibitTable(exhibitTable);
            context.startActivity(intent);
        }
    };

    public LocalMapView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public LocalMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * Reads every facility and keeps the first one; an empty result throws at get(0), so building
     * this view needs at least one facility row.
     */
    private void init(Context context) {
        // 施設情報を取得
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);
    }

    /**
     * RelativeLayout 上にマーカーを追加する.
     * @param mMarkerLayout 上に配置する RelativeLayout(親)
     * @param markerPoint マーカーのボタン（展示）と座標を含むオブジェクト
     */
    public void addMarker(RelativeLayout mMarkerLayout, MarkerPoint markerPoint) {
        addMarker(mMarkerLayout, markerPoint.getExhibitTable(), markerPoint.getCategoryTable(), markerPoint.getX(), markerPoint.getY());
    }

    /**
     * RelativeLayout 上にマーカーを追加する(表示する).
     * @param mMarkerLayout 上に配置されている RelativeLayout（親）
     * @param exhibitTable ボタン情報
     * @param categoryTable カテゴリ情報
     * @param x ボタンの座標x
     * @param y ボタンの座標y
     */
    public void addMarker(RelativeLayout mMarkerLayout, ExhibitTable exhibitTable, CategoryTable categoryTable, int x,
                          int y) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout layout;
        // An exhibit with its own map icon gets the custom layout showing that bitmap; otherwise
        // the default marker layout is used.
        if(exhibitTable.getMap_icon() != null){
            // マーカーアイコンが登録されている場合
            layout = (FrameLayout) layoutInflater.inflate(R.layout.map_custom_marker, null);
            ImageView markerImageView = layout.findViewById(R.id.icon_image);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(
                    getContext().getResources(),
                    ImageUtil.byteArraytoBitmap(exhibitTable.getMap_icon()));
            markerImageView.setImageDrawable(bitmapDrawable);
        }else{
            layout = (FrameLayout) layoutInflater.inflate(R.layout.map_marker, null);
        }
        // Adding the view must come first: it was inflated with no parent, so it only gets the
        // MarginLayoutParams that updateMarkerViewPoint casts once the RelativeLayout adds it.
        mMarkerLayout.addView(layout);
        // These are still raw image coordinates; the next onDraw replaces them with scaled screen
        // positions.
        updateMarkerViewPoint(layout, x, y);

        // 透過率変化の実行内容 0.0-0.8
        ObjectAnimator animator
                = ObjectAnimator.ofFloat(layout, "alpha", 0.0f, 0.8f);
        // The fade takes 1.5 seconds and leaves the marker at 80% opacity.
        animator.setDuration(1500);
        animator.start();

        MarkerPoint markerPoint = new MarkerPoint(exhibitTable, categoryTable, x, y);
        this.markerMap.put(layout, markerPoint);
        this.markerViewList.add(layout);

        // タグにボタンと座標を含むクラスを指定
        layout.setTag(markerPoint);
        layout.setOnClickListener(onClickExhibitListner);
    }

    /**
     * RelativeLayout 上のマーカーを全消去する.
     * @param mMarkerLayout 上に配置されている RelativeLayout（親）
     */
    public void clearMarker(RelativeLayout mMarkerLayout) {
        // removeAllViews also drops any other child of mMarkerLayout, not only the markers.
        this.markerMap.clear();
        this.markerViewList.clear();
        mMarkerLayout.removeAllViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(markerViewList == null){
            return;
        }

        for (FrameLayout layout : markerViewList) {
            MarkerPoint markerPoint = markerMap.get(layout);

            // Centres the marker horizontally on the point, and the Y formula puts its bottom edge
            // on the point. Example: x 100, bitmap scale 0.5, image scale 2, start X 30, marker
            // width 40 gives 100*0.5*2 + 30 - 20 = 110.
            int startX = (int) (markerPoint.getX() * getBitmapScaleX() * getImageScale() + getStartX() -
                    (layout.getWidth() / 2));
            int startY = (int) (markerPoint.getY() * getBitmapScaleY() * getImageScale() + getStartY() -
                    layout.getHeight());

            updateMarkerViewPoint(layout, startX, startY);
        }
    }

    /**
     * Sets only the left and top margins and keeps the right and bottom ones. The view must
     * already be attached to a parent with margin-based layout params, such as RelativeLayout.
     */
    public void updateMarkerViewPoint(View view, int x, int y) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(x, y, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 指定の座標にマップを移動するための親クラスのオーバーライド.
     * 画面を超えない範囲で Y 座標に近づける。
     * @param height 表示領域の画像高さ
     * @param bitmapHeight 座標指定の際の画像高さ
     * @return 初期位置 Y 座標
     */
    @Override
    protected float getInitialPosition(int height, float bitmapHeight) {
        MarkerPoint markerPoint = findFocusedMarkerPoint();
        // With no focused code, or no marker carrying it, the base class's default position is
        // used.
        if (markerPoint == null) {
            return super.getInitialPosition(height, bitmapHeight);
        }

        // 画像の縦幅が表示領域より小さい場合は、デフォルトの挙動に委ねる
        if (height > bitmapHeight) {
            return super.getInitialPosition(height, bitmapHeight);
        }

        // 縦に移動可能な範囲
        float maxY = bitmapHeight - height;

        // 実サイズに計算して移動目標座標を算出
        float y = markerPoint.getY() * getBitmapScaleY() * getImageScale() - (height / 2.0f);
        // Clamps the target so the image never scrolls past its edges. Example: height 800,
        // bitmapHeight 2000 gives maxY 1200. A marker at scaled y 1500 gives 1100 and is kept,
        // while one at scaled y 100 gives -300 and becomes 0.
        if (y < 0) {
            y = 0;
        } else if (y > maxY) {
            y = maxY;
        }

        // 親の起動時と向きを変えて返す
        return -1 * y;
    }

    /**
     * フォーカスのあるマーカーポイントを見つける.
     * 無ければ null を返す.
     * @return マーカーポイント
     */
    private MarkerPoint findFocusedMarkerPoint() {
        if (focusedExhibitCode == null) {
            return null;
        }
        for (FrameLayout markerView : markerViewList) {
            MarkerPoint markerPoint = markerMap.get(markerView);
            // The first marker with a matching exhibit code wins; later markers with the same code
            // are never chosen.
            if (markerPoint.getExhibitTable().getCode().equals(focusedExhibitCode)) {
                return markerPoint;
            }
        }
        return null;
    }
}
