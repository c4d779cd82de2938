/*
 * Hosts a ViewPager of six FragmentOrdersHomeList pages under a PagerTabStrip that shows their
 * titles. initTabs runs from onActivityCreated, after onCreateView has inflated the layout. It
 * fills titles and pages in matching order, styles the strip and attaches OrdersHomePagerAdapter.
 * The adapter serves pages through the child fragment manager and reads titles by the same index,
 * and the pager opens on the last tab.
 */
package com.dorrorel.dinner.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.subfragment.FragmentOrdersHomeList;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentOrdersHome extends FragmentBase implements View.OnClickListener
{
    private View rootView;
    private ViewPager viewPager;
    FragmentOrdersHomeList chargedList;
    FragmentOrdersHomeList waitingList;
    FragmentOrdersHomeList sendingList;
    FragmentOrdersHomeList failedList;
    FragmentOrdersHomeList successList;
    FragmentOrdersHomeList allList;
    FragmentManager childFragmentManager;
    private TabPageIndicator tabIndicator;
    public OrdersHomePagerAdapter pagerAdapter;
    PagerTabStrip tabStrip = null;
    /**
     * Parallel lists: index i of titles labels the fragment at index i of pages, and initTabs
     * rebuilds both.
     */
    List<String> titles = new ArrayList<String>();
    List<Fragment> pages = new ArrayList<Fragment>();

    private void initTabs()
    {
        // Cleared first so a repeated call replaces the six tabs instead of appending six more.
        titles.clear();
        pages.clear();
        // The two spaces on each side widen every tab label.
        titles.add("  " + getResources().getString(R.string.fragment_order_home_charged) + "  ");
        titles.add("  " + getResources().getString(R.string.fragment_order_home_waiting) + "  ");
        titles.add("  " + getResources().getString(R.string.fragment_order_home_sending) + "  ");
        titles.add("  " + getResources().getString(R.string.fragment_order_home_fail) + "  ");
        titles.add("  " + getResources().getString(R.string.fragment_order_home_success) + "  ");
        titles.add("  " + getResources().getString(R.string.fragment_order_home_all) + "  ");

        chargedList = new FragmentOrdersHomeList();
        waitingList = new FragmentOrdersHomeList();
        sendingList = new FragmentOrdersHomeList();
        failedList = new FragmentOrdersHomeList();
        successList = new FragmentOrdersHomeList();
        allList = new FragmentOrdersHomeList();

        pages.add(chargedList);
        pages.add(waitingList);
        pages.add(sendingList);
        pages.add(failedList);
        pages.add(successList);
        pages.add(allList);

        viewPager = (ViewPager) findView(R.id.viewpager);
        tabStrip = (PagerTabStrip) findView(R.id.tabstrip);
        tabStrip.setDrawFullUnderline(false);
        tabStrip.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        tabStrip.setTabIndicatorColorResource(R.color.actionbar_yellow);
        tabStrip.setTabIndicatorColor(getActivity().getResources().getColor(R.color.actionbar_yellow));
        tabStrip.setOnClickListener(this);
        // setPadding takes pixels, so the strip gets 20 px on the left and the right.
        tabStrip.setPadding(20, 0, 20, 0);

        // The pages are children of this fragment, so the adapter uses the child fragment manager
        // and the pages follow this fragment's lifecycle.
        childFragmentManager = getChildFragmentManager();
        pagerAdapter = new OrdersHomePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // pages.size() - 1 = 5, so the pager opens on the sixth tab.
        viewPager.setCurrentItem(pages.size() - 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so findView can reach the inflated pager. Each call rebuilds
        // titles and pages.
        initTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Only inflates the layout; initTabs looks up the views later.
        return inflater.inflate(R.layout.fragment_orders_home, container, false);
    }

    class OrdersHomePagerAdapter extends FragmentPagerAdapter
    {
        public OrdersHomePagerAdapter()
        {
            super(childFragmentManager);
        }

        @Override
        public int getCount()
        {
            // Returns 0 when pages is null, so the pager then shows no pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Looks for an attached child fragment tagged FragmentOrdersHomeList plus the
            // position, for example FragmentOrdersHomeList5, and falls back to the instance stored
            // in pages.
            String tag = "FragmentOrdersHomeList" + position;
            Fragment fragment = childFragmentManager.findFragmentByTag(tag);
            if (null == fragment) {
                fragment = pages.get(position);
            }
            Logger.e(tag + "----" + fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Uses the same index as pages and returns an empty title when titles is null.
            if (titles != null) {
                Logger.e(titles.get(position));
                return titles.get(position);
            }
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // FragmentPagerAdapter calls getItem only when no fragment is attached yet for this
            // position.
            return super.instantiateItem(container, position);
        }
    }

    /**
     * The tab strip sends its clicks here, and they have no effect.
     */
    @Override
    public void onClick(View v)
    {

    }
}
