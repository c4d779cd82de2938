/*
 * Shows order lines held as string maps in item_common_row rows. The name becomes the title, the
 * math and count values joined by a space become the subtitle, and the price value is shown as it
 * is. The image slot is hidden once, when a row is inflated. Recycled rows keep it hidden, since
 * nothing here shows it again.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;

import java.util.List;
import java.util.Map;

/** Lines of an order given as maps: "name", "math" + "count" (e.g. x 2) and "price". */
public class OrderDetailAdapter2 extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> lines;

    public OrderDetailAdapter2(Context context, List<Map<String, String>> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return lines == null ? 0 : lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
            convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
        }
        // Each map is read by its string keys on every bind, so a recycled row takes all three
        // texts from the line at its current position.
        Map<String, String> line = lines.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(line.get("name"));
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(line.get("math") + " " + line.get("count"));
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(line.get("price"));
        return convertView;
    }
}
