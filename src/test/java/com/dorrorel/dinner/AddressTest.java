/*
 * Drives the address screens under Robolectric: setting Home's building from the location screen's
 * nearby list or keyword search and from the area, street and building list picker, plus the
 * address book, where addresses are added, edited, deleted and chosen for an order. The helpers
 * find views by the text they show: findText walks the visible view tree, waitText polls for a
 * match, and tap and longPress climb from the match to whatever handles the gesture. Results
 * between screens are passed with Launcher.deliverResult, and finished screens are destroyed after
 * each test.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrorel.dinner.activity.ChoiceAddressActivity;
import com.dorrorel.dinner.activity.LocationAddressTestAcitivity;
import com.dorrorel.dinner.activity.MyAddressAcitivity;
import com.dorrorel.dinner.address.AddressSelectActivity;
import com.dorrorel.dinner.index.TabFragmentHost;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.user.AddAddressActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Addresses: the building for Home (saved address, location screen, list picker) and the user's address book. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ServerTest {

    /** The pickers keep their pages in static fields: the finished screens go, as on a device. */
    @org.junit.After
    public void destroyFinishedScreens() {
        // Runs after every test, so picker pages held from one test do not carry into the next.
        Launcher.destroyFinished();
    }

    /** Waits for a view showing {@code text}, then taps it: its clickable ancestor, or its row in a list. */
    static void tap(Activity a, String text) throws InterruptedException {
        View v = waitText(a, text);
        // Climbs from the match towards the root: the first view with a click listener is clicked,
        // or, when a view's parent is an AdapterView, the list's item click for that row's
        // position is performed instead.
        for (; v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            ViewParent p = v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            // Stops at the root, whose parent is not a View, and then the test fails.
            if (!(p instanceof View)) break;
        }
        fail("nothing handles a tap on " + text);
    }

    /** Long press on the list row showing {@code text}. */
    static void longPress(Activity a, String text) throws InterruptedException {
        // Climbs to the direct child of the list; if no AdapterView lies above the text, the climb
        // reaches the root and throws.
        View v = waitText(a, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        // Calls the list's long-click listener directly, so the list must have one, or this throws
        // NullPointerException.
        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
    }

    static View waitText(Activity a, String text) throws InterruptedException {
        // Polls for up to 10 s, then searches once more, so a miss fails with the texts on screen
        // in its message.
        Launcher.waitFor(() -> findText(a.getWindow().getDecorView(), text) != null, 10);
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + " in " + Launcher.visibleTexts(a), v);
        return v;
    }

    /**
     * Depth-first search for the first visible TextView whose trimmed text starts with text, and a
     * hidden group hides its whole subtree. Prefix matching lets 天山学院1号宿舍楼 match the address-book
     * row 天山学院1号宿舍楼 3单元501, and the earliest match in tree order wins.
     */
    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Home's title opens the address choice; its "locate" row opens the location screen. */
    private Activity locationScreen(MainActivity main) throws Exception {
        // Home's title opens ChoiceAddressActivity, whose locate row opens the location screen;
        // that screen is returned.
        main.findViewById(R.id.topbar_title_tv).performClick();
        Activity choice = Launcher.run(main, 5, ChoiceAddressActivity.class);
        choice.findViewById(R.id.linear_locate).performClick();
        return Launcher.run(choice, 5, LocationAddressTestAcitivity.class);
    }

    private static void assertHomeShows(MainActivity main, String building) throws InterruptedException {
        TextView title = (TextView) main.findViewById(R.id.topbar_title_tv);
        // The title changes once the new building's data is in; the wait is up to 10 s, and the
        // assert afterwards shows both texts on failure.
        Launcher.waitFor(() -> building.equals(title.getText().toString()), 10);
        assertEquals(building, title.getText().toString());
    }

    @Test
    public void listPickerSetsTheBuildingAndHomeReloads() throws Exception {
        MainActivity main = startMain("zh");
        Activity lat = locationScreen(main);
        lat.findViewById(R.id.activity_location_address_linear_newaddress).performClick();
        Activity picker = Launcher.run(lat, 5, AddressSelectActivity.class);
        tap(picker, "天山区");   // area -> its streets, grouped under pinyin initials
        tap(picker, "和平路");   // street -> its buildings
        tap(picker, "花园小区");
        // Choosing a building finishes both the picker and the location screen, and Home's title
        // shows that building.
        assertHomeShows(main, "花园小区");
        assertTrue(picker.isFinishing() && lat.isFinishing());
        // The choice is stored as building_id 104 and under a name key that includes the language,
        // zh here.
        assertEquals(104, new SystemConfig(main).getInt("building_id", 0));
        assertEquals("花园小区", new SystemConfig(main).getString("com.dorrorel.dinner.bulding.zh.name", ""));
    }

    @Test
    public void locationScreenListsNearbyBuildingsAndFindsByKeyword() throws Exception {
        MainActivity main = startMain("zh");
        Activity lat = locationScreen(main);
        waitText(lat, "天山学院1号宿舍楼");   // the nearest building to the device's position comes first
        // Nearby order is checked by position among the visible texts: the nearest building comes
        // before 延安大厦.
        assertTrue(Launcher.visibleTexts(lat).indexOf("天山学院1号宿舍楼") < Launcher.visibleTexts(lat).indexOf("延安大厦"));
        EditText key = (EditText) lat.findViewById(R.id.edit_speech_other);
        key.setText("黄河");
        // An Enter key-up on the activity starts the keyword search, and its results replace the
        // nearby list.
        lat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitText(lat, "黄河写字楼");
        assertFalse(Launcher.visibleTexts(lat).contains("天山学院1号宿舍楼"));
        tap(lat, "黄河写字楼");
        assertHomeShows(main, "黄河写字楼");
        assertEquals("黄河写字楼", new SystemConfig(main).getString("com.dorrorel.dinner.bulding.zh.name", ""));
    }

    @Test
    public void withoutALocationTheScreenSaysSoAndSearchStillWorks() throws Exception {
        // With the amap.latitude property cleared, locating fails and the screen shows the
        // locate_fail toast.
        System.clearProperty("amap.latitude");
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        Activity lat = open(new Intent(RuntimeEnvironment.getApplication(), LocationAddressTestAcitivity.class));
        Launcher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5);
        assertEquals(lat.getString(R.string.locate_fail), ShadowToast.getTextOfLatestToast());
        lat.findViewById(R.id.activity_location_address_linear_newaddress).performClick();
        Activity picker = Launcher.run(lat, 5, AddressSelectActivity.class);
        tap(picker, picker.getString(R.string.str_icon_back_right)); // the title's back icon
        assertTrue(picker.isFinishing());
        ((EditText) lat.findViewById(R.id.edit_speech_other)).setText("和平");
        // Search still works without a position: tapping a result finishes the location screen and
        // stores that building's id, 103.
        lat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        tap(lat, "和平商厦");
        assertTrue(lat.isFinishing());
        assertEquals(103, new SystemConfig(lat).getInt("building_id", 0));
    }

    /** Fills the address form (zh) and confirms. */
    private static void fill(Activity form, String name, String phone, String detail) {
        ((EditText) form.findViewById(R.id.edit_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.edit_detail)).setText(detail);
        // Idles the main looper so that the form's checks and toast, or its save, run before the
        // caller asserts.
        form.findViewById(R.id.activity_address_select_confirm).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void myAddressesAddTwoEditOneDeleteOneAndPickOneForAnOrder() throws Exception {
        MainActivity main = startMain("zh");
        logIn(null, "13800000001");
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // setCurrentTab switches straight to the My tab, and the address entry can be found once
        // its fragment exists.
        Launcher.waitFor(() -> main.findViewById(R.id.address_item) != null, 5);
        main.findViewById(R.id.address_item).performClick();
        Activity mine = Launcher.run(main, 5, MyAddressAcitivity.class);
        // 1: a building near the device, through the location screen
        mine.findViewById(R.id.activity_user_myaddress_linear_newaddress).performClick();
        Activity lat = Launcher.run(mine, 5, LocationAddressTestAcitivity.class);
        // Tapping a nearby building opens the address form with that building's full address
        // filled in.
        tap(lat, "天山学院1号宿舍楼");
        Activity form = Launcher.run(lat, 5, AddAddressActivity.class);
        assertEquals("乌鲁木齐 天山区 延安路 天山学院1号宿舍楼", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        // The name is checked first, then a 7-digit phone is refused; the third fill is valid and
        // the form finishes.
        fill(form, "", "13800000001", "3单元501");
        assertEquals(form.getString(R.string.name_toast_null), ShadowToast.getTextOfLatestToast());
        fill(form, "阿里", "1380000", "3单元501");
        assertEquals(form.getString(R.string.activity_register_toast_phone_incorrect), ShadowToast.getTextOfLatestToast());
        fill(form, "阿里", "13800000001", "3单元501");
        assertTrue(Launcher.waitFor(form::isFinishing, 5));
        // The address-book row shows the building and the detail joined by a space.
        waitText(mine, "天山学院1号宿舍楼 3单元501");
        // 2: a building picked from the lists
        mine.findViewById(R.id.activity_user_myaddress_linear_newaddress).performClick();
        lat = Launcher.run(mine, 5, LocationAddressTestAcitivity.class);
        lat.findViewById(R.id.activity_location_address_linear_newaddress).performClick();
        form = Launcher.run(lat, 5, AddAddressActivity.class);
        form.findViewById(R.id.linear_address).performClick();
        Activity picker = Launcher.run(form, 5, AddressSelectActivity.class);
        tap(picker, "沙依巴克区");
        tap(picker, "黄河路");
        tap(picker, "黄河写字楼");
        // The picker was started for a result, so its result is handed to the form here; the form
        // then shows city, area, street and building.
        Launcher.deliverResult(picker, form);
        assertEquals("乌鲁木齐 沙依巴克区 黄河路 黄河写字楼", ((TextView) form.findViewById(R.id.tv_address)).getText().toString().trim());
        fill(form, "布拉克", "13900000002", "12楼");
        waitText(mine, "黄河写字楼 12楼");
        // edit the first
        tap(mine, "阿里");
        // Tapping the contact name opens that saved address in the form with its detail filled in,
        // so editing changes 501 to 502.
        form = Launcher.run(mine, 5, AddAddressActivity.class);
        assertEquals("3单元501", ((EditText) form.findViewById(R.id.edit_detail)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_detail)).setText("3单元502");
        form.findViewById(R.id.activity_address_select_confirm).performClick();
        waitText(mine, "天山学院1号宿舍楼 3单元502");
        // delete the second by long press
        longPress(mine, "布拉克");
        // The long press brings up a delete option, which is tapped after a short pause; the row
        // must disappear within 5 s.
        Launcher.waitFor(() -> false, 0.5);
        tap(mine, mine.getString(R.string.delete));
        assertTrue(Launcher.waitFor(() -> findText(mine.getWindow().getDecorView(), "布拉克") == null, 5));
        // an order screen asks for the delivery address
        Activity pick = open(new Intent(main, MyAddressAcitivity.class).putExtra("oreder", "oreder").putExtra("canteen_id", 1));
        // Opened with the oreder extra, the address book returns the tapped address as its result
        // instead of editing it: result code 111, with the phone, the detail and building id 101
        // in the extras.
        tap(pick, "阿里");
        assertEquals(111, Shadows.shadowOf(pick).getResultCode());
        Intent picked = Shadows.shadowOf(pick).getResultIntent();
        assertEquals("13800000001", picked.getStringExtra("address_phone"));
        assertEquals("天山学院1号宿舍楼 3单元502", picked.getStringExtra("address_detail"));
        assertEquals(101, picked.getIntExtra("building_id", 0));
    }

    @Test
    public void savedAddressChosenFromHomeTitleSetsTheBuilding() throws Exception {
        MainActivity main = startMain("zh");
        logIn(null, "13800000003");
        main.findViewById(R.id.topbar_title_tv).performClick();
        Activity choice = Launcher.run(main, 5, ChoiceAddressActivity.class);
        choice.findViewById(R.id.activity_user_myaddress_linear_newaddress).performClick();
        Activity form = Launcher.run(choice, 5, AddAddressActivity.class);
        form.findViewById(R.id.linear_address).performClick();
        Activity picker = Launcher.run(form, 5, AddressSelectActivity.class);
        tap(picker, "天山区");
        tap(picker, "和平路");
        tap(picker, "和平商厦");
        Launcher.deliverResult(picker, form);
        fill(form, "阿里", "13800000003", "5楼");
        assertTrue(Launcher.waitFor(form::isFinishing, 5));
        Launcher.deliverResult(form, choice); // the new address's building becomes Home's
        assertHomeShows(main, "和平商厦");
        // Locating another building changes Home; choosing the saved address on the title's choice
        // screen then brings its building back, stored as building_id 103.
        tap(locationScreen(main), "天山学院1号宿舍楼");
        assertHomeShows(main, "天山学院1号宿舍楼");
        main.findViewById(R.id.topbar_title_tv).performClick();
        tap(Launcher.run(main, 5, ChoiceAddressActivity.class), "和平商厦"); // the saved address
        assertHomeShows(main, "和平商厦");
        assertEquals(103, new SystemConfig(main).getInt("building_id", 0));
    }
}
