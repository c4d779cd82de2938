/*
 * Shows a horizontally scrolling row of tabs, one per page of a bound ViewPager, and keeps the
 * highlighted tab in step with the pager. setViewPager makes this view the pager's page-change
 * listener and calls refresh, which builds one TabView per adapter page through addTab. Page
 * selections from the pager and tab clicks both end in setCurrentItem, which recolours every tab
 * and posts a scroll that centres the selected one. onMeasure sets the shared maxTabWidth field,
 * which TabView.onMeasure reads to cap each tab's width. A ViewPager must be bound before
 * setCurrentItem or refresh run.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.view.UyTextView;

public class TabPageIndicator extends HorizontalScrollView implements
        PageIndicator {
    /**
     * Used in refresh when the adapter returns a null page title, so addTab can always call
     * toString on the text.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Callback interface for tab reselected events.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when a tab has been reselected. If using in a ViewPager
         * configuration, this is called once the ViewPager current item has
         * been updated to the reselected item.
         * 
         * @param position
         *            Index of the tab reselected
         */
        public void onTabReselected(int position);
    }

    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    private OnTabReselectedListener reselectedListener;
    
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /**
     * The only child of this scroll view; after refresh, child index i is the tab for page i.
     */
    private final TabStrip tabContainer;

    /**
     * A scroll waiting in the UI queue. It is kept so that a newer request or detaching can cancel
     * it and attaching can post it again; it clears itself when it runs.
     */
    private Runnable pendingScroll;
    private ViewPager viewPager;
    // 1: Uyghur, 2: other languages
    private int layoutDirection;
    private Context context;
    private SystemConfig config;
    /**
     * Upper bound in pixels for one tab's width, set in onMeasure before the children are
     * measured; -1 means no cap.
     */
    private int maxTabWidth;
    /**
     * Page index last passed to setCurrentItem. refresh clamps it to the new page count and
     * onMeasure uses it to recentre.
     */
    private int selectedIndex;

    /**
     * Moves the pager to the clicked tab's page. Only when that page was already current does it
     * also notify reselectedListener, after the pager update.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();

            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        this.context = context;
        this.config = new SystemConfig(context);
        // A missing "lang" value counts as "ug" and gives direction 1; any other value gives 2.
        // TabView reads this to choose the title font.
        if (config.getString("lang", "ug").equals("ug")) {
            this.layoutDirection = 1;
        } else {
            this.layoutDirection = 2;
        }
        // The strip is added with WRAP_CONTENT width so it can grow wider than this view and be
        // scrolled.
        tabContainer = new TabStrip(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Outside listener that receives every page-change callback from the bound pager, because this
     * view occupies the pager's single listener slot.
     */
    private ViewPager.OnPageChangeListener listener;

    /**
     * Centres tab i on a later UI pass. Any earlier pending scroll is cancelled first, so only the
     * latest request runs. Posting delays the calculation until layout has given the child its
     * position and width.
     */
    private void scrollToChild(int i) {
        View tabView = tabContainer.getChildAt(i);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        final View child = tabView;
        pendingScroll = new Runnable() {
            public void run() {
                // Example: a child at left 800 and 200 wide, in a view 600 wide, gives 800 - (600
                // - 200)/2 = 600, which puts the tab in the middle.
                int scrollPos = child.getLeft() - (getWidth() - child.getWidth())/2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };
        post(pendingScroll);
    }

    /**
     * One tab. It inflates the item layout that holds the title and the coloured indicator bar,
     * and centres that layout inside this RelativeLayout. addTab sets index to the page number.
     */
    public class TabView extends RelativeLayout {
        private int index;

        View container;
        UyTextView titleView;
        View indicatorView;
        
        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);

            container = LayoutInflater.from(context).inflate(R.layout.tab_indecator_item_view, null);
            titleView = (UyTextView) container.findViewById(R.id.title1);
            indicatorView = container.findViewById(R.id.indicator_color);
            // Only in layout direction 1 does the title get the font named by R.string.font_name.
            if (layoutDirection == 1) {
                titleView.setPaintFontName(context.getString(R.string.font_name));
            }
            titleView.setSingleLine(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.addView(container, lp);
        }

        public int getIndex() {
            return index;
        }

        public TextView getTextView() {
            return titleView;
        }

        public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        }

        /**
         * Measures normally, then measures again at exactly maxTabWidth if the first pass came out
         * wider than the cap. Example: a cap of 600 and a natural width of 750 give a final width
         * of 600.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public void setText(CharSequence text) {
            titleView.setText(text);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    /**
     * Sets the tab width cap before the children are measured. With an EXACTLY or AT_MOST width,
     * more than two tabs may each take 60% of the width and exactly two may each take half. One
     * tab, or an UNSPECIFIED width, gets no cap. Example: 1000 px with three tabs gives 600; with
     * two tabs it gives 500.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // With an exact width the strip is stretched to fill the viewport, so a short row of tabs
        // still spans the whole view.
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY
                || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.60f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrolled) position.
           setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Highlights and scrolls to the pager's new page before passing the event on.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once if this pager is already bound. Otherwise it removes this view as the
     * previous pager's listener and requires the new pager to have an adapter, throwing
     * IllegalStateException if it has none. The tabs are then rebuilt from that adapter.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (!(viewPager == null)) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        refresh();
    }

    /**
     * Creates the tab for page index and appends it. Its width is the measured title width plus 15
     * dp. Weight 1 shares any spare strip width among the tabs. Example: a title 120 px wide, with
     * 15 dp coming to 30 px, gives a 150 px tab.
     */
    public void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        float fontWidth = tabView.getTextView().getPaint().measureText(text.toString());

        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(
                (int) (fontWidth + DensityUtil2.dpToPx(context, 15.0F)),
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
    }

    /**
     * Order matters: the pager is bound first, because setCurrentItem throws while no pager is
     * bound.
     */
    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Rebuilds every tab from the adapter, taking an icon resource only when the adapter
     * implements IconPagerAdapter. A selection past the new end is clamped to the last page: 3
     * pages with selectedIndex 5 give 2. With no pages the index is left as it is.
     */
    @Override
    public void refresh() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconRes(i);
            }
            addTab(i, title, iconResId);
        }
        if (count > 0 && selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    /**
     * Requires a bound pager and moves it to item. Every tab is then reset to the default title
     * colour and a white indicator. The tab at item switches both to base_color and schedules
     * scrollToChild. An item outside the tab range leaves all tabs in the default colours.
     */
    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            TextView textView = (UyTextView) child.findViewById(R.id.title1);
            View indicator = child.findViewById(R.id.indicator_color);
            textView.setTextColor(getResources().getColor(R.color.color_pay_choose_title));
            indicator.setBackgroundColor(getResources().getColor(R.color.white));
            final boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                textView.setTextColor(getResources().getColor(R.color.base_color));
                indicator.setBackgroundColor(getResources().getColor(R.color.base_color));
                scrollToChild(item);
            }
        }
    }
}
