/*
 * Base popup for the filter, sort and category lists: full width, wrap-content height, white
 * content, focusable, and dismissed by outside taps. The list constructor fills a single-choice
 * ListView and sends row taps to onItemPicked, which subclasses override. The other constructor
 * takes any content view.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** Drop-down list under a filter bar: the base of the app's filter / sort / category popups. */
class ListPopup extends PopupWindow {
    protected final ListView listView;

    ListPopup(Context context, List<String> items) {
        this(context, new ListView(context));
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked(position);
            }
        });
    }

    ListPopup(Context context, View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // listView is set only for ListView content. For any other content it is null, so
        // subclasses built that way must not use it.
        this.listView = content instanceof ListView ? (ListView) content : null;
        content.setBackgroundColor(Color.WHITE);
        // A background drawable is set together with outside touchability so that taps outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    protected void onItemPicked(int position) {
    }

    /** Shows the popup y pixels below the top of the anchor's window (under the filter bar). */
    public void show(View anchor, int x, int y) {
        showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
