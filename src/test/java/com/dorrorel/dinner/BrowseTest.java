/*
 * Drives the app's browsing screens under Robolectric against the stub server that the class
 * inherits as server, and checks which screen each tap starts and with which extras. The helpers
 * at the top save settings, read the next started intent, tap views by their shown text, and call
 * a list's pull-up listener directly. Each test then polls with Launcher.waitFor until server
 * replies change a list, and only after that asserts row counts. Several tests depend on saved
 * state: a chosen building and today's advert day make the lists load for building 101 and keep
 * the full-screen advert from appearing. The row counts include the header and footer positions
 * that the adapters report.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.activity.ChoiceAddressActivity;
import com.dorrorel.dinner.activity.KeyboardActivity;
import com.dorrorel.dinner.activity.RechargeActivity;
import com.dorrorel.dinner.activity.ShakeActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.foot_canteen.Canteen_Foot_Activity;
import com.dorrorel.dinner.foot_canteen.DetailedFoodsActivity;
import com.dorrorel.dinner.foot_canteen.fragment.CanteenFragment;
import com.dorrorel.dinner.foot_canteen.fragment.FoodFragment;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.index.activity.Full_Adv_Activity;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.model.AppListener;
import com.dorrorel.dinner.search.SearchResultActivity;
import com.dorrorel.dinner.tools.DateUtils;
import com.dorrorel.dinner.user.AddStoreActivity;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.user.MyFeedActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.voicesearch.SpeechSearchActivity;
import com.dorrorel.host.Launcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Browsing: the home tab's jobs, restaurant and food lists, discounts, shake, the full-screen advert, typed search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ServerTest {

    /**
     * Builds a new SystemConfig over the Robolectric application on each call, so tests write and
     * read settings without keeping an instance.
     */
    private static SystemConfig config() {
        return new SystemConfig(RuntimeEnvironment.getApplication());
    }

    /** The building chosen on an earlier run (as the address screens store it); the advert already seen today. */
    private static void chosenBuildingAndAdvertSeen() {
        // The expected restaurant lists further down assume building 101, for example restaurants
        // 1 to 3 in category 1 and restaurant 5 in the sweets category.
        config().saveBuilding("101", "天山学院1号宿舍楼");
        // Saving today as display_day is what keeps the advert away. The advert test saves
        // nothing, gets the advert, and then finds display_day set to today.
        config().putInt("display_day", DateUtils.getToday());
    }

    /** The next screen the program started (its intent), or null. */
    private static Intent started(Activity from) {
        // Checks the application's shadow first and then the activity's. Robolectric's
        // getNextStartedActivity consumes the intent it returns, so a second call for the same tap
        // gives null, and the Enter-key check relies on that.
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i != null ? i : Shadows.shadowOf(from).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // Null in gives null out, so asserting null means that no screen was started. A started
        // intent is reduced to its target class name so it can be compared with Class.getName().
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * An explicit intent for class c, used to open a screen directly with the extras a caller
     * would pass.
     */
    private static Intent in(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** Taps the view showing {@code text} (or its nearest clickable parent); false when no such text shows. */
    private static boolean tapText(View v, String text) {
        // Matches only the whole text. On a match it climbs parents until one has a click
        // listener, so a label inside a clickable row taps the row. If no ancestor has a listener,
        // the climb stops at the root, performClick returns false, and the search ends at this
        // first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            // Searches children in order, depth first, and stops at the first tap that succeeds. A
            // branch that returns false lets the search go on with the later siblings.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The list's first row under the pull-to-refresh header, as its adapter makes it (the category grid). */
    private static View categoryRow(ListView list) {
        // Position 1 skips the header at position 0. A null convertView makes the adapter build a
        // new row that is not attached to the list, so taps reach the listeners the adapter set on
        // that row.
        return list.getAdapter().getView(1, null, list);
    }

    private static ListView list(Activity a, int id) {
        // Finds the pull-to-refresh wrapper by id and returns the ListView inside it. The cast is
        // unchecked, so a view of another type fails with ClassCastException.
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    /** What a pull-up at the end of the list does. */
    private static void pullUp(Activity a, int id) throws Exception {
        // Passes no inner list, so the view found by id is itself cast to the PullToRefreshBase.
        pullUp(a.findViewById(id), null);
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(View v, ListView inner) throws Exception {
        // When an inner list is given, its grandparent is cast to the PullToRefreshBase and v is
        // ignored. This reaches the lists of fragments that share one id, which findViewById on
        // the activity cannot tell apart.
        PullToRefreshBase<ListView> p = (PullToRefreshBase<ListView>) (inner != null ? inner.getParent().getParent() : v);
        // Calls the registered OnRefreshListener2 straight from the mOnRefreshListener2 field, so
        // no gesture or scroll is simulated. If the screen registered no such listener, the field
        // holds null and the call throws NullPointerException.
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        // setAccessible lets the reflective read succeed whatever access modifier the field has.
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p)).onPullUpToRefresh(p);
    }

    private static int rows(Activity a, int id) {
        // A list whose adapter is not set yet counts as 0 rows, so waitFor conditions can poll
        // before the first load without throwing.
        return list(a, id).getAdapter() == null ? 0 : list(a, id).getAdapter().getCount();
    }

    @Test
    public void homeOpensAddressRestaurantCategoryAndMenuScreens() throws Exception {
        chosenBuildingAndAdvertSeen();
        MainActivity main = startMain("zh");
        // More than 6 rows means at least one restaurant row has arrived after the header and the
        // five category rows.
        Launcher.waitFor(() -> rows(main, R.id.list_view) > 6, 5);
        TextView title = main.findViewById(R.id.topbar_title_tv);
        assertEquals("天山学院1号宿舍楼", title.getText().toString());
        title.performClick();
        assertEquals(ChoiceAddressActivity.class.getName(), screen(started(main)));
        // header, 5 category rows, the first page's 5 restaurants, footer; paging adds the building's 6th restaurant
        assertEquals(1 + 5 + 5 + 1, rows(main, R.id.list_view));
        // Position 6 is the first restaurant row, because the header is at 0 and the category rows
        // are at 1 to 5. The item at that position must match the restaurant_id and
        // restaurant_name extras.
        list(main, R.id.list_view).performItemClick(null, 6, 0);
        Intent row = started(main);
        assertEquals(SinggleCanteenActivity.class.getName(), screen(row));
        AppListener.Data.RestaurantList.Item first = (AppListener.Data.RestaurantList.Item) list(main, R.id.list_view).getAdapter().getItem(6);
        assertEquals(first.getId(), row.getIntExtra("restaurant_id", -1));
        assertEquals(first.getName(), row.getStringExtra("restaurant_name"));
        pullUp(main, R.id.list_view);
        // Waiting for more than 12 rows means the second page arrived: 1 + 5 + 6 + 1 = 13.
        Launcher.waitFor(() -> rows(main, R.id.list_view) > 12, 5);
        assertEquals(1 + 5 + 6 + 1, rows(main, R.id.list_view));
        // category grid
        assertTrue(tapText(categoryRow(list(main, R.id.list_view)), "甜品饮料"));
        Intent category = started(main);
        assertEquals(Canteen_Foot_Activity.class.getName(), screen(category));
        Activity sweets = open(category); // the building's only restaurant of that category: 5
        Launcher.waitFor(() -> firstRestaurant(sweets) != 0, 5);
        assertEquals(5, firstRestaurant(sweets));
        // 1 + 2 + 1 + 1 counts the header, the child-category and filter-bar rows, the single
        // restaurant and the footer, which puts that restaurant at position 3 as firstRestaurant
        // expects.
        assertEquals(1 + 2 + 1 + 1, list(sweets, CanteenFragment.class).getAdapter().getCount());
        // right menu
        int[] items = {R.id.layout_add_money, R.id.layout_add_canteen, R.id.layout_search};
        Class<?>[] screens = {RechargeActivity.class, AddStoreActivity.class, SpeechSearchActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.bar_home_menu).performClick();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
            Intent next = started(main);
            assertEquals(screens[i].getName(), screen(next));
            assertTrue(!Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            // Only the search entry is checked for this extra. The default of true makes the
            // assertion fail unless the extra is present and false.
            if (i == 2) assertEquals(false, next.getBooleanExtra("isSpeechSearch", true));
        }
        // feedback asks for a login first
        main.findViewById(R.id.bar_home_menu).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_feedback).performClick();
        // No user is logged in yet, so the tap starts nothing and shows a dialog instead. Its
        // positive button is what leads to LoginActivity.
        assertEquals(null, started(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        logIn(Launcher.run(main, 3, LoginActivity.class), "13700001111");
        main.findViewById(R.id.bar_home_menu).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_feedback).performClick();
        // After the login, the same menu entry starts MyFeedActivity directly.
        assertEquals(MyFeedActivity.class.getName(), screen(started(main)));
    }

    @Test
    public void languageSwitchRestartsMainInUyghurAndUpdateIsOffered() throws Exception {
        server.release("2.0", 22, "新版本");
        // Only the advert day is saved and no building is chosen, so the advert stays away while
        // the home list loads without a building.
        config().putInt("display_day", DateUtils.getToday());
        MainActivity main = startMain("zh");
        Launcher.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The update dialog shows the message given to server.release.
        assertEquals("新版本", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // no building chosen yet: a category tells there is no restaurant
        Launcher.waitFor(() -> rows(main, R.id.list_view) > 6, 5);
        // With no building chosen, a category tap shows the no-restaurant toast and starts no
        // screen.
        assertTrue(tapText(categoryRow(list(main, R.id.list_view)), "餐厅"));
        assertEquals(main.getString(R.string.no_resturant_str), ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(main));
        // The language switch must produce a new MainActivity and store "ug" both in the config
        // and in the app settings.
        main.findViewById(R.id.l_switch).performClick();
        Activity again = Launcher.run(main, 10, MainActivity.class);
        assertTrue(again instanceof MainActivity && again != main);
        assertEquals("ug", config().getString("lang", ""));
        assertEquals("ug", AppContext.getInstance().getSettings().getLanguage());
        // The restarted screen must open on tab index 3.
        assertEquals(3, ((com.dorrorel.dinner.index.TabFragmentHost) again.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void homeShowsTheErrorViewThenTheSavedListWhenTheServerFails() throws Exception {
        chosenBuildingAndAdvertSeen();
        // The server is stopped before the start, so the first load fails and the error view must
        // appear.
        server.stop();
        MainActivity main = startMain("zh");
        View error = main.findViewById(R.id.fragment_home_error);
        Launcher.waitFor(() -> error.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, error.getVisibility());
        server = StubServer.start(0);
        // The replacement server gets a new url, so the dinner.server property is set to it before
        // the retry.
        System.setProperty("dinner.server", server.url());
        error.findViewById(R.id.retry_bt).performClick();
        Launcher.waitFor(() -> rows(main, R.id.list_view) > 6 && main.findViewById(R.id.list_view).getVisibility() == View.VISIBLE, 8);
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_view).getVisibility());
        // leave (Back twice), the server goes down, start again: the list saved last time shows
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // Only after both Back presses must the screen be finishing. The state after the first
        // press is not checked.
        assertTrue(main.isFinishing());
        server.stop();
        // This second start happens with the server down again, yet it must show a list that holds
        // 金拌面馆 and keep the error view gone.
        MainActivity later = startMain("zh");
        Launcher.waitFor(() -> rows(later, R.id.list_view) > 6, 5);
        assertTrue(Launcher.visibleTexts(later).contains("金拌面馆"));
        assertEquals(View.GONE, later.findViewById(R.id.fragment_home_error).getVisibility());
    }

    @Test
    public void fullScreenAdvertOnceADayOpensItsLinkAndDiscountsOpenTheirRestaurant() throws Exception {
        // Nothing is saved beforehand, so the full-screen advert must start and record today as
        // display_day.
        MainActivity main = startMain("zh");
        Activity adv = Launcher.run(main, 8, Full_Adv_Activity.class);
        assertTrue(adv instanceof Full_Adv_Activity);
        assertEquals(DateUtils.getToday(), config().getInt("display_day", 0));
        adv.findViewById(R.id.image_view).performClick(); // the server's advert links food 401 of restaurant 4
        Intent food = started(adv);
        assertEquals(SinggleCanteenActivity.class.getName(), screen(food));
        assertEquals(401, food.getIntExtra("food_id", 0));
        assertEquals(4, food.getIntExtra("restaurant_id", 0));
        // Opening the link also finishes the advert screen.
        assertTrue(adv.isFinishing());
        // the other link types, as MainActivity passes them
        Activity page = open(in(Full_Adv_Activity.class).putExtra("link_type", 0).putExtra("link_url", server.url() + "page/help/1"));
        page.findViewById(R.id.image_view).performClick();
        Intent help = started(page);
        assertEquals(com.dorrorel.dinner.activity.HelpDetailActivity.class.getName(), screen(help));
        assertEquals(server.url() + "page/help/1", help.getStringExtra("url"));
        Activity shop = open(in(Full_Adv_Activity.class).putExtra("link_type", 1).putExtra("link_id", 3));
        shop.findViewById(R.id.image_view).performClick();
        assertEquals(3, started(shop).getIntExtra("restaurant_id", 0));
        Activity other = open(in(Full_Adv_Activity.class).putExtra("link_type", 7));
        other.findViewById(R.id.image_view).performClick();
        assertEquals(null, started(other));
        assertTrue(other.isFinishing());
        // discount tab (third from the left in Chinese): paged; a row opens its restaurant at that food
        ((com.dorrorel.dinner.index.TabFragmentHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Launcher.waitFor(() -> rows(main, R.id.activity_discount_listview) > 2, 5);
        // The first page holds five discounts between the header and the footer. After one pull-up
        // there are nine, so the second page adds four.
        assertEquals(1 + 5 + 1, rows(main, R.id.activity_discount_listview));
        pullUp(main, R.id.activity_discount_listview);
        Launcher.waitFor(() -> rows(main, R.id.activity_discount_listview) > 7, 5);
        assertEquals(1 + 9 + 1, rows(main, R.id.activity_discount_listview));
        // Position 1 is the first discount after the header, and its food_id must reach the
        // restaurant screen.
        list(main, R.id.activity_discount_listview).performItemClick(null, 1, 0);
        Intent row = started(main);
        assertEquals(SinggleCanteenActivity.class.getName(), screen(row));
        Object first = list(main, R.id.activity_discount_listview).getAdapter().getItem(1);
        assertEquals(((com.dorrorel.dinner.model.DiscountResponse.Item) first).getFood_id(), row.getIntExtra("food_id", 0));
        // A further pull-up after the last page must produce the no_more_data toast rather than
        // more rows.
        pullUp(main, R.id.activity_discount_listview);
        Launcher.waitFor(() -> main.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 5);
        assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    /** The list inside the given fragment of a screen (both pages of Canteen_Foot_Activity use the same id). */
    private static ListView list(Activity a, Class<?> fragment) {
        // Returns the list of the first fragment that is an instance of the given class, or null
        // if there is none. A fragment whose view is not created yet makes getView return null,
        // and the lookup then throws.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return ((PullToRefreshBase<ListView>) f.getView().findViewById(R.id.listview)).getRefreshableView();
        return null;
    }

    private static int firstRestaurant(Activity a) {
        // Position 3 is the first restaurant after the header, the child-category row and the
        // filter bar. A null item gives 0, which the waitFor conditions treat as not loaded yet.
        Object item = list(a, CanteenFragment.class).getAdapter().getItem(3);
        return item == null ? 0 : ((com.dorrorel.dinner.entity.CanteenResponse.CanteenData.RestaurantPage.RestaurantItem) item).getId();
    }

    @Test
    public void restaurantAndFoodPagesFilterPageAndOpenTheirScreens() throws Exception {
        chosenBuildingAndAdvertSeen();
        // The category list then loads category 1 for building 101.
        AppContext.getInstance().getSettings().setCategoryId("1"); // as the home grid does for its first category
        Activity cf = open(in(Canteen_Foot_Activity.class));
        ListView canteens = list(cf, CanteenFragment.class);
        Launcher.waitFor(() -> canteens.getAdapter() != null && canteens.getAdapter().getCount() > 4, 5);
        // building 101, category 1: restaurants 1, 2, 3 (header, child categories, filter bar, 3 rows, footer)
        assertEquals(1 + 2 + 3 + 1, canteens.getAdapter().getCount());
        // Any of restaurants 1, 2 or 3 is accepted here, because the default order is only checked
        // after sorting.
        canteens.performItemClick(null, 3, 0);
        Intent row = started(cf);
        assertEquals(SinggleCanteenActivity.class.getName(), screen(row));
        assertTrue(java.util.Arrays.asList(1, 2, 3).contains(row.getIntExtra("restaurant_id", 0)));
        // sort popup: nearest first (restaurant 1 for this building, where the default order puts 3 first)
        View bar = canteens.getRootView().findViewById(R.id.real_filters);
        bar.findViewById(R.id.sequential_filter).performClick();
        ((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 0);
        Launcher.waitFor(() -> firstRestaurant(cf) == 1, 5);
        assertEquals(1, firstRestaurant(cf));
        // filter popup: famous only (restaurants 1 and 2)
        bar.findViewById(R.id.filter_filter).performClick();
        ViewGroup filters = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.CheckBox) filters.getChildAt(0)).setChecked(true);
        filters.getChildAt(3).performClick();
        // 1 + 2 + 2 + 1 = 6 leaves two restaurant rows, 1 and 2.
        Launcher.waitFor(() -> list(cf, CanteenFragment.class).getAdapter().getCount() == 6, 5);
        assertEquals(1 + 2 + 2 + 1, list(cf, CanteenFragment.class).getAdapter().getCount());
        // child category "fast food" keeps the famous filter: its only restaurant (3) is not famous
        assertTrue(tapText(categoryRow(canteens), "تېز تاماق"));
        ListView fast = list(cf, CanteenFragment.class);
        Launcher.waitFor(() -> fast.getAdapter().getCount() == 4, 5);
        // 1 + 2 + 1 leaves no restaurant rows at all.
        assertEquals(1 + 2 + 1, fast.getAdapter().getCount());
        // the list ends: a pull-up finds no more, the next one tells so
        pullUp(cf.findViewById(R.id.view_pager), fast);
        // The condition is never true, so this simply waits the full time and lets the first
        // pull-up's reply arrive before the second.
        Launcher.waitFor(() -> false, 1);
        pullUp(cf.findViewById(R.id.view_pager), fast);
        Launcher.waitFor(() -> cf.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 3);
        assertEquals(cf.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        // food page: kinds -> the foods of one kind across restaurants
        cf.findViewById(R.id.tamak_button).performClick();
        ListView kinds = list(cf, FoodFragment.class);
        Launcher.waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() > 2, 5);
        // The tap is retried until it succeeds, and assertTrue requires that waitFor report the
        // condition met.
        assertTrue(Launcher.waitFor(() -> tapText(kinds, "لەڭمەن"), 3));
        Intent kind = started(cf);
        assertEquals(DetailedFoodsActivity.class.getName(), screen(kind));
        assertEquals(1, kind.getIntExtra("allFoodId", 0));
        Activity foods = open(kind);
        Launcher.waitFor(() -> rows(foods, R.id.list_view) > 2, 5);
        list(foods, R.id.list_view).performItemClick(null, 1, 0);
        Intent food = started(foods);
        assertEquals(SinggleCanteenActivity.class.getName(), screen(food));
        // The food kind with allFoodId 1 lists foods 101 to 103, all from restaurant 1.
        assertTrue(java.util.Arrays.asList(101, 102, 103).contains(food.getIntExtra("food_id", 0)));
        assertEquals(1, food.getIntExtra("restaurant_id", 0));
        // shake: the second tap on the shake bar opens ShakeActivity; a tap there asks the server for a food
        View shakeBar = list(cf, FoodFragment.class).getRootView().findViewById(R.id.shake_relative);
        shakeBar.performClick();
        shakeBar.performClick();
        Intent shaking = started(cf);
        assertEquals(ShakeActivity.class.getName(), screen(shaking));
        Activity shake = open(shaking);
        // A tap on the image stands in for shaking the device. The item must become visible with a
        // name before it is tapped.
        shake.findViewById(R.id.shake_image).performClick();
        TextView name = shake.findViewById(R.id.tv_title);
        Launcher.waitFor(() -> name.getText().length() > 0 && shake.findViewById(R.id.shake_item).getVisibility() == View.VISIBLE, 5);
        shake.findViewById(R.id.shake_item).performClick();
        Intent picked = started(shake);
        assertEquals(SinggleCanteenActivity.class.getName(), screen(picked));
        assertEquals(((TextView) shake.findViewById(R.id.tv_canteen_name)).getText().toString(), picked.getStringExtra("restaurant_name"));
        // Food ids are the restaurant id times 100 plus an index, so integer division recovers the
        // restaurant, for example 401 / 100 = 4.
        assertTrue(picked.getIntExtra("food_id", 0) / 100 == picked.getIntExtra("restaurant_id", -1));
    }

    @Test
    public void leavingRightAfterTheLastPullUpOfTheRestaurantAndFoodLists() throws Exception {
        chosenBuildingAndAdvertSeen();
        AppContext.getInstance().getSettings().setCategoryId("1");
        Activity cf = open(in(Canteen_Foot_Activity.class));
        ListView canteens = list(cf, CanteenFragment.class);
        ListView kinds = list(cf, FoodFragment.class);
        // Both fragment lists must have loaded before the pull-ups, because pullUp climbs from
        // each inner list to its wrapper.
        Launcher.waitFor(() -> canteens.getAdapter() != null && kinds.getAdapter() != null && kinds.getAdapter().getCount() > 2, 5);
        // both lists end: a pull-up finds no more, the next one tells so a moment later
        pullUp(cf.findViewById(R.id.view_pager), canteens);
        pullUp(cf.findViewById(R.id.view_pager), kinds);
        Launcher.waitFor(() -> false, 1);
        // These second pull-ups on the ended lists are the ones whose reply tells the user that
        // nothing more comes.
        pullUp(cf.findViewById(R.id.view_pager), canteens);
        pullUp(cf.findViewById(R.id.view_pager), kinds);
        // the user goes back at once
        cf.finish();
        Launcher.destroyFinished();
        // Waits past the pending work so that anything the pull-ups scheduled runs after the
        // destroy. The test passes if nothing throws and the screen is destroyed.
        Launcher.waitFor(() -> false, 1.5);
        assertTrue(cf.isDestroyed());
    }

    @Test
    public void typedSearchShowsSuggestionsAndResultsThatOpenTheRestaurant() throws Exception {
        config().putString("lang", "zh");
        // The language is set in both the config and the settings, so suggestions and results come
        // back in Chinese and match the typed text.
        AppContext.getInstance().getSettings().setLanguage("zh");
        Activity typing = open(in(SpeechSearchActivity.class).putExtra("isSpeechSearch", false));
        ((TextView) typing.findViewById(R.id.edit_speech_other)).setText("拌面");
        ListView words = typing.findViewById(R.id.search_alert_List);
        // Waits until the first suggestion contains the typed word, so earlier or empty suggestion
        // lists are not asserted on.
        Launcher.waitFor(() -> words.getVisibility() == View.VISIBLE && words.getAdapter().getCount() > 0 && words.getAdapter().getItem(0).toString().contains("拌面"), 5);
        assertEquals("金拌面馆", words.getAdapter().getItem(0).toString());
        // Position 1, the second suggestion, is tapped, and its text must be the key passed to
        // SearchResultActivity.
        words.performItemClick(null, 1, 0);
        Intent search = started(typing);
        assertEquals(SearchResultActivity.class.getName(), screen(search));
        assertEquals(words.getAdapter().getItem(1).toString(), search.getStringExtra("key"));
        // The same intent is reused with its key overwritten, so the result list is the one for
        // 拌面.
        Activity result = open(search.putExtra("key", "拌面"));
        Launcher.waitFor(() -> Launcher.visibleTexts(result).contains("金拌面馆"), 5);
        android.widget.ExpandableListView groups = ((PullToRefreshBase<android.widget.ExpandableListView>) result.findViewById(R.id.pull_list_view)).getRefreshableView();
        groups.performItemClick(null, 0, 0); // the restaurant
        Intent shop = started(result);
        // The restaurant group opens restaurant 1 with no food chosen.
        assertEquals(1, shop.getIntExtra("restaurant_id", 0));
        groups.performItemClick(null, 1, 0); // its first food
        Intent dish = started(result);
        assertEquals(1, dish.getIntExtra("restaurant_id", 0));
        assertEquals(101, dish.getIntExtra("food_id", 0));
        // nothing found: the error view says so
        Activity none = open(in(SearchResultActivity.class).putExtra("key", "zzz"));
        Launcher.waitFor(() -> Launcher.visibleTexts(none).contains(none.getString(R.string.no_search_data)), 5);
        assertTrue(Launcher.visibleTexts(none).contains(none.getString(R.string.no_search_data)));
        // KeyboardActivity: typed text gives its prompt rows; Enter opens the results, once
        Activity keyboard = open(in(KeyboardActivity.class));
        TextView field = keyboard.findViewById(R.id.topbar_search_et_other);
        field.setText("抓饭");
        // Setting the text alone must show five prompt rows and start no screen.
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.prompt_listview).getVisibility());
        assertEquals(5, ((ListView) keyboard.findViewById(R.id.prompt_listview)).getAdapter().getCount());
        assertEquals(null, started(keyboard));
        // Enter is sent as a down and an up event. Only one search may start, and the following
        // null check proves that no second intent was queued.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(SearchResultActivity.class.getName(), screen(started(keyboard)));
        assertEquals(null, started(keyboard));
    }
}
