/*
 * Shows search results for one keyword as swipeable tabs, one page per category returned by the
 * server. onCreate reads the keyword from the "key" extra, falling back to a string resource when
 * it is missing or empty, then decodes it and calls initViews, which shows the loading state and
 * asks the presenter to search. The presenter answers through showResult, showEmpty or showError.
 * showResult builds one SearchResultFragment per category, orders them by the configured language,
 * and binds them to the pager and tab indicator. The retry listener repeats the same search.
 */
package com.dorrorel.dinner.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseFragmentActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.SearchResponse;
import com.dorrorel.dinner.search.fragment.SearchResultFragment;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TabPageIndicator;
import com.dorrorel.dinner.view.TitleBarListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultActivity extends BaseFragmentActivity implements SearchContract.View2{

    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private String keyword;
    private SystemConfig systemConfig;
     /**
      * Created in onCreate before initViews uses it, and set to null again in onDestroy.
      */
     SearchPresenter searchPresenter;
    /**
     * One fragment per category, in server order or reversed, depending on the language.
     */
    private ArrayList<Fragment> fragments;
    private SearchResponse searchResponse;

    private void initViews( ) {
        tabIndicator = (TabPageIndicator) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        showLoading();
        //register on retry listener
        setRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading();
                searchPresenter.search(keyword);
            }
        });
       // This relies on onCreate having already set searchPresenter and keyword before calling
       // initViews.
       searchPresenter.search(keyword);
    }

    @Override
    public void showError(String message) {
        showErrorMessage(message);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_main_view);
        setTitleAndRightIconOnly(getResources().getString(R.string.search_result), R.string.str_icon_back_right);
        setHeaderClickListener(new TitleBarListener() {
            @Override
            public void onRightClick() {
                finish();
                ActivityTransition.animateExit(SearchResultActivity.this);
            }
            @Override
            public void onLeftClick() {
            }
            @Override
            public void onTitleClick() {
            }
        });
        searchPresenter= new SearchPresenter(SearchResultActivity.this,new Handler());
        // TextUtils.isEmpty is true for both a missing (null) extra and an empty string, so either
        // case searches for the default keyword.
        if(TextUtils.isEmpty(getIntent().getStringExtra("key"))) keyword = getResources().getString(R.string.polo);
        else keyword = getIntent().getStringExtra("key");
        Logger.debug("key old>>"+keyword);
        // Decoding turns %XX escapes into characters, using the platform default charset. A
        // literal '+' and a '%' not followed by two hex digits are escaped first so they stay as
        // typed.
        keyword=   URLDecoder.decode(keyword.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B"));
        Logger.debug("key new2>>"+keyword);
        // This runs after decoding, so the character is removed whether it arrived literally or as
        // a %XX escape.
        keyword  = keyword.replaceAll(Character.toString ((char) 8235), "");
        Logger.debug("key new3="+keyword);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The null check and reset make a repeated destroy call do nothing; any exception from
            // destroy is only printed.
            if (searchPresenter != null) {
                searchPresenter.destroy();
                searchPresenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showResult(SearchResponse response) {
        // Kept in a field so MyPagerAdapter.getPageTitle can read the category names later.
        searchResponse =  response;
        showContent();
        fragments= new ArrayList<>();
        // Each category becomes one page; an empty category list gives a pager with no pages.
        List<SearchResponse.SearchResponseData.SearchCategory> searchCategories = searchResponse.getData().getCategory();
        int size= searchCategories.size();
        Logger.debug("size="+size);
        for(int i=0; i<size; i++) {

            SearchResultFragment searchResultFragment= SearchResultFragment.newInstance(searchCategories.get(i).getId(), keyword);
            fragments.add(searchResultFragment);
        }
        // For any language other than "zh" the page order is reversed: categories A, B, C become
        // pages C, B, A.
        if(!AppContext.getInstance().getConfig().getLanguage().equals("zh")) Collections.reverse(fragments);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        //bind the tab-pagers
        tabIndicator.setViewPager(viewPager);
        tabIndicator.computeScroll();
        //set the default selected tab
        if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
            // Under "ug" the order is reversed, so the last tab holds the first category; the
            // category count equals fragments.size(), so both selections point to the same page.
            tabIndicator.setCurrentItem(searchResponse.getData().getCategory().size() - 1);
        } else {
            tabIndicator.setCurrentItem(0);
        }
        //set the current pager
        if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
            viewPager.setCurrentItem(fragments.size() - 1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void showEmpty() {
        showError(getResources().getString(R.string.no_search_data));
    }


    /**
     * A non-static inner class, so getPageTitle can read the activity's searchResponse field
     * directly.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> tempfragments) {
            super(fm);
            fragments = tempfragments;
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
            return super.getItemPosition(object);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            if (searchResponse != null) {
                if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
                    // The title index is mirrored to match the reversed fragment list: with 3
                    // categories, position 0 shows category 2 and position 2 shows category 0.
                    return searchResponse.getData().getCategory().get(searchResponse.getData().getCategory().size() - 1 - position).getName();
                } else {
                    return searchResponse.getData().getCategory().get(position).getName();
                }
            }
            // Until a response has arrived, the title comes from the superclass.
            return super.getPageTitle(position);
        }
    }
}
