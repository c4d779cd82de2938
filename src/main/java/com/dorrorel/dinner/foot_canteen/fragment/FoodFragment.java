/*
 * Shows a paged, pull-to-refresh list of food items grouped by category for the current building,
 * opens a food detail screen on tap, and offers a shake panel that opens ShakeActivity. initViews
 * sets up the panel animations, list listeners and a FoodPresenter, then requests page 1; results
 * come back through onFoodDataLoaded, onMoreFoodLoaded, onLoadFailed and the message callbacks.
 * pageNumber and noMoreData steer paging. The accelerometer listener is registered in onResume and
 * removed in onPause; a strong reading starts a vibration and sends MESSAGE_SHAKE to shakeHandler,
 * which stops the vibration and opens ShakeActivity.
 */
package com.dorrorel.dinner.foot_canteen.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.ShakeActivity;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.adapter.FoodAdapter;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.entity.FoodResponse2;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.foot_canteen.DetailedFoodsActivity;
import com.dorrorel.dinner.foot_canteen.OnFoodItemClickListener;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.view.OnRetryListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FoodFragment extends FragmentBase implements FoodContract.FoodView {
    PullToRefreshListView listView;//下拉刷新View
    FoodAdapter foodAdapter;//适配器
    FoodResponse2 foodData;//数据
    /**
     * Page last requested: set to 1 by loadFirstPage and pull-down, advanced before each pull-up
     * request.
     */
    private int pageNumber;//当前页
    /**
     * Set only by onLoadFailed and cleared by pull-down; while true, pull-up sends no request.
     */
    private boolean noMoreData = false;
    FoodPresenter presenter;

    /**
     * Moves the view from 70% of its own width to the left back to its own position; this is the
     * animation started when scrolling stops.
     */
    TranslateAnimation slideOutAnim = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, -0.7f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
    /**
     * Moves the view from its own position to 70% of its width to the left; started when a touch
     * scroll begins.
     */
    TranslateAnimation slideInAnim = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.7f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
    Animation slideAnimation;//动画
    /**
     * The what value shakeHandler reacts to; messages with any other code are ignored.
     */
    private static final int MESSAGE_SHAKE = 10;
    private LinearLayout shakeLayout;//摇一摇动画
    private TextView shakeText;//摇
    private View shakeView;
    private SensorManager sensorManager;//传感器服务
    private Vibrator vibrator;//震动

    public static FoodFragment newInstance(String hello) {
        FoodFragment fragment = new FoodFragment();
        Bundle args = new Bundle();
        args.putString("hello",hello);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showErrorMessage2(String errorCode) {
        showErrorMessage(errorCode);
    }
    @Override
    public void showMessage(String msg) {
        ToastUtil.show(getActivity(), msg);
        listView.onRefreshComplete();
    }


    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; the message is handled there rather than inside the sensor callback.
     */
    Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == MESSAGE_SHAKE) {
                vibrator.cancel();
                Intent intent = new Intent(getActivity(), ShakeActivity.class);
                intent.putExtra("startShake", true);
                startActivity(intent);
                ActivityTransition.applyOpenTransition(getActivity());
                vibrator.cancel();
            }
        }
    };
    private int unusedCounter = 0;
    /**
     * True after slideInAnim ends and false after slideOutAnim ends; while false, the next touch
     * scroll starts slideInAnim.
     */
    private boolean shakeVisible = false;
    /**
     * Latch cleared in onResume and set by the first reading over the threshold.
     */
    private boolean shakeHandled = false;

    private void initViews(){

        // Both animations take 300 ms, and fill-after keeps the view where the animation ends
        // instead of snapping back.
        slideOutAnim.setDuration(300);
        slideInAnim.setDuration(300);
        slideOutAnim.setFillAfter(true);
        slideInAnim.setFillAfter(true);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is back in place, so the next touch scroll may move it aside again.
                shakeVisible = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel now sits 70% off to the left; further touch scrolls do not restart
                // slideInAnim.
                shakeVisible = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        shakeLayout = (LinearLayout) findView(R.id.shake_relative);
        shakeText = (TextView) findView(R.id.tv_shake);
        shakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap reveals the text with a show animation; a tap while it is visible
                // opens ShakeActivity with startShake false, whereas a physical shake passes true.
                if (shakeText.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getActivity(), ShakeActivity.class);
                    intent.putExtra("startShake", false);
                    startActivity(intent);
                    ActivityTransition.applyOpenTransition(getActivity());
                } else {
                    shakeText.setVisibility(View.VISIBLE);
                    shakeLayout.startAnimation(ActivityTransition.createShowAnimation(getActivity()));
                }
            }
        });
        listView = (PullToRefreshListView) findView(R.id.listview);
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!noMoreData){
                    // Only page and building_id are sent; requestMore delivers the result to
                    // onMoreFoodLoaded to be appended.
                    pageNumber++;
                    HttpRequest.RequestParams requestParams = new HttpRequest.RequestParams();
                    requestParams.put("page",pageNumber);
                    requestParams.put("building_id",AppContext.getInstance().getBuildingId());
                    presenter.requestMore(1, ApiUrls.getFoodListUrl(), requestParams);
                }else{
                    // When the list is exhausted no request is made. The toast and onRefreshComplete() run 1000 ms
                    // later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been destroyed or the fragment detached during the
                            // delay.
                            if (listView == null || getActivity() == null) {
                                return;
                            }
                            ToastUtil.show(getActivity(), ErrorMessages.getNoMoreDataMessage());
                            listView.onRefreshComplete();
                        }
                    },1000);

                }
            }

            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                // Pull-down is the only place noMoreData is cleared, so after the end of the list
                // it is needed to load further pages again.
                noMoreData = false;
                HttpRequest.RequestParams requestParams = new HttpRequest.RequestParams();
                requestParams.put("page",pageNumber);
                requestParams.put("building_id",AppContext.getInstance().getBuildingId());
                presenter.requestData(1, ApiUrls.getFoodListUrl(), requestParams);
            }
        });
        this.listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Trace: a touch scroll with the panel in place starts slideInAnim, pushing it
                // left; when scrolling stops, slideOutAnim brings it back whatever the flag says.
                // Fling changes nothing.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:

                        if (!shakeVisible) {
                            shakeLayout.startAnimation(slideInAnim);
                        }
                        break;

                    case SCROLL_STATE_IDLE:
                        Log.i("Main","视图已经停止滑动");
                        if (shakeVisible) {
                            shakeLayout.startAnimation(slideOutAnim);
                        } else {
                            shakeLayout.startAnimation(slideOutAnim);
                        }

                        break;

                    case SCROLL_STATE_FLING:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Must exist before loadFirstPage below, which calls presenter.requestData.
        presenter = new FoodPresenter(this, new Handler());

        // Services are fetched here, but the listener is only registered in onResume.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading();
                // Retry repeats the first-page request; loadFirstPage shows the loading view
                // itself.
                loadFirstPage();
            }
        });
        showLoading();
        loadFirstPage();
    }
    private void loadFirstPage() {
        // Unlike pull-down, this does not clear noMoreData.
        pageNumber =1;
        showLoading();
        HttpRequest.RequestParams requestParams = new HttpRequest.RequestParams();
        requestParams.put("page", pageNumber);
        requestParams.put("building_id",AppContext.getInstance().getBuildingId());
        presenter.requestData(1, ApiUrls.getFoodListUrl(), requestParams);
    }
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer values are in m/s² along x, y and z; any axis with magnitude above 19
            // passes, e.g. x = -20 triggers, while 18 on every axis does not.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float range = 19;
            if (!shakeHandled && (Math.abs(x) > range || Math.abs(y) > range || Math.abs(z) > range)) {
                shakeHandled = true;
                //摇动手机后，振动器震动
                vibrator.vibrate(new long[]{100, 400, 100, 400}, 2);
                Message msg = new Message();
                msg.what = MESSAGE_SHAKE;
                // Only the first reading over the threshold sends a message until the next onResume.
                shakeHandler.sendMessage(msg);
            }
        }

        /*传感器精度发生变化*/
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters the sensor, stops any looping vibration and drops view and data references;
        // exceptions are only logged, so a failure midway leaves the later references set.
        super.onDestroyView();
        try {
            if (presenter != null) {
                presenter.detach();
                presenter = null;
            }
            if (sensorManager != null && sensorListener != null) {
                sensorManager.unregisterListener(sensorListener);
                sensorManager = null;
            }
            listView = null;
            foodAdapter = null;
            foodData = null;
            slideAnimation = null;
            presenter = null;
            vibrator.cancel();
            shakeLayout = null;
            shakeText = null;
            shakeView = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so shakes are sensed only while the fragment is
        // resumed.
        if(sensorManager!=null )
            sensorManager.unregisterListener(sensorListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册摇一摇时间
        shakeHandled = false;
        if (sensorManager != null) {
            // Registered at the normal delay rate; shakeHandled was just cleared, so a new shake
            // can fire once again.
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must be inflated before initViews, which looks up views by ID and starts the
        // first request.
        inflateContentView(R.layout.fragment_foot);
        initViews();
        updateHeaderHidden(true);
    }
    @Override
    public void onLoadFailed() {
        // Any failure reported here marks the list as exhausted, so pull-up stops requesting until
        // a pull-down clears the flag.
        listView.onRefreshComplete();
        ToastUtil.show(getActivity(), ErrorMessages.getNoMoreDataMessage());
        noMoreData = true;
    }
    /*加载更多数据成功*/
    @Override
    public void onMoreFoodLoaded(FoodResponse2 moreData) {
        // Appends the new page's category items in place to foodData's list, which the adapter was
        // built over; this needs a prior onFoodDataLoaded, since foodData starts null.
        foodData.getData().getItems().addAll(moreData.getData().getItems());
        listView.onRefreshComplete();
        foodAdapter.notifyDataSetChanged();
    }
    /*加载数据成功*/
    @Override
    public void onFoodDataLoaded(FoodResponse2 foodData) {
        // Each fresh load replaces foodData and builds a new adapter, dropping pages appended
        // earlier.
        this.foodData = foodData;
        foodAdapter = new FoodAdapter(getActivity(), this.foodData, new OnFoodItemClickListener() {
            @Override
            public void onFoodItemClick(int categoryPosition, int foodPosition) {
                Intent intent = new Intent(getActivity(), DetailedFoodsActivity.class);
                // categoryPosition indexes the category items and foodPosition that category's
                // foods; e.g. (1, 0) is the first food of the second category. The callback reads
                // the field rather than the parameter, which shadows it.
                intent.putExtra("title", FoodFragment.this.foodData.getData().getItems().get(categoryPosition).getFoods().get(foodPosition).getName() + " " + getResources().getString(R.string.tizimliki));
                intent.putExtra("allFoodId", FoodFragment.this.foodData.getData().getItems().get(categoryPosition).getFoods().get(foodPosition).getId());
                startActivity(intent);
                ActivityTransition.applyOpenTransition(getActivity());
            }
        });
        listView.setAdapter(foodAdapter);
        listView.onRefreshComplete();
        showContent();
    }

}
