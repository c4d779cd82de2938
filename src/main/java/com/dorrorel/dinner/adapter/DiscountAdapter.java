/*
 * Binds discounted foods from a DiscountResponse into item_common_row rows. Each row shows the
 * image, loaded with food_load as both placeholder and error image, the food name and the
 * restaurant name. It also shows the current price and the original price, each prefixed with a
 * yen sign. A missing data section or item list gives zero rows.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.DiscountResponse;
import com.dorrorel.dinner.util.ImageLoader;

/** Discounted foods: image, food name, restaurant, price and the struck-through original price. */
public class DiscountAdapter extends BaseAdapter {
    private Context context;
    private DiscountResponse data;

    public DiscountAdapter(Context context, DiscountResponse data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Either null link in the response yields zero rows.
        return data.getData() == null || data.getData().getItems() == null ? 0 : data.getData().getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getData().getItems().get(position);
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
        // Every row view is rebound in full here, so recycled rows show only this item's content.
        var item = data.getData().getItems().get(position);
        ImageLoader.loadImage(context, item.getImage(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.food_load, R.drawable.food_load);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getFood_name());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(item.getRestaurant_name());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + item.getPrice());
        TextView origin = (TextView) convertView.findViewById(R.id.tv_right);
        origin.setText("¥" + item.getOrigin_price());
        // OR-ing the flag keeps the other paint flags, and repeating it on a recycled row changes
        // nothing, since every row shows its original price struck through.
        origin.setPaintFlags(origin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }
}
