/*
 * Shows a list of help topics and opens the chosen one in HelpDetailActivity. At creation the
 * presenter is asked for the list and a loading view is shown. A success callback stores the items
 * and posts message 1 to this activity's handler, which builds the adapter and shows the content.
 * A failure callback shows the error view, whose retry button repeats the request. A click on an
 * item sends that item's id, title and detail URL to the detail page, tagged as a "help" page.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.HelpListAdapter;
import com.dorrorel.dinner.entity.HelpResponse;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.List;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity implements HelpListContract.HelpListView,
		AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Holds the items of the latest response; the same list is given to the adapter and indexed by
	 * clicks, so positions match one to one.
	 */
	List<HelpResponse.Data.Item> helpItems;
	HelpListPresenter presenter;
	HelpListAdapter adapter;
	private HelpResponse helpResponse;
	HelpResponse.Data.Item selectedItem;

	/**
	 * 显示帮助标签的线性布局
	 */
	LinearLayout listLayout;
	ErrorView errorView;
	LoadingView loadingView;

	/**
	 * 加载帮助信息列表
	 */
	private void loadHelpList() {
		presenter.requestHelpList();
	}

	/**
	 * Built while the activity is constructed, so it is bound to the main looper; the data
	 * callback can post here from any thread and the list is still updated on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {// 加载数据成功
				// A new adapter is built on each success, including after a retry, so the list
				// always reflects the latest response.
				adapter = new HelpListAdapter(HelpActivity.this, helpItems);
				listView.setAdapter(adapter);
				showContent();
			}

		};

	};

	/**
	 * 初始化帮助列表
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.activity_help_listview);
		listLayout = (LinearLayout) findViewById(R.id.linear_listview);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		errorView = (ErrorView) findViewById(R.id.error_view);
		// Retry repeats the first load: show the loading view, then request again.
		errorView.setOnClickRetryButton(new OnRetryListener() {

			@Override
			public void onRetry() {
				showLoading();
				loadHelpList();
			}
		});
		showLoading();
		loadHelpList();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The presenter gets this activity as its view and a fresh Handler; it is created before
		// initViews because initViews starts the request at once.
		presenter = new HelpListPresenter(this, new Handler());
		// 实例化帮助列表控制器

		initTitleBar(
				getResources().getString(R.string.help),
				R.string.actionbar_icon_arrow);
		setTitleBarListener(new TitleBarListener() {

			@Override
			public void onMiddleClick() {

			}

			@Override
			public void onLeftClick() {
				ActivityFinisher.finish(HelpActivity.this);
			}

			@Override
			public void onRightClick() {

			}
		});
		initViews();

	}

	/**
	 * 销毁presenter
	 */
	protected void onDestroy() {
		// The presenter is released once and then set to null, so a second pass through here does
		// nothing.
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
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Logger.e("listview---clicked" + index + "---");
		// The clicked index is used directly as the position in helpItems, which works because the
		// adapter shows that list with no headers.
		selectedItem = helpItems.get(index);
		Intent intent = new Intent(HelpActivity.this, HelpDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", selectedItem.getId());
		bundle.putString("title", selectedItem.getTitle());
		bundle.putString("url", ApiUrls.getDetailUrl(selectedItem.getId()));
		// pageType "help" makes the detail page use its help title and show the feedback bar.
		bundle.putString("pageType", "help");
		intent.putExtras(bundle);
		startActivity(intent);
		ActivityTransition.forwardNext(HelpActivity.this);
	}

	/**
	 * 加载数据成功后，填充数据
	 */
	@Override
	public void onDataLoaded(HelpResponse response) {
		this.helpResponse = response;
		// The response must carry data with an item list; the size is read just below, so a null
		// list would throw here.
		helpItems = response.getData().getItems();
		Logger.e("help list data size" + helpItems.size());
		// Message 1 is the only case the handler acts on.
		handler.obtainMessage(1).sendToTarget();

	}

	/**
	 * 加载数据失败，显示错误信息
	 */
	@Override
	public void onLoadFailed(String errorInfo) {
		showErrorView();
		setErrorMessage(errorInfo);
	}

}
