/*
 * Fits the drawable into the view with a base matrix and keeps pinch zoom and drags in a second
 * matrix. The product of the two is shifted so that the image stays inside the view. Gesture
 * callbacks go on to the listeners that PhotoView sets.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Stand-in for uk.co.senab.photoview.PhotoViewAttacher (PhotoView 1.3; registries serve only
 * 1.2.4, which lacks OnSingleFlingListener): fits the image into its ImageView, then scales it
 * between the minimum and maximum scale (pinch, setScale) and pans it (drag), keeping it inside
 * the view. Taps, double taps, long presses, flings, scale and matrix changes go to the listeners
 * PhotoView sets. While the image is zoomed the parents may not intercept the drag; at an edge,
 * or unzoomed, they may (so a ViewPager still swipes).
 */
public class PhotoViewAttacher implements View.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0 to 1) of the displayed photo's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private static final int ZOOM_DURATION = 200;

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private float mMinScale = 1.0f;
    /**
     * There is no medium scale here, while PhotoViewAttacher also keeps one (1.75 by default) for
     * its double-tap zoom.
     */
    private float mMaxScale = 3.0f;
    private boolean mZoomable = true;
    private boolean mLeftEdge = true;
    private boolean mRightEdge = true;

    OnMatrixChangedListener mMatrixChangeListener;
    View.OnLongClickListener mLongClickListener;
    OnPhotoTapListener mPhotoTapListener;
    OnViewTapListener mViewTapListener;
    GestureDetector.OnDoubleTapListener mDoubleTapListener;
    OnScaleChangeListener mScaleChangeListener;
    OnSingleFlingListener mSingleFlingListener;

    public PhotoViewAttacher(final ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), this);
        mGestureDetector.setOnDoubleTapListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
    }

    float getMinimumScale() {
        return mMinScale;
    }

    /**
     * The value is stored with no check against the maximum, unlike PhotoViewAttacher, which
     * throws IllegalArgumentException when the minimum, medium and maximum scales are out of
     * order.
     */
    void setMinimumScale(final float minimumScale) {
        mMinScale = minimumScale;
    }

    float getMaximumScale() {
        return mMaxScale;
    }

    void setMaximumScale(final float maximumScale) {
        mMaxScale = maximumScale;
    }

    void setZoomable(final boolean zoomable) {
        mZoomable = zoomable;
        update();
    }

    /** Scale relative to the fitted image: 1 is the image fitted into the view. */
    float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * A scale outside the minimum and maximum is clamped here, unlike PhotoViewAttacher, which
     * logs it and leaves the scale as it was.
     */
    void setScale(final float scale, final boolean animate) {
        final float target = Math.max(mMinScale, Math.min(mMaxScale, scale));
        final float focusX = mImageView.getWidth() / 2f;
        final float focusY = mImageView.getHeight() / 2f;
        if (!animate) {
            scaleBy(target / getScale(), focusX, focusY);
            return;
        }
        final float from = getScale();
        final long start = SystemClock.uptimeMillis();
        mImageView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) ZOOM_DURATION);
                float now = from + (target - from) * mInterpolator.getInterpolation(t);
                scaleBy(now / getScale(), focusX, focusY);
                if (t < 1f) {
                    mImageView.postOnAnimation(this);
                }
            }
        });
    }

    /** Fits the drawable into the view again and drops any zoom and pan. */
    void update() {
        Drawable drawable = mImageView.getDrawable();
        int width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && width > 0 && height > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        apply();
    }

    private void scaleBy(final float factor, final float focusX, final float focusY) {
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** Keeps the image inside the view (centred where it is smaller), then shows it. */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            float height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float dx = offset(rect.left, rect.right, width);
            float dy = offset(rect.top, rect.bottom, height);
            mSuppMatrix.postTranslate(dx, dy);
            mLeftEdge = rect.left + dx >= -0.5f;
            mRightEdge = rect.right + dx <= width + 0.5f;
        }
        mImageView.setImageMatrix(getDrawMatrix());
        if (mMatrixChangeListener != null && rect != null) {
            mMatrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    private static float offset(final float start, final float end, final float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void allowParentIntercept(final boolean allow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent ev) {
        if (!mZoomable || mImageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            allowParentIntercept(false);
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        if (mScaleDetector.isInProgress()) {
            return false;
        }
        mSuppMatrix.postTranslate(-distanceX, -distanceY);
        apply();
        // Dragging toward an edge the image already touches belongs to the parent (the pager).
        if ((mLeftEdge && distanceX < 0) || (mRightEdge && distanceX > 0)) {
            allowParentIntercept(true);
        }
        return true;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
            return false;
        }
        // The pinch stops exactly at the limits here, while PhotoViewAttacher lets it pass below
        // the minimum and animates back to the minimum on ACTION_UP.
        float scale = Math.max(mMinScale, Math.min(mMaxScale, getScale() * factor));
        factor = scale / getScale();
        scaleBy(factor, detector.getFocusX(), detector.getFocusY());
        if (mScaleChangeListener != null) {
            mScaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        if (mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e)) {
            return true;
        }
        RectF rect = getDisplayRect();
        if (mPhotoTapListener != null && rect != null) {
            if (rect.contains(e.getX(), e.getY())) {
                mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                        (e.getY() - rect.top) / rect.height());
            } else {
                mPhotoTapListener.onOutsidePhotoTap();
            }
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        return mDoubleTapListener != null && mDoubleTapListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        if (mLongClickListener != null) {
            mLongClickListener.onLongClick(mImageView);
        }
    }

    /**
     * A fling only reaches the listener and does not keep the zoomed image moving, unlike
     * PhotoViewAttacher, which scrolls the image on with a fling animation.
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return mSingleFlingListener != null && mSingleFlingListener.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(final MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }
}
