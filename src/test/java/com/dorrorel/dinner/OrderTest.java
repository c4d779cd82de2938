/*
 * Drives the ordering, paying, order-list, rating, top-up and points screens under Robolectric
 * against the server that ServerTest supplies, and checks both what the screens show and what the
 * server records. The helpers api, order and state call the server directly over HTTP with the
 * logged-in user's token. That lets a test set up addresses and orders, or read back balance and
 * order state, without going through the UI. orderScreen and then submit walk the menu, the order
 * form and the time dialog to reach the pay screen. WeChat success is a static switch on
 * WXAPIFactory that outlives a test, so unpaidAgain clears it after each test.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorrorel.dinner.activity.MyAddressAcitivity;
import com.dorrorel.dinner.activity.MyOrdersDetailActivity;
import com.dorrorel.dinner.activity.OrdersCommentActivity;
import com.dorrorel.dinner.activity.PayActivity;
import com.dorrorel.dinner.activity.PayWebView;
import com.dorrorel.dinner.activity.PlaceOrderActivity;
import com.dorrorel.dinner.activity.PlaceOrderDetailActivity;
import com.dorrorel.dinner.activity.RechargeActivity;
import com.dorrorel.dinner.activity.fragment.FragmentOrders;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.coin.MyCoinActivity;
import com.dorrorel.dinner.coin.MyCoinExplainActivity;
import com.dorrorel.dinner.inCanteen.CanteenActivity;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.index.TabFragmentHost;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.wxapi.WXPayEntryActivity;
import com.dorrorel.host.Launcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Ordering and paying, the Orders tab and order detail, comments, top-up, coin and points, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTest {

    /**
     * Runs after every test, because a setPaid(true) left over from one test would make WeChat
     * payments succeed in the next test run in the same JVM.
     */
    @After
    public void unpaidAgain() {
        WXAPIFactory.setPaid(false);
    }

    /** A request to the server as the logged-in user: the answer's data. */
    private JsonObject api(String path, String... kv) throws Exception {
        // Pairs the arguments as key, value, key, value into a form body. Only values are
        // URL-encoded; keys such as "foods[0][id]" go out as written. With ("a", "1", "b", "x y")
        // the body is "a=1&b=x+y". An odd number of arguments throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // The ternary leaves out the "&" before the first pair only.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The path is appended to the base URL as is, so the base must end with "/" for
        // "order/create" to resolve.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // The token comes from AppContext, so these calls act as a user only after logIn has
        // stored one.
        c.setRequestProperty("Authorization", "Bearer " + AppContext.getInstance().getToken());
        c.setRequestProperty("lang", "zh");
        // With output enabled, HttpURLConnection sends a POST. Every call here is therefore a
        // POST, even one such as "user/info" that has an empty body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for status 400 and above, so those answers are read from the error
        // stream instead. A refused request still yields its JSON body rather than an exception.
        String s = new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        // Returns the whole answer object, so callers step into "data" themselves.
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** An order for pick-up made on the server: its id; paid in cash when asked. */
    private int order(boolean paid) throws Exception {
        // Creates an order for one of food 101, giving a name and mobile and no address_id, which
        // makes it a pick-up order. The new id is read from data.order_id.
        int id = api("order/create", "restaurant_id", "1", "name", "阿里", "mobile", "13700000009", "booking_time", "12:30",
                "foods[0][id]", "101", "foods[0][count]", "1").getAsJsonObject("data").get("order_id").getAsInt();
        // The cash endpoint with pay_id 1 marks the order paid without touching the balance.
        if (paid) api("order/pay/cash", "pay_id", "1", "order_id", "" + id);
        return id;
    }

    /**
     * The tests expect state 1 for an unpaid order, 2 after a balance payment, and 5 after
     * deletion from the detail screen.
     */
    private int state(int order) throws Exception {
        return api("order/detail", "order_id", "" + order).getAsJsonObject("data").get("state").getAsInt();
    }

    /**
     * The list's contains matches a view's whole text, not a substring, so text must equal one
     * visible string exactly.
     */
    private static boolean shows(Activity a, String text) {
        return Launcher.visibleTexts(a).contains(text);
    }

    /** Menu of restaurant 1: the first food tapped {@code first} times, the second once, submitted: the order screen. */
    private static Activity orderScreen(int first) throws Exception {
        Activity menu = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), SinggleCanteenActivity.class).putExtra("restaurant_id", 1));
        ViewPager pager = (ViewPager) menu.findViewById(R.id.view_pager);
        // The food list lives in the current page's fragment. The supplier re-reads it on every
        // poll because the adapter and the fragment's view appear only after loading, and until
        // then it yields null.
        java.util.function.Supplier<ListView> list = () -> pager.getAdapter() == null ? null
                : (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // More than one row must exist so that both getChildAt(0) and getChildAt(1) below are
        // present.
        Launcher.waitFor(() -> list.get() != null && list.get().getChildCount() > 1, 5);
        ListView foods = list.get();
        // Each tap on a row's tv_right adds one of that food: orderScreen(3) gives 3 × 22 = 66 for
        // the first food in the second test.
        for (int i = 0; i < first; i++) {
            foods.getChildAt(0).findViewById(R.id.tv_right).performClick();
            // The condition never holds, so this only pauses 0.3 s between taps.
            Launcher.waitFor(() -> false, 0.3);
        }
        foods.getChildAt(1).findViewById(R.id.tv_right).performClick();
        menu.findViewById(R.id.SubmitButton).performClick();
        // Waits up to 5 seconds for the activity of that class that the menu starts.
        Activity order = Launcher.run(menu, 5, PlaceOrderDetailActivity.class);
        // Waits until the scroll view shows, meaning the order form has loaded.
        Launcher.waitFor(() -> order.findViewById(R.id.place_order_scrollview).isShown(), 5);
        return order;
    }

    /** Picks the last time slot (orderable at any hour) and submits: the pay screen. */
    private static Activity submit(Activity order) throws Exception {
        order.findViewById(R.id.meal_time_linearLayout).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        ListView slots = (ListView) times.findViewById(R.id.list_view);
        // Chooses the last slot, which the method's own comment says is orderable at any hour, so
        // the test does not depend on the clock.
        slots.performItemClick(null, slots.getCount() - 1, 0);
        // The positive button confirms the slot before the form is submitted.
        times.findViewById(R.id.dialog_positivebutton).performClick();
        order.findViewById(R.id.SubmitButton).performClick();
        return Launcher.run(order, 5, PayActivity.class);
    }

    @Test
    public void orderTwoFoodsChangeTheAddressAndPayFromTheBalance() throws Exception {
        startMain("zh");
        logIn(null, "13700000001");
        // Adds two addresses. The first, 阿里's, is the one the form shows by default, as the
        // assertion below checks.
        api("address/add", "building_id", "101", "name", "阿里", "tel", "13700000001", "address", "3单元501");
        api("address/add", "building_id", "102", "name", "布拉克", "tel", "13700000002", "address", "12楼");
        Activity order = orderScreen(1);
        // One of each food: 22 + 16 = 38, plus 2 for boxes at 1 each and 3 for delivery, gives the
        // total of 43.
        assertTrue(Launcher.visibleTexts(order).containsAll(Arrays.asList("过油肉拌面", "素拌面", "¥22.0", "¥16.0", "43", "阿里")));
        order.findViewById(R.id.SubmitButton).performClick(); // no time chosen yet: the tip asks for one
        // The tip dialog must show before the address is changed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        order.findViewById(R.id.place_order_address).performClick();
        Activity pick = Launcher.run(order, 5, MyAddressAcitivity.class);
        AddressTest.tap(pick, "布拉克");
        // Hands the picker's result back to the order form, as returning from the picker would.
        Launcher.deliverResult(pick, order);
        // The form now shows the second address's building followed by its detail text.
        assertTrue(Launcher.waitFor(() -> shows(order, "延安大厦 12楼"), 3));

        Activity pay = submit(order);
        // The pay screen shows the 43 as a deduction.
        assertTrue(Launcher.waitFor(() -> shows(pay, "- ￥43"), 3));
        pay.findViewById(R.id.SubmitButton).performClick();
        Activity detail = Launcher.run(pay, 5, MyOrdersDetailActivity.class);
        assertTrue(Launcher.waitFor(() -> shows(detail, "素拌面"), 5));
        // The user starts with 50, so paying 43 from the balance leaves 7.
        assertEquals(7.0, api("user/info").getAsJsonObject("data").get("money").getAsDouble(), 0.001);
        // The detail screen gets the order id as a String extra, and the paid order is in state 2.
        assertEquals(2, state(Integer.parseInt(detail.getIntent().getStringExtra("orderId"))));
    }

    @Test
    public void payMethodsRefusedUnpaidAndTheWebPage() throws Exception {
        // Sets the language directly instead of starting the main screen.
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        logIn(null, "13700000002");
        api("address/add", "building_id", "101", "name", "阿里", "tel", "13700000002", "address", "3单元501");
        Activity pay = submit(orderScreen(3)); // 66 + 16 + box 4 + delivery 3 = 89, above the balance of 50
        ListView types = (ListView) pay.findViewById(R.id.lv_paylist);
        // Three pay types are listed: balance at 0, the web page at 1 and WeChat at 2, as the
        // clicks below use them.
        Launcher.waitFor(() -> types.getChildCount() == 3, 3);
        // The order id is read from the JSON the form passed to the pay screen.
        int id = new com.google.gson.Gson().fromJson(pay.getIntent().getStringExtra("createOrderJson"), JsonObject.class)
                .getAsJsonObject("data").get("order_id").getAsInt();
        types.performItemClick(types.getChildAt(0), 0, 0); // balance: the server refuses it
        pay.findViewById(R.id.SubmitButton).performClick();
        assertTrue(Launcher.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 3));

        types.performItemClick(types.getChildAt(2), 2, 0); // WeChat: not on the device, then there but unpaid
        pay.findViewById(R.id.SubmitButton).performClick();
        // With WeChat absent, the refusal is an immediate toast and no activity starts.
        assertEquals(pay.getString(R.string.no_install_wchat), ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package in the shadow package manager makes the app see WeChat as
        // installed.
        Shadows.shadowOf(pay.getPackageManager()).installPackage(weChat);
        pay.findViewById(R.id.SubmitButton).performClick();
        Launcher.run(pay, 2, WXPayEntryActivity.class);
        Launcher.waitFor(() -> false, 0.5);
        // With setPaid(false), the entry activity reports a pay error, and the order stays in
        // state 1.
        assertEquals(pay.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, state(id));
        WXAPIFactory.setPaid(true); // WeChat's "paid" is confirmed by the server later: the screen says so
        pay.findViewById(R.id.SubmitButton).performClick();
        Launcher.run(pay, 2, WXPayEntryActivity.class);
        Launcher.waitFor(() -> false, 0.5);
        // The "paid" answer opens a ConfirmDialog2 rather than a toast.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.dorrorel.dinner.dialog.ConfirmDialog2 && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        types.performItemClick(types.getChildAt(1), 1, 0); // the web page
        pay.findViewById(R.id.SubmitButton).performClick();
        Activity web = Launcher.run(pay, 3, PayWebView.class);
        // The pay page registers a JavaScript interface named "demo". The test fetches it from the
        // shadow WebView and calls it as the page's script would.
        Object page = Shadows.shadowOf((WebView) Launcher.find(web.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("demo");
        Method answer = page.getClass().getMethod("payMethod", String.class, String.class, String.class);
        // setAccessible lets the reflective call go through even when the interface's class is not
        // public.
        answer.setAccessible(true);
        // Status "0" means failure: the toast is the pay_error text followed by the page's
        // message.
        answer.invoke(page, "0", "" + id, "无法连接在线支付");
        assertEquals(web.getString(R.string.pay_error) + "无法连接在线支付", ShadowToast.getTextOfLatestToast());
        // Status "1" means success, which opens the order's detail.
        answer.invoke(page, "1", "" + id, "");
        Activity detail = Launcher.run(web, 3, MyOrdersDetailActivity.class);
        assertTrue(Launcher.waitFor(() -> shows(detail, "阿里"), 5));
    }

    @Test
    public void ordersTabPagesDeletesAndTheDetailCancelsAndOrdersAgain() throws Exception {
        MainActivity main = startMain("zh");
        logIn(null, "13700000003");
        // This order is cancelled; six paid ones follow, seven in all, with the last one kept as
        // open.
        int cancelled = order(false);
        api("order/cancel", "order_id", "" + cancelled);
        for (int i = 0; i < 5; i++) order(true);
        int open = order(true);
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        FragmentOrders tab = (FragmentOrders) main.getSupportFragmentManager().findFragmentByTag(
                ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        ListView list = (ListView) main.findViewById(R.id.activity_orders_listview);
        // The first page holds five orders.
        assertTrue(Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 5));
        tab.onPullUpToRefresh(null); // the next page
        // Pulling up loads the remaining two, making seven rows.
        assertTrue(Launcher.waitFor(() -> list.getAdapter().getCount() == 7, 5));
        // The long-click shows the delete icon on the last row, which holds the cancelled order,
        // the oldest.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(6), 6, 6);
        list.getChildAt(6).findViewById(R.id.icon_delete).performClick(); // the cancelled order goes
        // Afterwards the list has five rows, not six.
        assertTrue(Launcher.waitFor(() -> list.getAdapter().getCount() == 5, 5));

        // Row 0 is the newest order, open, as the id check below confirms.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Launcher.run(main, 3, MyOrdersDetailActivity.class);
        assertEquals("" + open, detail.getIntent().getStringExtra("orderId"));
        assertTrue(Launcher.waitFor(() -> shows(detail, "过油肉拌面"), 5));
        // The header's icon text opens a dialog, which is dismissed unused.
        detail.findViewById(R.id.header_layout_icon_text_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.icon_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        // Confirming the delete closes the detail screen, and the server then reports state 5.
        assertTrue(Launcher.waitFor(detail::isFinishing, 5));
        assertEquals(5, state(open));

        Activity again = open(new Intent(main, MyOrdersDetailActivity.class).putExtra("orderId", "" + open).putExtra("date", ""));
        // tv_right orders the same foods again. The server gives the new order the next id, so the
        // pay screen's JSON carries open + 1.
        again.findViewById(R.id.tv_right).performClick();
        Activity pay = Launcher.run(again, 5, PayActivity.class);
        assertTrue(pay.getIntent().getStringExtra("createOrderJson").contains("\"order_id\":" + (open + 1)));
    }

    @Test
    public void orderDetailTotalIsWhatTheServerCharged() throws Exception {
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        logIn(null, "13700000007");
        String address = api("address/add", "building_id", "101", "name", "阿里", "tel", "13700000007", "address", "3单元501")
                .getAsJsonObject("data").get("id").getAsString();
        int id = api("order/create", "restaurant_id", "1", "address_id", address, "booking_time", "12:30", "foods[0][id]", "101",
                "foods[0][count]", "1", "foods[1][id]", "104", "foods[1][count]", "1").getAsJsonObject("data").get("order_id").getAsInt();
        // Paying from the balance lets the amount actually charged be measured as the drop from
        // 50.
        api("order/pay", "pay_id", "3", "order_id", "" + id); // from the balance: foods 37, lunch boxes 1.5, delivery
        float charged = 50 - api("user/info").getAsJsonObject("data").get("money").getAsFloat();
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), MyOrdersDetailActivity.class).putExtra("orderId", "" + id).putExtra("date", ""));
        // The float is turned into text by string concatenation, so a charge of 41.5 must appear
        // as "¥41.5" and 40 as "¥40.0".
        assertTrue(Launcher.waitFor(() -> shows(detail, "¥" + charged), 5));
    }

    @Test
    public void rateAnOrderOnce() throws Exception {
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        logIn(null, "13700000004");
        int id = order(true);
        // The comment screen reads the order id as an int and the food ids and names as parallel
        // lists; the restaurant extra key is "resturant".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrdersCommentActivity.class).putExtra("orderId", id)
                .putExtra("resturant", "金拌面馆").putIntegerArrayListExtra("listId", new ArrayList<>(Arrays.asList(101)))
                .putStringArrayListExtra("listName", new ArrayList<>(Arrays.asList("过油肉拌面")));
        Activity rate = open(i);
        assertTrue(shows(rate, "金拌面馆") && shows(rate, "过油肉拌面"));
        // Row 3 of the comment list holds this food's rating bar.
        RatingBar food = Launcher.find(((ListView) rate.findViewById(R.id.activity_orders_comment_listview)).getChildAt(3), RatingBar.class);
        // One left key press lowers the bar one step, so 4 comes out only if it starts at five.
        food.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(4, food.getRating(), 0);
        rate.findViewById(R.id.activity_orders_comment_confirm).performClick();
        assertTrue(Launcher.waitFor(rate::isFinishing, 5));
        // The server marks the order as commented.
        assertEquals(1, api("order/detail", "order_id", "" + id).getAsJsonObject("data").get("commented").getAsInt());
        Activity twice = open(i);
        twice.findViewById(R.id.activity_orders_comment_confirm).performClick();
        // A second submission is refused with the server's message, and the screen stays open.
        assertTrue(Launcher.waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertTrue(!twice.isFinishing());
    }

    @Test
    public void aFoodRatingDraggedToNoStarsIsSentAsOneStar() throws Exception {
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        logIn(null, "13700000010");
        int id = order(true);
        Activity rate = open(new Intent(RuntimeEnvironment.getApplication(), OrdersCommentActivity.class).putExtra("orderId", id)
                .putExtra("resturant", "金拌面馆").putIntegerArrayListExtra("listId", new ArrayList<>(Arrays.asList(101)))
                .putStringArrayListExtra("listName", new ArrayList<>(Arrays.asList("过油肉拌面"))));
        RatingBar food = Launcher.find(((ListView) rate.findViewById(R.id.activity_orders_comment_listview)).getChildAt(3), RatingBar.class);
        // A press and release left of the bar's start would mean no stars, yet the bar holds at 1.
        food.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, -10, 1, 0)); // dragged past the first star
        food.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, -10, 1, 0));
        assertEquals(1, food.getRating(), 0);
        rate.findViewById(R.id.activity_orders_comment_confirm).performClick();
        assertTrue(Launcher.waitFor(rate::isFinishing, 5));
        // A star_avg of exactly 1 shows the rating reached the server as one star, not zero.
        assertEquals(1, api("food/detail", "food_id", "101").getAsJsonObject("data").get("star_avg").getAsDouble(), 0);
    }

    @Test
    public void coinRowShowsTheBalanceAndTopsUpThroughTheChannels() throws Exception {
        MainActivity main = startMain("zh");
        logIn(null, "13700000005");
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Launcher.waitFor(() -> main.findViewById(R.id.relative_coin) != null, 5);
        main.findViewById(R.id.relative_coin).performClick();
        Activity coin = Launcher.run(main, 5, MyCoinActivity.class);
        // The same MyCoinActivity serves coins and points, told apart by the "type" extra.
        assertEquals("coin", coin.getIntent().getStringExtra("type"));
        // A new user's balance is 50.
        assertTrue(Launcher.waitFor(() -> shows(coin, "50"), 5));
        coin.findViewById(R.id.btn_coin).performClick();
        Activity top = Launcher.run(coin, 5, RechargeActivity.class);
        ListView channels = (ListView) top.findViewById(R.id.pay_listview);
        assertTrue(Launcher.waitFor(() -> shows(top, "微信支付") && shows(top, "在线支付"), 5));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(top.getPackageManager()).installPackage(weChat);
        // In the recharge list, row 1 is WeChat and row 0 the online web page.
        channels.performItemClick(channels.getChildAt(1), 1, 0);
        top.findViewById(R.id.ok_button).performClick(); // 100 yuan by WeChat: unpaid
        Launcher.run(top, 2, WXPayEntryActivity.class);
        Launcher.waitFor(() -> false, 0.5);
        assertEquals(top.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
        WXAPIFactory.setPaid(true);
        top.findViewById(R.id.ok_button).performClick();
        Launcher.run(top, 2, WXPayEntryActivity.class);
        Launcher.waitFor(() -> false, 0.5);
        // Once setPaid(true) is set, the same request ends with the success toast.
        assertEquals(top.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        top.findViewById(R.id.ok_button).performClick();
        Activity web = Launcher.run(top, 3, PayWebView.class);
        // The web page is told it serves a top-up rather than an order.
        assertTrue(web.getIntent().getBooleanExtra("isRecharge", false));
        assertEquals(50.0, api("user/info").getAsJsonObject("data").get("money").getAsDouble(), 0.001); // never credited here
    }

    @Test
    public void pointsHistoryAndExchangeRefusedBelowTheRate() throws Exception {
        MainActivity main = startMain("zh");
        logIn(null, "13700000006");
        int id = order(false);
        // The order is paid from the balance, and the user earns the 23 points the screen must
        // show.
        api("order/pay", "pay_id", "3", "order_id", "" + id); // 22 + 1 from the balance: 23 points
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Launcher.waitFor(() -> main.findViewById(R.id.relative_point) != null, 5);
        main.findViewById(R.id.relative_point).performClick();
        Activity points = Launcher.run(main, 5, MyCoinActivity.class);
        assertTrue(Launcher.waitFor(() -> shows(points, "23"), 5));
        points.findViewById(R.id.btn_coin).performClick();
        // Confirming the exchange with 23 points is refused as not enough.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        assertEquals(points.getString(R.string.not_enough_points), ShadowToast.getTextOfLatestToast());
        // The explanation screen for points must open and stay open.
        Activity explain = open(new Intent(main, MyCoinExplainActivity.class).putExtra("type", "point"));
        assertTrue(!explain.isFinishing());
    }

    @Test
    public void anExchangeAboveTheBalanceLeavesNoLoadingOnScreen() throws Exception {
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        logIn(null, "13700000011");
        // A new user who has ordered nothing has too few points for any exchange.
        Activity points = open(new Intent(RuntimeEnvironment.getApplication(), MyCoinActivity.class).putExtra("type", "point"));
        points.findViewById(R.id.btn_coin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        assertEquals(points.getString(R.string.not_enough_points), ShadowToast.getTextOfLatestToast());
        // After the refusal, the latest dialog, the loading one, is no longer showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderOrderFormOpensFromTheCanteen() throws Exception {
        Activity canteen = open(new Intent(RuntimeEnvironment.getApplication(), CanteenActivity.class).putExtra("restaurant_id", 1));
        // The canteen screen's submit opens PlaceOrderActivity.
        canteen.findViewById(R.id.SubmitButton).performClick();
        Activity form = Launcher.run(canteen, 3, PlaceOrderActivity.class);
        assertTrue(form instanceof PlaceOrderActivity);
    }
}
