/*
 * Holds app-wide state in one eagerly created singleton: a Config for language, category and
 * screen state, and two Buildings, one current and one for the order address. It also keeps a
 * Cache status, the login session, the last location, device info and a single event callback.
 * Many getters return the same object under different names, so a change made through one is seen
 * through all. getAddress and getCurrentBuilding share one Building; getBuilding and getOrderInfo
 * share the other. Setting device info also sets the language. Nothing here synchronizes access to
 * the fields.
 */
package com.dorrorel.dinner.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.location.AMapLocation;
import com.dorrorel.dinner.model.UserInfo;

/**
 * Process-wide state: login session, chosen building, last location, language and category.
 * The language/category holder is one object reached under all the names the screens use.
 */
public class AppContext {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AppContext instance = new AppContext();

    private final Config config = new Config();
    private final Building building = new Building();
    /**
     * Kept apart from building, so picking an order address leaves the current building unchanged.
     */
    private final Building orderBuilding = new Building();
    private final Cache cache = new Cache();
    private SessionListener session;
    private AMapLocation location;
    private DeviceInfoEvent deviceInfo;
    private Callback callback;

    public static AppContext getInstance() {
        return instance;
    }

    /** Receives key/value events posted through SystemConfig. */
    public interface Callback {
        void onEvent(String key, String value);
    }

    /** Language, category and screen state. */
    public static class Config {
        private String language = "ug";
        private String categoryId = "1";
        private String state = "0";

        public String getLanguage() {
            return language;
        }

        /**
         * Null or empty input keeps the previous language, so the default stays until a non-empty
         * code arrives.
         */
        public void setLanguage(String language) {
            if (language != null && language.length() > 0) {
                this.language = language;
            }
        }

        /**
         * Returns the same value as getLanguage.
         */
        public String getCode() {
            return language;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        /** The kind of the current category (its id); order, delivery and category kind read it. */
        public Integer getCategoryType() {
            // A non-numeric id falls back to 1: " 2 " gives 2 after trimming, "abc" gives 1, and a
            // null id also gives 1 because its exception is caught too.
            try {
                return Integer.valueOf(categoryId.trim());
            } catch (Exception e) {
                return 1;
            }
        }

        /**
         * Delivery type and order type are both the category type under other names.
         */
        public Integer getDeliveryType() {
            return getCategoryType();
        }

        public Integer getOrderType() {
            return getCategoryType();
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    public static class Building {
        /**
         * These defaults hold until a building is set.
         */
        private String buildingId = "0";
        private String buildingName = "";

        public String getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        /**
         * Same value as getBuildingName.
         */
        public String getName() {
            return buildingName;
        }
    }

    public static class Cache {
        private String status = "0";

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /** Login session: tokens and user. */
    public static class SessionListener {
        private UserInfo.LoginData.TokenInfo tokens;
        private UserInfo.User user;

        public void setTokens(UserInfo.LoginData.TokenInfo tokens) {
            this.tokens = tokens;
        }

        public UserInfo.LoginData.TokenInfo getToken() {
            return tokens;
        }

        public void setUser(UserInfo.User user) {
            this.user = user;
        }

        public UserInfo.User getUser() {
            return user;
        }
    }

    /** A building chosen somewhere: actionType is the building id, message its name. */
    public static class AppSessionListener {
        public final String actionType;
        public final String message;

        public AppSessionListener(String actionType, String message) {
            this.actionType = actionType;
            this.message = message;
        }
    }

    public static class KeyValueEvent {
        public final String message;
        public final String actionType;

        /**
         * The constructor takes message first; postKeyValue sends actionType as the key and
         * message as the value.
         */
        public KeyValueEvent(String message, String actionType) {
            this.message = message;
            this.actionType = actionType;
        }
    }

    public static class DeviceInfoEvent {
        public final String serialNumber, platform, appType, osVersion, channel, model, screen, lang;

        public DeviceInfoEvent(String serialNumber, String platform, String appType, String osVersion,
                               String channel, String model, String screen, String lang) {
            this.serialNumber = serialNumber;
            this.platform = platform;
            this.appType = appType;
            this.osVersion = osVersion;
            this.channel = channel;
            this.model = model;
            this.screen = screen;
            this.lang = lang;
        }
    }

    // language / category holder under the names the callers use
    public Config getConfig() {
        return config;
    }

    public Config getSettings() {
        return config;
    }

    public Config getLanguageConfig() {
        return config;
    }

    public Config getLanguageSettings() {
        return config;
    }

    public Config getLanguageSetting() {
        return config;
    }

    public Config getLanguageManager() {
        return config;
    }

    public Config getLocaleConfig() {
        return config;
    }

    public Config getCategoryHolder() {
        return config;
    }

    public Config getCurrentCategory() {
        return config;
    }

    /**
     * Shortcut for the language held in config.
     */
    public String getLanguage() {
        return config.getLanguage();
    }

    // building
    public Building getAddress() {
        return building;
    }

    public Building getCurrentBuilding() {
        return building;
    }

    /**
     * Returns the order building, not the current one that getAddress returns.
     */
    public Building getBuilding() {
        return orderBuilding;
    }

    /** The building of the address picked for the order being placed. */
    public Building getOrderInfo() {
        return orderBuilding;
    }

    /**
     * getBuildingId, getDefaultBuildingId and getBid all read the current building, not the order
     * building.
     */
    public String getBuildingId() {
        return building.getBuildingId();
    }

    public String getDefaultBuildingId() {
        return building.getBuildingId();
    }

    public String getBid() {
        return building.getBuildingId();
    }

    /**
     * Copies the event into the current building only; a null event changes nothing.
     */
    public void setAppSession(AppSessionListener event) {
        if (event != null) {
            building.setBuildingId(event.actionType);
            building.setBuildingName(event.message);
        }
    }

    public Cache getCache() {
        return cache;
    }

    public AMapLocation getLocation() {
        return location;
    }

    public void setLocation(AMapLocation location) {
        this.location = location;
    }

    public void setDeviceInfo(DeviceInfoEvent deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null argument clears the stored info but keeps the language. A null or empty lang is
        // also ignored by setLanguage.
        if (deviceInfo != null) {
            config.setLanguage(deviceInfo.lang);
        }
    }

    public DeviceInfoEvent getDeviceInfo() {
        return deviceInfo;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void postKeyValue(KeyValueEvent event) {
        // Events are dropped when no callback is set or the event is null. Only one callback is
        // held, and setting a new one replaces the old.
        if (callback != null && event != null) {
            callback.onEvent(event.actionType, event.message);
        }
    }

    // session
    public void setSession(SessionListener session) {
        this.session = session;
    }

    public void setSessionListener(SessionListener session) {
        this.session = session;
    }

    /**
     * Creates an empty session and a placeholder token on demand, so callers can chain getToken()
     * without null checks. The session is then non-null, but isLogin stays false until a user is
     * set.
     */
    public SessionListener getSession() {
        if (session == null) {
            session = new SessionListener();
        }
        if (session.getToken() == null) {
            // A placeholder with empty strings and zero, filled in later, for example by setToken.
            session.setTokens(new UserInfo.LoginData.TokenInfo("", "", 0));
        }
        return session;
    }

    public void setUserInfo(UserInfo loginData) {
        // Always replaces the whole session with a new one. Null login data or missing data leaves
        // it without tokens or user, so isLogin turns false.
        SessionListener s = new SessionListener();
        if (loginData != null && loginData.getData() != null) {
            s.setTokens(loginData.getData().getTokens());
            s.setUser(loginData.getData().getUser());
        }
        session = s;
    }

    public void setUser(UserInfo loginData) {
        setUserInfo(loginData);
    }

    public UserInfo.User getUser() {
        return session == null ? null : session.getUser();
    }

    /**
     * Unlike getSession, creates nothing; returns null until a session with tokens exists.
     */
    public String getToken() {
        if (session == null || session.getToken() == null) {
            return null;
        }
        return session.getToken().getAccess_token();
    }

    public void setToken(String token) {
        // Goes through getSession so that a session and a token object exist before the access
        // token is stored.
        getSession().getToken().setAccess_token(token);
    }

    public boolean isLogin() {
        // Login is judged by the presence of a user; tokens alone do not count.
        return session != null && session.getUser() != null;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isNetworkAvailable() {
        Context context = MulazimApplication.getInstance();
        // If no application context is available yet, the check reports no network.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Requires a connected network, not just an available one; a network still connecting
        // counts as offline.
        return info != null && info.isConnected();
    }
}
