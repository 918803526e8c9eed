/*
 * An ImageView that hands its scales and gesture listeners to a PhotoViewAttacher, and refits the
 * image whenever the drawable or the frame changes.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for uk.co.senab.photoview.PhotoView (PhotoView 1.3; registries serve only 1.2.4, whose
 * API differs): an ImageView whose image is fitted to the view and then scaled and panned by a
 * PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(final Context context) {
        super(context);
        mAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && mAttacher != null) {
            mAttacher.update();
        }
        return changed;
    }

    public void setZoomable(final boolean zoomable) {
        mAttacher.setZoomable(zoomable);
    }

    public float getMinimumScale() {
        return mAttacher.getMinimumScale();
    }

    public void setMinimumScale(final float minimumScale) {
        mAttacher.setMinimumScale(minimumScale);
    }

    public float getMaximumScale() {
        return mAttacher.getMaximumScale();
    }

    public void setMaximumScale(final float maximumScale) {
        mAttacher.setMaximumScale(maximumScale);
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setScale(final float scale) {
        mAttacher.setScale(scale, false);
    }

    public void setScale(final float scale, final boolean animate) {
        mAttacher.setScale(scale, animate);
    }

    public void setOnMatrixChangeListener(final PhotoViewAttacher.OnMatrixChangedListener listener) {
        mAttacher.mMatrixChangeListener = listener;
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener listener) {
        mAttacher.mLongClickListener = listener;
    }

    public void setOnPhotoTapListener(final PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.mViewTapListener = listener;
    }

    /**
     * In this stub a double tap with no listener set does nothing, unlike PhotoView, whose default
     * double-tap listener zooms in steps.
     */
    public void setOnDoubleTapListener(final GestureDetector.OnDoubleTapListener listener) {
        mAttacher.mDoubleTapListener = listener;
    }

    public void setOnScaleChangeListener(final PhotoViewAttacher.OnScaleChangeListener listener) {
        mAttacher.mScaleChangeListener = listener;
    }

    public void setOnSingleFlingListener(final PhotoViewAttacher.OnSingleFlingListener listener) {
        mAttacher.mSingleFlingListener = listener;
    }
}
