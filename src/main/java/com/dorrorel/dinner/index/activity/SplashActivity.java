package com.dorrorel.dinner.index.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.model.SplashAdResponse;
import com.dorrorel.dinner.model.TokenResponse;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ImageLoadCallback;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.util.SystemConfig;
import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements SplashContract.View2 {
    /**
     * The handler holds the activity only weakly, so pending messages do not keep a destroyed
     * splash alive. It also carries the one-second delayed runnable that onDestroy removes.
     */
    private MyHandler handler = new MyHandler(this);
    private static final int PERMISSION_REQUEST_CODE = 222;
    /**
     * Created only when the main timer fires with no location yet; scheduleDelayedStart needs it
     * to exist.
     */
    Timer delayTimer;
    /**
     * Created by startFlow just before scheduleMainActivity, which schedules on it without a null
     * check.
     */
    Timer mainTimer;
    Timer spareTimer;
    /**
     * Stored by onSplashDataLoaded; putSplashExtras reads the ad fields from it.
     */
    private SplashAdResponse splashData;

    private Intent currentIntent;

    public Intent getCurrentIntent() {
        return currentIntent;
    }

    /**
     * Set only by the ad image's click listener. Once true, every MainActivity intent built
     * afterwards carries the ad extras.
     */
    private boolean clickedSplash = false;

    /**
     * A null intent is ignored. The flag and the six ad fields are added only after the ad image
     * has been clicked; otherwise the intent is left unchanged.
     */
    public void putSplashExtras(Intent intent){
        if (intent!=null){
            if(clickedSplash){
                Logger.log("currentIntent!=null");
                intent.putExtra("isClickSplash", true);
                intent.putExtra("image_url",splashData.getData().getImage_url());
                intent.putExtra("link_type",splashData.getData().getLink_type());
                intent.putExtra("link_id",splashData.getData().getLink_id());
                intent.putExtra("link_url",splashData.getData().getLink_url());
                intent.putExtra("store_id",splashData.getData().getStore_id());
                intent.putExtra("share_url",splashData.getData().getShare_url());
            }

        }

    }
    @BindView(R.id.app_ver)
    TextView tvAppVersion;
    /**
     * Both delays are in milliseconds, 3 * 1000 = 3000. With the one-second pause first,
     * MainActivity opens after about 1 + 3 = 4 s if a location is present at the main timer.
     * Otherwise it opens after about 1 + 3 + 3 = 7 s.
     */
    private static final int SPLASH_DELAY = 3 * 1000;
    private static final int MAIN_DELAY = 3 * 1000;
    private Context appContext;

    @BindView(R.id.splash_image)
    ImageView splashImage;

    @BindView(R.id.copiright)
    TextView copiright;

    SplashPresenter splashPresenter;
    private JudgeNumber judgeNumber;
    SystemConfig systemConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView, because the generated binder looks the views up in
        // the inflated layout. The setText calls below depend on it.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        AppContext.getInstance().setCallback((AppContext.Callback) null);
        MulazimApplication.getInstance().setupMap();

        // The activity itself serves as the context for the delayed runnable and for the config
        // helpers it creates.
        appContext = this;
        checkPermissions(true);

        preventRelaunch();

        // 首次启动进入引导页，否则开始启动流程
        handler.postDelayed(new Runnable(){
            public void run() {
                // systemConfig and judgeNumber are created only here, after the one-second pause.
                // startFlow, both timer tasks and the presenter callbacks all depend on this
                // having run.
                systemConfig = new SystemConfig(appContext);
                judgeNumber = new JudgeNumber(appContext);
                // "isFirst" defaults to true, so with no stored value the guide screen opens. The
                // splash then finishes without creating any timer or the presenter, and this code
                // never writes the flag.
                if (systemConfig.getBoolean("isFirst", true)) {
                    Intent intent = new Intent(appContext, GuideNewActivity.class);
                    startActivity(intent);
                    MulazimApplication.getInstance().refreshLocation();
                    SplashActivity.this.finish();
                }else{
                    startFlow();
                }
            }
        }, 1000);


        // The current year from Calendar is appended after the fixed start year, so the range
        // always ends at the running year.
        String copyright = "©" + "2000-" + Calendar.getInstance().get(Calendar.YEAR) + " " + "Sample Co.All rights reserved";
        copiright.setText(copyright);
        //appVer
        tvAppVersion.setText(com.azhon.appupdate.utils.ApkUtil.getVersionName(this));



    }

    /**
     * Pending timer tasks and the one second pause would still start the next screen after the
     * splash is destroyed, so all three timers and the pause are cancelled here. The presenter
     * only exists if startFlow ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post. A splash destroyed within its first second
        // therefore never reaches the guide-or-flow decision.
        handler.removeCallbacksAndMessages(null);
        // Any exception from cancelling or releasing is caught and printed, so destruction still
        // completes.
        try {
            if (delayTimer != null) {
                delayTimer.cancel();
                delayTimer = null;

            }
            if (mainTimer != null) {
                mainTimer.cancel();
                mainTimer = null;
            }
            if (spareTimer != null) {
                spareTimer.cancel();
                spareTimer = null;
            }
            if (splashPresenter != null) {
                splashPresenter.release();
                splashPresenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels all timers before finishing so no timer task opens MainActivity afterwards.
        // Pending handler posts are left to onDestroy, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (delayTimer != null) {
                delayTimer.cancel();
                delayTimer = null;
            }
            if (mainTimer != null) {
                mainTimer.cancel();
                mainTimer = null;
            }
            if (spareTimer != null) {
                spareTimer.cancel();
                spareTimer = null;
            }
            finish();
        }
        return false;
    }

    /**
     * Schedules one task on mainTimer that runs once after MAIN_DELAY on the timer's own thread.
     * With no location, it cancels mainTimer and passes control to a fresh delayTimer for one more
     * wait. With a location, it calls handleLocationError and resetLocation, then opens
     * MainActivity with any ad extras and finishes.
     */
    private void scheduleMainActivity() {
        TimerTask task2 = new TimerTask() {
            public void run() {

                if (AppContext.getInstance().getLocation() == null) {
                    Logger.e(systemConfig.getInt("building_id", 0) + "<=deleyStartActivity_other");
                    mainTimer.cancel();
                    delayTimer = new Timer();
                    scheduleDelayedStart();
                }
                else {
                    MulazimApplication.getInstance().handleLocationError();
                    MulazimApplication.getInstance().resetLocation();
                    Logger.log("mainStart4");

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);

                    putSplashExtras(intent);

                    startActivity(intent);
                    ActivityTransition.apply(SplashActivity.this);
                    SplashActivity.this.finish();
                    MulazimApplication.getInstance().refreshLocation();
                    // The field may already be null if onDestroy or the back key ran first, hence
                    // the check before cancelling.
                    if(mainTimer!=null){
                        mainTimer.cancel();
                    }

                }
            }
        };
        mainTimer.schedule(task2, MAIN_DELAY);
    }

    /**
     * Sends request id 1 with the stored area_id, which defaults to 1. The presenter must already
     * exist, so this is only called from startFlow.
     */
    private void requestAreaData(){
        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
        params.put("area_id", systemConfig.getInt("area_id",1));
        splashPresenter.request(1, ApiUrls.getAreaDataUrl(), params);
    }

    /**
     * 权限申请授权回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only this request code is handled, and only a granted first result is logged. A
            // denial, an empty result or any other code changes nothing.
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.e("申请权限通过");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. Message what == 1 opens
     * MainActivity only while the activity is still reachable; other codes are ignored.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Context> activityRef;

        public MyHandler(Context context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = (SplashActivity) activityRef.get();
            if (activity != null) {

                switch (msg.what) {
                    case 1:
                        activity.goToMainActivity();
                        break;

                }
            }
        }
    }

    /**
     * All three timers are cancelled first so that no pending timer task also starts MainActivity.
     * It then opens MainActivity with any ad extras and finishes.
     */
    private void goToMainActivity() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;

        }
        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer = null;
        }
        if (spareTimer != null) {
            spareTimer.cancel();
            spareTimer = null;
        }

        MulazimApplication.getInstance().resetLocation();
        Logger.log("mainStart3");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        putSplashExtras(intent);
        startActivity(intent);
        ActivityTransition.apply(SplashActivity.this);
        MulazimApplication.getInstance().refreshLocation();
        System.gc();
        SplashActivity.this.finish();
    }

    /**
     * Order matters: mainTimer must exist before scheduleMainActivity, and the presenter before
     * requestAreaData. The map is set up again only when no longitude is stored, that is when the
     * stored value is empty.
     */
    private void startFlow() {
        mainTimer = new Timer();
        splashPresenter = new SplashPresenter(this, new Handler());
        requestAreaData();

        if (TextUtils.isEmpty(systemConfig.getString("longitude", ""))) {
            MulazimApplication.getInstance().setupMap();
        }
        scheduleMainActivity();

    }

    /**
     * delayTimer must be created before this call, as scheduleMainActivity does. The single task
     * ends in one of three routes to MainActivity, chosen by whether a location now exists and
     * whether a latitude is stored.
     */
    private void scheduleDelayedStart() {

        // 延时后进入首页：有纬度时带上启动页广告信息，没有纬度时带上from_splash标记
        TimerTask task = new TimerTask() {
            public void run() {

                if (AppContext.getInstance().getLocation() == null) {
                    Logger.e(systemConfig.getInt("building_id", 0) + "deleyStartActivity");
                    // With no live location but a stored latitude, building_id is reset to 0 and
                    // the ad extras are passed. With no latitude at all, only a from_splash marker
                    // is sent, no ad extras, and the alternate transition is used.
                    if (!TextUtils.isEmpty(systemConfig.getString("latitude", ""))) {
                        systemConfig.postEvent("0", "");
                        systemConfig.putInt("building_id", 0);
                        MulazimApplication.getInstance().handleLocationError();
                        MulazimApplication.getInstance().resetLocation();
                        Logger.log("mainStart1");
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        putSplashExtras(intent);
                        startActivity(intent);
                        ActivityTransition.apply(SplashActivity.this);
                        MulazimApplication.getInstance().refreshLocation();
                        if(delayTimer !=null){
                            delayTimer.cancel();
                        }
                        System.gc();
                        SplashActivity.this.finish();
                    }
                    else{
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("from_splash", "splash");
                        startActivity(intent);
                        SplashActivity.this.finish();
                        MulazimApplication.getInstance().refreshLocation();
                        ActivityTransition.applyAlternate(SplashActivity.this);
                        if(delayTimer !=null){
                            delayTimer.cancel();
                        }
                        System.gc();

                    }
                }
                else {
                    // The location arrived during the extra wait, so MainActivity opens with the
                    // normal transition and any ad extras.
                    MulazimApplication.getInstance().resetLocation();
                    MulazimApplication.getInstance().handleLocationError();
                    Logger.log("mainStart2");
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    putSplashExtras(intent);
                    startActivity(intent);
                    ActivityTransition.apply(SplashActivity.this);
                    SplashActivity.this.finish();
                    MulazimApplication.getInstance().refreshLocation();
                    if(delayTimer !=null){
                        delayTimer.cancel();
                    }

                }
            }
        };
        delayTimer.schedule(task, SPLASH_DELAY);


    }


    @Override
    public void onSplashDataLoaded(final SplashAdResponse splashData) {
        // R.drawable.splash serves as both the placeholder and the error image. The click listener
        // is attached only on a successful load, so a failed image can never set clickedSplash.
        ImageLoader.load(this, splashData.getData().getImage_url(), splashImage, R.drawable.splash, R.drawable.splash, new ImageLoadCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                Logger.log("picasa onSuccess");

                    splashImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Setting the flag before judgeNumber.check means any MainActivity
                            // intent built afterwards carries the ad extras.
                            clickedSplash = true;
                            judgeNumber.check(SplashActivity.this);
                        }
                    });


            }
        });
        Logger.log("splash_url>>" + splashData.getData().getImage_url());
        // The response is stored after the load starts, and its share_url is also saved into the
        // config.
        this.splashData = splashData;
        systemConfig.putString("share_url", splashData.getData().getShare_url());


    }

    @Override
    public void onTokenLoaded(TokenResponse response) {

        try {
            // The token fields are written to the config and saved, then copied into the session
            // token. Any exception during this is printed and swallowed.
            systemConfig.putString("access_token", response.getData().getAccess_token());
            systemConfig.putString("token_type", response.getData().getToken_type());
            systemConfig.putInt("expires_in", response.getData().getExpires_in());
            systemConfig.save();
            AppContext.getInstance().getSession().getToken().setAccess_token(response.getData().getAccess_token());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {

    }


}
