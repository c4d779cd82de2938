/*
 * Walks the user through picking an address on up to three pager pages: a first page, then road
 * selection, then building selection. Each step rebuilds the fragment list and the title list
 * together and installs a new pager adapter, then jumps to the last page. The first page fragment
 * is created once and reused on every rebuild. finishWithAddress ends the flow: it either stores
 * the chosen building in config and sends a broadcast, or returns the building id and detail text
 * to the caller as result code 2.
 */
package com.dorrorel.dinner.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseFragmentActivity;
import com.dorrorel.dinner.address.adapter.AddressAdapter;
import com.dorrorel.dinner.address.fragment.AddressOneFragment;
import com.dorrorel.dinner.address.fragment.SelectBuildFragment;
import com.dorrorel.dinner.address.fragment.SelectRoadFragment;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.AddressPageIndicator;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectActivity extends BaseFragmentActivity {

    @BindView(R.id.tablayout)
    AddressPageIndicator tablayout;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    SystemConfig config;
    AddressAdapter addressModel;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private List<String> titles;
    private MyPagerAdapter pagerAdapter;
    private AddressOneFragment addressOneFragment;
    private SelectBuildFragment buildingFragment;
    /**
     * Read from the "isMyAdress" extra in onCreate; it picks the branch finishWithAddress takes.
     */
    public boolean isMyAddress;

    private boolean choiceMode;

    /**
     * Filled from outside through setDetailText and sent back only on the result-intent path of
     * finishWithAddress.
     */
    private String detailText;
    private SelectRoadFragment roadFragment;
    private String cityName;
    /**
     * Remembered by showRoadPage so showBuildingPage can reuse it as the first tab title.
     */
    private String selectTitle;
    /**
     * Saved by showRoadPage so showBuildingPage can rebuild the road page for the same id. If
     * showRoadPage never ran, it stays 0 and selectTitle stays null.
     */
    private int roadId;

    private void initActionBar() {
        setTitleAndRightIconOnly(getResources().getString(R.string.select_address), R.string.str_icon_back_right);
        setHeaderClickListener(new TitleBarListener() {

            @Override
            public void onRightClick() {
                onBackClick(); // the back icon is this title's only (right) icon
            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onBackClick() {
                ActivityFinisher.finish(AddressSelectActivity.this);
            }
        });
        fragmentManager = getSupportFragmentManager();
        // Builds the one-page pager, so it must run after fragmentManager is set and after the
        // views are bound.
        resetFragments();
    }

    private void setupViewPager() {
        AppContext.getInstance().getSettings().getLanguage().equals("zh");
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        view_pager.setAdapter(pagerAdapter);
        tablayout.setViewPager(view_pager);

        tablayout.computeScroll();

        // in Uyghur the pages start from the last one
        if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
            view_pager.setCurrentItem(fragments.size() - 1);
        } else {
            view_pager.setCurrentItem(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select_layout);
        showContent();
        // Must come before initActionBar, because setupViewPager uses the bound view_pager and
        // tablayout.
        ButterKnife.bind(this);
        isMyAddress = getIntent().getBooleanExtra("isMyAdress", false);
        config = new SystemConfig(this);
        choiceMode = getIntent().getBooleanExtra("ChoiceAddressActivity", false);
        // Starts with one title to match the one page from resetFragments. getPageTitle indexes
        // this list by page, so it needs at least as many entries as there are fragments.
        titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.select_area_or_city));
        initActionBar();
    }

    public void resetFragments() {
        fragments = new ArrayList<Fragment>();
        if (addressOneFragment == null)
            addressOneFragment = AddressOneFragment.newInstance();
        fragments.add(addressOneFragment);
        setupViewPager();
    }

    /**
     * Rebuilds the pager with two pages, the first page and a new road page for id. The tab titles
     * become text and the road label, and the current item moves to index 1.
     */
    public void showRoadPage(String name, String text, int id) {
        fragments = new ArrayList<Fragment>();
        cityName = name;
        selectTitle = text;
        roadId = id;
        if (addressOneFragment == null)
            addressOneFragment = AddressOneFragment.newInstance();
        fragments.add(addressOneFragment);
        roadFragment = SelectRoadFragment.newInstance(id);
        Logger.logDebug("newInstance selectRoadFragment>>" + id);
        fragments.add(roadFragment);
        titles = new ArrayList<String>();
        titles.add(text);
        titles.add(getResources().getString(R.string.select_road));
        // A fresh adapter is installed rather than updating the old one, so the pager rebuilds
        // every page from the new list.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        view_pager.setAdapter(pagerAdapter);
        tablayout.refresh();
        view_pager.setCurrentItem(fragments.size() - 1);
    }

    /**
     * Needs showRoadPage to have run first for selectTitle and roadId. Example: after
     * showRoadPage("a","City",5), calling showBuildingPage(9,"Road") gives titles City, Road and
     * the building label. The pages are the first page, road 5 and building 9, and the current
     * item is 2.
     */
    public void showBuildingPage(int id, String text) {
        fragments = new ArrayList<Fragment>();
        if (addressOneFragment == null)
            addressOneFragment = AddressOneFragment.newInstance();
        fragments.add(addressOneFragment);
        // The road page is created again rather than reused, so it starts fresh from roadId.
        roadFragment = SelectRoadFragment.newInstance(roadId);
        fragments.add(roadFragment);
        buildingFragment = SelectBuildFragment.newInstance(id);
        fragments.add(buildingFragment);
        titles = new ArrayList<String>();
        titles.add(selectTitle);
        titles.add(text);

        titles.add(getResources().getString(R.string.selec_building));
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        view_pager.setAdapter(pagerAdapter);
       tablayout.refresh();
        view_pager.setCurrentItem(fragments.size() - 1);
    }

    public void finishWithAddress(int id, String buildingName) {
        if (!isMyAddress) {
            Logger.logInfo("no isMyAddress");
            config.postEvent("" + id, buildingName);
            // Concatenating id to an empty string and parsing it back returns the same int.
            config.putInt("building_id", Integer.parseInt("" + id));
            // The building name is stored under a different key for Uyghur than for other
            // languages, so readers must pick the key by language in the same way.
            if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                config.putString("building_name", buildingName);
            } else {
                config.putString("com.dorrorel.dinner.bulding.zh.name", buildingName);
            }
            Intent intent = new Intent("com.dorrorel.dinner.user.address.location");
            // Passes the from_splash marker on only when the launching intent carried it.
            if (getIntent().hasExtra("from_splash")) {
                intent.putExtra("from_splash", "splash");
            }
            Logger.logInfo("send loc broad");
            this.sendBroadcast(intent);
        } else {
            Logger.logInfo("isMyAddress");
            Intent intent = new Intent();
            intent.putExtra("building_id", id);
            intent.putExtra("detailText", detailText);
            // Result code 2 carries building_id and detailText; the caller must check for that
            // code to read them.
            this.setResult(2, intent);
        }
        // Both branches finish, so the screen always closes once a building is chosen.
        this.finish();
    }

    /**
     * Replaces the list that getPageTitle reads. Its size must match the pager's page count or
     * title lookups run out of range.
     */
    public void setTitles(List<String> t) {
        titles = t;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getDetailText() {
        return detailText;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Is an inner class, so getPageTitle reads the activity's current titles field at call time,
     * while pages come from the list passed to the constructor.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            fragments = list;
        }

        /**
         * Clears and refills the list given to the constructor in place. That is the same object
         * the activity's fragments field held when this adapter was made.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing page
            // fragments instead of recreating them.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
