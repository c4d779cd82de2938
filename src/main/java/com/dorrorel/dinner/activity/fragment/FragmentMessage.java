/*
 * Hosts three child fragments in a FragmentTabHost inside the base layout's content area, opening
 * on the third tab. Once the view exists, onViewCreated adds the fragment_message layout and
 * initTabs connects the tab host to the child fragment manager.
 */
package com.dorrorel.dinner.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.subfragment.SubFragment1;
import com.dorrorel.dinner.activity.subfragment.SubFragment2;
import com.dorrorel.dinner.activity.subfragment.SubFragment3;

public class FragmentMessage extends FragmentBase {

    FragmentTabHost tabHost = null;

    private void initTabs() {

        // tabhost and tabcontent come from the layout just added, so initTabs must follow
        // inflateContentView. setup must also run before any addTab.
        tabHost = (FragmentTabHost) findView(android.R.id.tabhost);
        // The child fragment manager owns the three tab fragments, nesting them in this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(),
                android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec("sub1").setIndicator("\ufffd\ufffd\ufffd\ufffd"),
                SubFragment1.class, null);
        tabHost.addTab(tabHost.newTabSpec("sub2").setIndicator("\ufffd\u01be\ufffd"),
                SubFragment2.class, null);
        tabHost.addTab(tabHost.newTabSpec("sub3").setIndicator("\ufffd\ufffd\ufffd\ufffd"),
                SubFragment3.class, null);

        tabHost.getTabWidget().setDividerDrawable(R.color.white);
        // Index 2 selects the third tab, sub3.
        tabHost.setCurrentTab(2);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        inflateContentView(R.layout.fragment_message);
        initTabs();
    }

}
