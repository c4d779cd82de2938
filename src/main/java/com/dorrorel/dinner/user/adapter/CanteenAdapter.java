/*
 * Shows collected restaurants as logo-and-name rows and lets the favourites screen offer removal
 * of one row. The screen sets longPressMode and selectedPosition and then has to refresh the list,
 * because the delete button's visibility is decided only in getView. Tapping that button reports
 * the row position through the ItemClickListener; the removal itself is left to the caller.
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
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.model.CanteenListResponse;
import com.dorrorel.dinner.util.ImageLoader;

import java.util.List;

/** Collected restaurants; after a long press the selected row shows a remove button. */
public class CanteenAdapter extends BaseAdapter {
    private Context context;
    private List<CanteenListResponse.CanteenResponseData.CanteenItem> items;
    private boolean longPressMode;
    /**
     * -1 matches no row, so no delete button shows until a position is chosen.
     */
    private int selectedPosition = -1;
    private ItemClickListener deleteListener;

    public CanteenAdapter(Context context, List<CanteenListResponse.CanteenResponseData.CanteenItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setLongPressMode(boolean longPressMode) {
        this.longPressMode = longPressMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        CanteenListResponse.CanteenResponseData.CanteenItem item = items.get(position);
        ImageLoader.loadImage(context, item.getLogo(), (ImageView) convertView.findViewById(R.id.item_image),
                R.drawable.canteen_load, R.drawable.canteen_load);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        View delete = convertView.findViewById(R.id.icon_delete);
        // The button shows only when both conditions hold. For example, with longPressMode true
        // and selectedPosition 2, it appears on the third row alone. Every other row, including
        // recycled views, is set back to GONE.
        delete.setVisibility(longPressMode && position == selectedPosition ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // position is the index this view was bound to. It is captured again on every
                    // rebind, so a recycled view reports its current row.
                    deleteListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
