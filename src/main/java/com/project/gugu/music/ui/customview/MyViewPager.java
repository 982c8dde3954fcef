/*
 * Extends ViewPager with an overload that wraps a fixed list of views in a PagerAdapter. Each view
 * is its own page key: it is added to the pager when needed and removed when the pager drops it.
 * Both touch methods return false. The pager never intercepts or handles a drag, while the page
 * contents still get their touches.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager over plain views that changes page only through setCurrentItem: the FM tabs load
 * on a title tap, so a swipe must not move the selected tab.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * getCount reads the list each time, but no reference to this adapter is kept. Changing the
     * list's size later goes unnoticed unless the adapter is notified some other way.
     */
    public void setAdapter(final List<View> views) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // This matches because instantiateItem returns the page view itself as the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view may have only one parent. destroyItem removes the view, so it can be
                // added again when its page comes back.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page contents.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No drag is consumed, so a swipe never moves the page.
        return false;
    }
}
