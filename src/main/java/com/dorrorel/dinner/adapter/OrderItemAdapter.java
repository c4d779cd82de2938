/*
 * Lists the foods of the order being placed as rows of the shared common-row layout, one row per
 * CartFoodItem in the list passed to the constructor. The list is held by reference, so rows
 * change only after the host refreshes the list view.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.bean.CartFoodItem;

import java.util.List;

/** Foods of the order being placed: name, count and price. */
public class OrderItemAdapter extends BaseAdapter {
    private Context context;
    private List<CartFoodItem> items;

    public OrderItemAdapter(Context context, List<CartFoodItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has none to recycle. Every field is refilled
        // below, so a recycled row keeps no text from its earlier food.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        CartFoodItem item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        // Food rows carry no picture, so the image slot of the shared layout is hidden.
        image.setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText("x " + item.getCount());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + item.getPrice());
        return convertView;
    }
}
