package com.example.combinationsafelockscreen.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The lock screen's two pages: page 0 is the code page and page 1, where the screen starts, is the
 * swipe page.
 */
public class LockPageAdapter extends PagerAdapter {
    private final View[] pages;

    public LockPageAdapter(View swipeView, View safeView) {
        pages = new View[]{safeView, swipeView};
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
