/*
 * Shows a scrollable floor map image with tappable markers laid over it in a RelativeLayout.
 * Callers pass a bitmap through setImageBitmap and add markers in that bitmap's pixel coordinates.
 * On each onDraw, a pending bitmap is first fitted to the canvas's maximum bitmap size, then every
 * marker is rescaled from bitmap to ImageView coordinates and moved by its margins. Markers with a
 * category are rectangles that report taps to a CategoryOnClickListener, and markers without one
 * are pins that open the exhibit detail screen once ListeningUtil.checkState allows it.
 * markerViewList and markerMap hold the same views and are kept in step by addMarker and
 * clearMarker.
 */
package jp.co.quarenia.musenavi.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.ListeningUtil;

import lombok.AllArgsConstructor;
import lombok.Data;

public class FloorMapView extends ScrollView {

    /**
     * Markers in the order they were added. onDraw iterates this list and looks up each view's
     * coordinates in markerMap.
     */
    private List<FrameLayout> markerViewList = new ArrayList<>();
    /**
     * Maps each marker view to its position and size in original bitmap pixels, which onDraw
     * scales again on every pass.
     */
    private HashMap<FrameLayout, MarkerPoint> markerMap = new HashMap<>();
    private Context context;
    /**
     * Size of the last bitmap given, which is the unscaled coordinate space of all markers. onDraw
     * divides the ImageView size by it to get the scale.
     */
    private float bitmapWidth;
    private float bitmapHeight;
    /**
     * Set by setImageBitmap and consumed once by onDraw, which fits it to the canvas and puts it
     * into imageView.
     */
    private Bitmap originalBitmap;
    private boolean shouldUpdateBitmap;
    /**
     * First facility row, passed to ListeningUtil.checkState on every pin tap.
     */
    private FacilityTable facilityTable;

    /**
     * Filled by ButterKnife.bind in init from the inflated view_floor_map layout.
     */
    @BindView(R.id.background_image)
    ImageView imageView;

    @BindView(R.id.marker_layout)
    RelativeLayout markerLayout;

    public FloorMapView(final Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public FloorMapView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init(context);
    }

    public List<FrameLayout> getMarkerViewList() {
        return markerViewList;
    }

    public RelativeLayout getMarkerLayout() {
        return markerLayout;
    }

    public void setCategoryListener(final CategoryOnClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public CategoryOnClickListener getCategoryListener() {
        return categoryListener;
    }

    /**
     * When null, taps on category markers do nothing.
     */
    CategoryOnClickListener categoryListener;

    private void init(final Context context) {
        // Needs at least one facility row, because get(0) throws on an empty result.
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);
        // Inflating must come before binding so that background_image and marker_layout exist
        // among the children.
        inflate(context, R.layout.view_floor_map, this);
        ButterKnife.bind(this);
    }

    /**
     * Unpacks a MarkerPoint into the full overload, so the same category-versus-pin choice
     * applies.
     */
    public void addMarker(final MarkerPoint markerPoint) {
        addMarker(markerPoint.getCategoryTable()
                , markerPoint.getExhibitTable()
                , markerPoint.getExhibitCategoryTable()
                , markerPoint.getX()
                , markerPoint.getY(), markerPoint.getWidth(), markerPoint.getHeight());
    }

    /**
     * A non-null categoryTable gives a rectangle sized by width and height. Otherwise exhibitTable
     * must be non-null, and a pin is placed with its top-left corner at x, y until the next onDraw
     * centres it above the point.
     */
    public void addMarker(final CategoryTable categoryTable
            , final ExhibitTable exhibitTable
            , final CategoryTable exhibitCategoryTable
            , final int x, final int y, final int width, final int height) {
        FrameLayout markerView;
        if (categoryTable != null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            markerView = (FrameLayout) layoutInflater.inflate(R.layout.floor_map_marker, null);
            // The view is added before it is positioned because it was inflated with no root and
            // has no layout params until the RelativeLayout assigns defaults.
            // updateMarkerViewPoint casts those params to MarginLayoutParams.
            markerLayout.addView(markerView);
            updateMarkerViewPoint(markerView, x, y, width, height);

            MarkerPoint markerPoint = new MarkerPoint(
                    categoryTable
                    , exhibitTable
                    , exhibitCategoryTable
                    , x
                    , y, width, height);
            markerMap.put(markerView, markerPoint);
            markerViewList.add(markerView);
            // Category markers carry their CategoryTable as the tag, while pins carry the whole
            // MarkerPoint. Each click listener casts the tag to the matching type.
            markerView.setTag(categoryTable);
            markerView.setOnClickListener(onClickCategoryListner);
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // An exhibit with its own map_icon bytes gets a custom marker showing that image, and
            // all others use the plain pin layout.
            if (exhibitTable.getMap_icon() != null) {
                markerView = (FrameLayout) layoutInflater.inflate(R.layout.map_custom_marker, null);
                ImageView iconImage = markerView.findViewById(R.id.icon_image);
                iconImage.setImageDrawable(new BitmapDrawable(getContext().getResources(), ImageUtil.byteArraytoBitmap(exhibitTable.getMap_icon())));
            } else {
                markerView = (FrameLayout) layoutInflater.inflate(R.layout.map_marker, null);
            }
            markerLayout.addView(markerView);
            updatePinMarkerViewPoint(markerView, x, y);

            // Pins fade in from invisible to 80 percent opacity over 1.5 seconds.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(markerView, "alpha", 0, 0.8f);
            objectAnimator.setDuration(1500);
            objectAnimator.start();

            // Pins are stored with no category and zero size. The null category is what onDraw
            // uses to treat them as pins.
            MarkerPoint markerPoint = new MarkerPoint(
                    null
                    , exhibitTable
                    , exhibitCategoryTable
                    , x
                    , y, 0, 0);
            markerMap.put(markerView, markerPoint);
            markerViewList.add(markerView);
            markerView.setTag(markerPoint);
            markerView.setOnClickListener(onClickExhibitListner);
        }
    }

    private OnClickListener onClickCategoryListner = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            CategoryTable categoryTable = (CategoryTable) v.getTag();
            if (categoryListener != null) {
                categoryListener.categoryOnClick(categoryTable);
            }
        }
    };

    private OnClickListener onClickExhibitListner = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            MarkerPoint markerPoint = (MarkerPoint) v.getTag();
            ExhibitTable exhibitTable = markerPoint.getExhibitTable();
            CategoryTable exhibitCategoryTable = markerPoint.getExhibitCategoryTable();
            // A false result ends the tap without opening the detail screen.
            boolean result = ListeningUtil.checkState(getContext(), facilityTable, exhibitCategoryTable, exhibitTable);
            if (!result) {
                return;
            }
            // The activity class is chosen per exhibit by WorksDetailActivity.getClass. The
            // exhibit is handed over through a static setter rather than an intent extra, and it
            // is set before the activity starts.
            Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
            WorksDetailActivity.setExhibitTable(exhibitTable);
            context.startActivity(intent);
        }
    };

    /**
     * Clears both marker collections and the views together so that onDraw never looks up a view
     * missing from markerMap.
     */
    public void clearMarker() {
        markerMap.clear();
        markerViewList.clear();
        markerLayout.removeAllViews();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (markerViewList == null) {
            return;
        }
        // Fits the pending bitmap inside the canvas's maximum bitmap size while keeping its aspect
        // ratio, e.g. 8000x4000 with a 4096 limit becomes 4096x2048. It is done here because the
        // limit comes from the Canvas.
        if (shouldUpdateBitmap) {
            shouldUpdateBitmap = false;
            Bitmap bitmap = originalBitmap;
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float canvasMaxWidth = canvas.getMaximumBitmapWidth();
            float canvasMaxHeight = canvas.getMaximumBitmapHeight();
            if (width > canvasMaxWidth) {
                height *= canvasMaxWidth / width;
                width = canvasMaxWidth;
            }
            if (height > canvasMaxHeight) {
                width *= canvasMaxHeight / height;
                height = canvasMaxHeight;
            }
            // Scales only when a dimension changed. Otherwise the original bitmap is shown as is.
            if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.round(height), true);
            }
            imageView.setImageBitmap(bitmap);
        }

        // Converts bitmap pixels to ImageView pixels. Markers keep unscaled coordinates, so they
        // are recomputed on every draw, and bitmapWidth still holds the original size even if the
        // displayed copy was shrunk above.
        float scaleX = imageView.getWidth() / bitmapWidth;
        float scaleY = imageView.getHeight() / bitmapHeight;
        for (FrameLayout markerView : markerViewList) {
            MarkerPoint markerPoint = markerMap.get(markerView);
            if (markerPoint.getCategoryTable() != null) {
                // Rectangles that start below the bitmap's bottom edge are left where they were
                // last placed.
                if (markerPoint.getY() > bitmapHeight) {
                    continue;
                }
                int xPos = (int) (markerPoint.getX() * scaleX);
                int yPos = (int) (markerPoint.getY() * scaleY);
                int width = (int) (markerPoint.getWidth() * scaleX);
                int height;
                // Clips rectangles at the bitmap's bottom edge. With bitmapHeight 1000, y 900 and
                // height 200, only 100 bitmap pixels of height are scaled and used.
                if (markerPoint.getY() + markerPoint.getHeight() > bitmapHeight) {
                    height = (int) ((bitmapHeight - markerPoint.getY()) * scaleY);
                } else {
                    height = (int) (markerPoint.getHeight() * scaleY);
                }
                updateMarkerViewPoint(markerView, xPos, yPos, width, height);
            } else {
                // Centres the pin horizontally on its point and rests its bottom edge on it, using
                // the pin's measured size, where integer division halves the width.
                int xPos = (int) (markerPoint.getX() * scaleX - (markerView.getWidth() / 2));
                int yPos = (int) (markerPoint.getY() * scaleY - (markerView.getHeight()));
                updatePinMarkerViewPoint(markerView, xPos, yPos);
            }
        }
    }

    /**
     * Positions a view in the marker RelativeLayout through its left and top margins and sets its
     * size. The view must already be in that layout so that its params are MarginLayoutParams.
     */
    public void updateMarkerViewPoint(final View markerView, final int x, final int y, final int width, final int height) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) markerView.getLayoutParams();
        layoutParams.setMargins(x, y, layoutParams.rightMargin, layoutParams.bottomMargin);
        layoutParams.width = width;
        layoutParams.height = height;
        markerView.setLayoutParams(layoutParams);
    }

    /**
     * Works like updateMarkerViewPoint but keeps the view's own size, for pins.
     */
    public void updatePinMarkerViewPoint(final View markerView, final int x, final int y) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) markerView.getLayoutParams();
        layoutParams.setMargins(x, y, layoutParams.rightMargin, layoutParams.bottomMargin);
        markerView.setLayoutParams(layoutParams);
    }

    /**
     * Does not show the bitmap itself, since it is fitted and shown on the next onDraw. Its size
     * becomes the coordinate space for all markers.
     */
    public void setImageBitmap(final Bitmap bitmap) {
        originalBitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        shouldUpdateBitmap = true;
    }


    /**
     * Slides the old image out to the left, then swaps in the new bitmap and slides it in from the
     * right. Only bitmapWidth and bitmapHeight are updated here, not originalBitmap.
     */
    public void setImageBitmapWithL2RAnim(final Bitmap bitmap) {
        final Animation anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_enter);
        Animation anim_out = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_exit);

        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                imageView.setImageBitmap(bitmap);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(final Animation animation) {
                    }

                    public void onAnimationRepeat(final Animation animation) {
                    }

                    public void onAnimationStart(final Animation animation) {
                    }
                });
                imageView.startAnimation(anim_in);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });

        imageView.startAnimation(anim_out);
    }

    /**
     * Mirrors setImageBitmapWithL2RAnim, with the old image leaving to the right and the new one
     * entering from the left. As there, the bitmap goes straight to imageView without the canvas
     * fit in onDraw.
     */
    public void setImageBitmapWithR2LAnim(final Bitmap bitmap) {
        final Animation anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_enter);
        Animation anim_out = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_exit);

        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                imageView.setImageBitmap(bitmap);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(final Animation animation) {
                    }

                    public void onAnimationRepeat(final Animation animation) {
                    }

                    public void onAnimationStart(final Animation animation) {
                    }
                });
                imageView.startAnimation(anim_in);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });

        imageView.startAnimation(anim_out);
    }

    /**
     * Lombok generates the getters, setters, equals, hashCode, toString and a constructor that
     * takes all fields in declared order. Coordinates and size are in original bitmap pixels.
     */
    @Data
    @AllArgsConstructor
    public static class MarkerPoint {
        private CategoryTable categoryTable;
        private ExhibitTable exhibitTable;
        private CategoryTable exhibitCategoryTable;
        private int x;
        private int y;
        private int width;
        private int height;
    }
}
