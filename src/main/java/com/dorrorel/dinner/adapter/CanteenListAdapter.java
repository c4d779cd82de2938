/*
 * Shows a filter button row above the canteen sections of a CanteenResponse, narrowing the
 * sections by selectedFilter, which is fixed at construction. The button row has view type 0 and
 * section rows type 1. Because of this split, a recycled view passed in for row 0 is always a
 * previous button. setFiltering and setFilterTitle store state that the button reads on its next
 * bind, and both call notifyDataSetChanged so the list rebinds at once.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.CanteenResponse;
import com.dorrorel.dinner.view.Home_Filter_Button;
import com.dorrorel.dinner.view.OnFilterClickListener;

import java.util.List;

/**
 * Canteen sections: row 0 the filter button (tap reports filter 0 to the listener), then the
 * sections; selectedFilter 0 shows all, n only section n - 1.
 */
public class CanteenListAdapter extends BaseAdapter {
    private Context context;
    private CanteenResponse data;
    private int selectedFilter;
    private OnFilterClickListener filterListener;
    private boolean filtering;
    private String filterTitle;

    public CanteenListAdapter(Context context, CanteenResponse data, int selectedFilter, OnFilterClickListener filterListener) {
        this.context = context;
        this.data = data;
        this.selectedFilter = selectedFilter;
        this.filterListener = filterListener;
        // The button starts with the all string as its title until setFilterTitle replaces it.
        filterTitle = context.getString(R.string.all);
    }

    /** true while the filter popup is open: the button shows selected. */
    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
        notifyDataSetChanged();
    }

    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
        notifyDataSetChanged();
    }

    private List<CanteenResponse.Item> sections() {
        return data.getResource() == null ? null : data.getResource().getData();
    }

    private int sectionCount() {
        List<CanteenResponse.Item> sections = sections();
        if (sections == null) {
            return 0;
        }
        // Filter 0 shows every section, an in-range filter n shows one row, and a filter past the
        // end shows none; with 5 sections, filter 3 gives 1 row (section index 2) and filter 7
        // gives 0.
        return selectedFilter == 0 ? sections.size() : (selectedFilter <= sections.size() ? 1 : 0);
    }

    @Override
    public int getCount() {
        return 1 + sectionCount();
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no item; with filter 0, row p maps to section p - 1, otherwise the single
        // section row maps to section selectedFilter - 1.
        return position == 0 ? null : sections().get(selectedFilter == 0 ? position - 1 : selectedFilter - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // Reuses the recycled button when given; the separate view type ensures it is one.
            Home_Filter_Button button = convertView != null ? (Home_Filter_Button) convertView
                    : new Home_Filter_Button(context, filterTitle);
            // Title and selection are set on every bind, so a reused button picks up changes made
            // through the setters.
            button.setTitle(filterTitle);
            button.setSelect(filtering);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap always reports filter 0, whatever section is selected.
                    filterListener.onFilterClick(0);
                }
            });
            return button;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
        }
        ((TextView) convertView).setText(((CanteenResponse.Item) getItem(position)).getTitle());
        return convertView;
    }
}
