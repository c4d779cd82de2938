package com.dorrorel.dinner.view;

/** A pager adapter whose tabs carry an icon: TabPageIndicator asks it for each tab's icon. */
public interface IconPagerAdapter {
    /** Drawable resource of the tab at index, 0 for none. */
    int getIconRes(int index);
}
