/*
 * An ImageView that shows one bitmap fitted to the view width and lets the user pan with one
 * finger, pinch to zoom and double tap to return to the fitted state. setImageBitmap only stores
 * the bitmap. The next onDraw shrinks it to the canvas limits, hands it to the ImageView and calls
 * refresh, which rebuilds the matrix from the measured size; onMeasure also calls refresh when the
 * size changes. onTouch and ScaleListener both change the shared matrix and scale, and fixTrans
 * then clamps the translation so the content stays within the allowed range.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements View.OnTouchListener {
    private final Context context;
    private ScaleGestureDetector scaleDetector;
    private Bitmap originalBitmap;
    /**
     * Set by setImageBitmap and cleared by onDraw, so each stored bitmap is handed to the
     * ImageView once, at the next draw, where the canvas gives the maximum bitmap size.
     */
    private boolean shouldUpdateBitmap;

    // Double tap detection variables
    private int doubleTapDuration = 300;

    // Values of the image matrix and the sizes used to move and zoom image
    private float[] m;
    /**
     * Size of the image as fitted at scale 1, set by refresh; multiplied by scale it gives the
     * content size used for clamping.
     */
    private float viewWidth;
    private float viewHeight;
    /**
     * Last non-zero measured size, compared in onMeasure so refresh runs only when the size
     * changes.
     */
    private int oldMeasuredWidth;
    private int oldMeasuredHeight;
    /**
     * Sizes from the latest onMeasure specs, used as the view bounds for fitting and clamping.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Size of the bitmap passed to setImageBitmap, before any shrinking in onDraw; the divisor in
     * getBitmapScaleX and getBitmapScaleY.
     */
    private float originalBitmapWidth;
    private float originalBitmapHeight;

    /**
     * Zoom factor relative to the fitted image, kept between minScale and maxScale by
     * ScaleListener and reset to 1 by refresh.
     */
    private float scale = 1f;
    private float maxScale = 6f;
    private float minScale = 1f;
    /**
     * Only "TOP" changes the layout: when getInitialPosition returns -1, refresh pins the image to
     * the top edge instead of centering it vertically.
     */
    private String align = "CENTER";

    // Matrix used for transforming the view
    private final Matrix matrix = new Matrix();

    // We can be in one of 3 states
    private enum Mode {NONE, DRAG, ZOOM}

    /**
     * DRAG on the first finger down, ZOOM once a pinch begins, NONE after any pointer lifts; moves
     * pan only in DRAG, so after a pinch panning waits for the next ACTION_DOWN.
     */
    private Mode mode = Mode.NONE;

    // These are used for scaling and dragging points
    private PointF last = new PointF();
    private PointF start = new PointF();

    // Pair to keep track of successive touch down times for double tap detection
    private Pair<Long, Long> actionDownTimes;

    public ZoomImageView(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ZoomImageView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    /**
     * Called from both constructors: the MATRIX scale type is what lets setImageMatrix position
     * the image, and the view registers itself as its own touch listener so onTouch gets the
     * events.
     */
    private void init() {
        // Both times start at 0 so no double tap can fire until two real downs have been recorded.
        actionDownTimes = new Pair<>(0L, 0L);
        setOnTouchListener(this);
        m = new float[9];
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public Bitmap getBitmap() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }

    /**
     * Does not call super, so the bitmap reaches the ImageView only in the next onDraw.
     */
    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        originalBitmap = bitmap;
        originalBitmapWidth = bitmap.getWidth();
        originalBitmapHeight = bitmap.getHeight();
        shouldUpdateBitmap = true;
    }


    // Returns the current scale
    public float getImageScale() {
        return this.scale;
    }

    public void setMaxScale(float scale) {
        this.maxScale = scale;
    }

    public void setMinScale(float scale) {
        this.minScale = scale;
    }

    /**
     * Fitted width over original bitmap width, ignoring zoom; a 2000 px wide bitmap fitted into a
     * 1000 px view gives 0.5.
     */
    public float getBitmapScaleX() {
        return this.viewWidth / this.originalBitmapWidth;
    }

    public float getBitmapScaleY() {
        return this.viewHeight / this.originalBitmapHeight;
    }


    // Sets the double tap duration
    public void setDoubleTapDuration(final int duration) {
        this.doubleTapDuration = duration;
    }

    // Returns the current x and y translation of the image in pixels
    public float getStartX() {
        return this.m[Matrix.MTRANS_X];
    }

    public float getStartY() {
        return this.m[Matrix.MTRANS_Y];
    }

    public void setAlign(String align) {
        this.align = align;
    }

    /**
     * Resets zoom and drag state and fits the drawable to the measured width: the matrix scales by
     * measuredWidth / intrinsicWidth, centers horizontally and places vertically by
     * getInitialPosition, align or centering. Example: a 500x1000 drawable in a 1000x1500 view
     * gets ratio 2 and content 1000x2000, so heightSpaceHalf is -250; centering translates by -250
     * and TOP by 0.
     */
    private void refresh() {
        this.scale = 1.0f;
        this.mode = Mode.NONE;
        this.last = new PointF();
        this.start = new PointF();
        if (this.scale == 1.0f) {
            final Drawable drawable = getDrawable();
            // Nothing to fit without a drawable or with a zero size, as before the first onDraw
            // hands over the bitmap.
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }

            final int bitmapWidth = drawable.getIntrinsicWidth();
            final int bitmapHeight = drawable.getIntrinsicHeight();

            final float widthInRatio = this.measuredWidth / (float) bitmapWidth;

            this.matrix.setScale(widthInRatio, widthInRatio);
            final float heightSpace = this.measuredHeight - (widthInRatio * bitmapHeight);
            final float heightSpaceHalf = heightSpace / 2.0f;

            final float widthSpace = this.measuredWidth - (widthInRatio * bitmapWidth);
            final float widthSpaceHalf = widthSpace / 2.0f;
            // With the scale taken from the width, widthSpace is about 0, so viewWidth ends up
            // equal to measuredWidth and viewHeight equal to the scaled image height.
            this.viewWidth = this.measuredWidth - 2 * widthSpaceHalf;
            this.viewHeight = this.measuredHeight - 2 * heightSpaceHalf;

            // -1 means no override; a subclass can return its own y offset instead.
            float initialY = getInitialPosition(this.measuredHeight, this.viewHeight);
            if (initialY != -1) {
                this.matrix.postTranslate(widthSpaceHalf, initialY);
            } else {
                if ("TOP".equals(align)) {
                    this.matrix.postTranslate(widthSpaceHalf, 0);
                } else {
                    this.matrix.postTranslate(widthSpaceHalf, heightSpaceHalf);
                }
            }
            setImageMatrix(this.matrix);
        }

        // Clamps the starting position into the ranges getFixTrans allows.
        fixTrans();
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent rawEvent) {
        // The detector sees every event first, so it can start a pinch and call ScaleListener
        // before the drag handling below.
        this.scaleDetector.onTouchEvent(rawEvent);
        final PointF current = new PointF(rawEvent.getX(), rawEvent.getY());

        switch (rawEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.mode = Mode.DRAG;
                this.last.set(current);
                this.start.set(this.last);
                // Shifts the previous down time into first, keeping the last two down times for
                // the double tap test at ACTION_UP.
                this.actionDownTimes = new Pair<>(this.actionDownTimes.second, System.currentTimeMillis());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Panning needs a single pointer in DRAG mode; on an axis where the zoomed content
                // fits inside the view, getFixDragTrans turns the delta into 0.
                if ((this.mode == Mode.DRAG && rawEvent.getPointerCount() == 1)) {
                    final float deltaX = current.x - this.last.x;
                    final float deltaY = current.y - this.last.y;
                    final float fixTransX = getFixDragTrans(deltaX, this.measuredWidth, this.viewWidth * this.scale);
                    final float fixTransY = getFixDragTrans(deltaY, this.measuredHeight, this.viewHeight * this.scale);
                    this.matrix.postTranslate(fixTransX, fixTransY);
                    // The drag step can overshoot an edge; fixTrans pulls the translation back.
                    fixTrans();

                    this.last.set(current.x, current.y);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mode = Mode.NONE;
                final long firstTime = this.actionDownTimes.first;
                final long secondTime = this.actionDownTimes.second;
                // Both times must be set, which rules out any tap before the second recorded down.
                // A double tap needs the two downs within doubleTapDuration of each other and this
                // up within doubleTapDuration of the second down; downs at 1000 and 1200 ms with
                // the up at 1250 pass with the default 300.
                if (firstTime > 0 && secondTime > 0) {
                    if (secondTime - firstTime < this.doubleTapDuration &&
                        System.currentTimeMillis() - secondTime < this.doubleTapDuration) {
                        onDoubleTap();
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                this.mode = Mode.NONE;
                break;
            }
        }

        // Applies the matrix after every event so changes from dragging and from ScaleListener
        // show on screen.
        setImageMatrix(this.matrix);

        // Redraw
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // The spec sizes, not the dimensions measured by super, serve as the view bounds.
        this.measuredWidth = MeasureSpec.getSize(widthSpec);
        this.measuredHeight = MeasureSpec.getSize(heightSpec);

        if (this.oldMeasuredWidth != this.measuredWidth
            || this.oldMeasuredHeight != this.measuredHeight) {
            // A zero size is skipped without being stored, so the next non-zero size still
            // triggers refresh.
            if (this.measuredWidth == 0 || this.measuredHeight == 0) {
                return;
            }
            this.oldMeasuredHeight = this.measuredHeight;
            this.oldMeasuredWidth = this.measuredWidth;
            refresh();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (this.shouldUpdateBitmap) {
            this.shouldUpdateBitmap = false;
            Bitmap bitmap = this.originalBitmap;

            float width = bitmap.getWidth();
            float height = bitmap.getHeight();

            float maxWidth = canvas.getMaximumBitmapWidth();
            float maxHeight = canvas.getMaximumBitmapHeight();

            // Shrinks while keeping the aspect ratio so each side fits the canvas limit; 8000x4000
            // with a 4096 limit becomes 4096x2048, and the height check then leaves it alone.
            if (width > maxWidth) {
                float ratio = maxWidth / width;
                height *= ratio;
                width = maxWidth;
            }
            if (height > maxHeight) {
                float ratio = maxHeight / height;
                width *= ratio;
                height = maxHeight;
            }

            // Only a bitmap that exceeded a limit is copied with filtering; otherwise the original
            // is used as is.
            final boolean isChanged = width != bitmap.getWidth() || height != bitmap.getHeight();

            if (isChanged) {
                bitmap = Bitmap.createScaledBitmap(
                    bitmap, Math.round(width), Math.round(height), true);
            }
            // Calls super because this class's setImageBitmap only stores the bitmap; refresh then
            // fits the new drawable.
            super.setImageBitmap(bitmap);
            refresh();
        }
    }

    /**
     * A double tap discards zoom and pan by fitting the image again.
     */
    private void onDoubleTap() {
        refresh();
    }

    /**
     * Copies the matrix into m and shifts it by whatever getFixTrans reports as out of range on
     * each axis, taking viewWidth or viewHeight times scale as the content size.
     */
    void fixTrans() {
        this.matrix.getValues(this.m);
        final float transX = this.m[Matrix.MTRANS_X];
        final float transY = this.m[Matrix.MTRANS_Y];

        final float fixTransX = getFixTrans(transX, this.measuredWidth, this.viewWidth * this.scale);
        final float fixTransY = getFixTrans(transY, this.measuredHeight, this.viewHeight * this.scale);

        if (fixTransX != 0 || fixTransY != 0) {
            this.matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Blocks movement on an axis where the content is no larger than the view; larger content
     * moves freely and fixTrans clamps afterwards.
     */
    float getFixDragTrans(final float delta, final float viewSize, final float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * Returns the shift that brings trans back into range. Content larger than the view may range
     * from viewSize - contentSize to 0, so no gap opens at its edges; smaller content must stay
     * fully inside, from 0 to viewSize - contentSize. With view 1000 and content 1500, trans 100
     * gives -100 and trans -600 gives 100.
     */
    float getFixTrans(final float trans, final float viewSize, final float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            return -trans + minTrans;
        } else if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        return 0;
    }

    /**
     * Hook that returns -1 for no override; any other value becomes the initial y translation in
     * refresh.
     */
    protected float getInitialPosition(final int sourceHeight, final float viewHeight) {
        return -1;
    }

    /**
     * Pinch handling: updates scale and scales the matrix around the gesture focus.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            ZoomImageView.this.mode = Mode.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            final float previousScale = ZoomImageView.this.scale;
            ZoomImageView.this.scale *= scaleFactor;

            // Clamp the scale between the minimum and maximum scale
            if (ZoomImageView.this.scale > ZoomImageView.this.maxScale) {
                // When the product passes a limit, the factor is recomputed so the matrix lands
                // exactly on it; scale 5 with factor 1.5 would give 7.5, so scale becomes 6 and
                // the factor 6 / 5 = 1.2.
                ZoomImageView.this.scale = ZoomImageView.this.maxScale;
                scaleFactor = ZoomImageView.this.maxScale / previousScale;
            } else
            if (ZoomImageView.this.scale < ZoomImageView.this.minScale) {
                ZoomImageView.this.scale = ZoomImageView.this.minScale;
                scaleFactor = ZoomImageView.this.minScale / previousScale;
            }

            // Scaling about the focus keeps the point between the fingers still; fixTrans then
            // removes any gap this opens at the edges.
            ZoomImageView.this.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());


            fixTrans();
            return true;
        }
    }
}
