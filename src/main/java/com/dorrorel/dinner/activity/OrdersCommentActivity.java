/*
 * Collects ratings for an order and submits them. initViews reads the food ids and names, the
 * order id and the restaurant from the Intent, fills an OrdersCommentAdapter list and listens for
 * rating changes. Each change goes, by list position, into mealScores or into one of four other
 * scores. The confirm button sends all of them through OrdersCommentPresenter.submitComment. The
 * presenter answers through showError or onCommentSuccess, and success broadcasts the comment
 * action and closes the screen.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.OrdersCommentAdapter;
import com.dorrorel.dinner.listener.RatingChangeListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersCommentActivity extends BaseActivity implements OrdersCommentViewHolder.CommentView {
	private List<Map<String, String>> foodItems;
	@BindView(R.id.activity_orders_comment_listview)
	ListView listViewOrders;

	OrdersCommentAdapter adapter;
	private int orderId;
	@BindView(R.id.activity_orders_comment_confirm)
	Button btnConfirm;

	@BindString(R.string.title_activity_detail_food_comment)
	String title;

	private int selectedPosition;
	private int selectedRating;
	Map<String, String> foodMap;
	private ArrayList<Integer> foodIds = new ArrayList<>();
	private String[] remarkOptions;
	List<Map<String, Object>> commentRecords;
	private JudgeNumber judgeNumber;
	private List<Integer> mealScores;
	private int packageScore = 5, speedScore = 5, tasteScore = 5, hygieneScore = 5;

	/**
	 * 单条评分记录（位置与分数）
	 */
	private Map<String, Object> commentRecord;
	private String restaurantName;
	OrdersCommentPresenter presenter;
	private ArrayList<String> foodNames = new ArrayList<>();
	/**
	 * 初始化视图中的内容
	 */
	private void initViews() {

		initBackTitleBar(title, R.string.str_icon_back_right);
		setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClick() {
				ActivityFinisher.finish(OrdersCommentActivity.this);
			}

			@Override
			public void onTitleClick() {

			}

			@Override
			public void onRightClick() {

			}
		});


		// A missing listId extra gives null, and the foodIds.size() calls below would then throw.
		foodIds = this.getIntent().getIntegerArrayListExtra("listId");
		foodNames=this.getIntent().getStringArrayListExtra("listName");

		orderId = this.getIntent().getIntExtra("orderId", 0);
		restaurantName = this.getIntent().getStringExtra("resturant");
		Logger.log(orderId + "----" + orderId);
		mealScores = new ArrayList<>();

		// 每个菜品默认 5 分
		for (int i = 0; i < foodIds.size(); i++) {
			// One entry per food id, each starting at 5, so a food that is never rated is
			// submitted as 5; the four other scores also start at 5.
			mealScores.add(i, 5);
		}
		Logger.log(mealScores.size() + "mealorder size");
		remarkOptions = new String[]{
				getResources().getString(R.string.remarks_1),
				getResources().getString(R.string.remarks_2),
				getResources().getString(R.string.remarks_3),
				getResources().getString(R.string.remarks_4),
				getResources().getString(R.string.remarks_5),
		};
		Logger.log(remarkOptions.length + "");
		foodItems = new ArrayList<>();
		// Ten placeholder rows, each with the foodname text, a 0.0 star value and the fifth
		// remark, go to the adapter along with the ids and names.
		for (int index = 0; index < 10; index++) {
			foodMap = new HashMap<String, String>();
			foodMap.put("name", getResources().getString(R.string.foodname));
			foodMap.put("star", "0.0");
			foodMap.put("remark", remarkOptions[4]);
			foodItems.add(foodMap);
		}
		adapter = new OrdersCommentAdapter(this, foodItems, remarkOptions, foodIds,foodNames,restaurantName);
		listViewOrders.setAdapter(adapter);

		//recording the comment values changed.
		commentRecords = new ArrayList<Map<String, Object>>();
		adapter.setOnRatingChangeListener(new RatingChangeListener() {
			@Override
			public void onRatingChanged(int position, float rating) {
				// Each change appends a new pos/remark record, so rating the same row twice leaves
				// two entries in commentRecords.
				commentRecord = new HashMap<String, Object>();
				selectedPosition = position;
				// The float rating is truncated, so 4.5 becomes 4; the record below keeps the raw
				// float.
				selectedRating = (int) rating;
				Logger.log(selectedPosition + "====" + selectedRating);
				commentRecord.put("pos", position);
				commentRecord.put("remark", rating);
				commentRecords.add(commentRecord);

				Logger.log("remark value" + selectedRating);

					/*
						* 注意分数归类，此处的内容不容修改。
						* */
				if (position == 1) {
					// With n food ids, position 1 sets packageScore, positions 3 to n+2 set
					// mealScores[position-3], n+4 sets tasteScore, n+5 hygieneScore and n+6
					// speedScore. With n = 2, position 4 sets mealScores[1], 6 sets taste and 8
					// sets speed, while positions 0, 2 and 5 change nothing.
					packageScore = selectedRating;
				} else if (position >= 3 && position <= foodIds.size() + 2) { //此处判断可以保证mealScore数组保持原来的样式。
					mealScores.set(position - 3, selectedRating);
				} else if (position == foodIds.size() + 4) {
					tasteScore = selectedRating;
				} else if (position == foodIds.size() + 5) {
					hygieneScore = selectedRating;
				} else if (position == foodIds.size() + 6) {
					speedScore = selectedRating;
				}
			}
		});

	}

	private void logScores() {
		Logger.log(tasteScore + "---" + hygieneScore + "----"
				+ speedScore + ">>>>>"
				+ mealScores.size() + "-----" + packageScore);
	}


	@OnClick(R.id.activity_orders_comment_confirm)
	void btnConfirm() {
		logScores();
		judgeNumber.showLoading(OrdersCommentActivity.this);
		// Sends whatever scores are current. The loading indicator is dismissed by showError,
		// while onCommentSuccess closes the screen.
		presenter.submitComment(orderId, tasteScore, hygieneScore, speedScore, foodIds, mealScores, packageScore);
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_comment);
		// Created before initViews, so it exists by the time the confirm button can be pressed.
		presenter = new OrdersCommentPresenter(OrdersCommentActivity.this, new Handler());
		ButterKnife.bind(this);
		judgeNumber = new JudgeNumber(this);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (presenter != null) {
				presenter.release();
				presenter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	@Override
	public void showError(String message) {

		judgeNumber.dismissLoading();
		ToastUtil.showMessage(this, message);

	}

	@Override
	public void onCommentSuccess() {
		Logger.log("success");
		// MyOrdersDetailActivity listens for this action and reloads its order when it arrives.
		sendBroadcast(new Intent("com.dorrorel.dinner.user.orders.comment"));
		ActivityFinisher.finish(this);

	}
}
