/*
 * Lists the cart's foods from the CartManager singleton for order confirmation, showing image,
 * name, count and line total in item_common_row rows. The adapter keeps no list of its own: count,
 * items and rows are all read from the cart on each call. After the cart changes,
 * notifyDataSetChanged is therefore enough to show the new content.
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
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.util.ImageLoader;

/** Foods of the order being confirmed (the cart): image, name, count and line price. */
public class OrderFoodAdapter extends BaseAdapter {
    private Context context;

    public OrderFoodAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CartManager.getInstance().getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return CartManager.getInstance().getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        // The cart item is fetched again by position on every bind, so a recycled row shows the
        // cart entry now at that position.
        CartManager.CartItem item = CartManager.getInstance().getItems().get(position);
        ImageLoader.loadImage(context, item.food.getImage(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.food_load, R.drawable.food_load);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.food.getName());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText("x " + item.count);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + item.food.getPrice() * item.count);
        return convertView;
    }
}
