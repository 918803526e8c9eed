/*
 * Sizes an ImageView from its drawable's aspect ratio. The width the parent offers fixes the
 * height, or, when only the height is offered, the height fixes the width. Without a usable
 * drawable, or when neither side is offered, ImageView's own measuring runs.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps its image's aspect ratio: the height follows the width the parent gives
 * (and the width the height, when only the height is fixed).
 */
public class AdjustableImageView extends ImageView {

    public AdjustableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Turned on for every instance, so the plain ImageView measuring in the fallbacks also
        // keeps the drawable's proportions.
        setAdjustViewBounds(true);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // A drawable with no intrinsic size reports zero or a negative value, which would give a
        // meaningless or infinite ratio.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Height over width, e.g. a 400×300 image gives 0.75.
        float ratio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The offered height is ignored even when exact; a width of 1080 with ratio 0.75 gives
            // (int) 810.0 = 810.
            setMeasuredDimension(width, (int) (width * ratio));
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The inverse: a height of 600 with ratio 0.75 gives a width of 800.
            setMeasuredDimension((int) (height / ratio), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
