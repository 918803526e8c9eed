/*
 * Keeps a FrameLayout at a fixed width-to-height ratio read from XML. When the parent fixes only
 * one dimension, the other is computed from it and forced to an exact size before the normal frame
 * measurement runs.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.quarenia.musenavi.R;

public class FixedAspectFrameLayout extends FrameLayout {

    /**
     * Width divided by height. It is 1.0 (square) when the attribute is not set in XML.
     */
    private float mAspectRate;

    public FixedAspectFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // コンストラクタの2つ目の引数として渡されたattrsからxmlへの設定値を取得するためTypedArrayを取得
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.fw_FixedAspectFrameLayout);
        // 定義済みリソースからaspectRateという値を読み出し取得
        mAspectRate =
                typedArray.getFloat(0, 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Exact width with an open height gives height = width / ratio, e.g. width 300 with ratio
        // 1.5 gives exactly 200. The next branch is the inverse, width = height * ratio.
        if ((modeWidth == MeasureSpec.EXACTLY) && (modeHeight != MeasureSpec.EXACTLY)) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / mAspectRate), MeasureSpec.EXACTLY));
        } else if ((modeWidth != MeasureSpec.EXACTLY) && (modeHeight == MeasureSpec.EXACTLY)) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * mAspectRate), MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            // When both dimensions are exact, or neither is, no ratio is applied and the parent's
            // specs pass through unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
