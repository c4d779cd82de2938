/*
 * Binds a list of collected restaurants into rows of the shared item_common_row layout, loading
 * each logo through ImageLoader with canteen_load as both placeholder and error image. A remove
 * icon in each row is shown or hidden by the loaded flag. When tapped, it reports the row position
 * to the ItemClickListener given through setItemClickListener. setLoaded only stores the flag, so
 * visible rows change only when the list rebinds them.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.bean.CollectionCanteen;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Collected restaurants (old collection page); with setLoaded(true) each row shows a remove button. */
public class CanteenAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionCanteen> items;
    private ListView listView;
    private boolean loaded;
    private ItemClickListener deleteListener;

    public CanteenAdapter(Context context, List<CollectionCanteen> items, ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
    }

    public void setItemClickListener(ItemClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /** true: every row shows its remove button. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every part of the row below is set again on
        // each bind and nothing from a previous row lingers.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        CollectionCanteen item = items.get(position);
        ImageLoader.loadImage(context, item.getLogo(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.canteen_load, R.drawable.canteen_load);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        View delete = convertView.findViewById(R.id.icon_delete);
        delete.setVisibility(loaded ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind and captures this call's position, so a
        // recycled row reports the position it now shows (a row moved from 0 to 7 reports 7); taps
        // before a listener is set are ignored.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
