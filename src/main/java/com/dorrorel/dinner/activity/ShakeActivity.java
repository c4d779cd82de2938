/*
 * Requests a food item for the user's building whenever the phone is shaken or the shake image is
 * tapped, and shows the result as a card that opens that item's canteen when tapped. Accelerometer
 * readings go through sensorListener, which posts MSG_SHAKE to handler. The handler, the image tap
 * and a launch with startShake all end in requestFood, which sends the request through presenter.
 * onFoodLoaded and showError are the Callback overrides handed to the presenter, and they switch
 * the screen between the result card and the hint with progress bar. The sensor listener is
 * registered only between onResume and onPause.
 */
package com.dorrorel.dinner.activity;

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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.response.FoodResponse;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.view.ColoredRatingBar;
import com.dorrorel.dinner.view.TitleBarListener;

public class ShakeActivity extends BaseActivity implements FoodContract.Callback {
    private static final String TAG = "ShakeActivity";
    private static final int MSG_SHAKE = 10;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ProgressBar progressBar;
    TextView hintView;
    ImageView iconImage;
    Animation shakeAnimation;
    FoodRequester presenter;
    RelativeLayout shakeItem;
    TextView titleView;
    ImageView shakeImage;
    TextView canteenNameView;
    ColoredRatingBar ratingBar;
    /**
     * Read from the launching intent's "startShake" extra; when true, onCreate fires a request at
     * once instead of waiting for a shake.
     */
    boolean startShake;
    LinearLayout progressLayout;
    /**
     * Last loaded response. The card's click handler reads its ids, and onFoodLoaded sets it
     * before it first makes the card visible.
     */
    FoodResponse foodResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        setupTitle(getResources().getString(R.string.what_to_eat), R.string.str_icon_back_right);
        showContentView();
        setHeaderClickListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                // The exit animation is applied right after finish() so it belongs to this
                // activity's close.
                finish();
            ActivityTransition.exitTransition(ShakeActivity.this);
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onMenuClick() {
            }
        });
        // 初始化组件
        startShake = getIntent().getBooleanExtra("startShake", false);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        progressLayout = (LinearLayout) findViewById(R.id.progress_linear);
        shakeItem = (RelativeLayout) findViewById(R.id.shake_item);
        // Tapping the card opens the canteen screen with the food id, restaurant id and restaurant
        // name taken from the most recent foodResponse.
        shakeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShakeActivity.this, SinggleCanteenActivity.class);
                intent.putExtra("food_id", foodResponse.getData().getFood_id());
                intent.putExtra("restaurant_id", foodResponse.getData().getRestaurant_id());
                intent.putExtra("restaurant_name", foodResponse.getData().getRestaurant_name());
                ShakeActivity.this.startActivity(intent);
                ActivityTransition.enterTransition(ShakeActivity.this);

            }
        });

        shakeImage = (ImageView) findViewById(R.id.shake_image);
        // A tap does the same as a detected shake: a one-second vibration, then a new request.
        shakeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(1000);
                requestFood();
            }
        });
        hintView = (TextView) findViewById(R.id.tv_hint);
        iconImage = (ImageView) findViewById(R.id.icon_image);
        titleView = (TextView) findViewById(R.id.tv_title);
        canteenNameView = (TextView) findViewById(R.id.tv_canteen_name);
        ratingBar = (ColoredRatingBar) findViewById(R.id.my_raitingbar);
        // The card starts hidden; onFoodLoaded reveals it only when it is GONE, so this state
        // makes the first result animate in.
        shakeItem.setVisibility(View.GONE);
        shakeItem.startAnimation(ActivityTransition.hideAnimation(ShakeActivity.this));

        // The Handler is created on the main thread, so it is bound to the main looper. The
        // presenter is given this activity as its Callback.
        presenter = new FoodRequester(new Handler(), this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A request already started here leaves the "little wait" hint and progress bar showing.
        // Otherwise the shake hint is shown and the progress bar is hidden until the user shakes
        // or taps.
        if (startShake) {
            vibrator.vibrate(1000);
            requestFood();
        } else {
            hintView.setText(getResources().getString(R.string.shake_phone));
            progressBar.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {

            // The presenter is cancelled and dropped on destroy. Any exception is only printed, so
            // teardown still finishes.
            if (presenter != null) {
                presenter.cancel();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so shakes while the screen is in
        // the background send no requests.
        if (sensorManager != null)// 注销监听器
        {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // 注册监听器
            sensorManager.registerListener(sensorListener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
            // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
        }
    }

    @Override
    public void onFoodLoaded(FoodResponse response) {
        try {
            // Stored first so the card's click handler sees this response once the card is shown
            // below.
            foodResponse = response;

            ImageLoader.loadImage(this, response.getData().getImage(), iconImage, R.drawable.canteen_load, R.drawable.canteen_load);
            titleView.setText(response.getData().getFood_name());
            canteenNameView.setText(response.getData().getRestaurant_name());
            ratingBar.setRating(response.getData().getStar_avg());
            // The show animation runs only on the GONE-to-VISIBLE change; a result that arrives
            // while the card is visible just updates its contents.
            if (shakeItem.getVisibility() == View.GONE) {
                shakeItem.setVisibility(View.VISIBLE);
                shakeItem.startAnimation(ActivityTransition.showAnimation(this));
            }
            progressBar.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                showError(ErrorMessages.getErrorMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void showError(String msg) {
        // Returns the screen to its idle state: the spinner and card are hidden, the shake hint is
        // back, and the message appears as a toast.
        progressBar.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(getResources().getString(R.string.shake_phone));
        ToastUtil.show(this, msg);
        shakeItem.setVisibility(View.GONE);
    }


    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            // Each axis is checked on its own against 17 m/s². Gravity alone is about 9.8, so a
            // phone lying still stays below it; only a sharp movement along one axis goes over.
            int medumValue = 17;
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
                    || Math.abs(z) > medumValue) {

                vibrator.vibrate(200);
                // The request is not made directly from the sensor callback. It is posted to
                // handler so the view changes and requestFood run in handleMessage.
                Message msg = new Message();
                msg.what = MSG_SHAKE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 当传感器精度改变时
        }
    };


    // 收到摇晃消息后重新请求
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHAKE: {
                    // The card is hidden here already, so requestFood's own visibility check finds
                    // it GONE and does not hide it a second time.
                    shakeItem.setVisibility(View.GONE);
                    shakeItem.startAnimation(ActivityTransition.hideAnimation(ShakeActivity.this));
                    requestFood();

                }
                break;
            }
        }
    };

    private void requestFood() {
        // Hides a card left from an earlier result so the old item is not shown while the new
        // request is running.
        if (shakeItem.getVisibility() == View.VISIBLE) {
            shakeItem.setVisibility(View.GONE);
            shakeItem.startAnimation(ActivityTransition.hideAnimation(ShakeActivity.this));
        }

        hintView.setVisibility(View.VISIBLE);
        hintView.setText(getResources().getString(R.string.little_wait));
        progressBar.setVisibility(View.VISIBLE);
        shakeImage.startAnimation(shakeAnimation);
        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
        // The building id from the app-wide AppContext is the only request parameter.
        params.put("building_id", AppContext.getInstance().getBuildingId());
        presenter.request(1, ApiUrls.getShakeFoodUrl(), params);
        // Resets the icon to a placeholder so the previous item's picture does not appear before
        // onFoodLoaded loads the new image.
        iconImage.setImageResource(R.drawable.food_load);
    }
}
