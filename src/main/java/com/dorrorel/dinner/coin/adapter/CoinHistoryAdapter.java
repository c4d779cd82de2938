/*
 * List adapter that builds one row per PointsLog from the shared item_common_row layout, reusing
 * recycled views. Each row shows the title, the creation time as a subtitle and the amount, with
 * the row image always hidden. The list passed in is kept by reference, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.dorrorel.dinner.coin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.PointsLog;

import java.util.List;

/** Coin or points history (type says which): what, when and the amount. */
public class CoinHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<PointsLog> items;
    private String type;

    public CoinHistoryAdapter(Context context, List<PointsLog> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a list view can be bound before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled; otherwise every field is overwritten
            // below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        PointsLog item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        // Hidden on every bind, including recycled views, because this layout's image slot is not
        // used here.
        image.setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(item.getCreated_at());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(item.getAmount());
        return convertView;
    }
}
