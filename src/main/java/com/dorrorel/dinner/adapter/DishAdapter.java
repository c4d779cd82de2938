/*
 * Binds collected dishes into item_common_row rows with image, name and yen price, using food_load
 * as both placeholder and error image. A remove icon per row is visible only while the loaded flag
 * is true. When tapped, it reports the row's position to the ItemClickListener given through
 * setItemClickListener. setLoaded only stores the flag, so rows change only when the list rebinds
 * them.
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
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.bean.CollectionDish;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Collected dishes (old collection page); with setLoaded(true) each row shows a remove button. */
public class DishAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionDish> items;
    private boolean loaded;
    private ItemClickListener deleteListener;

    public DishAdapter(Context context, List<CollectionDish> items) {
        this.context = context;
        this.items = items;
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
        // A null list gives zero rows.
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
        // Recycled rows are rebound in full: image, texts, delete visibility and listener are all
        // set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        CollectionDish item = items.get(position);
        ImageLoader.loadImage(context, item.getImage(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.food_load, R.drawable.food_load);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + item.getPrice());
        View delete = convertView.findViewById(R.id.icon_delete);
        delete.setVisibility(loaded ? View.VISIBLE : View.GONE);
        // A new listener per bind captures this position, so a recycled row reports the row it now
        // shows; without a listener the tap does nothing.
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
