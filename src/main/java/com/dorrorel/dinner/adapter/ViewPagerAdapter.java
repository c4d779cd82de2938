/*
 * Serves a fixed list of prebuilt views to a ViewPager. A page is added to the container when the
 * pager instantiates it and removed when the pager destroys it, and the page view itself serves as
 * the key object.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pager over ready-made page views (the guide pages). */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pages;
    private Context context;

    public ViewPagerAdapter(List<View> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page that still has a parent is not added again, since adding a view that already has
        // a parent throws.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; the view stays in the list and is attached again when the pager
        // next asks for it.
        container.removeView((View) object);
    }
}
