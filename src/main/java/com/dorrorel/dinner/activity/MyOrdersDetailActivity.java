/*
 * Shows one order's details and lets the user call a contact for it, cancel it or order it again.
 * onCreate binds views and strings, empties the cart, sets up the title bar and asks
 * OrderDetailPresenter to load the order named by the orderId and date extras. The presenter
 * answers through the OrderDetailView callbacks. onOrderLoaded fills the list and stores the three
 * phone numbers that the call dialog reads, so before it runs every call option shows a "no phone"
 * toast. A receiver registered in onStart reloads the order when the comment broadcast arrives.
 */
package com.dorrorel.dinner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.adapter.OrderDetailAdapter;
import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.model.CreateOrderResponse;
import com.dorrorel.dinner.model.OrderResponse;
import com.dorrorel.dinner.dialog.CallOptionsDialog;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.dialog.ShareDialogListener;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;

public class MyOrdersDetailActivity extends BaseActivity implements OrderDetailViewHolder.OrderDetailView {

	@BindView(R.id.my_orders_detail_listview)
	ListView listView;
	@BindString(R.string.activity_order_detail_fail_title)
	String title;
	@BindString(R.string.call_connect_alert)
	String connectAlert;
	@BindString(R.string.connect_resturant)
	String connectResturantAlert;
	@BindString(R.string.connect_sender)
	String connectSenderAlert;
	@BindString(R.string.connect_mulazim)
	String connectMulazimAlert;
	@BindString(R.string.no_resturant_phone)
	String connectResturantNull;
	@BindString(R.string.no_sender_phone)
	String connectSenderNull;
	@BindString(R.string.no_mulazim_phone)
	String connectMulazimNull;
	@BindString(R.string.connect_sender)
	String sender;
	@BindString(R.string.connect_resturant)
	String resturant;

	@BindString(R.string.connect_mulazim)
	String mulazims;

	@BindString(R.string.connect_null)
	String nullPhone;

	@BindString(R.string.cancel_order_alert)
	String cancelAlert;
	@BindString(R.string.cancel_order_origin_alert)
	String cancelOriginAlert;

	private CallOptionsDialog callDialog;
	private String senderPhone;
	private String restaurantPhone;
	private String servicePhone;
	private String orderId;

	private String orderDate;
	private JudgeNumber judgeNumber;
	private CreateOrderResponse orderRecord;


	OrderResponse orderResponse;


	private SystemConfig systemConfig;

	OrderDetailPresenter presenter;

	OrderDetailAdapter adapter;

	/**
	 * 初始化
	 */
	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
		orderDate = getIntent().getStringExtra("date");
		Logger.log(orderId + "----order" + orderDate);
		// The right icon opens the call dialog and the left icon closes the screen through
		// ActivityFinisher.
		initTitleBar(title, R.string.str_icon_back_right, R.string.str_icon_call);
		setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClick() {
				ActivityFinisher.finish(MyOrdersDetailActivity.this);
			}

			@Override
			public void onTitleClick() {

			}

			@Override
			public void onRightClick() {
				showCallDialog();
			}
		});

	}


	/**
	 * Builds a fresh dialog each time. The first option handles the restaurant, the last option
	 * the service number, and the ConfirmListener the sender. Each path shows a toast instead of a
	 * confirm dialog while its number is null. Any exception while building or showing the dialog
	 * is printed, and the screen stays as it was.
	 */
	private void showCallDialog() {
		try {
			callDialog = new CallOptionsDialog(this, R.style.dialog, new ShareDialogListener() {
				@Override
				public void onFirstOption() {
					if (restaurantPhone == null) {
						ToastUtil.showMessage(MyOrdersDetailActivity.this, connectResturantNull);
					} else {
						// restaurantPhone is non-null only after onOrderLoaded has assigned
						// orderResponse, so getData() has an object to read here.
						Logger.log(orderResponse.getData().getRestaurant_phone() + "resturant");
						showCallConfirm(restaurantPhone, connectResturantAlert);
					}


				}
				@Override
				public void onLastOption() {
					if (servicePhone == null) {
						ToastUtil.showMessage(MyOrdersDetailActivity.this, connectMulazimNull);
					} else {
						Logger.log(orderResponse.getData().getService_phone() + "service");
						showCallConfirm(servicePhone, connectMulazimAlert);
					}
				}

			}, new ConfirmListener() {
				@Override
				public void onConfirm() {
					// For category type 2 the dialog offers no sender entry, so this handler does
					// nothing for that type.
					if (!AppContext.getInstance().getConfig().getCategoryType().equals(2)) {
						if (senderPhone == null) {
							ToastUtil.showMessage(MyOrdersDetailActivity.this, connectSenderNull);
						} else {
							Logger.log(orderResponse.getData().getAdmin_phone() + "sender");

							showCallConfirm(senderPhone, connectSenderAlert);
						}
					}



				}
			});
			callDialog.show();
			// The options are set after show(). Type 2 gives restaurant and service only, and any
			// other type also lists the sender in the middle.
			if (AppContext.getInstance().getConfig().getCategoryType().equals(2)) {
				callDialog.setTwoOptions(resturant, mulazims);
			} else {
				callDialog.setThreeOptions(resturant, sender, mulazims);
			}
			judgeNumber.attachDialog(this, callDialog);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 拨打电话
	 *
	 * @param phone
	 */
	private void dialPhone(String phone) {
		if (!phone.substring(0).equals("0")) {
			if (phone.length() < 11) {
				TextUtils.isEmpty("");
			}
		}

		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Uri uri = Uri.parse("tel:" + phone);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
		ActivityTransition.animateOpenExternal(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_detail);

		// The presenter receives this view and a Handler created on the main thread, and it must
		// exist before reloadOrder runs at the end of onCreate.
		presenter = new OrderDetailPresenter(this, new Handler());

		systemConfig = new SystemConfig(this);

		// Must follow setContentView, because binding looks up my_orders_detail_listview in the
		// inflated layout.
		ButterKnife.bind(this);
		// The cart is emptied on entry, and onPayConfirmed may refill it from this order's foods.
		CartManager.getInstance().clear();
		judgeNumber = new JudgeNumber(this);

		initData();

		MulazimApplication.getInstance().checkState();

		// Retry from the error view shows the loading view again and repeats the same request as
		// the first load below.
		setOnRetryListener(new OnRetryListener() {
			@Override
			public void onRetry() {
				showLoadingView();
				reloadOrder();
			}
		});

		showLoadingView();
		reloadOrder();
	}

	private void reloadOrder() {
		// Concatenating with an empty string turns the id into text, so a missing extra is sent as
		// "null".
		presenter.loadOrderDetail("" + orderId, orderDate);
	}



	/**
	 * 取消订单
	 *
	 * @param msg
	 */
	private void showCancelDialog(String msg) {
		ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, R.style.dialog, msg, new ConfirmListener() {
			@Override
			public void onConfirm() {
				judgeNumber.showLoading(MyOrdersDetailActivity.this);
				// The loading indicator stays up until onCancelSuccess or onError dismisses it.
				presenter.cancelOrder("" + orderId);
			}
		});
		confirmDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that registerRefreshReceiver added in onStart.
		unregisterReceiver(refreshReceiver);
		try {
			if (presenter != null) {
				presenter.release();
				presenter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the order when the comment action arrives; OrdersCommentActivity sends that action
	 * after a successful comment.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.print("接收登录广播了-------");
			reloadOrder();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log("onstart");
		registerRefreshReceiver();
	}

	private boolean refreshReceiverRegistered;

	private void registerRefreshReceiver() {
		// onStart runs every time the screen becomes visible. The flag stops a second registration
		// of the same receiver, and nothing resets it, so the receiver stays registered until
		// onDestroy.
		if (refreshReceiverRegistered) {
			return;
		}
		judgeNumber.attachReceiver(this, refreshReceiver);
		IntentFilter filter = new IntentFilter();
		// The same action string that OrdersCommentActivity broadcasts in onCommentSuccess.
		filter.addAction("com.dorrorel.dinner.user.orders.comment");
		registerReceiver(refreshReceiver, filter);
		refreshReceiverRegistered = true;
	}



	/**
	 * Shows the number as the dialog body and the contact label as its title. Only confirming
	 * opens the dialer.
	 */
	private void showCallConfirm(final String phone, String message) {
		ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, R.style.dialog, phone, new ConfirmListener() {
			@Override
			public void onConfirm() {
				dialPhone(phone);
			}
		});
		// The title and button texts are set after show(), the same order showCallDialog uses for
		// its options.
		confirmDialog.show();
		confirmDialog.setTitleText(message);
		confirmDialog.showTitle();
		confirmDialog.setConfirmText(getResources().getString(R.string.ok_toast));
		confirmDialog.setCancelText(getResources().getString(R.string.fragment_order_home_success_btn_cancel));
		Logger.log("tel" + phone);
	}

	@Override
	public void onOrderLoaded(OrderResponse orderResponse) {
		try {
			this.orderResponse = orderResponse;
			adapter = new OrderDetailAdapter(this, this.orderResponse);
			listView.setAdapter(adapter);
			// A category id of 0 leaves the shared config's category as it was.
			if (this.orderResponse.getData().getCategory_id() != 0) {
				AppContext.getInstance().getConfig().setCategoryId(this.orderResponse.getData().getCategory_id() + "");
			}


			// These three fields feed the call dialog, where a null entry produces the matching
			// "no phone" toast.
			senderPhone = this.orderResponse.getData().getAdmin_phone();
			restaurantPhone = this.orderResponse.getData().getRestaurant_phone();
			servicePhone = this.orderResponse.getData().getService_phone();
			Logger.log(senderPhone + "-----" + senderPhone + "---" + orderId);

			showContentView();

			// Cancel asks for confirmation with cancelOriginAlert, and confirming sends
			// presenter.cancelOrder.
			adapter.setOnCancelListener(new ConfirmListener() {
				@Override
				public void onConfirm() {
					showCancelDialog(cancelOriginAlert);

				}
			});

			adapter.setOnOrderAgainListener(new ConfirmListener() {
				@Override
				public void onConfirm() {
					Logger.log("order again");
					// The indicator is dismissed later by onPayConfirmed or onError.
					judgeNumber.showLoading(MyOrdersDetailActivity.this);
					presenter.orderAgain(orderId + "");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String message) {
		try {
			// Clears any loading indicator from a cancel or order-again request before showing the
			// message.
			judgeNumber.dismissLoading();
			ToastUtil.showMessage(MyOrdersDetailActivity.this, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancelSuccess() {
		try {
			judgeNumber.dismissLoading();
			ToastUtil.showResult(MyOrdersDetailActivity.this, 1);
			// Tells other screens that the order was cancelled, then closes this one.
			sendBroadcast(new Intent("com.dorrorel.dinner.order.cancel.broad"));
			ActivityFinisher.finish(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOrderCreated(String orderId) {
		try {
			// Switches to the error view and shows the received string as its message.
			showErrorView();
			setErrorMessage(orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPayConfirmed(String orderId, int status) {
		judgeNumber.dismissLoading();


		// With status 0, the order's foods are added back to the cart with each food's number as
		// the quantity. Any other status goes straight to payment and leaves the cart unchanged.
		if (status == 0) {
			CartModels.OrderPayload.CartItem cartItem = new CartModels.OrderPayload.CartItem();
			// A single CartItem object is reused for every food, with its id and prices
			// overwritten before each addItem call.
			for (OrderResponse.OrderData.OrderDetail.OrderFood food : orderResponse.getData().getOrder_detail().getFoods()) {
				cartItem.setId(food.getFood_id());
				cartItem.setPrice(food.getPrice());
				cartItem.setOrigin_price(food.getOriginal_price());
				CartManager.getInstance().addItem(food.getNumber(), cartItem);
			}
		}
		// PayActivity receives the presenter's string under createOrderJson, together with
		// retryPay set to true.
		Intent intent = new Intent(MyOrdersDetailActivity.this, PayActivity.class);
		intent.putExtra("createOrderJson", orderId);
		intent.putExtra("retryPay", true);
		if (AppContext.getInstance().getConfig().getCategoryType().equals(2)) {
			// For category type 2, the order's name and mobile are stored in SystemConfig under
			// name and write_phone_number.
			systemConfig.putString("name", orderResponse.getData().getName());
			systemConfig.putString("write_phone_number", orderResponse.getData().getMobile());
		}
		startActivity(intent);
		ActivityTransition.animateOpen(this);
		// This screen finishes after starting payment, so pressing back in PayActivity does not
		// return here.
		finish();
		ActivityTransition.animateClose(this);
	}

}
