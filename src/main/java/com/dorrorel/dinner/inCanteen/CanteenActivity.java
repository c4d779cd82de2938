/*
 * Shows the dishes of one canteen in a list, fetched over HTTP for the restaurant and food ids
 * passed in the starting intent, with a popup that narrows the list to one group. onCreate reads
 * the ids and calls initViews, which binds the views and starts the first request through onRetry.
 * The network callbacks store the parsed CanteenResponse in canteenData and post message 0 or -1
 * to messageHandler, which then builds the adapter or shows the error view. selectedFilter is
 * shared between the popup and every adapter rebuild: 0 means all groups, and n means data entry
 * n-1.
 */
package com.dorrorel.dinner.inCanteen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.activity.PlaceOrderActivity;
import com.dorrorel.dinner.adapter.CanteenListAdapter;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.model.CanteenResponse;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.AutoScrollTextView;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.FilterPopupWindow;
import com.dorrorel.dinner.view.Home_Filter_Button;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.dorrorel.dinner.view.RetryListener;
import com.dorrorel.view.UyButton;
import com.dorrorel.view.UyTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CanteenActivity extends BaseActivity implements OnFilterClickListener{
    AutoScrollTextView autoScrollText;
    Home_Filter_Button stapleFoodFilter;
    UyButton submitButton;
    UyTextView headerText;
    private RelativeLayout rootLayout;
    View footerLineView;
    FilterPopupWindow filterPopup;
    private LoadingView loadingView;
    private ErrorView errorView;
    private View placeholderView;
    /**
     * Popup position of the current filter: 0 for all, otherwise one more than the index into the
     * response data list.
     */
    private int selectedFilter;
    private CanteenListAdapter canteenAdapter;
    /**
     * Null until the first successful request; both the handler and the popup read it.
     */
    private CanteenResponse canteenData;
    private int restaurantId;
    private int foodId;
    ListView canteenListView ;

    /**
     * Receives the codes posted by onRetry's callbacks: -1 for failure, 0 for data ready. Case 0
     * relies on canteenData having been assigned before the message was sent, which onSuccess
     * does.
     */
    private Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -1:
                    dismissProgressDialog();
                    showError();
                    break;
                case 0:

                    dismissProgressDialog();
                    Logger.debug("获取数据:"+canteenData.getResource().getData().size());
                    // A fresh adapter is built from the whole response and the current
                    // selectedFilter instead of refreshing the old one.
                    canteenAdapter = new CanteenListAdapter(CanteenActivity.this,canteenData,selectedFilter,CanteenActivity.this);
                    canteenListView.setAdapter(canteenAdapter);
                    errorView.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void showError() {
        rootLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        footerLineView = findViewById(R.id.filter_button_footer_line_view);
        stapleFoodFilter = (Home_Filter_Button) findViewById(R.id.filter_button_staplefood);
        stapleFoodFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the button's selected look, scrolls the list to row 1, puts the adapter
                // in filtering mode and opens the popup under the footer line; the popup's dismiss
                // listener clears the selected look again.
                stapleFoodFilter.setSelect(!stapleFoodFilter.getSelect());
                canteenListView.setSelection(1);
                canteenAdapter.setFiltering(true);
                showFilterPopup(footerLineView);
            }
        });
        canteenListView = (ListView) findViewById(R.id.canteen_detailed_listview);
        canteenListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The filter button is shown only once the first row has scrolled away:
                // firstVisibleItem 0 hides it, and 1 or more shows it.
                if (firstVisibleItem>0){
                    stapleFoodFilter.setVisibility(View.VISIBLE);
                }else{
                    stapleFoodFilter.setVisibility(View.GONE);
                }
            }
        });
        submitButton = (UyButton) findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CanteenActivity.this,PlaceOrderActivity.class);
                startActivity(intent);
                ActivityTransition.playOpenAnimation(CanteenActivity.this);
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        errorView = (ErrorView) findViewById(R.id.error_view);
        errorView.setErrorCallback(new RetryListener() {

            @Override
            public void onRetry() {
                // A retry shows the progress dialog again and then repeats the same request.
                showProgressDialog();
                CanteenActivity.this.onRetry();
            }
        });
        // The request starts only after every view that messageHandler touches (rootLayout,
        // loadingView, errorView, the list) has been bound, because the result is handled against
        // those fields.
        showProgressDialog();
        onRetry();
    }

    public void onRetry() {
        // Sends restaurant_id and food_id as request parameters; both are -1 when the intent
        // lacked them. Parsing happens inside onSuccess, so a body Gson cannot map fails there
        // rather than reaching onFailure.
        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
        params.put("restaurant_id", restaurantId);
        params.put("food_id", foodId);
        HttpRequest.get(ApiUrls.getCanteenFoodsUrl(), params, messageHandler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                canteenData = new Gson().fromJson(body, CanteenResponse.class);
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int code, String message) {
                messageHandler.sendEmptyMessage(-1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canteen_detailed);
        // Missing extras fall back to -1.
        restaurantId=this.getIntent().getIntExtra("restaurant_id",-1);
        foodId=this.getIntent().getIntExtra("food_id",-1);
        selectedFilter = 0;
        initViews();
    }

    private void showFilterPopup(View anchor) {
        // The entries are the localized "all" label followed by each data item's title, so a popup
        // row is offset by one from its data index: with three groups the popup has four rows, and
        // row 2 picks data item 1.
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.all));
        for(int i=0;i<canteenData.getResource().getData().size();i++){
            list.add(canteenData.getResource().getData().get(i).getTitle());
        }
        filterPopup = new FilterPopupWindow(this, list, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Turns filtering mode off on the old adapter, then replaces it with a new adapter
                // for the chosen position and gives both the button and the new adapter the chosen
                // title.
                filterPopup.dismiss();
                canteenAdapter.setFiltering(false);
                selectedFilter = position;
                canteenAdapter= new CanteenListAdapter(CanteenActivity.this,canteenData,selectedFilter,CanteenActivity.this);
                canteenListView.setAdapter(canteenAdapter);
                if (selectedFilter == 0) {
                    stapleFoodFilter.setTitle(getResources().getString(R.string.all));
                    canteenAdapter.setFilterTitle(getResources().getString(R.string.all));
                } else {
                    // Subtracting one turns the popup row back into a data index.
                    stapleFoodFilter.setTitle(canteenData.getResource().getData().get(selectedFilter-1).getTitle());
                    canteenAdapter.setFilterTitle(canteenData.getResource().getData().get(selectedFilter-1).getTitle());
                }
            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                stapleFoodFilter.setSelect(false);
            }
        });
        filterPopup.showAsDropDown(anchor);
    }
    @Override
    public void onFilterPicked(int position) {
        canteenListView.setSelection(2);
        showFilterPopup(footerLineView);
    }
}
