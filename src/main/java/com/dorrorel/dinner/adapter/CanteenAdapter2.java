/*
 * Feeds a pull-to-refresh list of one category from a CanteenResponse: two fixed header rows, then
 * one row per restaurant. getItemViewType gives the two headers their own types 0 and 1 and every
 * restaurant type 2, so a recycled restaurant row is never handed to a header position. The
 * child-category grid is rebuilt on each request and reports taps by index to
 * OnChildCategorySelectedListener. The filter bar is created once and kept in a field, and it
 * forwards its clicks to OnFilterClickListener; resetFilterBar acts on that kept instance.
 */
package com.dorrorel.dinner.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.entity.CanteenResponse;
import com.dorrorel.dinner.listener.OnChildCategorySelectedListener;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.view.FilterButtonViews;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Restaurant list of one category: row 0 the child categories, row 1 the filter bar (0 categories,
 * 1 sort, 2 filter), then the restaurants. With the pull-to-refresh header in front, restaurant 0
 * is list position 3 (CanteenFragment's position - 3).
 */
public class CanteenAdapter2 extends BaseAdapter {
    /**
     * Number of rows before restaurant 0; every position-to-restaurant conversion subtracts it,
     * e.g. position 5 is restaurant 3.
     */
    private static final int HEADER_ROWS = 2;
    /**
     * Cells per horizontal line in the child-category grid.
     */
    private static final int CHILDREN_PER_ROW = 5;

    private Activity activity;
    private CanteenResponse data;
    private PullToRefreshListView listView;
    private OnFilterClickListener filterListener;
    private OnChildCategorySelectedListener childListener;
    /**
     * Created on the first bind of row 1 and returned for every later bind, so its selection
     * survives scrolling and resetFilterBar can reach it; null until then, in which case
     * resetFilterBar does nothing.
     */
    private FilterButtonViews filterBar;

    public CanteenAdapter2(Activity activity, CanteenResponse data, PullToRefreshListView listView,
                           OnFilterClickListener filterListener, OnChildCategorySelectedListener childListener) {
        this.activity = activity;
        this.data = data;
        this.listView = listView;
        this.filterListener = filterListener;
        this.childListener = childListener;
    }

    /** Clears the selection of the filter bar inside the list (after a popup closes). */
    public void resetFilterBar() {
        if (filterBar != null) {
            filterBar.clearSelection();
        }
    }

    private int restaurantCount() {
        // Any null link in the response chain means no restaurant rows, leaving only the two
        // header rows.
        if (data.getData() == null || data.getData().getRestaurant_list() == null
                || data.getData().getRestaurant_list().getItems() == null) {
            return 0;
        }
        return data.getData().getRestaurant_list().getItems().size();
    }

    @Override
    public int getCount() {
        return HEADER_ROWS + restaurantCount();
    }

    @Override
    public Object getItem(int position) {
        // Header rows carry no data object and return null.
        return position < HEADER_ROWS ? null : data.getData().getRestaurant_list().getItems().get(position - HEADER_ROWS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps position 0 to type 0, position 1 to type 1 and every restaurant to type 2, matching
        // the three types declared above.
        return position < HEADER_ROWS ? position : HEADER_ROWS;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled as list items, so item clicks reach only restaurant rows.
        return position >= HEADER_ROWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid ignores convertView and is built anew on each call, so it always reflects the
        // current child_categories.
        if (position == 0) {
            return childCategories();
        }
        if (position == 1) {
            if (filterBar == null) {
                filterBar = new FilterButtonViews(activity);
                filterBar.setFilterClick(filterListener);
            }
            return filterBar;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_common_row, parent, false);
        }
        var item = data.getData().getRestaurant_list().getItems().get(position - HEADER_ROWS);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        ImageLoader.loadImage(activity, item.getLogo(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.canteen_load, R.drawable.canteen_load);
        return convertView;
    }

    /** Child categories in lines of CHILDREN_PER_ROW; a tap reports the index in child_categories. */
    private View childCategories() {
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        // A null data section or child list leaves the loop below unrun and returns an empty grid.
        var children = data.getData() == null ? null : data.getData().getChild_categories();
        // Converts 6 dp to pixels; at density 2.0 this is 12 px on each side of a cell.
        int padding = (int) (6 * activity.getResources().getDisplayMetrics().density);
        LinearLayout line = null;
        for (int i = 0; children != null && i < children.size(); i++) {
            // Starts a new line at indices 0, 5, 10 and so on; with 7 children the first line
            // holds 0 to 4 and the second 5 and 6.
            if (i % CHILDREN_PER_ROW == 0) {
                line = new LinearLayout(activity);
                grid.addView(line);
            }
            // Final copy so each cell's listener reports its own index rather than the loop
            // variable.
            final int index = i;
            var child = children.get(i);
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(activity);
            name.setGravity(Gravity.CENTER);
            name.setText(child.getName());
            cell.addView(name);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childListener.onChildCategorySelected(index);
                }
            });
            // Zero width with weight 1 makes all cells in a line share its width equally.
            line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last line with empty weighted views so its cells keep full-line widths; 7
        // children give 3 fillers after the 2 real cells. With no children, line stays null and
        // this is skipped.
        if (line != null) {
            for (int i = line.getChildCount(); i < CHILDREN_PER_ROW; i++) {
                line.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
            }
        }
        return grid;
    }
}
