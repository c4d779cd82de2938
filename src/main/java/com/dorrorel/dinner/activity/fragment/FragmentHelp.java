/*
 * Shows a static help layout, inflated without attaching it to the container, with no logic of its
 * own.
 */
package com.dorrorel.dinner.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorel.dinner.R;

public class FragmentHelp extends Fragment {

    public FragmentHelp() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_help, container, false);

    }


}
