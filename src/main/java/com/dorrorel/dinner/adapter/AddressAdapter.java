/*
 * Binds the user's saved addresses into a list, one shared row layout per address with its image
 * hidden. Rows are recycled, so every bind resets the texts, opacity, delete-button visibility and
 * click listener from the current item and the adapter's fields. The setters only store state, and
 * rows show a change when next bound.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.model.AddressItem;

import java.util.List;

/**
 * Saved addresses. Mode "choice" shows the building only; mode "user" shows person, phone and
 * address. With a canteen id, addresses the canteen does not deliver to (state != 1) are dimmed.
 * In delete mode the selected row shows a delete button (ItemClickListener gets the position).
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressItem> addresses;
    private String mode;
    /**
     * 0 means no canteen is set, which turns off the dimming of addresses that are not delivered
     * to.
     */
    private int canteenId;
    private boolean deleteMode;
    /**
     * -1 matches no row, so no delete button shows until a position is chosen.
     */
    private int selectedPosition = -1;
    private ItemClickListener deleteListener;

    public AddressAdapter(Context context, List<AddressItem> addresses, String mode, int canteenId) {
        this.context = context;
        this.addresses = addresses;
        this.mode = mode;
        this.canteenId = canteenId;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemClickListener(ItemClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The image is hidden once, at inflation; recycled rows keep that state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
            convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
        }
        AddressItem item = addresses.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
        // Any mode other than choice, not only user, gets the person-and-phone layout.
        if ("choice".equals(mode)) {
            title.setText(item.getBuilding_name());
            subtitle.setText(item.getAddress());
        } else {
            title.setText(item.getName() + "  " + item.getTel());
            subtitle.setText(item.getBuilding_name() + " " + item.getAddress());
        }
        // Set on every bind so a recycled dimmed row does not stay dimmed. For example, canteenId
        // 5 with state 0 gives 0.4, while state 1 or canteenId 0 gives full opacity.
        convertView.setAlpha(canteenId != 0 && item.getState() != 1 ? 0.4f : 1f);
        View delete = convertView.findViewById(R.id.icon_delete);
        delete.setVisibility(deleteMode && position == selectedPosition ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this row's position; with a null deleteListener,
        // clicks do nothing.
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
