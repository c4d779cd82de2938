/*
 * Supplies a grid with plain TextViews built in code rather than inflated, one per key string;
 * recycled cells are reused and only get their text reset.
 */
package com.dorrorel.dinner.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Keys of a number pad (or word grid): one text cell per entry; keyStyle draws them as raised keys. */
public class NumberGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> keys;
    private boolean keyStyle;

    public NumberGridAdapter(Context context, List<String> keys, boolean keyStyle) {
        this.context = context;
        this.keys = keys;
        this.keyStyle = keyStyle;
    }

    @Override
    public int getCount() {
        // A null key list gives an empty grid instead of failing.
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = (TextView) convertView;
        if (key == null) {
            key = new TextView(context);
            // 48 dp converted to pixels with the screen density, e.g. 96 px at density 2.0, so
            // every key has the same physical height on any screen.
            int height = (int) (48 * context.getResources().getDisplayMetrics().density);
            key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.DKGRAY);
            // Style is applied only when a cell is created; keyStyle is fixed in the constructor,
            // so recycled cells already have the right look and only need new text.
            key.setTextSize(keyStyle ? 22 : 16);
            key.setBackgroundColor(keyStyle ? Color.WHITE : Color.TRANSPARENT);
        }
        key.setText(keys.get(position));
        return key;
    }
}
