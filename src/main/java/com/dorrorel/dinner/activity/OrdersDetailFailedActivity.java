/*
 * Shows an order-detail screen whose item list holds two identical rows built from string
 * resources. onCreate inflates the layout and wires the title bar, whose left button closes the
 * screen. initViews finds the ListView and calls loadOrderItems, which binds an
 * OrderDetailAdapter2 and then sets the list's height to fit every row.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.OrderDetailAdapter2;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Introduce :订单详情_失败
 */
public class OrdersDetailFailedActivity extends BaseActivity {


	/**
	 * Reassigned on each loop pass in loadOrderItems, so after loading it refers to the last row's
	 * map.
	 */
	Map<String, String> itemMap;
	private List<Map<String, String>> itemList;
	OrderDetailAdapter2 adapter;
	private ListView listView;// 菜名 价格展示

	private void initViews() {
		listView = (ListView) findViewById(R.id.activity_orders_detail_failed_listview);
		loadOrderItems();// 加在订单
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because findViewById only finds the list once this layout is
		// inflated; without it listView is null and setAdapter fails.
		setContentView(R.layout.activity_orders_detail_failed);
		initTitleBar(getResources().getString(R.string.activity_order_detail_fail_title),
				R.drawable.selector_right_arrow);
		setTitleBarListener(new TitleBarListener() {

			@Override
			public void onTitleClick() {
			}

			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				ActivityFinisher.finishActivity(OrdersDetailFailedActivity.this);
			}
		});

		initViews();// 加在订单
	}

	// 加在订单
	public void loadOrderItems() {
		itemList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 2; i++) {
			// A new map for each row keeps the entries separate; reusing one map would put the
			// same object in every row.
			itemMap = new HashMap<String, String>();
			itemMap.put("name", getResources().getString(R.string.foodname));
			itemMap.put("count", getResources().getString(R.string.nums));
			itemMap.put("price", getResources().getString(R.string.allcount));
			itemMap.put("math", "x");
			itemList.add(itemMap);
		}
		// get(1) needs at least two rows, which the two-pass loop always supplies.
		Logger.e(itemList.size() + "1"
				+ itemList.get(1).get("name") + "0"+ itemList.get(0).get("name"));
		adapter = new OrderDetailAdapter2(this, itemList);

		listView.setAdapter(adapter);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		// With an UNSPECIFIED height spec, a ListView measures itself from its first row, so the
		// result is about one row high.
		listView.measure(w, h);

		int height = listView.getMeasuredHeight();
		listView.getMeasuredWidth();
		Logger.e(height + "height------");
		Logger.e(listView.getLayoutParams().toString());

		// This cast only succeeds while the list's parent in the layout is a LinearLayout; any
		// other parent throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
				.getLayoutParams();

		// Multiplies one row's height by the row count, e.g. 80 px × 2 = 160 px, so both rows show
		// without scrolling inside the list.
		params.height = height * itemList.size();

		listView.setLayoutParams(params);
	}
}
