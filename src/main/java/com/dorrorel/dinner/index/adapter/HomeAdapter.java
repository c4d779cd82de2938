/*
 * Feeds the home list with two view types: category rows built in code and restaurant rows
 * inflated from a layout. Both read from one AppListener; bindCategoryRow slices the categories
 * into rows of four, and restaurant rows are indexed by subtracting the header row count. destroy
 * clears the data, so getCount drops to zero and the list empties.
 */
package com.dorrorel.dinner.index.adapter;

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
import com.dorrorel.dinner.model.AppListener;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.view.OnFilterClickListener;

import java.util.List;

/**
 * Home tab list. The first HEADER_ROWS rows are the category bar, CATEGORIES_PER_ROW categories a
 * row (a row without categories is empty); restaurant i follows at row HEADER_ROWS + i. With the
 * pull-to-refresh header in front, restaurant 0 is list position 6 (FragmentHome's position > 5).
 */
public class HomeAdapter extends BaseAdapter {
    /**
     * Five rows of four hold up to 20 categories; a category past index 19 falls in no row and is
     * not shown.
     */
    private static final int HEADER_ROWS = 5;
    private static final int CATEGORIES_PER_ROW = 4;
    private static final int TYPE_CATEGORIES = 0;
    private static final int TYPE_RESTAURANT = 1;

    private Activity activity;
    private AppListener data;
    private OnFilterClickListener categoryListener;

    public HomeAdapter(Activity activity, AppListener data, OnFilterClickListener categoryListener) {
        this.activity = activity;
        this.data = data;
        this.categoryListener = categoryListener;
    }

    /** Drops the references so a late redraw after the fragment is gone does nothing. */
    public void destroy() {
        categoryListener = null;
        data = null;
        notifyDataSetChanged();
    }

    /**
     * Null when any link of the chain is missing; in that case getCount counts no restaurant rows,
     * so no restaurant position is ever requested.
     */
    private List<AppListener.Data.RestaurantList.Item> restaurants() {
        if (data == null || data.getData() == null || data.getData().getRestaurant_list() == null) {
            return null;
        }
        return data.getData().getRestaurant_list().getItems();
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        List<AppListener.Data.RestaurantList.Item> items = restaurants();
        // Header rows count even with no restaurants, so the category bar shows as long as data is
        // set; for example 12 restaurants give 17 rows.
        return HEADER_ROWS + (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        // Header rows have no item and give null; position 7 maps to restaurant 2.
        return position < HEADER_ROWS ? null : restaurants().get(position - HEADER_ROWS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the ListView from handing a category LinearLayout to a restaurant row or
        // the reverse, which makes the casts in getView hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_ROWS ? TYPE_CATEGORIES : TYPE_RESTAURANT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable as list items; their category cells handle taps
        // themselves.
        return position >= HEADER_ROWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < HEADER_ROWS) {
            // The cast relies on getItemViewType: a recycled view for a header position was built
            // here as a LinearLayout.
            LinearLayout row = convertView == null ? new LinearLayout(activity) : (LinearLayout) convertView;
            bindCategoryRow(row, position);
            return row;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_common_row, parent, false);
        }
        AppListener.Data.RestaurantList.Item item = restaurants().get(position - HEADER_ROWS);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        ImageLoader.loadImage(activity, item.getLogo(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.canteen_load, R.drawable.canteen_load);
        return convertView;
    }

    private void bindCategoryRow(LinearLayout row, int rowIndex) {
        // A recycled row still holds the cells of the row it showed before, so they are cleared
        // first.
        row.removeAllViews();
        row.setOrientation(LinearLayout.HORIZONTAL);
        var categories = data.getData() == null ? null : data.getData().getCategories();
        // 8 dp in pixels; the icons are six times that, 48 dp square.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        // Row r takes categories 4r to 4r+3: with 10 categories row 2 gets indices 8 and 9, while
        // rows 3 and 4 stay empty.
        for (int i = rowIndex * CATEGORIES_PER_ROW; categories != null && i < categories.size()
                && i < (rowIndex + 1) * CATEGORIES_PER_ROW; i++) {
            // Copied into a final local because the loop variable cannot be captured, giving each
            // click listener its own index.
            final int index = i;
            var category = categories.get(i);
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(activity);
            int size = padding * 6;
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            ImageLoader.loadImage(activity, category.getIcon(), icon, R.drawable.food_load, R.drawable.food_load);
            TextView name = new TextView(activity);
            name.setGravity(Gravity.CENTER);
            name.setText(category.getName());
            cell.addView(name);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because destroy may clear the listener after the row
                    // was built.
                    if (categoryListener != null) {
                        categoryListener.onFilterClick(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among its children.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the cells of a short last row at a quarter of the width each.
        for (int i = row.getChildCount(); i > 0 && i < CATEGORIES_PER_ROW; i++) {
            // With 2 cells, two empty weighted views are added, so each cell keeps a quarter of
            // the width; the i > 0 test leaves a row with no cells empty.
            row.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
        }
    }
}
