package com.dorrorel.dinner.index;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentTabHost that switches tabs by hiding and showing the tab fragments instead of detaching
 * and attaching them, so each tab keeps its view and is created only once. The stock host still
 * adds the first tab when it is attached to the window; every later change goes through here.
 */
public class TabFragmentHost extends FragmentTabHost {
    private final List<String> tags = new ArrayList<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<Bundle> args = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private boolean attached;
    private OnTabChangeListener tabChangeListener;

    public TabFragmentHost(Context context) {
        super(context);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tags.add(tabSpec.getTag());
        classes.add(clss);
        this.args.add(args);
        super.addTab(tabSpec, clss, args);
    }

    /**
     * A host TabHost that does not put the indicator into the tab widget (Robolectric's TabHost
     * adds it to the host itself) gets it moved there, so getTabWidget().getChildAt(i) is tab i.
     */
    @Override
    public void addTab(TabSpec tabSpec) {
        int children = getChildCount();
        TabWidget widget = getTabWidget();
        int tabs = widget == null ? 0 : widget.getTabCount();
        super.addTab(tabSpec);
        if (widget != null && widget.getTabCount() == tabs && getChildCount() > children) {
            View indicator = getChildAt(getChildCount() - 1);
            removeViewAt(getChildCount() - 1);
            widget.addView(indicator, new android.widget.LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        tabChangeListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Tabs picked before attaching are shown now (the stock host only added the current one).
        showTab(getCurrentTabTag());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            showTab(tabId);
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }

    private void showTab(String tabId) {
        int index = tags.indexOf(tabId);
        if (index < 0 || fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (String tag : tags) {
            Fragment f = fragmentManager.findFragmentByTag(tag);
            if (f != null && !tag.equals(tabId) && !f.isHidden()) {
                ft.hide(f);
            }
        }
        Fragment target = fragmentManager.findFragmentByTag(tabId);
        if (target == null) {
            target = Fragment.instantiate(context, classes.get(index).getName(), args.get(index));
            ft.add(containerId, target, tabId);
        } else {
            if (target.isDetached()) {
                ft.attach(target);
            }
            ft.show(target);
        }
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
