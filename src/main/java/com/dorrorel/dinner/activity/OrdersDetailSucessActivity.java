/*
 * Shows an order-detail screen with a progress section and an item list. currentStatus selects the
 * section: initViews hides the later stage layouts, looks up the views of the current stage, and
 * recolours them through setTextColors. isPrepareActive decides whether the place-success and
 * prepare stages are redrawn. After the status block, initViews finds the ListView, and
 * loadOrderItems fills it with two identical rows and stretches its height to fit them. Because
 * currentStatus starts at 5, which matches none of the branches, every stage layout stays as
 * inflated and only the list is filled.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * Introduce :订单详情
 */
public class OrdersDetailSucessActivity extends BaseActivity implements
		View.OnClickListener {

	/*
	 * 1:receiving 2:placesuceess 3:prepare 4:sending
	 */
	private int currentStatus = 5;
	/**
	 * In status 2, true skips the recolouring of the place-success stage; in status 3, only true
	 * hides the later stages and highlights prepare.
	 */
	private boolean isPrepareActive = true;
	private RelativeLayout receivingLayout;
	private RelativeLayout placeSuccessLayout;
	private RelativeLayout prepareLayout;
	private RelativeLayout sendingLayout;
	private RelativeLayout successLayout;
	private Button receivingButton;
	private Button placeSuccessButton;
	private Button sendingButton;
	private Button spareButton;
	private Button secondSpareButton;
	private Button thirdSpareButton;
	/**
	 * The stage views are looked up only inside the branch that uses them, so the views of any
	 * other stage stay null.
	 */
	private ImageView receivingIcon;
	private TextView receivingTypeView;
	private TextView receivingTimeView;

	private ImageView placeSuccessIcon;
	private TextView placeSuccessTypeView;
	private TextView placeSuccessTimeView;

	private ImageView prepareIcon;
	private TextView prepareTypeView;
	private TextView prepareTimeView;

	private ImageView sendingIcon;
	private TextView sendingTypeView;
	private TextView sendingTimeView;

	private TextView spareTimeView;
	private TextView spareTypeView;
	private ImageView spareIcon;

	Map<String, String> itemMap;
	private List<Map<String, String>> itemList;
	OrderDetailAdapter2 adapter;
	private ListView listView;// 菜名 价格展示

	/**
	 * Both text views receive the same colour, so the label and the time of a stage always change
	 * together.
	 */
	private void setTextColors(final TextView type, final TextView time,
			final int colorId) {
		// getColor converts the colour resource id into an ARGB value; passing the id itself to
		// setTextColor would treat it as a colour.
		type.setTextColor(getResources().getColor(colorId));
		time.setTextColor(getResources().getColor(colorId));
	}

	private void initViews() {
		receivingLayout = (RelativeLayout) findViewById(R.id.linear_receiving);
		placeSuccessLayout = (RelativeLayout) findViewById(R.id.linear_place_success);
		prepareLayout = (RelativeLayout) findViewById(R.id.linear_prepare);
		sendingLayout = (RelativeLayout) findViewById(R.id.linear_sending);
		successLayout = (RelativeLayout) findViewById(R.id.linear_success);

		// Each status hides every stage that comes after it. For example, status 1 leaves only the
		// receiving row visible, while status 4 hides only the success row.
		if (currentStatus == 1) {
			placeSuccessLayout.setVisibility(View.GONE);
			prepareLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			sendingLayout.setVisibility(View.GONE);
			receivingIcon = (ImageView) findViewById(R.id.icon_orders_receiving);
			receivingTypeView = (TextView) findViewById(R.id.orders_type_receiving);
			receivingTimeView = (TextView) findViewById(R.id.orders_receiving_time);
			receivingButton = (Button) findViewById(R.id.activity_orders_detail_order_receiving);

			receivingIcon
					.setImageResource(R.drawable.icon_receiving_select);
			setTextColors(receivingTypeView, receivingTimeView,
					R.color.color_btn_order_again);

			receivingButton.setVisibility(View.VISIBLE);
			// receivingButton is the only view that gets this activity as its click listener, and
			// only in status 1.
			receivingButton.setOnClickListener(this);

		} else if (currentStatus == 2) {
			// Status 2 keeps the receiving and place-success rows; with isPrepareActive false, the
			// place-success row switches to the fail icon and fail colour.
			prepareLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.GONE);
			sendingLayout.setVisibility(View.GONE);
			if (!isPrepareActive) {
				placeSuccessIcon = (ImageView) findViewById(R.id.icon_orders_place_success);
				placeSuccessTypeView = (TextView) findViewById(R.id.orders_type_place_success);
				placeSuccessTimeView = (TextView) findViewById(R.id.orders_place_success_time);
				placeSuccessButton = (Button) findViewById(R.id.activity_orders_detail_order_place_success);

				placeSuccessIcon
						.setImageResource(R.drawable.icon_orders_fail);
				setTextColors(placeSuccessTypeView, placeSuccessTimeView,
						R.color.color_orders_fail);
			}
		} else if (currentStatus == 3) {
			// With isPrepareActive false, status 3 changes nothing, and all five layouts remain
			// visible.
			if (isPrepareActive) {
				successLayout.setVisibility(View.GONE);
				sendingLayout.setVisibility(View.GONE);

				prepareIcon = (ImageView) findViewById(R.id.icon_orders_prepare);
				prepareTypeView = (TextView) findViewById(R.id.orders_type_prepare);
				prepareTimeView = (TextView) findViewById(R.id.orders_prepare_time);

				prepareIcon
						.setImageResource(R.drawable.icon_prepare_select);
				setTextColors(prepareTypeView, prepareTimeView,
						R.color.color_btn_order_again);
			}

		} else if (currentStatus == 4) {
			// Status 4 keeps every stage up to sending and highlights the sending row;
			// sendingButton is looked up but not changed.
			successLayout.setVisibility(View.GONE);
			sendingIcon = (ImageView) findViewById(R.id.icon_orders_sending);
			sendingTypeView = (TextView) findViewById(R.id.orders_type_sending);
			sendingTimeView = (TextView) findViewById(R.id.orders_sending_time);
			sendingButton = (Button) findViewById(R.id.activity_orders_detail_order_sending);

			sendingIcon
					.setImageResource(R.drawable.icon_sending_select);
			setTextColors(sendingTypeView, sendingTimeView,
					R.color.color_btn_order_again);
		}

		// This runs for every status, including ones matched by no branch, so the item list always
		// loads.
		listView = (ListView) findViewById(R.id.activity_orders_detail_success_listview);
		loadOrderItems();// 加在订单
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, because every findViewById there depends on this layout
		// being inflated.
		setContentView(R.layout.activity_orsers_detail);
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
				ActivityFinisher.finishActivity(OrdersDetailSucessActivity.this);
			}
		});

		initViews();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	// 加在订单
	public void loadOrderItems() {
		itemList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 2; i++) {
			// A new map for each row means the list holds separate entries, not one shared object.
			itemMap = new HashMap<String, String>();
			itemMap.put("name", getResources().getString(R.string.foodname));
			itemMap.put("count", getResources().getString(R.string.nums));
			itemMap.put("price", getResources().getString(R.string.allcount));
			itemMap.put("math", "x");
			itemList.add(itemMap);
		}
		// Needs at least two rows because of get(1); the loop adds exactly two.
		Logger.e(itemList.size() + "1"
				+ itemList.get(1).get("name") + "0"+ itemList.get(0).get("name"));
		adapter = new OrderDetailAdapter2(this, itemList);

		listView.setAdapter(adapter);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		// An UNSPECIFIED height spec makes the ListView measure itself from its first row, giving
		// about one row's height.
		listView.measure(w, h);

		int height = listView.getMeasuredHeight();
		listView.getMeasuredWidth();
		Logger.e(height + "height------");
		Logger.e(listView.getLayoutParams().toString());

		// Throws ClassCastException unless the list's parent in the layout is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
				.getLayoutParams();

		// One row's height times the row count, e.g. 90 px × 2 = 180 px, lets the list show every
		// row without scrolling inside it.
		params.height = height * itemList.size();

		listView.setLayoutParams(params);
	}
}
