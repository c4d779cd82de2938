/*
 * Drives the restaurant screens end to end under Robolectric. It covers the menu with its food
 * pages, cart bar and scrolling notice, then the basket and the checkout with its login detour. It
 * also covers the restaurant detail page with favourites, sharing and licence images, and the food
 * detail page. Screens open from intents built here, and each later screen is reached by clicking
 * a view and taking the activity that Launcher.run returns. Small helpers read the current food
 * list, the cart bar and text views, so assertions compare plain strings such as a count and a
 * price. The server field from ServerTest supplies the data, and the error test stops it and
 * starts a new one.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.activity.BasketActivity;
import com.dorrorel.dinner.activity.FootDetailedActivity;
import com.dorrorel.dinner.activity.PlaceOrderDetailActivity;
import com.dorrorel.dinner.inCanteen.CanteenDetailedActivity;
import com.dorrorel.dinner.inCanteen.ShowImageActivity;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.index.activity.ShowScrollTextActivity;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.host.Launcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A restaurant's menu and cart, its detail page, and the food detail page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTest extends ServerTest {

    /** The food list of the menu's current food-type page. */
    private static ListView page(Activity menu) {
        // Returns null until the pager has an adapter, which is why callers wait on page(menu) !=
        // null; after that it takes the fragment at the current position and uses its root view as
        // the food list.
        ViewPager pager = (ViewPager) menu.findViewById(R.id.view_pager);
        return pager.getAdapter() == null ? null
                : (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The cart bar: count and food price. */
    private static String cart(Activity a) {
        // Joins the count and the price with a space, so two items costing 68 in total read "2
        // 68".
        View bar = a.findViewById(R.id.shop_card);
        return ((TextView) bar.findViewById(R.id.shop_count)).getText() + " " + ((TextView) bar.findViewById(R.id.tv_price)).getText();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent intent(Class<?> screen, Object... extras) {
        // Extras come as alternating keys and values, so an even count is needed. Integer values
        // become int extras and any other value is cast to String, so ("restaurant_id", 1) gives
        // an int extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            else i.putExtra((String) extras[k], (String) extras[k + 1]);
        }
        return i;
    }

    private static Activity menu(int restaurantId) throws Exception {
        // Opens one restaurant's menu and waits until its current food page can be read.
        Activity menu = Launcher.start(intent(SinggleCanteenActivity.class, "restaurant_id", restaurantId));
        Launcher.waitFor(() -> page(menu) != null, 5);
        return menu;
    }

    /** The notice line moves while the menu is open and stops once the menu is closed. */
    @Test
    public void theNoticeLineScrollsUntilTheMenuCloses() throws Exception {
        Activity menu = menu(1);
        View line = menu.findViewById(R.id.scrollView_scroll_txt);
        // The offset is read before waiting, so any change shows the line moved.
        int start = line.getScrollX();
        assertTrue(Launcher.waitFor(() -> line.getScrollX() != start, 3));
        menu.finish();
        // The finished menu is destroyed first, and the offset taken afterwards becomes the
        // baseline.
        Launcher.destroyFinished();
        int left = line.getScrollX();
        // The condition never holds, so this call only lets the full 0.5 pass, and the offset must
        // not move during it.
        Launcher.waitFor(() -> false, 0.5);
        assertEquals(left, line.getScrollX());
    }

    @Test
    public void newUserFillsTheCartChangesItInTheBasketAndReachesTheOrderScreen() throws Exception {
        MainActivity main = startMain("zh");
        ListView home = ((PullToRefreshListView) main.findViewById(R.id.list_view)).getRefreshableView();
        Launcher.waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 6, 5);
        // Position 6, the seventh row, opens a restaurant, which is why the wait above needs more
        // than six rows.
        home.performItemClick(null, 6, 0);
        Activity menu = Launcher.run(main, 5, SinggleCanteenActivity.class);
        Launcher.waitFor(() -> page(menu) != null, 5);
        ListView foods = page(menu);
        // Tapping the right-hand control on the first two food rows adds one of each, so the cart
        // bar should read a count of 2 and a total of 68.
        foods.getChildAt(0).findViewById(R.id.tv_right).performClick();
        foods.getChildAt(1).findViewById(R.id.tv_right).performClick();
        assertTrue(Launcher.waitFor(() -> cart(menu).equals("2 68"), 2));

        menu.findViewById(R.id.linear_view).performClick();
        Activity notice = Launcher.run(menu, 2, ShowScrollTextActivity.class);
        assertTrue(Launcher.visibleTexts(notice).contains("烤肉15分钟出炉"));

        menu.findViewById(R.id.basket_relative).performClick();
        Activity basket = Launcher.run(menu, 3, BasketActivity.class);
        ListView rows = (ListView) basket.findViewById(R.id.basket_list);
        // Adding on the basket's first row shows 3 there at once, and the menu's bar follows to "3
        // 98", so basket and menu share one cart; that row's item costs 30 (98 minus 68).
        rows.getChildAt(0).findViewById(R.id.tv_right).performClick();
        assertEquals("3", text(basket, R.id.shop_count));
        assertTrue(Launcher.waitFor(() -> cart(menu).equals("3 98"), 2));
        basket.findViewById(R.id.close_view).performClick();
        assertTrue(Launcher.waitFor(basket::isFinishing, 3));

        // Submitting a non-empty cart while logged out leads to login first, and after logging in
        // the order screen opens from the same menu.
        menu.findViewById(R.id.SubmitButton).performClick();
        logIn(Launcher.run(menu, 3, LoginActivity.class), "13900002222");
        Activity order = Launcher.run(menu, 5, PlaceOrderDetailActivity.class);
        assertTrue(order instanceof PlaceOrderDetailActivity);

        // The user is already logged in from checkout, so tapping the heart saves right away with
        // a save_ok toast and no second login.
        menu.findViewById(R.id.header_layout_icon_text_layout).performClick();
        Activity detail = Launcher.run(menu, 3, CanteenDetailedActivity.class);
        Launcher.waitFor(() -> text(detail, R.id.canteen_name).contains("烤肉店"), 3);
        detail.findViewById(R.id.icon_like).performClick();
        assertTrue(Launcher.waitFor(() -> text(detail, R.id.icon_like).equals(detail.getString(R.string.str_icon_heart_fill)), 3));
        assertEquals(detail.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restaurantDetailFavouriteAfterLoginShareAndLicence() throws Exception {
        // Here nobody is logged in, so the heart leads to login, and it fills only once that
        // completes.
        Activity detail = open(intent(CanteenDetailedActivity.class, "restaurant_id", 1));
        Launcher.waitFor(() -> detail.findViewById(R.id.detailed_scroll).getVisibility() == View.VISIBLE, 3);
        String fill = detail.getString(R.string.str_icon_heart_fill);
        detail.findViewById(R.id.icon_like).performClick();
        logIn(Launcher.run(detail, 3, LoginActivity.class), "13900003333");
        assertTrue(Launcher.waitFor(() -> text(detail, R.id.icon_like).equals(fill), 3));
        // A second detail screen for the same restaurant opens already filled, so the favourite
        // was kept; tapping it again clears it.
        Activity again = open(intent(CanteenDetailedActivity.class, "restaurant_id", 1));
        assertEquals(fill, text(again, R.id.icon_like));
        again.findViewById(R.id.icon_like).performClick();
        assertTrue(Launcher.waitFor(() -> !text(again, R.id.icon_like).equals(fill), 3));

        // The share dialog's second option sends a timeline share, and the latest sent request
        // must link to the server's share page for restaurant 1.
        detail.findViewById(R.id.icon_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_tv).performClick();
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(WXAPIFactory.getSentRequests().size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.startsWith(server.url() + "share/restaurant/1?restaurant_id=1"));

        ((GridView) detail.findViewById(R.id.pic_grid)).performItemClick(null, 0, 0);
        // Tapping the first licence picture opens the image screen with that picture's server URL
        // as its url extra.
        Activity image = Launcher.run(detail, 2, ShowImageActivity.class);
        assertEquals(server.url() + "img/license1.png", image.getIntent().getStringExtra("url"));
    }

    @Test
    public void foodDetailCounterFavouriteAndSubmit() throws Exception {
        Activity food = open(intent(FootDetailedActivity.class, "foodId", 101, "resturant_id", 1, "resturantName", "x"));
        Launcher.waitFor(() -> text(food, R.id.title).length() > 0, 3);
        assertEquals("گۆش لەڭمەن", text(food, R.id.title));
        View plus = food.findViewById(R.id.linear_image_circel_plus);
        // A full press is a down event and then an up event; one press adds one item, so the bar
        // reads "1 22".
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(Launcher.waitFor(() -> cart(food).equals("1 22"), 2));

        // Favouriting a food also requires login, after which the heart fills without a second
        // tap.
        food.findViewById(R.id.icon_like).performClick();
        logIn(Launcher.run(food, 3, LoginActivity.class), "13900004444");
        assertTrue(Launcher.waitFor(() -> text(food, R.id.icon_like).equals(food.getString(R.string.str_icon_heart_fill)), 3));
        food.findViewById(R.id.SubmitButton).performClick();
        Activity order = Launcher.run(food, 3, PlaceOrderDetailActivity.class);
        // The order screen gets restaurant id 1 as an int extra; 0 is only the default if the
        // extra is missing.
        assertEquals(1, order.getIntent().getIntExtra("restaurant_id", 0));
    }

    @Test
    public void menuErrorsRestingRestaurantAndEmptyCart() throws Exception {
        // With the server stopped the menu shows its error view. A new server is started and its
        // URL set in dinner.server before the retry, so the retry loads from it.
        server.stop();
        Activity down = Launcher.start(intent(SinggleCanteenActivity.class, "restaurant_id", 1));
        assertTrue(Launcher.waitFor(() -> down.findViewById(R.id.error_view).getVisibility() == View.VISIBLE, 5));
        server = StubServer.start(0);
        System.setProperty("dinner.server", server.url());
        down.findViewById(R.id.retry_bt).performClick();
        assertTrue(Launcher.waitFor(() -> page(down) != null, 5));

        // Restaurant 8 is off duty: the off-duty bar is visible and the food rows' add control is
        // empty.
        Activity resting = menu(8);
        assertEquals(View.VISIBLE, resting.findViewById(R.id.off_duty_linear).getVisibility());
        assertEquals("", ((TextView) page(resting).getChildAt(0).findViewById(R.id.tv_right)).getText().toString());

        Activity menu = menu(1);
        // An empty cart is refused with the plese_select_food toast, and no login screen opens.
        menu.findViewById(R.id.SubmitButton).performClick();
        assertEquals(menu.getString(R.string.plese_select_food), ShadowToast.getTextOfLatestToast());
        assertFalse(Launcher.run(menu, 0.5, null) instanceof LoginActivity);

        // An unknown id such as 999 shows the detail error view with its not-found text.
        Activity detail = open(intent(CanteenDetailedActivity.class, "restaurant_id", 999));
        Launcher.waitFor(() -> detail.findViewById(R.id.detailed_errorview).getVisibility() == View.VISIBLE, 3);
        assertTrue(Launcher.visibleTexts(detail).contains("ئاشخانا تېپىلمىدى"));
    }

    @Test
    public void backingOutOfTheLoginAtCheckoutReturnsToTheMenu() throws Exception {
        // Built with an ActivityController instead of Launcher, so the test can drive the menu's
        // lifecycle step by step.
        ActivityController<SinggleCanteenActivity> screen =
                Robolectric.buildActivity(SinggleCanteenActivity.class, intent(SinggleCanteenActivity.class, "restaurant_id", 1)).setup();
        Activity menu = screen.get();
        Launcher.waitFor(() -> page(menu) != null, 5);
        page(menu).getChildAt(0).findViewById(R.id.tv_right).performClick();
        menu.findViewById(R.id.SubmitButton).performClick();
        Activity login = Launcher.run(menu, 3, LoginActivity.class);
        assertTrue(login instanceof LoginActivity);
        // the user goes back without logging in: the menu shows again, and stays
        screen.pause().stop();
        login.finish();
        screen.restart().resume();
        // No new login screen may appear within the wait, so coming back to the menu does not push
        // the user to login again.
        assertFalse(Launcher.run(menu, 1, LoginActivity.class) instanceof LoginActivity);
    }
}
