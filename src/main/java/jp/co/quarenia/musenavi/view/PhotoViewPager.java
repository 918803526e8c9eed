package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager of zoomable photos inside a ScrollView: a horizontal drag keeps the ScrollView from
 * taking the gesture, and the IllegalArgumentException that multi-touch can raise in the pager is
 * swallowed.
 */
public class PhotoViewPager extends ViewPager {

    private ScrollView mScrollView;

    private float mDownX;
    private float mDownY;

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(final ScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * ViewPager has no setter for its scroller, so the field is replaced.
     */
    public void setScroller(final Scroller scroller) {
        try {
            // If ViewPager has no field of this name, the stack trace is printed and the pager
            // keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // The down point is the reference for deciding each later move's direction.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mScrollView != null
                && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
            // Only a move that is more horizontal than vertical stops the ScrollView intercepting;
            // a tie leaves it to the ScrollView. The flag lasts until the next gesture's
            // ACTION_DOWN.
            mScrollView.requestDisallowInterceptTouchEvent(true);
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is then not intercepted, so the gesture goes on to the child photo view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event counts as not consumed instead of crashing the touch dispatch.
            return false;
        }
    }
}
