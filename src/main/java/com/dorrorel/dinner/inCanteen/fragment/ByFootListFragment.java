/*
 * Shows one food type's foods in a list and lets the user change each food's count in the shared
 * CartManager. The foods travel through the fragment arguments as JSON and are decoded again in
 * onCreateView. Counts are read from CartManager on every row bind, so redrawing the adapter is
 * all it takes to show a change. The fragment listens for the cart broadcast only between onResume
 * and onPause, and redraws on resume to catch changes made while it was paused.
 */
package com.dorrorel.dinner.inCanteen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Foods of one food type of a restaurant (one page of the restaurant's pager): image, name,
 * price, the count in the cart and "+" / "−" to change it. Only orderable foods (state 1) can
 * be added, and nothing while the restaurant rests (cart state 1). Redraws when the cart changes elsewhere.
 */
public class ByFootListFragment extends Fragment {
    /** Broadcast CartManager sends after every change of the cart. */
    private static final String CART_CHANGED = "com.dorrorel.dinner.tools.ShoppingCartItemInfo";
    /**
     * Decoded copy of the argument JSON; the counts shown come from CartManager, not from these
     * objects.
     */
    private List<CartModels.OrderPayload.CartItem> foods;
    private BaseAdapter adapter;

    /**
     * Registered in onResume and unregistered in onPause, so only a resumed fragment redraws on a
     * cart change.
     */
    private final BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static ByFootListFragment newInstance(List<CartModels.OrderPayload.CartItem> foods, String restaurantName,
                                                 int restaurantId, int cartState) {
        ByFootListFragment fragment = new ByFootListFragment();
        Bundle args = new Bundle();
        // Serialized to JSON so the list fits in the Bundle and comes back with the fragment when
        // it is recreated; cart_state is read again on each row bind.
        args.putString("foods", new Gson().toJson(foods));
        args.putString("restaurant_name", restaurantName);
        args.putInt("restaurant_id", restaurantId);
        args.putInt("cart_state", cartState);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TypeToken keeps the generic element type; without it Gson would build maps instead
        // of CartItem objects.
        foods = new Gson().fromJson(getArguments().getString("foods"),
                new TypeToken<List<CartModels.OrderPayload.CartItem>>() { }.getType());
        ListView listView = new ListView(getActivity());
        adapter = new FoodsAdapter();
        listView.setAdapter(adapter);
        // Scrolls to the first food marked as selected; the break ignores any later marked food,
        // and with none marked the list starts at the top.
        for (int i = 0; foods != null && i < foods.size(); i++) {
            if (foods.get(i).getIsSelectFood() == 1) { // the food the screen was opened for
                listView.setSelection(i);
                break;
            }
        }
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(cartReceiver, new IntentFilter(CART_CHANGED));
        // Changes made by other screens while this fragment was paused sent no broadcast here, so
        // the rows are redrawn once on resume.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(cartReceiver);
    }

    private class FoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return foods == null ? 0 : foods.size();
        }

        @Override
        public Object getItem(int position) {
            return foods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return foods.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent to get its layout params but not attached, since the
                // ListView adds the row itself.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_common_row, parent, false);
            }
            final CartModels.OrderPayload.CartItem food = foods.get(position);
            // Read fresh on every bind, so the shown count follows the cart.
            final int count = CartManager.getInstance().getItemCount(food);
            ImageLoader.loadImage(getActivity(), food.getImage(), (ImageView) convertView.findViewById(R.id.item_image),
                    R.drawable.food_load, R.drawable.food_load);
            ((TextView) convertView.findViewById(R.id.item_title)).setText(food.getName());
            ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(count > 0 ? "x " + count : "");
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + food.getPrice());
            TextView plus = (TextView) convertView.findViewById(R.id.tv_right);
            TextView minus = (TextView) convertView.findViewById(R.id.icon_delete);
            // Example: a food with state 1 in a restaurant with cart_state 0 gets the plus; state
            // 1 with cart_state 1, or any other food state, gets no text and no listener.
            boolean orderable = food.getState() == 1 && getArguments().getInt("cart_state") != 1;
            plus.setText(orderable ? " + " : "");
            plus.setTextSize(22);
            // The listener is set to null for foods that cannot be ordered, because a recycled
            // convertView may still carry the listener of an orderable row.
            plus.setOnClickListener(orderable ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // count was captured at bind time; the redraw below rebinds the row with the
                    // new count from CartManager, so the next tap starts from the updated value.
                    CartManager.getInstance().setCount(count + 1, food);
                    notifyDataSetChanged();
                }
            } : null);
            minus.setText(" \u2212 ");
            // The minus only appears once the food is in the cart.
            minus.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartManager.getInstance().setCount(count - 1, food);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
