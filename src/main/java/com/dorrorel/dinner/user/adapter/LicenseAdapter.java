/*
 * Lists the license types for the store application as single text rows. Each row starts with a
 * ballot box that is ticked when the item's selected flag is set. The adapter only reads that
 * flag; the screen flips it and must refresh the list for the box to change.
 */
package com.dorrorel.dinner.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.AddressLoader.Data.Item;

import java.util.List;

/** License types a new store can declare; a selected one is ticked (tapping toggles it in the activity). */
public class LicenseAdapter extends BaseAdapter {
    private Context context;
    private List<Item> licenses;

    public LicenseAdapter(Context context, List<Item> licenses) {
        this.context = context;
        this.licenses = licenses;
    }

    @Override
    public int getCount() {
        return licenses == null ? 0 : licenses.size();
    }

    @Override
    public Object getItem(int position) {
        return licenses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
        }
        // The prefix is U+2611 (ballot box with check) for a selected item and U+2610 (empty
        // ballot box) otherwise, followed by a space and the name.
        Item license = licenses.get(position);
        ((TextView) convertView).setText((license.isSelected() ? "\u2611 " : "\u2610 ") + license.getName());
        return convertView;
    }
}
