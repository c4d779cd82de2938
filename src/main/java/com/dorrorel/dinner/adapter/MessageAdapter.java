/*
 * Shows user messages in item_common_row rows with the image hidden. Title, content and creation
 * time go into the title, subtitle and right-hand text views. The message list is pulled out of
 * the MessageResource once, in the constructor; a null resource leaves it null and the list empty.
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
import com.dorrorel.dinner.bean.MessageItem;
import com.dorrorel.dinner.bean.MessageResource;

import java.util.List;

/** User messages: title, content and time. */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageItem> items;

    public MessageAdapter(Context context, MessageResource messages) {
        this.context = context;
        // Only this extracted list is kept; the adapter holds no reference to the MessageResource
        // itself.
        this.items = messages.getResource() == null ? null : messages.getResource().getMessage();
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
        MessageItem item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        // Hidden on each bind, since message rows carry no image.
        image.setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.tv_right)).setText(item.getCreated_at());
        return convertView;
    }
}
