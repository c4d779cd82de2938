/*
 * Shows the pay types of a created order in the common-row layout without images. Each row shows
 * the type's name and a tick when the type is marked chosen. The type with id 3 also shows the
 * getUser_mony value from the order response as its subtitle.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.CreateOrderResponse;

import java.util.ArrayList;
import java.util.List;

/** Ways to pay an order: name, the balance beside the balance type (id 3), a tick on the chosen one (choose_this 1). */
public class PayTypeAdapter extends BaseAdapter {
    private Context context;
    private List<CreateOrderResponse.CreateOrderResponseData.PayType> items;
    /**
     * Read only for the amount shown beside the balance type.
     */
    private CreateOrderResponse order;

    public PayTypeAdapter(Context context, CreateOrderResponse order, ArrayList<CreateOrderResponse.CreateOrderResponseData.PayType> payTypes) {
        this.context = context;
        this.order = order;
        this.items = payTypes;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        }
        CreateOrderResponse.CreateOrderResponseData.PayType item = items.get(position);
        // Pay types have no picture, so the image slot is hidden.
        convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
        // A missing data block leaves the subtitle empty instead of reading through null; id 3
        // with data present shows "¥" followed by the amount.
        boolean balance = item.getId() == 3 && order.getData() != null;
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(balance ? "¥" + order.getData().getUser_mony() : "");
        ((TextView) convertView.findViewById(R.id.tv_right)).setText(item.getChoose_this() == 1 ? "\u2714" : "");
        return convertView;
    }
}
