package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolls to a listener and remembers the scroll position at which
 * the last touch began.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener mScrollViewListener;

    /**
     * Only meaningful after the first touch; until then it is 0.
     */
    private int mTappedYPosition;

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(final ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    /**
     * @return the scroll Y position when the last touch began
     */
    public int getTappedYPosition() {
        return mTappedYPosition;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // The masked action also counts a first finger going down while other pointers are
        // present. This view sees every event here, including those its children handle.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded before super, so the value is the scroll position before this gesture moves
            // anything.
            mTappedYPosition = getScrollY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldx, final int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is optional, and passing null to the setter stops the reports.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
