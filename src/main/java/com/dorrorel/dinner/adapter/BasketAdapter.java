/*
 * Shows the shared cart as a list. It keeps no list of its own but reads CartManager's items on
 * every count, item and bind call, so rows follow the cart. In change mode the row buttons edit
 * the cart directly and then refresh the list. When the context is BasketActivity, that refresh
 * also updates the basket screen's count.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BasketActivity;
import com.dorrorel.dinner.tools.CartManager;

/**
 * The cart's foods: name, count and (havePrice) the line price. In change mode each row has
 * "+" and "−" buttons that change the count in the cart (0 takes the food out).
 */
public class BasketAdapter extends BaseAdapter {
    private Context context;
    private boolean changeMode;
    private boolean havePrice;

    public BasketAdapter(Context context, boolean changeMode, boolean havePrice) {
        this.context = context;
        this.changeMode = changeMode;
        this.havePrice = havePrice;
    }

    /** The basket screen's count follows the rows. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Other hosting contexts only get their rows redrawn.
        if (context instanceof BasketActivity) {
            ((BasketActivity) context).updateShopCount();
        }
    }

    @Override
    public int getCount() {
        return CartManager.getInstance().getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return CartManager.getInstance().getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
            convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
        }
        // The item is captured at bind time, so a click computes the new count from that item's
        // count; for example, count 2 gives 3 with + and 1 with −. The line price is unit price
        // times count, so 12 times 3 shows ¥36, and without havePrice the price text is empty.
        final CartManager.CartItem item = CartManager.getInstance().getItems().get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.food.getName());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText("x " + item.count);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(havePrice ? "¥" + item.food.getPrice() * item.count : "");
        TextView plus = (TextView) convertView.findViewById(R.id.tv_right);
        TextView minus = (TextView) convertView.findViewById(R.id.icon_delete);
        // Outside change mode the plus view stays but its text is cleared, while the minus view is
        // hidden instead.
        plus.setText(changeMode ? " + " : "");
        plus.setTextSize(22);
        minus.setText(" \u2212 ");
        minus.setVisibility(changeMode ? View.VISIBLE : View.GONE);
        // Outside change mode the plus view gets no listener, so tapping it does nothing.
        plus.setOnClickListener(changeMode ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager.getInstance().setCount(item.count + 1, item.food);
                // Refreshing after each change redraws counts and prices and, through the override
                // above, the basket count.
                notifyDataSetChanged();
            }
        } : null);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager.getInstance().setCount(item.count - 1, item.food);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
