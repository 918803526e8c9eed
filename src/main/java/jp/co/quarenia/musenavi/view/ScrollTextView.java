/*
 * A single-line TextView used as a marquee inside a HorizontalScrollView that the caller supplies.
 * A linear Scroller moves the text from mXPaused until it has fully left the container. Pausing
 * stores the current X and aborts the scroll; resuming starts again from that X, with the time
 * scaled to the remaining distance. computeScroll hides the view once a run finishes unpaused. Any
 * exception in resumeScroll or pauseScroll ends that call silently.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import lombok.Getter;
import lombok.Setter;

/**
 * スクロールビュー.
 */
public class ScrollTextView extends TextView{
    @Getter private Scroller mSlr;
    /**
     * Time in milliseconds for a full run of scrollingLen pixels; partial runs get a proportional
     * share.
     */
    private int mRndDuration = 250;
    /**
     * Start X of the next run; negative values place the text to the right of the visible area.
     */
    @Getter private int mXPaused = 0;
    /**
     * True while no run is active; resumeScroll only starts when it is true, so startScroll and
     * restartScroll set it first.
     */
    private boolean mPaused = true;
    private @Setter @Getter HorizontalScrollView horizontalScrollView;

    public ScrollTextView(Context context) {
        this(context, null);
        initView();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        initView();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        this.setSingleLine();
        this.setEllipsize(null);
    }

    /**
     * スクロールの開始.
     * スクロールの再開と同じ機能だが、変数の初期化を行う分処理を変えている
     */
    public void startScroll() {
        if (horizontalScrollView == null) {
            return;
        }

        setVisibility(VISIBLE);
        // Starts one container width to the left of zero, so the text begins just outside the
        // right edge.
        mXPaused = this.horizontalScrollView.getWidth() * -1;
        mPaused = true;
        resumeScroll();
    }

    /**
     * スクロールの再開.
     * 一時停止中のスクロールを開始する処理
     */
    public void restartScroll() {
        setVisibility(VISIBLE);
        mPaused = true;
        resumeScroll();
    }

    /**
     * スクロールの再開実行.
     */
    public void resumeScroll() {
        try {
            if (!mPaused) {
                return;
            }

            // スクロール座標の再初期化
            horizontalScrollView.scrollTo(0, 0);

            // スクローラオブジェクトの生成
            mSlr = new Scroller(horizontalScrollView.getContext(), new LinearInterpolator());
            // The Scroller now drives this TextView's own scroll position.
            setScroller(mSlr);

            // 文字列の長さ(スクロール距離)を算出
            int scrollingLen = calculateScrollingLen();
            if (scrollingLen == -1) {
                return;
            }

            // スクロールの終点は画面外に完全に出た時点を設定する
            int distance = scrollingLen - (this.horizontalScrollView
                    .getWidth() + (this.mXPaused));

            // 残りのスクロール時間を xPause の位置から計算
            int duration = (int) ((double) mRndDuration * distance / scrollingLen);

            // Example: container 300 and text 500 give scrollingLen 800. From -300, distance 800
            // takes 250 ms; after a pause at 100, distance 400 takes 125 ms. The run always ends
            // at the text width, with the text past the left edge.
            mSlr.startScroll(this.mXPaused, 0, distance, 0, duration);
            invalidate();

            mPaused = false;
        } catch(Exception e) {
        }
    }

    /**
     * スクロール長を計算.
     * @return スクロール長 (ピクセル)
     */
    public int calculateScrollingLen() {
        try {
            if (horizontalScrollView == null) {
                return -1;
            }
            // スクロールの終点X座標はメッセージ文字列の長さで決まる
            TextPaint tp = getPaint();
            Rect rect = new Rect();
            String strTxt = getText().toString();
            // The measured width is the tight bounds of the drawn text in the current paint.
            tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
            int scrollingLen;
            // スクロール長 = 表示幅 + テキスト幅
            scrollingLen = this.horizontalScrollView.getWidth()
                    + rect.width();
            return scrollingLen;
        }
        catch (Exception e)	{
            return -1;
        }
    }

    /**
     * スクロールの一時停止.
     * 現在位置でスクロールを一時停止する
     * @param removeLineBreaks 未使用
     */
    public void pauseScroll(boolean removeLineBreaks) {
        try {
            if (mSlr == null) {
                return;
            }

            if (mPaused){
                return;
            }

            // Set before abortAnimation so that computeScroll, seeing a finished but paused
            // scroller, keeps the view visible.
            mPaused = true;

            // スクロールの現在座標を保存
            mXPaused = mSlr.getCurrX();
            mSlr.abortAnimation();

            invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (mSlr == null) {
            return;
        }

        // Only a run that ends by itself hides the view; a paused scroller also reports finished
        // but stays shown.
        if (mSlr.isFinished() && !mPaused) {
            // 表示を止める
            setVisibility(INVISIBLE);
        }

        return;
    }

    /**
     * スクロールの持続時間を返す.
     * @return 持続時間(ミリ秒)
     */
    public int getRndDuration() {
        return mRndDuration;
    }

    /**
     * スクロールの持続時間を設定する.
     * 文字列が流れる時間を設定する。
     * 単位はミリセカンドで設定する。
     * @param duration 持続時間
     */
    public void setRndDuration(int duration) {
        this.mRndDuration = duration;
    }

    /**
     * スクロールの一時停止状態をチェックする.
     * @return 状態
     */
    public boolean isPaused() {
        return this.mPaused;
    }

    /**
     * スクロール表示時のX座標の再計算、更新をする.
     * @param value 0(表示開始位置)から1(表示終了位置)の値を設定する。
     */
    public void updateMXPaused(float value) {
        if (value < 0){
            value = 0f;
        } else if (1f < value){
            value = 1f;
        }
        int scrollingLen = calculateScrollingLen();
        if (scrollingLen == -1) {
            return;
        }
        // Maps 0 to -width (the startScroll position) and 1 to the text width (the end). It only
        // stores the position; a later restartScroll uses it.
        mXPaused = (int) (value * scrollingLen - horizontalScrollView.getWidth());
    }
}
