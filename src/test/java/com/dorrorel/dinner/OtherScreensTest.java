/*
 * Opens screens and fragments straight from intents, each with the extras its activity reads, and
 * checks what they show, the toasts they raise, the results they set and what they start next. The
 * helpers build intents, join a screen's visible texts with "|" so that neighbouring views can be
 * matched as one string, and report the next started activity's class name or action. Some tests
 * log in, register favourites, or stop the server from ServerTest. The server-down test replaces
 * the shared server field and the "dinner.server" property with a new server. host runs a lone
 * fragment inside a plain FragmentActivity.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.activity.*;
import com.dorrorel.dinner.activity.fragment.FragmentHelp;
import com.dorrorel.dinner.activity.fragment.FragmentMessage;
import com.dorrorel.dinner.activity.fragment.FragmentOrdersHome;
import com.dorrorel.dinner.address.BidAgentActivity;
import com.dorrorel.dinner.inCanteen.CanteenActivity;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.index.activity.WebActivity;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.user.RatingTest;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.host.Launcher;
import com.dorrorel.view.UyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Screens nothing in the program reaches (other versions, older forms, test screens), opened from their intents. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends ServerTest {

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static String texts(Activity a) {
        // Joining with "|" lets a test check several adjacent texts in order, as
        // existingAddressShowsTheAddressItIsGiven does with "Urumqi|Tianshan|Xinhua Rd|Block 5".
        return String.join("|", Launcher.visibleTexts(a));
    }

    private static String nextStarted(Activity a) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call yields
        // the next start, or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        // Explicit intents yield the class name. Implicit ones, such as a dial, yield their
        // action, and null means nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void layoutOnlyScreensOpen() throws Exception {
        Class<?>[] screens = {com.dorrorel.dinner.view.Customer.class, EditNewAddressActivity.class, LocationNewActivity.class,
                ChangePhoneNumberActivity.class, BindingPhoneActivity.class, ChangeNameActivity.class,
                MyTestRate.class, FeedTestActivity.class, RatingTest.class, WebActivity.class, OrdersDetailFailedActivity.class,
                OrdersDetailSendingActivity.class, OrdersDetailSucessChargedActivity.class, OrdersDetailWaitingActivity.class,
                SelectAddressActivity.class, OnlySelectAddressActivity.class, AddNewAddressActivity.class};
        for (Class<?> c : screens) {
            Activity a = open(intent(c));
            // The message is the class name, so a failure names the screen that did not open or
            // closed itself.
            assertTrue(c.getName(), c.isInstance(a) && !a.isFinishing() && a.getWindow().getDecorView().isShown());
        }
        Activity pages = open(intent(ActivitysPages.class));
        pages.findViewById(R.id.changename).performClick();
        // Tapping changename on the pages screen must show yesterday's date as DateTools formats
        // it.
        assertTrue(texts(pages), texts(pages).contains(com.dorrorel.dinner.tools.DateTools.yesterday()));
    }

    @Test
    public void selectAddressConfirmedBeforeABuildingAsksForOne() throws Exception {
        Activity select = open(intent(SelectAddressActivity.class));
        select.findViewById(R.id.activity_address_select_confirm).performClick();
        assertEquals(select.getString(R.string.address_area_small_select), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }

    @Test
    public void welcomeStaysWithAToastWithoutNetworkAndOpensMainWithIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for both Wi-Fi and mobile makes the device look offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity welcome = open(intent(WelcomeActivity.class));
        // run returns welcome itself, so no MainActivity started within 4 seconds. The screen
        // stays open and its toast has a non-empty TextView.
        assertTrue(Launcher.run(welcome, 4, MainActivity.class) == welcome && !welcome.isFinishing());
        TextView toast = Launcher.find(ShadowToast.getLatestToast().getView(), TextView.class);
        assertTrue(toast.getText().length() > 0);

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        SystemConfig config = new SystemConfig(RuntimeEnvironment.getApplication());
        config.putBoolean("isFirst", false);
        config.putString("lang", "ug");
        assertTrue(Launcher.run(open(intent(WelcomeActivity.class)), 15, MainActivity.class) instanceof MainActivity);
    }

    @Test
    public void inputShowsItsExtrasAndReturnsTheTextWithCodeOne() throws Exception {
        Activity input = open(intent(InputActivity.class).putExtra("value", "salam").putExtra("hint", "name"));
        UyEditText edit = (UyEditText) input.findViewById(R.id.uyEditText1);
        assertEquals("salam", edit.getText());
        assertEquals("name", edit.getHint().toString());
        input.findViewById(R.id.action_bar_command).performClick();
        // The result code is 1, not RESULT_OK, and the text comes back unchanged under "value".
        assertEquals(1, shadowOf(input).getResultCode());
        assertEquals("salam", shadowOf(input).getResultIntent().getStringExtra("value"));
        assertTrue(input.isFinishing());
    }

    @Test
    public void aboutOfTheOtherVersionShowsAboutTxt() throws Exception {
        Activity about = open(intent(com.dorrorel.dinner.view.AboutActivity.class));
        assertTrue(texts(about).contains("ئاشخانا ۋە رېستورانلاردىن تاماق زاكاز قىلىپ"));
        assertTrue(about.findViewById(R.id.action_bar_backbutton).isShown()); // its title bar shows
        about.findViewById(R.id.action_bar_backbutton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void messagesListTheUsersOwnAndOpenTheirPage() throws Exception {
        logIn(null, "13800001111");
        Activity messages = open(intent(UserMessageActivity.class));
        ListView list = (ListView) messages.findViewById(R.id.activity_user_message_listview);
        Launcher.waitFor(() -> list.getAdapter() != null, 5);
        // Two messages are listed.
        assertEquals(2, list.getAdapter().getCount()); // for everyone and for this user, not another user's
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), page.getComponent().getClassName());
        // The message's page URL is built on the server's own address.
        assertEquals(server.url() + "page/points", page.getStringExtra("url"));
    }

    @Test
    public void collectionListsTheFavouriteCanteensAndDishes() throws Exception {
        logIn(null, "13800003333");
        favourite("restaurant", 2);
        favourite("food", 101);
        Activity collection = open(intent(UserCollectionActivity.class));
        ListView list = (ListView) collection.findViewById(R.id.activity_user_collection_listview);
        Launcher.waitFor(() -> list.getAdapter() != null, 5);
        // The canteen list shows only the favourite restaurant, and tamak_button switches the same
        // list to the one favourite dish.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("قەشقەر پولۇخانىسى", ((com.dorrorel.dinner.bean.CollectionCanteen) list.getAdapter().getItem(0)).getName());
        collection.findViewById(R.id.tamak_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("گۆش لەڭمەن", ((com.dorrorel.dinner.bean.CollectionDish) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void canteenListsTheRestaurantsFoods() throws Exception {
        Activity canteen = open(intent(CanteenActivity.class).putExtra("restaurant_id", 3));
        ListView list = (ListView) canteen.findViewById(R.id.canteen_detailed_listview);
        Launcher.waitFor(() -> list.getAdapter() != null, 5);
        assertEquals(1 + 6, list.getAdapter().getCount()); // the filter row and the six foods
        assertTrue(texts(canteen), texts(canteen).contains("كالا گۆشى بۇرگېر"));
        canteen.findViewById(R.id.SubmitButton).performClick();
        assertEquals(PlaceOrderActivity.class.getName(), nextStarted(canteen));
    }

    @Test
    public void canteenAndHelpOpenedWhileTheServerIsDownShowTheirRetryAndReloadOnIt() throws Exception {
        // The server is stopped before the screens open, so their first loads fail and show the
        // error view.
        server.stop();
        Activity[] screens = {open(intent(CanteenActivity.class).putExtra("restaurant_id", 1)), open(intent(HelpActivity.class))};
        int[] lists = {R.id.canteen_detailed_listview, R.id.activity_help_listview};
        for (Activity a : screens) {
            View retry = a.findViewById(R.id.error_view).findViewById(R.id.retry_bt);
            // inSight is used rather than isShown, since the retry button counts only if no later
            // view covers it.
            assertTrue(a.getLocalClassName(), Launcher.waitFor(() -> inSight(retry), 5));
        }
        // Port 0 gives the new server any free port. Its address goes into the field and the
        // "dinner.server" property, so the retry reaches it.
        server = StubServer.start(0);
        System.setProperty("dinner.server", server.url());
        for (int i = 0; i < screens.length; i++) {
            Activity a = screens[i];
            a.findViewById(R.id.error_view).findViewById(R.id.retry_bt).performClick();
            View list = a.findViewById(lists[i]);
            // More than one row means real content has loaded.
            assertTrue(a.getLocalClassName(), Launcher.waitFor(() -> list.isShown() && ((ListView) list).getCount() > 1, 5));
            // The error view must be hidden once loading succeeds.
            assertFalse(a.findViewById(R.id.error_view).isShown());
        }
    }

    /** Shown, and no shown view that draws after it covers any of it. */
    private static boolean inSight(View v) {
        android.graphics.Rect area = new android.graphics.Rect(), other = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, which counts
        // as not in sight.
        if (!v.isShown() || !v.getGlobalVisibleRect(area)) return false;
        // Walks up from the view. At each level it checks the siblings that come after the current
        // view in its parent, since those draw on top of it.
        for (View c = v; c.getParent() instanceof android.view.ViewGroup; c = (View) c.getParent()) {
            android.view.ViewGroup g = (android.view.ViewGroup) c.getParent();
            for (int i = g.indexOfChild(c) + 1; i < g.getChildCount(); i++) {
                View later = g.getChildAt(i);
                // Any overlap counts as covering, even a partial one: a shown later sibling whose
                // rect meets the view's rect in one corner is enough to return false. A sibling of
                // an ancestor can cover the view the same way.
                if (later.isShown() && later.getGlobalVisibleRect(other) && android.graphics.Rect.intersects(area, other)) return false;
            }
        }
        return true;
    }

    @Test
    public void messageDetailShowsTitleAndContent() throws Exception {
        Activity detail = open(intent(UserMessageDetailActivity.class).putExtra("title", "Notice").putExtra("content", "Closed on Friday"));
        assertTrue(texts(detail).contains("Notice"));
        android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(R.id.activity_about_agreement_webView);
        // The content is checked in the HTML loaded with loadDataWithBaseURL, not in the plain
        // visible texts.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Closed on Friday"));
    }

    @Test
    public void existingAddressShowsTheAddressItIsGiven() throws Exception {
        Activity a = open(intent(ExistingAddressActivity.class).putExtra("city", "Urumqi").putExtra("area", "Tianshan")
                .putExtra("road", "Xinhua Rd").putExtra("building", "Block 5"));
        // The four extras must appear next to each other in city, area, road, building order.
        assertTrue(texts(a).contains("Urumqi|Tianshan|Xinhua Rd|Block 5"));
    }

    @Test
    public void bidAgentNamesTheCityAndDialsTheHotlineOnConfirm() throws Exception {
        Activity bid = open(intent(BidAgentActivity.class).putExtra("city_name", "Kashgar"));
        assertTrue(texts(bid), texts(bid).contains("Kashgar"));
        bid.findViewById(R.id.tel_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_positivebutton).performClick();
        Intent dial = shadowOf(bid).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Confirming the dialog starts a dial intent for the hotline number and closes the screen.
        assertTrue(bid.isFinishing());
    }

    @Test
    public void registerAndPasswordResetCheckThePhoneFirst() throws Exception {
        for (Class<?> c : new Class<?>[]{RegisterActivity.class, RequestPasswordsActivity.class}) {
            Activity a = open(intent(c));
            a.findViewById(R.id.activity_user_register_button_confirm).performClick();
            // An empty phone is refused first, then "12345" is refused as incorrect.
            assertEquals(a.getString(R.string.activity_register_toast_phone_null), ShadowToast.getTextOfLatestToast());
            Launcher.find(a.findViewById(R.id.activity_user_register_editphone), EditText.class).setText("12345");
            a.findViewById(R.id.activity_user_register_button_confirm).performClick();
            assertEquals(a.getString(R.string.activity_register_toast_phone_incorrect), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Register, then reset that phone's password: each asks a code, is refused a wrong one with the server's message, takes the right one. */
    @Test
    public void registerAndPasswordResetRefuseAWrongCodeAndTakeTheRightOne() throws Exception {
        String phone = "13800004444";
        for (Class<?> c : new Class<?>[]{RegisterActivity.class, RequestPasswordsActivity.class}) {
            Activity a = open(intent(c));
            type(a, R.id.activity_user_register_editphone, phone);
            // The last code is recorded first, so the wait below can tell when a new one has been
            // issued.
            String before = StubServer.lastCode(phone);
            a.findViewById(R.id.activity_user_register_getcode).performClick();
            Launcher.waitFor(() -> !java.util.Objects.equals(StubServer.lastCode(phone), before), 5);
            String code = StubServer.lastCode(phone);
            type(a, R.id.activity_user_register_edit_password, "secret1");
            type(a, R.id.activity_user_register_edit_passwordagain, "secret1");
            // The wrong code is one of two fixed values, picked so that it is never the real code.
            type(a, R.id.activity_user_register_editcode, code.equals("000000") ? "111111" : "000000");
            // Clears earlier toasts, so the wait below fires only on the answer to this confirm.
            ShadowToast.reset();
            a.findViewById(R.id.activity_user_register_button_confirm).performClick();
            Launcher.waitFor(() -> ShadowToast.getLatestToast() != null, 5);
            // Both screens show the server's message for a wrong or expired code.
            assertEquals(c.getName(), "دەلىللەش كودى خاتا ياكى ۋاقتى ئۆتكەن", ShadowToast.getTextOfLatestToast());
            type(a, R.id.activity_user_register_editcode, code);
            a.findViewById(R.id.activity_user_register_button_confirm).performClick();
            // With the right code, both registration and the password reset lead to LoginActivity.
            assertTrue(c.getName(), Launcher.run(a, 5, LoginActivity.class) instanceof LoginActivity);
        }
    }

    private static void type(Activity a, int id, String s) {
        // The id may point at a wrapper, so the EditText is searched for inside it.
        Launcher.find(a.findViewById(id), EditText.class).setText(s);
    }

    @Test
    public void settingsOpenFeedbackWhichChecksAndSends() throws Exception {
        Activity settings = open(intent(SettingActivity.class));
        settings.findViewById(R.id.linear6).performClick();
        // linear6 starts AboutActivity, while linear5 below opens feedback.
        assertEquals(AboutActivity.class.getName(), nextStarted(settings));
        settings.findViewById(R.id.linear5).performClick();
        Activity feedback = Launcher.run(settings, 2, FeedBackActivity.class);
        assertTrue(feedback instanceof FeedBackActivity);
        ((com.dorrorel.dinner.view.EditTextHint) feedback.findViewById(R.id.activity_feedback_editaccount)).getEditText().setText("13800138000");
        UyEditText idea = (UyEditText) feedback.findViewById(R.id.activity_feedback_editidea);
        idea.setText("too short");
        feedback.findViewById(R.id.activity_feedback_confirm).performClick();
        // "too short" is refused as a too-short idea before anything is sent.
        assertEquals(feedback.getString(R.string.user_feedback_context_short), ShadowToast.getTextOfLatestToast());
        idea.setText("The soup came cold twice this week");
        feedback.findViewById(R.id.activity_feedback_confirm).performClick();
        assertTrue(Launcher.waitFor(feedback::isFinishing, 5));
        // The server records the first feedback with the typed content and account number.
        assertEquals("The soup came cold twice this week", server.submittedFeedback().get(0).get("content"));
        assertEquals("13800138000", server.submittedFeedback().get(0).get("mobile"));
    }

    @Test
    public void feedbackThatCannotBeSentClosesItsLoadingAndSaysWhy() throws Exception {
        Activity feedback = open(intent(FeedBackActivity.class));
        ((com.dorrorel.dinner.view.EditTextHint) feedback.findViewById(R.id.activity_feedback_editaccount)).getEditText().setText("13800138000");
        ((UyEditText) feedback.findViewById(R.id.activity_feedback_editidea)).setText("The soup came cold twice this week");
        // The server stops after the fields are filled, so only the send fails.
        server.stop();
        feedback.findViewById(R.id.activity_feedback_confirm).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close on the failure within 15 seconds, with the connection
        // error toast and the screen still open.
        assertTrue(Launcher.waitFor(() -> !loading.isShowing(), 15));
        assertEquals(com.dorrorel.dinner.util.ErrorMessages.netConnectError(), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void testMenuOpensTheListDemo() throws Exception {
        Activity menu = open(intent(MyTest.class));
        menu.findViewById(R.id.ListViewTest).performClick();
        Activity list = Launcher.run(menu, 3, ListViewTest.class);
        assertTrue(list instanceof ListViewTest);
        assertTrue(texts(list).contains("要滚动啦"));
    }

    /** A screen holding the fragment, added while the screen is created (as an activity's onCreate would). */
    private static FragmentActivity host(Fragment f) {
        org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).create();
        // The fragment is added after create but before start, so it is in place when the activity
        // starts, as one added in onCreate would be.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        c.start().postCreate(null).resume().visible();
        // Running the main looper's pending tasks lets the fragment's view be created before the
        // caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void placeholderFragmentsOpenAndTheOrderListOpensTheOrderDetail() throws Exception {
        FragmentMessage message = new FragmentMessage();
        host(message);
        FragmentTabHost tabs = (FragmentTabHost) message.getView().findViewById(android.R.id.tabhost);
        // FragmentMessage opens on its "sub3" tab, whose child fragment exists.
        assertEquals("sub3", tabs.getCurrentTabTag());
        assertNotNull(message.getChildFragmentManager().findFragmentByTag("sub3"));
        assertNotNull(host(new FragmentHelp()));

        FragmentOrdersHome orders = new FragmentOrdersHome();
        FragmentActivity host = host(orders);
        ViewPager pager = (ViewPager) orders.getView().findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // The order pager has six pages and starts on the last one, index 5.
        assertEquals(5, pager.getCurrentItem());
        View page = orders.getChildFragmentManager().getFragments().get(0).getView();
        ListView list = (ListView) page.findViewById(R.id.fragment_orders__list);
        // Tapping row 0 of the first page's list opens OrdersDetailSucessActivity.
        list.performItemClick(null, 0, 0);
        Activity detail = Launcher.run(host, 3, OrdersDetailSucessActivity.class);
        assertTrue(detail instanceof OrdersDetailSucessActivity);
    }
}
