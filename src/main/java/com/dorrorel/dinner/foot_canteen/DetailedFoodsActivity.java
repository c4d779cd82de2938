/*
 * Shows one food category's items in a pull-to-refresh list, loaded by a FoodPresenter for the id
 * passed in the intent. The presenter reports back through the FoodsContract.Callback methods:
 * data fills the adapter and hides the loading view, and an empty or failed load shows the error
 * view. Retry shows loading again and reloads the same id. A tapped item opens
 * SinggleCanteenActivity with its food id and restaurant name and id.
 */
package com.dorrorel.dinner.foot_canteen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.model.FoodListResponse;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.dinner.toast.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class DetailedFoodsActivity extends BaseActivity implements
        FoodsContract.Callback {


    private FoodPresenter presenter;
    private PullToRefreshListView listView;
    private FoodListAdapter adapter;
    private FoodListResponse foodData;
    private String title;
    private int allFoodId;

    private void initView() {
        title = getIntent().getStringExtra("title");
        // Without the extra, the id is 0 and that value is what gets loaded.
        allFoodId = getIntent().getIntExtra("allFoodId", 0);
        initTitleBar(title, R.string.str_icon_back_right);

        setTitleBarListener(new TitleBarListener() {

            @Override
            public void onBackClick() {
                finish();
                ActivityTransition.closeAnimation(DetailedFoodsActivity.this);
            }

            @Override
            public void onMenuClick() {

            }

            @Override
            public void onActionClick() {

            }
        });


        // The Handler is made on the thread that runs onCreate, so it is bound to that thread's
        // looper.
        presenter = new FoodPresenter(this, new Handler());

        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading();
                presenter.loadFoods(allFoodId);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Logger.debug("click position="
                                + position);
                        // Any failure is caught here and shown as a toast. Examples are a tap
                        // before data has loaded, when foodData is still null, or a position with
                        // no matching item.
                        try {
                            Intent intent = null;
                            intent = new Intent(
                                    DetailedFoodsActivity.this,
                                    SinggleCanteenActivity.class);
                            // The list view's header takes position 0
                            List<FoodListResponse.Data.FoodItem> list = foodData
                                    .getData().getItems();
                            // Position 1 is the first item, so list index 0 supplies the food id.
                            intent.putExtra("food_id",
                                    list.get(position - 1).getFood_id());
                            intent.putExtra("restaurant_name",
                                    foodData.getData().getItems()
                                            .get(position - 1).getRestaurant_name());
                            intent.putExtra("restaurant_id",
                                    foodData.getData().getItems()
                                            .get(position - 1).getRestaurant_id());
                            startActivity(intent);
                            ActivityTransition
                                    .enterAnimation(DetailedFoodsActivity.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(
                                    DetailedFoodsActivity.this,
                                    ErrorMessages.getErrorMessage());
                        }

                    }
                });
        // The first load starts as soon as the views are set up; later loads come only from retry.
        showLoading();
        presenter.loadFoods(allFoodId);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_foods);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The presenter is released and nulled at most once, and any exception from release is
            // only printed.
            if (presenter != null) {
                presenter.release();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDataLoaded(FoodListResponse response) {
        // Each load replaces the stored response and the adapter, so item clicks always read the
        // latest data.
        foodData = response;
        adapter = new FoodListAdapter(this, foodData);
        listView.setAdapter(adapter);
        hideLoading();
    }

    @Override
    public void showEmpty() {
        // An empty result uses the same error view as a failure, with the no_data text.
        showError(getResources().getString(R.string.no_data));
    }

    @Override
    public void showError(String e) {
        showErrorView(e);
    }


}
