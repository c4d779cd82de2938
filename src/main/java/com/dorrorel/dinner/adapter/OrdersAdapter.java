/*
 * Shows orders in the common-row layout: the restaurant logo loaded through ImageLoader, the name,
 * creation time, price and state name. Edit mode and the selected position are set from outside
 * and take effect only when rows are rebuilt. At most one row shows the delete icon: the one at
 * selectedPosition while editMode is on. A click on that icon passes the row position to the
 * delete listener.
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
import com.dorrorel.dinner.model.Order;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Orders list: restaurant, time, price and state; in edit mode the selected row shows a delete button. */
public class OrdersAdapter extends BaseAdapter {
    private Context context;
    private List<Order> orders;
    private boolean editMode;
    /**
     * -1 matches no row, so no delete icon shows until a position is chosen.
     */
    private int selectedPosition = -1;
    private ItemClickListener deleteListener;

    public OrdersAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOnDeleteClickListener(ItemClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Only stores the flag; the caller has to refresh the list before rows show or hide the delete
     * icon.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        Order order = orders.get(position);
        // The same drawable serves as the placeholder while loading and as the image on error.
        ImageLoader.loadImage(context, order.getRestaurant_logo(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.canteen_load, R.drawable.canteen_load);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(order.getRestaurant_name());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(order.getCreated_at());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + order.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_right)).setText(order.getState_name());
        View delete = convertView.findViewById(R.id.icon_delete);
        // Visibility is set on every bind because a recycled row may still show the icon of the
        // order it held before.
        delete.setVisibility(editMode && position == selectedPosition ? View.VISIBLE : View.GONE);
        // A fresh listener is attached on each bind so the click reports this row's position, not
        // the position of the row the view was recycled from. If no delete listener is set, the
        // click does nothing.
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
