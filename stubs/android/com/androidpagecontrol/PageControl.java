/*
 * Lays out one 8 dp dot for each adapter page in a centred horizontal row, and keeps the current
 * page's dot selected through a page-change listener registered on the pager.
 */
package com.androidpagecontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for com.androidpagecontrol.PageControl (android-page-control, which no registry
 * serves): a row of dots, one per page of the ViewPager it is given; the dot of the current page
 * is selected and follows page changes. While the control is clickable, a tap on a dot moves the
 * pager to that page.
 */
public class PageControl extends LinearLayout {

    private ViewPager mViewPager;

    private final ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            setPosition(position);
        }
    };

    public PageControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(final ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        removeAllViews();
        int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int page = i;
            View dot = new View(getContext());
            dot.setBackground(dotDrawable());
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (isClickable() && mViewPager != null) {
                        mViewPager.setCurrentItem(page);
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        setPosition(viewPager.getCurrentItem());
    }

    public void setPosition(final int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    private static StateListDrawable dotDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, oval(Color.DKGRAY));
        drawable.addState(new int[0], oval(Color.LTGRAY));
        return drawable;
    }

    private static GradientDrawable oval(final int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }
}
