/*
 * Drives MainActivity's four tabs against the local server from ServerTest, reading what a user
 * would see through visible texts and list rows, with Launcher.waitFor polling for network
 * results. Helpers act like a finger pulling a pull-to-refresh list up, send the building-choice
 * broadcast, and POST forms with the logged-in token to put data on the server. Tests cover paging
 * and delivery areas on Home, the device's place in the Home title with location allowed or
 * refused, each tab's error once the server is stopped, and a logged-in user's account, orders and
 * discounts.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.index.TabFragmentHost;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.host.Launcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The four tabs (Chinese order: Home, Orders, Discount, My) against the stand-in server, and with it down. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends ServerTest {

    /**
     * All visible texts of the activity joined by newlines, searched with contains.
     */
    private static String screen(Activity a) {
        return String.join("\n", Launcher.visibleTexts(a));
    }

    /**
     * Polls up to 10 seconds until every given text is on screen at once; gives false on timeout
     * rather than failing.
     */
    private static boolean shows(Activity a, String... texts) throws InterruptedException {
        return Launcher.waitFor(() -> {
            String s = screen(a);
            for (String t : texts) {
                if (!s.contains(t)) return false;
            }
            return true;
        }, 10);
    }

    private static void openTab(Activity main, int index) throws InterruptedException {
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        // A condition that never holds, so this just waits half a second for the tab to load.
        Launcher.waitFor(() -> false, 0.5);
    }

    /** Pulls the screen's pull-to-refresh list up from its last row, as a finger does, and lets the request finish. */
    private static void pullUp(Activity a, int listId) throws InterruptedException {
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) a.findViewById(listId);
        ListView rows = (ListView) list.getRefreshableView();
        assertTrue(Launcher.waitFor(list::isShown, 5));
        rows.setSelection(rows.getAdapter().getCount() - 2); // the last row before the list's own pull footer
        Launcher.waitFor(() -> false, 0.3);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at 80% of the list's height and moves up 10 px every 10 ms for 30
        // steps, so it ends 300 px higher at 400 ms.
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Fails if the drag did not start a refresh, for example when the list was not scrolled to
        // its end.
        assertTrue("pull-up started", list.isRefreshing());
        Launcher.waitFor(() -> !list.isRefreshing(), 10);
    }

    /** What choosing a building does (ChoiceAddressActivity.onActivityResult): store it and tell the tabs. */
    private static void chooseBuilding(Activity main, int id, String name) throws InterruptedException {
        // The building id is stored as a string.
        new SystemConfig(main).saveBuilding("" + id, name);
        // The broadcast the tabs listen for to reload for the stored building.
        main.sendBroadcast(new Intent("com.dorrorel.dinner.user.address.location"));
        Launcher.waitFor(() -> false, 0.5);
    }

    /** The texts of every row of a list, as scrolling through it shows them. */
    private static String rows(Activity a, int listId) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        StringBuilder out = new StringBuilder();
        // Only adapter items between the header and footer views, each built with getView and no
        // recycled view, so rows off screen count too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        // Depth-first: a TextView's text, then the children of any ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void homeListsTheBuildingsRestaurantsPagesOnPullUpAndKeepsTheLastListWhenServerIsDown() throws Exception {
        MainActivity main = startMain("zh");
        // no building chosen yet (id 0): the first page of every restaurant, open ones and the most ordered first
        assertTrue(shows(main, "烤肉店", "汉堡时光"));
        String page1 = rows(main, R.id.list_view);
        // The page text is the failure message, to show what was listed.
        assertTrue(page1, page1.contains("喀什抓饭馆") && page1.contains("冰淇淋世界") && !page1.contains("鲜果店"));

        chooseBuilding(main, 201, "新疆大学3号宿舍楼"); // 沙依巴克区: 喀什抓饭馆 and 鲜果店 do not deliver there
        assertTrue(Launcher.waitFor(() -> rows(main, R.id.list_view).contains("甜蜜蛋糕店"), 10));
        page1 = rows(main, R.id.list_view);
        assertFalse(page1, page1.contains("喀什抓饭馆") || page1.contains("小超市"));
        pullUp(main, R.id.list_view);
        assertTrue(rows(main, R.id.list_view).contains("小超市")); // page 2: the sixth, resting last
        pullUp(main, R.id.list_view);
        // A pull past the last page gives the no_more_data toast.
        assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        // With the server stopped the next reload fails.
        server.stop();
        chooseBuilding(main, 201, "新疆大学3号宿舍楼");
        // Up to 15 seconds for the connection error toast.
        assertTrue(Launcher.waitFor(() -> ErrorMessages.netConnectError().equals(ShadowToast.getTextOfLatestToast()), 15));
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.list_view).isShown(), 5));
        assertEquals(page1, rows(main, R.id.list_view)); // the last good answer, without the page pulled since
    }

    @Test
    public void firstStartNamesWhereTheDeviceIsInTheHomeTitle() throws Exception {
        // Replaces the position ServerTest set, before the first start reads it.
        System.setProperty("amap.latitude", "43.7937"); // the device's position before the first start
        System.setProperty("amap.longitude", "87.6229");
        Activity main = StartFlowTest.firstStart(R.id.btn_zh); // the user allows what the start asks
        TextView title = (TextView) main.findViewById(R.id.topbar_title_tv);
        Launcher.waitFor(() -> "人民广场".equals(title.getText().toString()), 5);
        assertEquals("人民广场", title.getText().toString()); // the nearest place (stubs/amap/places.tsv)
    }

    @Test
    public void firstStartWithTheLocationRefusedSaysSoInTheHomeTitle() throws Exception {
        // A static flag on Launcher, reset in finally so later tests in the same process get
        // permissions again.
        Launcher.allowPermissions = false;
        try {
            Activity main = StartFlowTest.firstStart(R.id.btn_zh);
            // Runs the activity two seconds with no target class so the failed location can reach
            // the title.
            Launcher.run(main, 2, null);
            assertEquals(ErrorMessages.locationFailed(), ((TextView) main.findViewById(R.id.topbar_title_tv)).getText().toString());
        } finally {
            Launcher.allowPermissions = true;
        }
    }

    @Test
    public void serverDownShowsEachTabsErrorView() throws Exception {
        // Stopped before the start so every tab's first request fails.
        server.stop();
        MainActivity main = startMain("zh");
        String netError = ErrorMessages.netConnectError();
        assertTrue(shows(main, netError));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_error).getVisibility());
        openTab(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_view_order).getVisibility());
        openTab(main, 2);
        assertTrue(shows(main, netError));
        // Drops earlier toasts so the wait below only matches one raised by the My tab.
        ShadowToast.reset();
        openTab(main, 3); // the account can't be read
        assertTrue(Launcher.waitFor(() -> netError.equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    private static String post(String url, String form, String token) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST; the form goes as UTF-8 with the bearer
        // token, and reading the input stream throws on an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void loggedInUserSeesTheirOrdersDiscountsAndAccount() throws Exception {
        MainActivity main = startMain("zh");
        openTab(main, 3);
        Activity login = open(new Intent(main, LoginActivity.class)); // what the My tab's login text opens

        String phone = "13700000301";
        // The same steps as ServerTest.logIn, except that the code is polled until any code exists
        // for the number.
        Launcher.find(login.findViewById(R.id.activity_login_phonenum), EditText.class).setText(phone);
        login.findViewById(R.id.linear_code_click).performClick();
        assertTrue(Launcher.waitFor(() -> StubServer.lastCode(phone) != null, 10));
        Launcher.find(login.findViewById(R.id.activity_user_login_editcode), EditText.class).setText(StubServer.lastCode(phone));
        login.findViewById(R.id.activity_login_confirm).performClick();
        assertTrue(Launcher.waitFor(login::isFinishing, 10));
        // The account's number, masked, shows after login.
        assertTrue(shows(main, "137****0301"));
        assertEquals("50", ((TextView) main.findViewById(R.id.tv_renmenbi)).getText().toString()); // the server's gift to a new user

        openTab(main, 1); // no order today yet
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.linear_empty).isShown(), 10));
        String token = com.dorrorel.dinner.app.AppContext.getInstance().getToken();
        // Creates an order through the API so the Orders tab has one to load.
        post(server.url() + "order/create", "restaurant_id=4&foods[0][id]=401&foods[0][count]=2&name=Ali&mobile=" + phone
                + "&booking_time=12:00", token);
        // Tapping the empty view reloads the list.
        main.findViewById(R.id.linear_empty).performClick();
        assertTrue(shows(main, "烤肉店", "62")); // its total on the server: 2 x 30 + 2 x 1 lunch box

        openTab(main, 2);
        // The two named items must both be on screen.
        assertTrue(shows(main, "牛肉汉堡", "水果蛋糕")); // the biggest discounts first
        pullUp(main, R.id.activity_discount_listview); // page 2
        pullUp(main, R.id.activity_discount_listview); // past the last page: the hint comes below the list, which stays in sight
        assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        View list = main.findViewById(R.id.activity_discount_listview), hint = ((View) list.getParent()).findViewById(R.id.linear_empty);
        // The hint lies below the list: both shown, the list not collapsed to zero height, and its
        // bottom at or above the hint's top.
        assertTrue(Launcher.waitFor(() -> hint.isShown() && list.isShown() && list.getHeight() > 0 && list.getBottom() <= hint.getTop(), 2));
    }
}
