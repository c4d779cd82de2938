/*
 * Feeds a list view from one FoodListResponse given at construction: the food items are taken out
 * once, and each row is inflated from the common row layout or reused, then filled with the image,
 * food name, restaurant name and price.
 */
package com.dorrorel.dinner.foot_canteen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.FoodListResponse;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Foods of one kind from all restaurants: image, name, restaurant and price. */
public class FoodListAdapter extends BaseAdapter {
    private Context context;
    private List<FoodListResponse.Data.FoodItem> items;

    public FoodListAdapter(Context context, FoodListResponse foods) {
        this.context = context;
        // A reply without data leaves items null, which getCount turns into an empty list; the
        // response itself must not be null.
        this.items = foods.getData() == null ? null : foods.getData().getItems();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, but no view holder is kept, so the four findViewById lookups run on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        FoodListResponse.Data.FoodItem item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        // The food_load drawable is passed for both image fallbacks, so a failed picture looks the
        // same as one still loading.
        ImageLoader.loadImage(context, item.getImage(), image, R.drawable.food_load, R.drawable.food_load);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(item.getRestaurant_name());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + item.getPrice());
        return convertView;
    }
}
