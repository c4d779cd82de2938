/*
 * Binds nearby buildings into a list, using the shared row layout with its image hidden. The
 * building name is the title, and city, area and street joined by spaces form the subtitle.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.bean.AddressBean;

import java.util.List;

/** Buildings near the located point: building name over city, area and street. */
public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBean> addresses;

    public AddressListAdapter(Context context, List<AddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated and have their image hidden; recycled rows already have it
        // hidden.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
            convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
        }
        // Both texts are set on every bind because the row may have shown another building before.
        AddressBean bean = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(bean.getBuilding_name());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(
                bean.getCity_name() + " " + bean.getArea_name() + " " + bean.getStreet_name());
        return convertView;
    }
}
