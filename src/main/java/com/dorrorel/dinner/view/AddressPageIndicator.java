/*
 * Shows a ViewPager's page titles as a horizontally scrolling row of tabs, colours the tab of the
 * current page and scrolls it to the middle of the strip. setViewPager must run before
 * setCurrentItem or refresh. It makes this indicator the pager's page-change listener and builds
 * one tab per adapter page through refresh and addTab. Page changes come back through
 * onPageSelected, which recolours the tabs and posts a centering scroll. Tab clicks move the pager
 * and report a click on the tab already shown to the reselected listener. When the app language is
 * "ug", the strip is mirrored so the tabs run right to left.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.view.UyTextView;

public class AddressPageIndicator extends HorizontalScrollView implements PageIndicator {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * 1 when the configured language is "ug", 2 otherwise. Value 1 mirrors the strip in onMeasure
     * and sets a custom font on each tab title.
     */
    private  int layoutDirection;
    /**
     * Pending centering scroll. It is kept so a newer request or a detach can cancel it, and
     * reposted on reattach if it has not run yet; it sets itself back to null when it runs.
     */
    private Runnable scrollRunnable;
    private final TabStrip tabContainer;
    private Context context;
    /**
     * Width cap in pixels applied by TabView.onMeasure, recomputed on every measure pass of the
     * indicator.
     */
    private int tabMaxWidth;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;
    /**
     * Last index given to setCurrentItem. refresh pulls it back into the page range, and onMeasure
     * reuses it to recenter after a resize.
     */
    private int selectedIndex;
    private SystemConfig systemConfig;
    public AddressPageIndicator(Context context) {
        this(context, null);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width from the previous pass, compared after measuring so that only a real resize
        // triggers recentering.
        int oldWidth = getMeasuredWidth();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width lets the strip stretch to fill the viewport; otherwise it keeps its
        // content width.
        setFillViewport(widthMode == MeasureSpec.EXACTLY);

        final int childCount = tabContainer.getChildCount();
        // In each branch the cap is a third of DensityUtil2.getScreenWidth(), e.g. a 1080 px
        // screen caps each tab at 360 px.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabMaxWidth = DensityUtil2.getScreenWidth() / 3;
            } else {
                tabMaxWidth = DensityUtil2.getScreenWidth() / 3;
            }
        } else {
            tabMaxWidth = DensityUtil2.getScreenWidth() / 3;
        }
        // Direction 1 flips the whole strip 180 degrees about Y and flips every tab back, so all
        // tabs read unmirrored. The rotation is absolute, so repeating it on
        // every measure pass changes nothing.
        if(this.layoutDirection == 1){
            tabContainer.setRotationY(180);
            for (int i = 0; i < childCount; i++) {
                tabContainer.getChildAt(i).setRotationY(180);
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();



        if (widthMode == MeasureSpec.EXACTLY && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll callbacks are only forwarded; the tab highlight changes on selection, not while
        // dragging.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated first, then the outer listener is told. Without this forwarding it
        // would miss the page changes, because setViewPager registers this indicator on the pager
        // in its place.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Requires setViewPager to have run first.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        // Moves the pager as well, so when this is reached from onPageSelected the pager is handed
        // the page it already shows.
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        // Every tab is first reset to the unselected colours. Then only the tab at item gets the
        // base colour on its title and underline and is scrolled to the middle. An item outside
        // the tab range leaves all tabs unselected and nothing scrolls.
        for (int i = 0; i < tabCount; i++) {


            View child = tabContainer.getChildAt(i);
            UyTextView title1 = (UyTextView) child.findViewById(R.id.title1);
            View indicator_color = child.findViewById(R.id.indicator_color);
            title1.setTextColor(getResources().getColor(R.color.color_pay_choose_title));
            indicator_color.setBackgroundColor(getResources().getColor(R.color.white));

            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                title1.setTextColor(getResources().getColor(R.color.base_color));
                indicator_color.setBackgroundColor(getResources().getColor(R.color.base_color));
                scrollToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns at once, so the tabs are not rebuilt.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Unhooks this indicator from the previously bound pager.
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // From here on, this pager's page events reach the indicator's callbacks, which pass them
        // on to pageChangeListener.
        view.setOnPageChangeListener(this);
        refresh();
    }
    public AddressPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        this.context = context;
        systemConfig = new SystemConfig(context);
        // The language is read once at construction, so the layout direction stays fixed for this
        // instance.
        if( AppContext.getInstance().getConfig().getLanguage().equals("ug")){
            layoutDirection = 1;
        }else{
            layoutDirection = 2;
        }


        tabContainer = new TabStrip(context, R.attr.vpiTabPageIndicatorStyle);


        // The width wraps the tabs so the scroll view can scroll when they are wider than it; the
        // height fills the indicator.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The scroll is posted rather than run at once, so the tab's left edge and width are read
     * after layout. Example: a 300 px tab at left 900 in a 1080 px indicator scrolls to 900 -
     * (1080 - 300) / 2 = 510, which puts the tab in the middle.
     */
    private void scrollToTab(final int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        // An earlier pending scroll is dropped, so only the latest selection gets centred.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }


    /**
     * Each tab is given its measured title width plus 15 dp, with weight 1 so spare width in a
     * filled viewport is shared among the tabs. TabView.onMeasure then caps it at tabMaxWidth.
     * Example: a 120 px title with 15 dp at 45 px gets 165 px.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setTitle(text);

        TextPaint paint = tabView.getTitleView().getPaint();
        float length = paint.measureText(text.toString());
        if(iconResId!=0){
            tabView.setTabPadding(iconResId,0,0,0);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(length+DensityUtil2.dp2px(context,15.0F)), LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        tabContainer.addView(tabView, layoutParams);

    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void refresh() {
        // Rebuilds every tab from the adapter's current page count and titles.
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Only adapters that implement TabWidthProvider supply a per-tab value to addTab; the
        // others pass 0.
        TabWidthProvider twProvider = adapter instanceof TabWidthProvider ? (TabWidthProvider) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title still gets a tab, with empty text, so tab indices keep matching page
            // indices.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, twProvider != null ? twProvider.getTabWidth(i) : 0);
        }
        // An index at or above the page count is pulled back to the last tab.
        if (selectedIndex >= count) {
            // With no pages, Math.max keeps the index at 0 instead of -1.
            selectedIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(selectedIndex);
        // Forces a new measure pass so the new tabs are sized and tabMaxWidth is recomputed.
        requestLayout();
    }

    /**
     * Reads the pager's page before moving it, so a click on the tab already shown only notifies
     * the reselected listener. A click on another tab is recoloured through onPageSelected once
     * the pager changes page.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Each tab wraps an inflated layout holding the title (R.id.title1) and an underline view
     * (R.id.indicator_color), which setCurrentItem finds by id to recolour.
     */
    private class TabView extends RelativeLayout {
        private int index;
        UyTextView titleView;
        View indicatorView;
        View tabRoot;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            tabRoot = LayoutInflater.from(context).inflate(R.layout.tab_indecator_item_view, null);
            titleView=(UyTextView) tabRoot.findViewById(R.id.title1);
            indicatorView=tabRoot.findViewById(R.id.indicator_color);
            // In the mirrored "ug" layout, the title draws with the font named by
            // R.string.font_name.
            if(layoutDirection == 1){
                titleView.setPaintFontName(context.getString(R.string.font_name));
            }

            titleView.setSingleLine(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            // -1 is RelativeLayout.TRUE, so the inflated content is centred in the tab.
            params.addRule(CENTER_IN_PARENT, -1);

            addView(tabRoot, params);

        }

        public TextView getTitleView() {
            return titleView;
        }
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures normally, then measures again at exactly tabMaxWidth only when the tab came
            // out wider than the cap. The single-line title must then fit within the capped width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (tabMaxWidth > 0 && getMeasuredWidth() > tabMaxWidth) {

                super.onMeasure(MeasureSpec.makeMeasureSpec(tabMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);


            }
        }
        public void setTitle(CharSequence text) {
            titleView.setText(text);

        }

        public int getIndex() {
            return index;
        }

        // Does nothing; the values are not applied to the tab.
        public void setTabPadding(int left, int top, int right, int bottom) {
        }

    }



}
