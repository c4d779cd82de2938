/*
 * Lists help topics from a HelpResponse item list, showing each title in an item_common_row row
 * with the image slot hidden. A null list gives zero rows.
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
import com.dorrorel.dinner.entity.HelpResponse;

import java.util.List;

/** Help topics: one title a row. */
public class HelpListAdapter extends BaseAdapter {
    private Context context;
    private List<HelpResponse.Data.Item> items;

    public HelpListAdapter(Context context, List<HelpResponse.Data.Item> items) {
        this.context = context;
        this.items = items;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        // The item is read by position on every bind, so a recycled row always shows the title at
        // its current position.
        HelpResponse.Data.Item item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        // Hidden on every bind, so any row this list reuses stays image-free and shows only the
        // title text.
        image.setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
        return convertView;
    }
}
