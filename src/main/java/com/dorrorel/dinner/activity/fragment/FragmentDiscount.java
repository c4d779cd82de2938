/*
 * Shows a paged, pull-to-refresh list of discounted items for the current building and opens the
 * item's canteen when a row is tapped. onActivityCreated adds the list layout, shows the loading
 * view and asks DiscountDataLoader for page 1. The loader answers through the DiscountView
 * callbacks, which replace or extend discountData and switch between list, empty view and error
 * view. Pulling down reloads page 1, while pulling up requests the next page and appends its
 * items. A location change flagged on MainActivity triggers a reload on resume, and onDestroyView
 * destroys the loader.
 */
package com.dorrorel.dinner.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.DiscountAdapter;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.model.DiscountResponse;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.DelayTask;
import com.dorrorel.dinner.view.OnRetryListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FragmentDiscount extends FragmentBase implements DiscountContract.DiscountView, AdapterView.OnItemClickListener {


    private PullToRefreshListView listView;
    private LinearLayout emptyView;
    /**
     * Created in initListView; null after onDestroyView.
     */
    DiscountDataLoader dataLoader;
    DiscountAdapter adapter;
    /**
     * Replaced by each first-page response and extended by later pages; onItemClick reads rows
     * from it.
     */
    DiscountResponse discountData;
    /**
     * Sent as the page parameter. loadFirstPage resets it to 1 and each pull-up increments it
     * first.
     */
    int currentPage = 1;
    private JudgeNumber judgeNumber;


    private void loadFirstPage() {

        currentPage = 1;

        RequestParams params = new RequestParams();
        // The building id is read from AppContext on every request, so a reload after a location
        // change uses the current building.
        params.put("building_id", AppContext.getInstance().getBuildingId());
        params.put("page", currentPage);
        dataLoader.requestFirstPage(1, ApiUrls.discountUrl(), params);


    }


    private void initListView() {

        showTitle(getResources().getString(R.string.discount));

        listView = (PullToRefreshListView) findView(R.id.activity_discount_listview);
        emptyView = (LinearLayout) findView(R.id.linear_empty);

        // BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Tapping the empty view acts as a retry: loading view first, then page 1 again.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showLoading();
                loadFirstPage();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                currentPage++;

                RequestParams params = new RequestParams();
                params.put("building_id", AppContext.getInstance().getBuildingId());
                params.put("page", currentPage);


                dataLoader.requestNextPage(1, ApiUrls.discountUrl(), params);

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新
                loadFirstPage();
            }
        });

        // The loader is built last, after the views it reports into have been looked up.
        dataLoader = new DiscountDataLoader(this, new Handler());
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys and drops the loader; the next onActivityCreated builds a new one. Exceptions
        // from destroy are printed and ignored.
        try {
            if (dataLoader != null) {
                dataLoader.destroy();
                dataLoader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(getActivity(), SinggleCanteenActivity.class);
        // position - 1 maps the tapped row to its item, so position 1 reads items index 0.
        intent.putExtra("food_id", discountData.getData().getItems().get(position - 1).getFood_id());
        Logger.debug("food_id:>>"+discountData.getData().getItems().get(position - 1).getFood_id());
        intent.putExtra("restaurant_name", discountData.getData().getItems().get(position - 1).getRestaurant_name());//注意数组越界
        intent.putExtra("restaurant_id", discountData.getData().getItems().get(position - 1).getRestaurant_id());
        startActivity(intent);
        // The transition runs right after the canteen activity is started.
        ActivityTransition.startTransition(getActivity());
    }

    /**
     * Set in onAttach by casting the host, so this fragment must be hosted by MainActivity or the
     * cast throws.
     */
    private MainActivity mainActivity;

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume; onNoMoreData uses it.
        judgeNumber = new JudgeNumber(getActivity());
        // The flag is cleared before reloading so later resumes don't reload again. The listView
        // check skips the load if initListView has not run.
        if (mainActivity.isLocationUpdated()) {
            mainActivity.setLocationUpdated(false);
            if(listView != null)
                loadFirstPage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before initListView, which looks up the list and empty view in this layout.
        inflateContentView(R.layout.activity_discount);

        // initListView creates dataLoader, so it has to run before the first loadFirstPage below.
        initListView();

        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading();
                loadFirstPage();
            }
        });
        showLoading();
        loadFirstPage();

    }


    @Override
    public void onFirstPageLoaded(DiscountResponse response) {
        emptyView.setVisibility(View.GONE);
        discountData = response;

        listView.setVisibility(View.VISIBLE);
        // Ends any running pull indicator before the new data is shown.
        listView.onRefreshComplete();
        // A new adapter over the whole response replaces the previous one on each first-page load.
        adapter = new DiscountAdapter(getActivity(), response);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The content is revealed 500 ms after the list is filled, unless the view is gone by then.
        new DelayTask(500) {
            @Override
            public void run() {
                if (loadingView == null) {
                    return;
                }
                showContent();
            }
        };
    }

    @Override
    public void onNextPageLoaded(DiscountResponse listData) {
        emptyView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.onRefreshComplete();
        // The new page's items are appended to discountData's list, and the adapter is told its
        // data changed.
        discountData.getData().getItems().addAll(listData.getData().getItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onNoMoreData() {
        emptyView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Records the end of the data and tells the user with a toast before ending the pull
        // indicator.
        judgeNumber.markNoMoreData();
        ToastUtil.show(getActivity(), getResources().getString(R.string.no_more_data));
        listView.onRefreshComplete();

    }

    @Override
    public void onLoadFailed(String errorMessage) {
        emptyView.setVisibility(View.GONE);
        // showErrorMessage hides the content layout and shows the message; the list is hidden too,
        // so a later success must make it visible again.
        showErrorMessage(errorMessage);
        listView.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }

    @Override
    public void onEmpty(String errorMessage) {
        // showContent is called first so the content layout is visible. The empty view then takes
        // the list's place inside it, and errorMessage is not shown.
        showContent();
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


}
