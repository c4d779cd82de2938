/*
 * Lists the feedback conversation as rows of avatar, message text and time, choosing the avatar by
 * who wrote each message. The list is shown in the order given; the adapter neither sorts nor
 * pages it.
 */
package com.dorrorel.dinner.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.FeedItem;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Feedback conversation: type 1 rows are the user's (user avatar), others the service's replies (service avatar). */
public class FeedAdapter extends BaseAdapter {
    private Context context;
    private List<FeedItem> items;
    private String userAvatar;
    private String serviceAvatar;

    public FeedAdapter(Context context, List<FeedItem> items, String userAvatar, String serviceAvatar) {
        this.context = context;
        this.items = items;
        this.userAvatar = userAvatar;
        this.serviceAvatar = serviceAvatar;
    }

    @Override
    public int getCount() {
        // A null list shows an empty conversation instead of failing.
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
        // Avatar, text and time are set on every bind, so a recycled row never keeps the previous
        // message's content.
        FeedItem item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        // Type 1 selects userAvatar. Every other type, including 0 or unknown values, gets
        // serviceAvatar. The user_img drawable is passed for both drawable arguments.
        ImageLoader.loadImage(context, item.getType() == 1 ? userAvatar : serviceAvatar, image, R.drawable.user_img, R.drawable.user_img);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(item.getTime());
        return convertView;
    }
}
