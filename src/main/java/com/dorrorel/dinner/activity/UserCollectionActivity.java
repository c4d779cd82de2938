/*
 * Shows the user's saved canteens and dishes in one ListView, switching between a canteen adapter
 * and a dish adapter from a two-button footer. onCreate calls initViews, which shows the loading
 * view and starts loadData. On success, loadData parses the body with Gson into
 * collectionResource, canteens and dishes, then posts message 1 to handler; on failure it posts
 * -3. The handler builds both adapters for message 1 and shows the canteen list first; for -3 it
 * shows the error view, whose retry repeats the load. showLoading, showContent and showErrorView
 * each leave exactly one of collectionLayout, loadingView and errorView visible.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.CanteenAdapter;
import com.dorrorel.dinner.adapter.DishAdapter;
import com.dorrorel.dinner.bean.CollectionCanteen;
import com.dorrorel.dinner.bean.CollectionData;
import com.dorrorel.dinner.bean.CollectionDish;
import com.dorrorel.dinner.bean.CollectionResource;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.dialog.MessageDialog;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.view.Canteen_Footer_Button;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.dorrorel.dinner.view.RetryListener;
import com.google.gson.Gson;

import java.util.List;

public class UserCollectionActivity extends BaseActivity{

    private int pageIndex;
    private boolean loaded = false;
    CollectionData collectionData;
    LoadingDialog loadingDialog;
    CollectionResource collectionResource;
    List<CollectionCanteen> canteens;
    List<CollectionDish> dishes;
    private ListView listView;
    private MessageDialog messageDialog;
    CanteenAdapter canteenAdapter;
    DishAdapter dishAdapter;
    private String title;


    private Canteen_Footer_Button footerButton;

    LinearLayout collectionLayout;
    LoadingView loadingView;
    ErrorView errorView;


    /**
     * Created with no Looper argument during construction on the main thread, so every case here
     * runs on the UI thread whichever thread the HTTP callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The dialog is only built here, not shown; message 7 later dismisses this
                    // instance, so 7 must never arrive before a 1.
                    messageDialog = new MessageDialog(UserCollectionActivity.this, R.style.dialog, getResources().getString(R.string.refresh_succeed), R.drawable.smiley);
                    Logger.e("collectionData"+dishes.size()+"restaurant"+canteens.size());
                      canteenAdapter = new CanteenAdapter(UserCollectionActivity.this, canteens, listView);
                    // Attached before dishAdapter exists, so the canteen list is always the first
                    // one shown; the dish list becomes available once dishAdapter is built below.
                    showCanteenList();
                    canteenAdapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            loadingDialog = new LoadingDialog(UserCollectionActivity.this);
                            loadingDialog.show();
                        }
                    });
                    Logger.e("init"+collectionResource.getResource().getDinners().size());
                    dishAdapter = new DishAdapter(UserCollectionActivity.this,dishes);
                    dishAdapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            loadingDialog = new LoadingDialog(UserCollectionActivity.this);
                            loadingDialog.show();
                            Logger.e("" + position);
                        }
                    });
                    showContent();
                    break;
                case -3:
                    showErrorView();
                    break;

                case 7:
                    messageDialog.dismiss();
                    break;
            }
        }
    };

    private void loadData() {
        // The parsed lists are stored in fields before message 1 is sent, so handleMessage can
        // read them when it builds the adapters.
        HttpRequest.get(ApiUrls.getCollectionUrl(), null, handler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                collectionResource = new Gson().fromJson(body, CollectionResource.class);
                canteens = collectionResource.getResource().getRestaurants();
                dishes = collectionResource.getResource().getDinners();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(int code, String message) {
                handler.sendEmptyMessage(-3);
            }
        });
    }

    private void initViews() {
        collectionLayout = (LinearLayout) findViewById(R.id.linear_collection);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        errorView = (ErrorView) findViewById(R.id.error_view);
        footerButton = (Canteen_Footer_Button) findViewById(R.id.canteen_footer_button);
        listView = (ListView) findViewById(R.id.activity_user_collection_listview);
        errorView.setErrorCallback(new RetryListener() {
                                       @Override
                                       public void onRetry() {
                                           showLoading();
                                           loadData();
                                       }
                                   }
        );
        showLoading();
        loadData();
        // Footer index 0 shows dishes and 1 shows canteens; any other index leaves the list
        // unchanged.
        footerButton.setiFilterClick(new OnFilterClickListener() {
            @Override
            public void onFilterClick(int current) {
                Logger.e(current+"current=");
                if(current==0){
                    showDishList();
                }else if(current==1){
                    showCanteenList();
                }

            }
        });


    }
//-------------网络检查
    private void checkNetwork() {
        // Only logs the connection state; loading goes ahead either way, and a failed request
        // shows the error view.
        if (JudgeNumber.isNetworkAvailable(this)) {
            Logger.e("connected");
        } else {
            Logger.e("disconnected");
        }
    }
private  void showDishList(){
   // Selecting the footer button and swapping the adapter are done together so the highlighted tab
   // always matches the list contents.
   footerButton.setCheckedButton(0);
  listView.setAdapter(dishAdapter);
}
    private  void showCanteenList(){
        footerButton.setCheckedButton(1);
        listView.setAdapter(canteenAdapter);
    }

    public void showLoading() {
        collectionLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void showContent() {
        collectionLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
    @Override
    public void showErrorView() {
        collectionLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void dismissDialogDelayed() {

        // The one-second wait runs on a separate thread so the UI thread is not blocked. The
        // dismissal itself is sent back as message 7 because the dialog must be touched on the UI
        // thread.
        Thread splashHandler = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //通知UI线程关闭对话框
                handler.obtainMessage(7).sendToTarget();
            }
        });
        splashHandler.start();
    }
    private void refreshAdapters() {
        // Both adapters get the flag, but only the one currently attached to the list is told to
        // redraw. The check compares adapter object identity.
        canteenAdapter.setLoaded(loaded);
        dishAdapter.setLoaded(loaded);
        ListAdapter adapter = listView.getAdapter();
        BaseAdapter currentCanteenAdapter = canteenAdapter;
        if (adapter == currentCanteenAdapter) {
            currentCanteenAdapter.notifyDataSetChanged();
        } else {
            dishAdapter.notifyDataSetChanged();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_collection);
        initViews();
        checkNetwork();
    }



}
