/*
 * Feeds one level of the cascading address picker to a list view, with the chosen-path header
 * above the plain name rows. The two row kinds use separate layouts and separate view types, so a
 * recycled view always matches the kind of row it is bound to. Whether the reselect button shows
 * depends only on the type string given at construction.
 */
package com.dorrorel.dinner.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.listener.ConfirmListener;

import java.util.List;

/**
 * One level of the city / area / street / building picker. Row 0 shows the path chosen so far
 * and a reselect button (ConfirmListener); row n is names.get(n - 1). names may be null.
 */
public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<String> names;
    private String type;
    private String detailText;
    private ConfirmListener confirmListener;

    public AddressListAdapter(Context context, List<String> names, String type, String detailText) {
        this.context = context;
        this.names = names;
        this.type = type;
        this.detailText = detailText;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public int getCount() {
        // When names is null or empty the count is 1, so the header still shows.
        return 1 + (names == null ? 0 : names.size());
    }

    @Override
    public Object getItem(int position) {
        // Position n maps to names index n - 1, e.g. position 3 returns names.get(2).
        return position == 0 ? detailText : names.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a name row. Both must stay below the 2 returned by
        // getViewTypeCount and must match the layouts inflated in getView.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position > 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
            }
            ((TextView) convertView).setText(names.get(position - 1));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
            // The image is hidden only when a header view is first inflated. That is enough
            // because position 0 only ever gets back a header view.
            convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
        }
        TextView path = (TextView) convertView.findViewById(R.id.item_title);
        // A null or whitespace-only path shows the select_area_or_city prompt instead.
        if (detailText == null || detailText.trim().length() == 0) {
            path.setText(R.string.select_area_or_city);
        } else {
            path.setText(detailText);
        }
        TextView reselect = (TextView) convertView.findViewById(R.id.tv_right);
        // At the city level there is nothing to go back from.
        reselect.setVisibility("city".equals(type) ? View.GONE : View.VISIBLE);
        reselect.setText(R.string.reselect);
        // The listener reads confirmListener at click time, so a listener set after the row was
        // bound still fires.
        reselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        return convertView;
    }
}
