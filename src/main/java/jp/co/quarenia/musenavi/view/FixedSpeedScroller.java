/*
 * Makes every scroll started on this Scroller last the one duration given to setDuration, whatever
 * duration the caller asks for.
 */
package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take the duration set with setDuration (for the photo pager's page
 * changes).
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Stays 0 until setDuration is called, and is passed to Scroller unchanged.
     */
    private int mDuration;

    public FixedSpeedScroller(final Context context, final Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(final int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration) {
        // The duration the caller asks for is dropped.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(final int startX, final int startY, final int dx, final int dy) {
        // Without this override, the four-argument form would use Scroller's default duration
        // instead of the fixed one.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
