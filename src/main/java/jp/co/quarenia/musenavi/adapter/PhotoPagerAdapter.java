/*
 * Shows an array of bitmaps as swipeable pages, building one MyPhotoView per page when the pager
 * asks for it and removing it when the pager discards it. Listeners handed to the setters are only
 * stored, and they are attached when a page is created, so they must be set before the pages are
 * built; pages already built keep whatever was set then. Each created view is also recorded by
 * position so callers can reach a page's view through getChildView. The zoom choice made in the
 * constructor applies to every page.
 */
package jp.co.quarenia.musenavi.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;

import jp.co.quarenia.musenavi.view.MyPhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * PhotoView 用 ViewPager のアダプター
 */
public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Page images; the array length is the page count, and position indexes it directly in
     * instantiateItem.
     */
    private Bitmap[] bitmaps = new Bitmap[0];
    private boolean canZoom = false;
    private PhotoViewAttacher.OnMatrixChangedListener onMatrixChangedListener;
    private View.OnLongClickListener onLongClickListener;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;
    private PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener;
    private PhotoViewAttacher.OnSingleFlingListener onSingleFlingListener;

    /**
     * Holds the most recent view created for each page position; a second instantiateItem for the
     * same position replaces the earlier entry.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

    /**
     * The array is kept as passed, not copied; canZoom is read at page creation to decide whether
     * pinch zoom is enabled.
     */
    public PhotoPagerAdapter(Bitmap[] bitmaps, boolean canZoom) {
        this.bitmaps = bitmaps;
        this.canZoom = canZoom;
    }

    public void setOnMatrixChangedListener(PhotoViewAttacher.OnMatrixChangedListener onMatrixChangedListener) {
        this.onMatrixChangedListener = onMatrixChangedListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener) {
        this.onScaleChangeListener = onScaleChangeListener;
    }

    public void setOnSingleFlingListener(PhotoViewAttacher.OnSingleFlingListener onSingleFlingListener) {
        this.onSingleFlingListener = onSingleFlingListener;
    }

    @Override
    public int getCount() {
        return this.bitmaps.length;
    }

    /**
     * 指定ページのViewを取得する
     * @param position ページ
     * @return ビュー
     */
    public View getChildView(int position) {
        // Returns null for a position that has not been instantiated yet.
        return this.viewMap.get(position);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        MyPhotoView photoView = new MyPhotoView(container.getContext());
        Bitmap bitmap = this.bitmaps[position];

        // Only listeners that were set are attached; unset ones leave the view's defaults in
        // place.
        if (onMatrixChangedListener != null) {
            photoView.setOnMatrixChangeListener(onMatrixChangedListener);
        }
        if (onLongClickListener != null) {
            photoView.setOnLongClickListener(onLongClickListener);
        }
        if (onPhotoTapListener != null) {
            photoView.setOnPhotoTapListener(onPhotoTapListener);
        }
        if (onViewTapListener != null) {
            photoView.setOnViewTapListener(onViewTapListener);
        }
        if (onDoubleTapListener != null) {
            photoView.setOnDoubleTapListener(onDoubleTapListener);
        }
        if (onScaleChangeListener != null) {
            photoView.setOnScaleChangeListener(onScaleChangeListener);
        }
        if (onSingleFlingListener != null) {
            photoView.setOnSingleFlingListener(onSingleFlingListener);
        }

        //ImageViewにBitmapをセット
        BitmapDrawable drawable = new BitmapDrawable(container.getContext().getResources(), bitmap);
        photoView.setImageDrawable(drawable);

        // With zoom on, the scale is limited to 1.0 through 5.0, so the image can be enlarged up
        // to five times but never shrunk below scale 1.0.
        if (canZoom) {
            photoView.setZoomable(true);
            photoView.setMinimumScale(1.0f);
            photoView.setMaximumScale(5.0f);
        } else {
            photoView.setZoomable(false);
        }

        this.viewMap.put(position, photoView);

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
