/*
 * Lists the recharge channels of a PayChannelResponse in the common-row layout, each with its icon
 * loaded through ImageLoader and its name. The channel whose id equals the selectedId passed in
 * gets a tick in the right-hand text. Nothing here changes selectedId after construction.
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
import com.dorrorel.dinner.bean.PayChannelResponse;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Recharge channels: icon and name; the selected channel is ticked. */
public class PayChannelAdapter extends BaseAdapter {
    private Context context;
    private List<PayChannelResponse.PayChannel> items;
    private int selectedId;

    public PayChannelAdapter(Context context, PayChannelResponse channels, int selectedId) {
        this.context = context;
        // Keeps the response's own channel list; if that list is null, getCount reports no rows.
        this.items = channels.getData();
        this.selectedId = selectedId;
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
        PayChannelResponse.PayChannel item = items.get(position);
        // A white drawable fills the image slot while the icon loads and when loading fails.
        ImageLoader.loadImage(context, item.getIcon(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.white, R.drawable.white);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_right)).setText(item.getId() == selectedId ? "\u2714" : "");
        return convertView;
    }
}
