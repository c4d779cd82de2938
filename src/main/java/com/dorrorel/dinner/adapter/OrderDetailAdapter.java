/*
 * Renders one order from an OrderResponse as a header row, one row per ordered food and a closing
 * total row, all using item_common_row with the image hidden. Rows are told apart only by
 * position: 0 is the header, 1 through foodCount() are foods, and the next one is the total. The
 * header's right-hand text and delete icon act as buttons. They call the ConfirmListeners given
 * through setOnOrderAgainListener and setOnCancelListener, and each tap is ignored while its
 * listener is unset.
 */
package com.dorrorel.dinner.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.model.OrderResponse;

import java.util.List;

/**
 * One order: row 0 the restaurant with the "order again" and "cancel order" buttons, then one row
 * per food (name, count, price, original price), then the order's price (foods, lunch boxes and delivery).
 */
public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    private OrderResponse order;
    private ConfirmListener cancelListener;
    private ConfirmListener orderAgainListener;

    public OrderDetailAdapter(Context context, OrderResponse order) {
        this.context = context;
        this.order = order;
    }

    public void setOnCancelListener(ConfirmListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnOrderAgainListener(ConfirmListener orderAgainListener) {
        this.orderAgainListener = orderAgainListener;
    }

    private List<OrderResponse.OrderData.OrderDetail.OrderFood> foods() {
        // Null data or a null order detail gives null, which foodCount treats as zero foods.
        if (order.getData() == null || order.getData().getOrder_detail() == null) {
            return null;
        }
        return order.getData().getOrder_detail().getFoods();
    }

    private int foodCount() {
        return foods() == null ? 0 : foods().size();
    }

    @Override
    public int getCount() {
        // Without order data there are no rows at all; otherwise the header and total are added,
        // e.g. 3 foods give 5 rows with the total at position 4.
        return order.getData() == null ? 0 : foodCount() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Only food rows return an item; the header and total return null.
        return position >= 1 && position <= foodCount() ? foods().get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every position, so the header's buttons, listeners and the
        // strike-through on food prices never carry over to another row.
        View row = LayoutInflater.from(context).inflate(R.layout.item_common_row, parent, false);
        row.findViewById(R.id.item_image).setVisibility(View.GONE);
        TextView title = (TextView) row.findViewById(R.id.item_title);
        TextView subtitle = (TextView) row.findViewById(R.id.item_subtitle);
        TextView price = (TextView) row.findViewById(R.id.tv_price);
        TextView right = (TextView) row.findViewById(R.id.tv_right);
        if (position == 0) {
            title.setText(order.getData().getName());
            subtitle.setText(order.getData().getMobile());
            right.setText(R.string.order_again);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderAgainListener != null) {
                        orderAgainListener.onConfirm();
                    }
                }
            });
            // icon_delete is cast to TextView here and given the cancel label, so it serves as the
            // cancel button.
            TextView cancel = (TextView) row.findViewById(R.id.icon_delete);
            cancel.setText(R.string.cancel_order);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onConfirm();
                    }
                }
            });
        } else if (position <= foodCount()) {
            // Food rows start at position 1, hence the - 1.
            OrderResponse.OrderData.OrderDetail.OrderFood food = foods().get(position - 1);
            title.setText(food.getName());
            subtitle.setText("x " + food.getNumber());
            price.setText("¥" + food.getPrice());
            // The original price is shown struck through only when it exceeds the paid price;
            // otherwise the right-hand text stays empty.
            if (food.getOriginal_price() > food.getPrice()) {
                right.setText("¥" + food.getOriginal_price());
                right.setPaintFlags(right.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            // The row after the last food shows the allcount label with the order's price.
            title.setText(R.string.allcount);
            price.setText("¥" + order.getData().getPrice());
        }
        return row;
    }
}
