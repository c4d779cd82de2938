/*
 * Hosts the app's four bottom tabs (home, orders, discounts, my) and handles launch-time work.
 * onCreate builds the tab bar, mirroring its order when the configured language is "ug". It also
 * opens a screen from link extras passed by the splash, asks the data loader for area data, and
 * registers a receiver that raises the location flag. showAdvert, the MainContract.AdvertListener
 * callback, preloads an ad image into a hidden view and then opens a full-screen ad, but only when
 * the stored display day is not today. A second back press within two seconds clears app state and
 * finishes; onDestroy undoes the registration and releases the loader.
 */
package com.dorrorel.dinner.index.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseFragmentActivity;
import com.dorrorel.dinner.activity.HelpDetailActivity;
import com.dorrorel.dinner.activity.fragment.FragmentDiscount;
import com.dorrorel.dinner.activity.fragment.FragmentMy;
import com.dorrorel.dinner.activity.fragment.FragmentOrders;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.model.AdvertResponse;
import com.dorrorel.dinner.model.AppListener;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.index.TabFragmentHost;
import com.dorrorel.dinner.index.fragment.FragmentHome;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.DateUtils;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.Transitions;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.update.NewApkDownloadService;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.baidu.mobstat.StatService;

import it.sephiroth.android.library.picasso.Callback;

public class MainActivity extends BaseFragmentActivity implements
        MainContract.AdvertListener {
    public TabFragmentHost tabHost;

    private SystemConfig systemConfig;

    Resources resources;
    String packageName;


    private int defaultTab = 1;

    /**
     * Tags are assigned by position only, so position 0 is always "tab4", whichever fragment it
     * holds.
     */
    private String[] tabTags = {"tab4", "tab3", "tab2", "tab1"};

    /**
     * These arrays are in the "ug" order: position 0 is My and position 3 is Home. For other
     * languages, initTabs and createTabIndicator read them from the end, so position 0 becomes
     * Home.
     */
    private Integer[] iconLayouts = {R.layout.tab_main_my, R.layout.tab_main_discount,
            R.layout.tab_main_message, R.layout.tab_main_home};

    private Class[] tabFragments = {FragmentMy.class, FragmentDiscount.class, FragmentOrders.class, FragmentHome.class};

    private Integer[] iconLayoutsReversed = {R.layout.tab_main_home, R.layout.tab_main_message,
            R.layout.tab_main_discount, R.layout.tab_main_my};

    private Class[] homeFirstFragments = {FragmentHome.class, FragmentOrders.class, FragmentDiscount.class, FragmentMy.class};
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    private Toast exitToast;

    /**
     * Indexed by tab position, not by layout, so it is not reversed for other languages.
     */
    private Integer[] tabBackgrounds = {R.color.white, R.color.white, R.color.white, R.color.white};
    private boolean loading = false;
    private boolean clickedSplash = false;
    /**
     * Each icon field holds the icon view of the tab at a fixed position (0 to 3), filled by
     * createTabIndicator. For languages other than "ug", myIcon therefore sits on the Home tab and
     * homeIcon on the My tab.
     */
    private ICONResizeTextView myIcon;
    private ICONResizeTextView discountIcon;
    private ICONResizeTextView messageIcon;
    private ICONResizeTextView homeIcon;
    /**
     * Raised by locationReceiver and read through isLocationUpdated; within this class only
     * setLocationUpdated can lower it again.
     */
    private boolean locationUpdated = false;
    /**
     * Only raises the flag. It is registered in onCreate and unregistered in onDestroy, so it also
     * hears an address chosen on a screen opened over this one.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.setLocationUpdated(true);
        }
    };
    /**
     * Created in onCreate before loadAreaData uses it, then released and set to null in onDestroy.
     */
    private DataLoader dataLoader;


    /**
     * 初始化底部主页
     */
    private void initTabs() {
        // One empty Bundle is passed as the arguments of all four fragments.
        Bundle b = new Bundle();
        int STATE_SIZE = tabTags.length;
        // Example for a language other than "ug": at i = 0 the fragment is tabFragments[3],
        // FragmentHome, and createTabIndicator(0) inflates iconLayouts[3], tab_main_home, so each
        // label stays paired with its content.
        for (int i = 0; i < tabTags.length; i++) {
            View tab = createTabIndicator(i);

            if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
                tabHost.addTab(tabHost.newTabSpec(tabTags[i])
                        .setIndicator(tab), tabFragments[i], b);
            } else {
                tabHost.addTab(tabHost.newTabSpec(tabTags[i])
                        .setIndicator(tab), tabFragments[STATE_SIZE - 1 - i], b);
            }
        }
        tabHost.getTabWidget().setDividerDrawable(R.color.white);

        // Both branches open on Home: index 3 in the "ug" order and index 0 in the reversed one.
        if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {

            tabHost.setCurrentTab(3);


            // These listeners replace the tab widget's own click handling. Each one must therefore
            // switch the tab itself, after giving the clicked tab its selected glyph and the other
            // three their plain glyphs.
            tabHost.getTabWidget().getChildAt(0)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my_select));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home));
                            tabHost.setCurrentTab(0);
                        }
                    });

            tabHost.getTabWidget().getChildAt(1)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount_select));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home));
                            tabHost.setCurrentTab(1);
                        }
                    });

            tabHost.getTabWidget().getChildAt(2)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message_select));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home));
                            tabHost.setCurrentTab(2);
                        }
                    });

            tabHost.getTabWidget().getChildAt(3)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home_select));
                            tabHost.setCurrentTab(3);
                        }
                    });
        } else {

            tabHost.setCurrentTab(0);

            // Positions are reversed here, so myIcon sits on the Home tab and gets the home
            // glyphs. Likewise discountIcon gets the message glyphs, messageIcon the discount
            // glyphs and homeIcon the my glyphs.
            tabHost.getTabWidget().getChildAt(0)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home_select));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my));
                            tabHost.setCurrentTab(0);
                        }
                    });

            tabHost.getTabWidget().getChildAt(1)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message_select));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my));
                            tabHost.setCurrentTab(1);
                        }
                    });

            tabHost.getTabWidget().getChildAt(2)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount_select));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my));
                            tabHost.setCurrentTab(2);
                        }
                    });

            tabHost.getTabWidget().getChildAt(3)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myIcon.setText(getResources().getString(
                                    R.string.str_icon_main_home));
                            discountIcon.setText(getResources().getString(
                                    R.string.str_icon_main_message));
                            messageIcon.setText(getResources().getString(
                                    R.string.str_icon_main_discount));
                            homeIcon.setText(getResources().getString(
                                    R.string.str_icon_main_my_select));
                            tabHost.setCurrentTab(3);
                        }
                    });
        }

    }

    /**
     * Runs only when onCreate found isClickSplash true and a user is logged in. It reads the same
     * extra keys that showAdvert passes to Full_Adv_Activity.
     */
    private void handleLinkIntent(){
        if(clickedSplash&& AppContext.getInstance().getUser()!=null){
            int link_type=getIntent().getIntExtra("link_type",-1);
            String link_url=getIntent().getStringExtra("link_url");
            int link_id=getIntent().getIntExtra("link_id",-1);
            Logger.debug("link_id="+link_id);
            String imageUrl=getIntent().getStringExtra("image_url");
            int store_id=getIntent().getIntExtra("store_id",-1);
            Logger.debug("store_id="+store_id);
            String share_url=getIntent().getStringExtra("share_url");
            Logger.debug("main link_id="+link_id);
            // link_type 0 opens link_url in HelpDetailActivity as an "adver" page, doing nothing
            // for an empty URL. Type 1 opens restaurant link_id, and type 2 opens food link_id
            // inside restaurant store_id. Any other value, including the default -1, opens
            // nothing.
            if(link_type==0){
                if(TextUtils.isEmpty(getIntent().getStringExtra("link_url"))){

                }else {

                    Intent intent = new Intent(MainActivity.this, HelpDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(R.string.detail_title));
                    bundle.putString("url", link_url);
                    bundle.putString("pageType", "adver");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }else if(link_type==1){
                //餐厅
                Intent intent = new Intent(this, SinggleCanteenActivity.class);
                try {
                    intent.putExtra("restaurant_id", link_id);
                } catch (
                        Exception e
                        )

                {
                    e.printStackTrace();
                }

                startActivity(intent);
            }else if(link_type==2){
                //食品
                Intent intent = new Intent(this, SinggleCanteenActivity.class);
                try {
                    // A missing store_id reaches the restaurant screen as -1, and a missing
                    // link_id likewise as -1.
                    intent.putExtra("food_id", link_id);
                    intent.putExtra("restaurant_id", store_id);
                } catch (
                        Exception e
                        )

                {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Requests area data for the stored area_id, which defaults to 1, under request code 1 through
     * the shared dataLoader.
     */
    private void loadAreaData() {
        clearPendingArea();
        int areaId = systemConfig.getInt("area_id", 1);
        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
        params.put("area_id", areaId);
        dataLoader.request(1, ApiUrls.getAreaUrl(), params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maintabs);
        resources = getResources();
        packageName = getPackageName();

        // systemConfig must exist before anything below reads or writes it. main_is_opening stays
        // true until onDestroy clears it.
        systemConfig = new SystemConfig(this);

        systemConfig.putBoolean("main_is_opening", true);

        startApkDownloadService();
        // Read before handleLinkIntent, which depends on it.
        clickedSplash=getIntent().getBooleanExtra("isClickSplash",false);
        // Must be created before loadAreaData, which sends its request through it.
        dataLoader = new DataLoader(this, new Handler());

        enableStats();

        showContent();

        setHeaderHidden(true);

        // initViews must run before setupTabs, because tabHost.setup has to precede addTab.
        // createTabIndicator, called during setupTabs, fills the icon fields that the click
        // listeners later use.
        initViews();

        setupTabs();

        initServices();

        initSettings();
        // A location refresh is requested first, but the area request below uses the area_id
        // already stored.
        MulazimApplication.getInstance().refreshLocation();
        loadAreaData();
        registerLocationReceiver();
        handleLinkIntent();

        //动画
        Transitions.apply(this, 0);


        new Handler() {
            public void handleMessage(Message msg) {

            }

            ;
        }.sendEmptyMessageDelayed(1,3000);
    }


    private void initSettings() {
    }


    private void initServices() {
    }

        @Override
        protected void onDestroy () {
            super.onDestroy();

            // Clears the flag set at the start of onCreate.
            systemConfig.putBoolean("main_is_opening", false);
            Logger.info("main destroy");

            // Pairs with the registration in onCreate.
            unregisterReceiver(locationReceiver);

            try {
                // The null check and reset keep a repeated onDestroy from releasing the loader
                // twice.
                if (dataLoader != null) {
                    dataLoader.release();
                    dataLoader = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void startApkDownloadService () {
            // Started on each creation of this activity.
            Intent i = new Intent(this, NewApkDownloadService.class);
            this.startService(i);
        }


        private void enableStats () {
            StatService.setOn(this, 1);
        }

        private void registerLocationReceiver () {
            IntentFilter filter = new IntentFilter();
            // Only broadcasts with this exact action raise the location flag.
            filter.addAction("com.dorrorel.dinner.user.address.location");
            registerReceiver(locationReceiver, filter);
        }

        private void clearPendingArea () {
        }

        private void initViews () {
            tabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
            // showAdvert loads into this hidden view, so it stays null until initViews runs.
            adImageView = (ImageView) findViewById(R.id.no_display_imageview);
            tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        }

        private void setupTabs () {
            initTabs();
        }

        @Override
        public boolean onKeyDown ( int keyCode, KeyEvent event){
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Example: a press at 10000 ms shows the toast and stores 10000. A second press at
                // 11500 ms is within 2000 ms and exits, while one at 12500 ms would show the toast
                // again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    exitToast = ToastUtil.show(this, getResources().getString(R.string.press_another_exit));

                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Exit path: drops both application listeners and cancels the toast on a later
                    // message-loop turn. It then resets area_id to 1, so the next launch loads
                    // area 1, clears the cache and location, and finishes.
                    MulazimApplication.getInstance().setPendingListener((AppListener) null);
                    MulazimApplication.getInstance().setAppListener((AppListener) null);

                    if (exitToast != null) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                exitToast.cancel();
                            }
                        });
                    }
                    systemConfig.putInt("area_id", 1);
                    try {

                        MulazimApplication.getInstance().clearCache();
                        MulazimApplication.getInstance().resetLocation();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
            // Returns false for every key, including back, without calling super.
            return false;
        }

        @Override
        protected void onPause () {
            super.onPause();
        }

        @Override
        protected void onResume () {
            super.onResume();
            Logger.info("on resume");

            try {

                // On each resume, sets the cache status to "0" when a cache exists and sets the
                // config state to "1". Any exception is only printed.
                if (AppContext.getInstance().getCache() != null) {
                    AppContext.getInstance().getCache().setStatus("0");
                }

                AppContext.getInstance().getConfig().setState("1");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private View createTabIndicator ( int position){

            View indicator;

            // The layout index mirrors the fragment index that initTabs picks for the same
            // position, so indicator and fragment match.
            if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
                indicator = getLayoutInflater().inflate(iconLayouts[position], null);
            } else {
                indicator = getLayoutInflater().inflate(iconLayouts[iconLayouts.length - 1 - position], null);
            }



            LinearLayout layout = (LinearLayout) indicator.findViewById(R.id.layout_back);
            layout.setBackgroundResource(tabBackgrounds[position]);

            if (position == 0) {
                myIcon = (ICONResizeTextView) indicator.findViewById(R.id.icon_image);
            }

            if (position == 1) {
                discountIcon = (ICONResizeTextView) indicator.findViewById(R.id.icon_image);
            }

            if (position == 2) {
                messageIcon = (ICONResizeTextView) indicator.findViewById(R.id.icon_image);
            }

            if (position == 3) {
                homeIcon = (ICONResizeTextView) indicator.findViewById(R.id.icon_image);
            }


            return indicator;
        }

        public boolean isLocationUpdated () {
            return locationUpdated;
        }

        public boolean isLoading () {
            return loading;
        }

        public void refreshOrders () {
            Logger.info("update orders");

            FragmentOrders fragmentOrders = FragmentOrders.getInstance();
            fragmentOrders.showErrorPage();
        }

        public void setLocationUpdated (boolean locationUpdated){
            this.locationUpdated = locationUpdated;
        }

        public void setLoading ( boolean loading){
            this.loading = loading;
        }

        private ConfirmListener taskCallback;
        ImageView adImageView;
        AdvertResponse advertResponse;
        @Override
        public void showAdvert(AdvertResponse response) {
            // Kept in a field that the delayed runnable reads when it runs. A newer showAdvert
            // call within the 3000 ms delay therefore changes which ad is launched.
            this.advertResponse=response;
            int currentDay= DateUtils.getToday();
            // display_day reads 0 when unset; if it equals today's value, an ad was already shown
            // today and nothing is loaded.
            if(systemConfig.getInt("display_day",0)!=currentDay) {
                // The image goes into the hidden no_display_imageview, and only a successful load
                // leads to the full-screen ad. On error nothing is shown and display_day keeps its
                // old value.
                ImageLoader.load(this,response.getData().getImage_url(), adImageView, R.mipmap.ic_launcher, R.mipmap.ic_launcher, new Callback() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess() {
                        // Taken at success time, so it can differ from currentDay if the load
                        // finished after the day changed.
                        int newday=DateUtils.getToday();
                        // Opens Full_Adv_Activity after 3000 ms, passing the ad's link fields
                        // under the keys that handleLinkIntent reads.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent=new Intent(MainActivity.this,Full_Adv_Activity.class);
                                intent.putExtra("image_url",advertResponse.getData().getImage_url()) ;
                                intent.putExtra("link_id",advertResponse.getData().getLink_id());
                                intent.putExtra("store_id",advertResponse.getData().getStore_id());
                                intent.putExtra("link_type",advertResponse.getData().getLink_type());
                                intent.putExtra("link_url",advertResponse.getData().getLink_url());
                                intent.putExtra("share_url",advertResponse.getData().getShare_url());
                                startActivity(intent);
                            }
                        }, 3000);

                        // display_day is written only inside onSuccess(). If it never runs, the next
                        // showAdvert call tries again the same day.
                        systemConfig.putInt("display_day",newday);
                    }
                });
            }
        }


    public void setTaskCallback(ConfirmListener cb) {
        this.taskCallback = cb;
    }

}
