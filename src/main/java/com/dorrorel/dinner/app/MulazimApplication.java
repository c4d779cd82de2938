/*
 * Process-wide singleton that loads the stored session, language and building at start, then holds
 * state that every screen shares. Location goes through one lazily created AMap client that asks
 * for single high-accuracy fixes. Each result goes to onLocated, which stores it, saves the
 * coordinates and passes it on to a map source, a broadcast and an address listener. A lifecycle
 * tracker keeps the live activities and the resumed one, which goToLogin and closeActivities rely
 * on. Home data for the two languages lives only in memory for this process.
 */
package com.dorrorel.dinner.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.dorrorel.dinner.DinnerApplication;
import com.dorrorel.dinner.activity.fragment.FragmentMy;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.lang.LanguageConfig;
import com.dorrorel.dinner.lang.LocaleWrapper;
import com.dorrorel.dinner.model.AppListener;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.util.SystemConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The application of this app: restores the session, building and language at start, owns the
 * AMap location client, the in-memory home data and the activity in front.
 */
public class MulazimApplication extends DinnerApplication {
    /**
     * Broadcast action sent by onLocated after each successful fix; receivers must register with
     * this exact string.
     */
    public static final String ACTION_LOCATED = "com.dorrorel.dinner.activitys.activity.location.receiver.loc";
    /**
     * Broadcast action sent by refreshCart so any registered cart screen can reload.
     */
    public static final String ACTION_REFRESH_CART = "com.dorrorel.dinner.shopcart.receiver.refresh.shopcart";

    /**
     * Set at the very start of onCreate, so it is null only before the application object exists.
     */
    private static MulazimApplication instance;

    private AMapLocationClient locationClient;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationListener addressActivity;
    /**
     * Error code of the last failed fix; 0 means no failure is recorded, and handleLocationError
     * resets it to 0.
     */
    private int locationErrorCode;

    private AppListener uyHomeData;
    private AppListener hanHomeData;
    private Activity currentActivity;
    private Activity loginFrom;
    private FragmentMy myFragment;
    /**
     * Activities that have been created but not yet destroyed, kept up to date by ActivityTracker.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MulazimApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so getInstance() already returns this object while the
        // super class and the later steps run.
        instance = this;
        super.onCreate();
        // session, device info and language from the stored preferences
        SystemConfig config = new SystemConfig(this);
        // The session is loaded first, so the later steps and any screen that starts afterwards
        // see the stored login.
        config.saveSession();
        LanguageConfig.init(this);
        // Runs after LanguageConfig.init, so the locale it applies follows the language just
        // loaded.
        LocaleWrapper.update(this);
        restoreBuilding(config);
        // From here on, ActivityTracker fills activities and currentActivity for every screen.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // the speech service (iFlytek) for the voice dialogs of every screen
        com.iflytek.cloud.SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
    }

    private void restoreBuilding(SystemConfig config) {
        int buildingId = config.getInt("building_id", 0);
        // The name key depends on the stored language, which is "ug" when unset: "ug" reads
        // building_name, and any other value such as "zh" reads the zh name key. A missing name
        // gives "".
        String name = "ug".equals(config.getString("lang", "ug")) ? config.getString("building_name", "")
                : config.getString("com.dorrorel.dinner.bulding.zh.name", "");
        // A missing building_id is stored as the string "0".
        AppContext.getInstance().getAddress().setBuildingId(String.valueOf(buildingId));
        AppContext.getInstance().getAddress().setBuildingName(name);
    }

    // ---- location ----

    /** Creates the location client (once) and asks for a fix. */
    public void setupMap() {
        // The client is built only once; later calls just start it again.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // One-shot mode: each start yields a single fix, so refreshLocation must stop and
                // start again to get a new one.
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                locationClient.setLocationOption(option);
                // Every fix, successful or not, is routed to onLocated.
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        onLocated(location);
                    }
                });
            } catch (Throwable e) {
                Logger.e("location client: " + e);
                // After a failed setup the field is null again, so the next setupMap call retries
                // from scratch.
                locationClient = null;
                return;
            }
        }
        // Also reached after a failed setup, but startClient does nothing while the client is
        // null.
        startClient();
    }

    public void startLocation() {
        setupMap();
    }

    /** Asks for a fresh fix. */
    public void refreshLocation() {
        // With no client yet, setupMap both creates it and starts it, so nothing more is needed
        // here.
        if (locationClient == null) {
            setupMap();
            return;
        }
        try {
            // Stopping first makes the next start request a fresh one-shot fix instead of joining
            // one already running.
            locationClient.stopLocation();
        } catch (Throwable e) {
            Logger.e("location stop: " + e);
        }
        startClient();
    }

    /** Stops locating and forgets the last fix, so the next start waits for a new one. */
    public void resetLocation() {
        stopClient();
        // Clearing the shared location means readers see no fix until onLocated stores a new one.
        AppContext.getInstance().setLocation(null);
    }

    /** Ends the locating round: a recorded failure is dropped and the client stops. */
    public void handleLocationError() {
        // Only a recorded failure is logged; either way the code returns to 0 and the client
        // stops.
        if (locationErrorCode != 0) {
            Logger.e("location error " + locationErrorCode);
        }
        locationErrorCode = 0;
        stopClient();
    }

    /** A map's location source: fixes are handed on to it too. */
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Only one map source is held; a later call replaces the earlier listener.
        locationChangedListener = listener;
    }

    /**
     * Receives every result from onLocated, failures included, so it must check the error code
     * itself.
     */
    public void setAddressActivity(AMapLocationListener activity) {
        addressActivity = activity;
    }

    private void startClient() {
        try {
            // Both helpers are no-ops while the client is null, and they log instead of throwing
            // when the client fails.
            if (locationClient != null) {
                locationClient.startLocation();
            }
        } catch (Throwable e) {
            Logger.e("location start: " + e);
        }
    }

    private void stopClient() {
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        } catch (Throwable e) {
            Logger.e("location stop: " + e);
        }
    }

    private void onLocated(AMapLocation location) {
        // A null result is ignored entirely; no listener hears about it.
        if (location == null) {
            return;
        }
        // An error code of 0 means a valid fix. Only then is it stored, saved as
        // longitude/latitude strings, handed to the map source and broadcast.
        if (location.getErrorCode() == 0) {
            locationErrorCode = 0;
            AppContext.getInstance().setLocation(location);
            SystemConfig config = new SystemConfig(this);
            config.putString("longitude", String.valueOf(location.getLongitude()));
            config.putString("latitude", String.valueOf(location.getLatitude()));
            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(location);
            }
            sendBroadcast(new Intent(ACTION_LOCATED));
        } else {
            // The failure is kept so handleLocationError can log it later.
            locationErrorCode = location.getErrorCode();
            Logger.e("location failed " + location.getErrorCode() + " " + location.getErrorInfo());
        }
        // Runs after both branches, so the address listener sees successes and failures alike.
        if (addressActivity != null) {
            addressActivity.onLocationChanged(location);
        }
    }

    // ---- language ----

    public void setLanguage(String language) {
        AppContext.getInstance().getConfig().setLanguage(language);
        // Saves the same "lang" key that restoreBuilding reads, so the next start picks the
        // building name in the matching language.
        new SystemConfig(this).putString("lang", language);
        // Runs after the language is stored, so the locale reflects the new choice.
        LocaleWrapper.update(this);
    }

    // ---- home data kept in memory for this process ----

    public AppListener getUyFragmentHomeJson() {
        return uyHomeData;
    }

    public void setUyFragmentHomeJson(AppListener data) {
        uyHomeData = data;
    }

    public AppListener getHanFragmentHomeJson() {
        return hanHomeData;
    }

    public void setHanFragmentHomeJson(AppListener data) {
        hanHomeData = data;
    }

    /** Same slot as setUyFragmentHomeJson. */
    public void setPendingListener(AppListener data) {
        // Writes the same field as setUyFragmentHomeJson, so the most recent call of either one
        // wins.
        uyHomeData = data;
    }

    /** Same slot as setHanFragmentHomeJson. */
    public void setAppListener(AppListener data) {
        // Writes the same field as setHanFragmentHomeJson, so the most recent call of either one
        // wins.
        hanHomeData = data;
    }

    public void clearCache() {
        uyHomeData = null;
        hanHomeData = null;
        // Besides dropping both home data slots, this sets the shared cache status to "0".
        AppContext.getInstance().getCache().setStatus("0");
    }

    // ---- activities, login ----

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The screen the login page is opened from. */
    public void setActivity(Activity activity) {
        loginFrom = activity;
    }

    public void setMyFragment(FragmentMy fragment) {
        myFragment = fragment;
    }

    public FragmentMy getMyFragment() {
        return myFragment;
    }

    public void goToLogin() {
        // Start context order: the stored login origin first, then the resumed activity, then the
        // application itself.
        Context from = loginFrom != null ? loginFrom : currentActivity;
        Intent intent = new Intent(from != null ? from : this, LoginActivity.class);
        if (from == null) {
            // Starting an activity from the application context, which is not an activity,
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        (from != null ? from : this).startActivity(intent);
        // The origin is used once; the next login falls back to the current activity unless
        // setActivity is called again.
        loginFrom = null;
    }

    /** The session is gone (or never was): drop it and ask the user to log in. */
    public void onUserLogout() {
        // The session listener is cleared before the login page opens.
        AppContext.getInstance().setSessionListener(null);
        goToLogin();
    }

    /** Re-reads the login session from the stored preferences. */
    public void checkState() {
        // Reloads the session from preferences with the same call that onCreate uses.
        new SystemConfig(this).saveSession();
    }

    public void refreshCart() {
        sendBroadcast(new Intent(ACTION_REFRESH_CART));
    }

    /** Closes every open screen except the main tabs. */
    public void closeActivities() {
        // Loops over a copy, so changes to activities, such as removals in onActivityDestroyed,
        // cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Instances of MainActivity stay open, and screens that are already finishing are
            // skipped.
            if (!(activity instanceof MainActivity) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) {
            activities.add(activity);
        }

        /**
         * Drops the references to a destroyed screen, so getCurrentActivity and goToLogin never
         * hand one back.
         */
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (currentActivity == activity) {
                currentActivity = null;
            }
            if (loginFrom == activity) {
                loginFrom = null;
            }
        }

        /**
         * The last resumed activity becomes current; pausing does not clear it.
         */
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    }
}
