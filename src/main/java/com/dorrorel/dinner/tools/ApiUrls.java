/*
 * Builds every backend endpoint by putting a fixed path after the current base URL. Each getter
 * calls url(), which calls getBaseUrl() afresh, so a changed system property or setBaseUrl value
 * applies to the next URL requested; nothing is cached. Callers that need an id add it to the
 * returned string themselves.
 */
package com.dorrorel.dinner.tools;

/**
 * Full URLs of the backend. The base is the system property "dinner.server", else the value given to
 * setBaseUrl, else the local server. The language goes in the "lang" header (HttpRequest), except for
 * the two home pages, which are fetched once per language.
 */
public class ApiUrls {
    /**
     * Used only when neither the system property nor setBaseUrl supplies a base.
     */
    public static final String DEFAULT_BASE = "http://127.0.0.1:8765/";
    /**
     * Null until setBaseUrl is called; even then a non-empty system property wins.
     */
    private static String savedBase;

    public static String getBaseUrl() {
        String base = System.getProperty("dinner.server");
        // An empty property counts as unset, so the base falls through to the saved value or the
        // default.
        if (base == null || base.length() == 0) {
            base = savedBase != null ? savedBase : DEFAULT_BASE;
        }
        // A slash is added when missing, so a base "x" becomes "x/", and the paths, none of which
        // start with a slash, join cleanly.
        return base.endsWith("/") ? base : base + "/";
    }

    public static void setBaseUrl(String base) {
        // Stored as given; getBaseUrl adds the trailing slash when it reads it.
        savedBase = base;
    }

    /**
     * Plain concatenation: a path starting with "/" would give a double slash.
     */
    private static String url(String path) {
        return getBaseUrl() + path;
    }

    // start and home
    public static String getAreaDataUrl() { return url("advert/splash"); }
    public static String getAreaUrl() { return url("advert/popup"); }
    /**
     * The two home pages carry the language in the path, ug or zh, instead of the lang header used
     * elsewhere.
     */
    public static String getUyHomeUrl() { return url("restaurant/home/ug"); }
    public static String getZhHomeUrl() { return url("restaurant/home/zh"); }
    /**
     * Has no language suffix, unlike the two home pages above.
     */
    public static String getHomeMoreUrl() { return url("restaurant/home"); }
    public static String getAddressNameUrl() { return url("building/name"); }
    public static String getVersionUrl() { return url("app/version"); }

    // restaurants and foods
    public static String getRestaurantListUrl() { return url("restaurant/list"); }
    /**
     * The detail getter below ends in a slash, so an id the caller appends becomes the last path
     * segment.
     */
    public static String getRestaurantUrl() { return url("restaurant/menu"); }
    /** The restaurant id is appended by the caller. */
    public static String getCanteenDetailUrl() { return url("restaurant/detail/"); }
    public static String getCanteenFoodsUrl() { return url("restaurant/foods"); }
    public static String getFoodListUrl() { return url("food/list"); }
    public static String getFoodsByKindUrl() { return url("food/kind"); }
    public static String getFoodDetailUrl() { return url("food/detail"); }
    public static String getShakeFoodUrl() { return url("food/shake"); }
    public static String discountUrl() { return url("food/discount"); }
    public static String getSearchUrl() { return url("search"); }
    public static String getSearchSuggestUrl() { return url("search/suggest"); }

    // favourites
    public static String getFavoriteFoodsUrl() { return url("favorite/foods"); }
    /**
     * Food and restaurant favourites have separate add and remove paths, so callers choose the
     * getter by the kind of item.
     */
    public static String getFavoriteRestaurantsUrl() { return url("favorite/restaurants"); }
    public static String getCollectionUrl() { return url("favorite/all"); }
    public static String getCollectFoodUrl() { return url("favorite/food/add"); }
    public static String getUncollectFoodUrl() { return url("favorite/food/remove"); }
    public static String getAddFavoriteRestaurantUrl() { return url("favorite/restaurant/add"); }
    public static String getRemoveFavoriteRestaurantUrl() { return url("favorite/restaurant/remove"); }

    // ordering and paying
    public static String getOrderDataUrl() { return url("order/prepare"); }
    public static String getCreateOrderUrl() { return url("order/create"); }
    /**
     * Online and cash payment use different paths, order/pay and order/pay/cash.
     */
    public static String getPayUrl() { return url("order/pay"); }
    public static String getCashPayUrl() { return url("order/pay/cash"); }
    public static String getOrderListUrl() { return url("order/list"); }
    public static String getOrderDetailUrl() { return url("order/detail"); }
    public static String getDeleteOrderUrl() { return url("order/delete"); }
    public static String getCancelOrderUrl() { return url("order/cancel"); }
    public static String getOrderAgainUrl() { return url("order/again"); }
    public static String getCommentUrl() { return url("order/comment"); }
    public static String getPayChannelsUrl() { return url("pay/channels"); }
    public static String getRechargeUrl() { return url("user/recharge"); }

    // user
    public static String getSendCodeUrl() { return url("user/sms-code"); }
    public static String getLoginUrl() { return url("user/login"); }
    public static String getRegisterUrl() { return url("user/register"); }
    public static String getResetPasswordUrl() { return url("user/password"); }
    public static String getUserMessagesUrl() { return url("user/messages"); }
    public static String getUserInfoUrl() { return url("user/info"); }
    public static String getChangeUserInfoUrl() { return url("user/update"); }
    public static String getUploadAvatarUrl() { return url("user/avatar"); }
    public static String getShareReportUrl() { return url("user/share"); }
    public static String getCoinLogUrl() { return url("user/coin"); }
    public static String getPointsLogUrl() { return url("user/points"); }
    public static String getExchangePointsUrl() { return url("user/points/exchange"); }
    /**
     * Three feedback paths: list, send and submit; help/feedback further down is a fourth, under
     * help.
     */
    public static String getFeedListUrl() { return url("feedback/list"); }
    public static String getSendFeedUrl() { return url("feedback/send"); }
    public static String getFeedbackUrl() { return url("feedback/submit"); }

    // addresses and places
    public static String getAddressListUrl() { return url("address/list"); }
    public static String getAddAddressUrl() { return url("address/add"); }
    public static String getUpdateAddressUrl() { return url("address/update"); }
    public static String getDeleteAddressUrl() { return url("address/delete"); }
    /**
     * The place/ lookups cover cities, areas, child places, the whole tree, buildings near a point
     * and buildings found by search.
     */
    public static String getCityListUrl() { return url("place/cities"); }
    public static String getAreaListUrl() { return url("place/areas"); }
    public static String getPlaceListUrl() { return url("place/children"); }
    public static String getAddressTreeUrl() { return url("place/tree"); }
    public static String getNearbyBuildingsUrl() { return url("place/nearby"); }
    public static String getSearchBuildingsUrl() { return url("place/search"); }

    // stores, help and pages shown in a WebView
    public static String getStoreOptionsUrl() { return url("store/options"); }
    public static String getAddStoreUrl() { return url("store/add"); }
    public static String getHelpListUrl() { return url("help/list"); }
    public static String getHelpFeedbackUrl() { return url("help/feedback"); }
    /**
     * The id is joined straight onto page/help/, so id 7 gives page/help/7 under the base.
     */
    public static String getDetailUrl(int id) { return url("page/help/" + id); }
    public static String coinExplainUrl() { return url("page/coin"); }
    public static String pointExplainUrl() { return url("page/points"); }
}
