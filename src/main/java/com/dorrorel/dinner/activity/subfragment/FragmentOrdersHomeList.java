/*
 * Builds the orders list screen from five hard-coded order rows and opens the order detail screen
 * when a row is tapped. onCreateView inflates the fragment's layout and keeps the hosting activity
 * as context. Android calls onCreateView before onActivityCreated, so loadOrders runs after that
 * layout exists and can look up the list view inside it. The row data lives only in orderList,
 * which the click listener reads by position.
 */
package com.dorrorel.dinner.activity.subfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.OrdersDetailSucessActivity;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.adapter.OrdersAdapter;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOrdersHomeList extends FragmentBase implements  View.OnClickListener{
    private Context context;
    private ListView listView;
    private List<Map<String,String>> orderList;
    OrdersAdapter adapter;
    Map<String,String> orderMap;
private int currentPage=1;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOrders();
    }

    /**
     * Rebuilds orderList from scratch on each call, so calling it again replaces the rows instead
     * of adding to them.
     */
    private void loadOrders() {
        listView = (ListView) findView(R.id.fragment_orders__list);
        orderList=new ArrayList<Map<String,String>>();
        // Each of the five rows gets the same date, time and price, plus three strings read from
        // resources.
        for(int i=0;i<5;i++){
            // A new map is needed on every pass because the list stores references; putting into a
            // single map would make all five rows the same object.
            orderMap=new HashMap<>();
            orderMap.put("date", "2015-11-5");
            orderMap.put("time", "(10:20:20)");
            orderMap.put("type",getResources().getString(R.string.fragment_order_home_success_type));
            orderMap.put("name",getResources().getString(R.string.resturant_name));
            orderMap.put("price", "20.00");
            orderMap.put("count",getResources().getString(R.string.nums));
            orderList.add(orderMap);
        }

        // Index 2 is in range because the loop above always adds five rows.
        Logger.logInfo("date---" + orderList.get(2).get("date"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 match the indexes in orderList.
                Logger.logInfo("position="+position+"---"+orderList.get(position).toString());
                // Only the target screen is passed, so the detail screen does not learn which row
                // was tapped.
                ActivityFinisher.openActivity(FragmentOrdersHomeList.this, OrdersDetailSucessActivity.class);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        View v = inflater.inflate(R.layout.fragment_orders_list, container, false);
        return v;
    }

    @Override
    public void onClick(View v) {

    }
}
