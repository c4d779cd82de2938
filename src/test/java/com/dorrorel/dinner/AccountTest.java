/*
 * Drives the app's account screens under Robolectric against the HTTP server that ServerTest
 * provides. It covers login and logout from the My tab, the login input checks, the screen each
 * My-tab entry opens, profile and avatar editing, settings, about and help pages, feedback, the
 * store application form and favourites. The tests share small helpers: myTab starts MainActivity
 * in Chinese on its fourth tab, opens and forResult read the intents a screen started through its
 * Robolectric shadow, choose and storeField fill dialogs and editor screens, and pull calls the
 * pull-to-refresh listener directly. Most steps wait with Launcher.waitFor because server answers
 * arrive after the tap; logIn, open, startMain, favourite and server are inherited from
 * ServerTest.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.index.TabFragmentHost;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and the My tab's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /** MainActivity (Chinese) with the My tab shown by tapping it. */
    private Activity myTab() throws Exception {
        // Chinese is chosen so that the literal Chinese texts checked later, such as the city name
        // and the help toast, match.
        Activity main = startMain("zh");
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // The condition is always false, so this call only lets 0.3 s pass, giving the My tab's
        // fragment time to be created before callers look up its views.
        Launcher.waitFor(() -> false, 0.3);
        return main;
    }

    /**
     * Reads a TextView's current text by id; it throws ClassCastException if the id names another
     * kind of view, and NullPointerException if the layout lacks the id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginFromTheMyTabShowsTheUserAndLogoutForgetsIt() throws Exception {
        Activity main = myTab();
        // Before login, the header shows the not-logged-in prompt.
        assertEquals(main.getString(R.string.nologin_text_warn), text(main, R.id.tv_logon_text));
        // While logged out, tapping the avatar area must lead to the login screen, whereas logged
        // in it opens ChangeInformationActivity, as myTabEntriesOpenTheirScreens expects.
        main.findViewById(R.id.unlogined_relative_image).performClick();
        // The screen started must be LoginActivity; going back from it returns to the My tab for
        // the next check.
        Activity login = Launcher.run(main, 3, LoginActivity.class);
        assertTrue(login instanceof LoginActivity);
        login.onBackPressed();
        // a "needs login" entry asks first, then opens the login screen
        main.findViewById(R.id.collection_item).performClick();
        // Confirms the login prompt dialog so that the login screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        login = Launcher.run(main, 3, LoginActivity.class);
        assertTrue(login instanceof LoginActivity);
        // After login the header shows the phone number masked as its first three digits, four
        // stars and its last four digits, so 13800001111 becomes 138****1111.
        logIn(login, "13800001111");
        Launcher.waitFor(() -> text(main, R.id.tv_logon_text).equals("138****1111"), 3);
        assertEquals("138****1111", text(main, R.id.tv_logon_text));
        // The balance field shows the amount the server returns for this account.
        assertEquals("50", text(main, R.id.tv_renmenbi));
        // config reads the app's stored settings, the same place the session is kept.
        SystemConfig config = new SystemConfig(main);
        // the stored session is the one read at the next start
        AppContext.getInstance().setSession(null);
        MulazimApplication.getInstance().checkState();
        assertTrue(AppContext.getInstance().isLogin());
        assertEquals(config.getString("access_token", ""), AppContext.getInstance().getToken());
        // Logout must store isLogin as false; the wait's default of true keeps a missing key from
        // ending the wait early.
        main.findViewById(R.id.btn_quit).performClick();
        Launcher.waitFor(() -> !config.getBoolean("isLogin", true), 3);
        assertFalse(AppContext.getInstance().isLogin());
        assertEquals(main.getString(R.string.nologin_text_warn), text(main, R.id.tv_logon_text));
    }

    @Test
    public void leavingRightAfterTappingLogoutClosesCleanly() throws Exception {
        // MainActivity is built below through an ActivityController, not startMain, because this
        // test drives pause, stop and destroy itself; logging in first makes the My tab show the
        // logout button.
        logIn(null, "13800004444");
        // The language is stored before setup so that the activity starts in Chinese.
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        org.robolectric.android.controller.ActivityController<com.dorrorel.dinner.index.activity.MainActivity> app =
                org.robolectric.Robolectric.buildActivity(com.dorrorel.dinner.index.activity.MainActivity.class).setup();
        Activity main = app.get();
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        Launcher.waitFor(() -> false, 0.3);
        // Logout is tapped and the two back presses follow at once, so any work logout starts is
        // still pending while the activity finishes.
        main.findViewById(R.id.btn_quit).performClick();
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back); // back twice leaves the app
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // Runs the rest of the lifecycle with that work possibly still pending; the test passes if
        // nothing throws during teardown or in the 1.5 s afterwards.
        app.pause().stop().destroy();
        Launcher.waitFor(() -> false, 1.5);
    }

    @Test
    public void theLoginTextOpensTheLoginScreenOnce() throws Exception {
        Activity main = myTab();
        main.findViewById(R.id.tv_logon_text).performClick();
        // A full second passes so that a second, later start would also be recorded before
        // counting.
        Launcher.waitFor(() -> false, 1);
        // Takes every activity start recorded on main and counts those aimed at LoginActivity; one
        // tap must start the login screen exactly once, so a count of 2 fails.
        int logins = 0;
        for (Intent i; (i = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            logins += i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    /**
     * Resets the recorded toast so that only a toast raised by this click counts, waits up to 5 s
     * for one, and returns its text.
     */
    private static String toastAfter(Activity a, int id) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Launcher.waitFor(() -> ShadowToast.getLatestToast() != null, 5);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets text on the app's EditTextHint view; the cast fails if the id names another kind of
     * view.
     */
    private static void type(Activity a, int id, String s) {
        ((com.dorrorel.dinner.view.EditTextHint) a.findViewById(id)).setText(s);
    }

    @Test
    public void refusedLoginGetsTheMessageForWhatIsWrong() throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // With an empty number, both the send-code button and the confirm button refuse with the
        // phone-missing message.
        type(login, R.id.activity_login_phonenum, "");
        assertEquals(login.getString(R.string.activity_register_toast_phone_null), toastAfter(login, R.id.linear_code_click));
        assertEquals(login.getString(R.string.activity_register_toast_phone_null), toastAfter(login, R.id.activity_login_confirm));
        // A 7-digit number is refused as incorrect when a code is requested.
        type(login, R.id.activity_login_phonenum, "1380000");
        assertEquals(login.getString(R.string.activity_register_toast_phone_incorrect), toastAfter(login, R.id.linear_code_click));
        // With a valid 11-digit number the check moves on to the code: an empty code and the
        // 3-digit 123 both get the code-missing message, so a code that is too short counts as
        // missing.
        type(login, R.id.activity_login_phonenum, "13800002222");
        assertEquals(login.getString(R.string.activity_register_toast_code_null), toastAfter(login, R.id.activity_login_confirm));
        type(login, R.id.activity_user_login_editcode, "123");
        assertEquals(login.getString(R.string.activity_register_toast_code_null), toastAfter(login, R.id.activity_login_confirm));
        // 000000 passes the local checks and is sent; the server refuses it, and the server's
        // message text is shown as the toast.
        type(login, R.id.activity_user_login_editcode, "000000");
        assertEquals("دەلىللەش كودى خاتا ياكى ۋاقتى ئۆتكەن", toastAfter(login, R.id.activity_login_confirm));
        // The refused login leaves the screen open and the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(AppContext.getInstance().isLogin());
        logIn(login, "13800002222"); // the refused try leaves the button usable
        assertTrue(AppContext.getInstance().isLogin());
    }

    /** Taps a view and returns the class name of the screen it starts (null if none). */
    private static String opens(Activity from, android.view.View v, double seconds) throws Exception {
        if (v instanceof com.dorrorel.dinner.view.ICONResizeTextView) { // an icon is tapped by touch: down, then up
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        } else {
            v.performClick();
        }
        // A one-element array lets the lambda keep the last intent it read; each poll consumes one
        // recorded start, so popup advert starts are skipped and the first other start is kept, or
        // null after the timeout.
        Intent[] next = new Intent[1];
        Launcher.waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null
                && !next[0].toString().contains("Full_Adv_Activity"), seconds); // the start's popup advert may come in between
        // Gives the target's short class name for an explicit intent (for example
        // .coin.MyCoinActivity) and the action for an implicit one, such as the dial intent.
        return next[0] == null ? null : next[0].getComponent() != null ? next[0].getComponent().getShortClassName() : next[0].getAction();
    }

    @Test
    public void myTabEntriesOpenTheirScreens() throws Exception {
        // Logged in, so the entries open their screens rather than the login prompt.
        logIn(null, "13800003333");
        Activity main = myTab();
        // ids and screens are parallel arrays: entry i must open screens[i]; relative_coin and
        // relative_point both open MyCoinActivity.
        int[] ids = {R.id.address_item, R.id.relative_coin, R.id.relative_point, R.id.unlogined_relative_image, R.id.help_item,
                R.id.collection_item, R.id.add_dukan_item, R.id.feedback_item, R.id.about_app_item, R.id.imb_setting};
        String[] screens = {".activity.MyAddressAcitivity", ".coin.MyCoinActivity", ".coin.MyCoinActivity",
                ".activity.ChangeInformationActivity", ".activity.HelpActivity", ".user.MyCollectionActivity",
                ".user.AddStoreActivity", ".user.MyFeedActivity", ".activity.AboutActivity", ".user.UserSettingActivty"};
        // Each entry's start is read from the queue in turn, so a stale start left by one entry
        // would shift every comparison after it.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i], opens(main, main.findViewById(ids[i]), 3));
        }
        // hotline: asks, then dials
        main.findViewById(R.id.phone_item).performClick();
        // The hotline entry shows a confirmation dialog first, and only its positive button starts
        // the ACTION_DIAL intent.
        android.app.Dialog hotline = ShadowDialog.getLatestDialog();
        assertTrue(hotline.isShowing());
        assertEquals(Intent.ACTION_DIAL, opens(main, hotline.findViewById(R.id.dialog_positivebutton), 1));
        // share: the dialog's first option shares to a WeChat chat
        main.findViewById(R.id.recommend_item).performClick();
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof com.dorrorel.dinner.dialog.ShareDialog);
        share.findViewById(R.id.first_tv).performClick();
        // The last WeChat request sent must be a SendMessageToWX request for the chat-session
        // scene.
        java.util.List<com.tencent.mm.sdk.modelbase.BaseReq> sent = com.tencent.mm.sdk.openapi.WXAPIFactory.getSentRequests();
        assertEquals(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneSession,
                ((com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req) sent.get(sent.size() - 1)).scene);
    }

    /** Opens the screen the parent started for a result, lets the user act on it, and returns its result. */
    private static void forResult(Activity parent, java.util.function.Consumer<Activity> act) {
        Intent request;
        do { // (a permission request is started for a result too)
            // Starts without a component, such as the permission request, are skipped until the
            // explicit intent for the editor comes; if none is recorded,
            // getNextStartedActivityForResult gives null and this throws NullPointerException.
            request = Shadows.shadowOf(parent).getNextStartedActivityForResult().intent;
        } while (request.getComponent() == null);
        // The child is started from the recorded intent, so it sees the extras the parent set.
        Activity child = Launcher.start(request);
        act.accept(child);
        // The action must finish the child, or the child has no result to pass back.
        assertTrue(child.isFinishing());
        // Hands the child's result code and data to the parent's onActivityResult, then idles the
        // main looper so that whatever the parent posts in response runs before the caller goes
        // on.
        Shadows.shadowOf(parent).receiveResult(request, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks list entry {@code index} in the choice dialog on screen and confirms. */
    private static void choose(int index) {
        // Works on the most recent dialog: selects the row by position, using the position as its
        // id too, then confirms with the positive button.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) d.findViewById(R.id.list_view);
        list.performItemClick(null, index, index);
        d.findViewById(R.id.dialog_positivebutton).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the screen takes taps again
    }

    /**
     * Finds a touchable view by its own text or by a TextView inside it, so a button built as a
     * layout with a label still matches; the text must match exactly, and the test fails if no
     * view shows it.
     */
    private static android.view.View withText(Activity a, String text) {
        for (android.view.View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
            TextView t = Launcher.find(v, TextView.class);
            if (t != null && text.equals(t.getText().toString())) return v;
        }
        throw new AssertionError("no view shows " + text);
    }

    @Test
    public void profileFieldsAndAvatarAreSavedOnTheServer() throws Exception {
        logIn(null, "13800004444");
        SystemConfig config = new SystemConfig(RuntimeEnvironment.getApplication());
        config.putString("lang", "zh");
        Activity info = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.activity.ChangeInformationActivity.class));
        String save = info.getString(R.string.activity_user_changename_savechange);
        // an empty name comes back from the name editor: saving is refused
        info.findViewById(R.id.linear_name).performClick();
        // Confirms the name editor without typing, so an empty name comes back; saving then raises
        // the name-missing toast and the screen stays open.
        forResult(info, name -> name.findViewById(R.id.dialog_change_btn_confirm).performClick());
        ShadowToast.reset();
        withText(info, save).performClick();
        assertEquals(info.getString(R.string.activity_address_edit_name), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.linear_name).performClick();
        // Next, a real name, a birthday, a gender and a city are given before saving again.
        forResult(info, name -> {
            ((TextView) name.findViewById(R.id.dialog_change_edit)).setText("Adil");
            name.findViewById(R.id.dialog_change_btn_confirm).performClick();
        });
        info.findViewById(R.id.linear_birthday).performClick();
        // The picker is set to 1995, month 3, day 7, which is later stored as 1995/03/07.
        forResult(info, b -> {
            ((com.dorrorel.dinner.view.ADatePicker) b.findViewById(R.id.date_picker)).setCurrentTime(new com.dorrorel.dinner.view.ADatePicker.CalendarDate(1995, 3, 7));
            b.findViewById(R.id.dialog_change_btn_confirm).performClick();
        });
        info.findViewById(R.id.linear_sex).performClick();
        // Choosing row 1 of the gender list ends up stored as gender 2.
        choose(1);
        // The gender dialog is remembered so that the wait below can tell when the city dialog,
        // which loads its list from the server, has replaced it as the latest dialog.
        android.app.Dialog genders = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.linear_city).performClick();
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != genders, 5);
        choose(0);
        withText(info, save).performClick();
        // A successful save finishes the screen, and only then are the stored profile values
        // checked.
        Launcher.waitFor(info::isFinishing, 5);
        assertTrue(info.isFinishing());
        // the server's copy of the profile is stored
        assertEquals("Adil", config.getString("name", ""));
        assertEquals("1995/03/07", config.getString("birthday", ""));
        assertEquals(2, config.getInt("gender", 0));
        assertEquals("乌鲁木齐", config.getString("city_name_zh", ""));

        // the Uyghur name editor takes back a character a name may not hold
        config.putString("lang", "ug");
        // The language is switched to Uyghur before the name editor opens so that its Uyghur input
        // rules apply; appending ! leaves the text unchanged, which shows the character is
        // dropped.
        Activity name = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.user.UserChangeNameActivity.class));
        TextView field = (TextView) name.findViewById(R.id.dialog_change_edit);
        field.setText("ئادىل");
        field.append("!");
        assertEquals("ئادىل", field.getText().toString());

        // avatar: gallery, crop, upload
        info = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.activity.ChangeInformationActivity.class));
        // Gallery path: the avatar dialog's second option starts an ACTION_PICK request for a
        // result.
        info.findViewById(R.id.avator_relative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_tv).performClick();
        Intent pick = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with a content URI makes the screen start a crop request, whose
        // output extra names the file the cropped picture goes to.
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        Intent crop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        // Writes a few bytes starting with the PNG signature into that file as the cropped
        // picture, then answers the crop as successful.
        java.nio.file.Files.write(new java.io.File(((android.net.Uri) crop.getParcelableExtra("output")).getPath()).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload has finished once the stored avatar URL contains /avatar/, and that URL must
        // point into the test server's avatar path.
        Launcher.waitFor(() -> config.getString("avatar", "").contains("/avatar/"), 5);
        assertTrue(config.getString("avatar", ""), config.getString("avatar", "").startsWith(server.url() + "avatar/"));
    }

    @Test
    public void avatarFromTheCameraUploadsTheCroppedPicture() throws Exception {
        logIn(null, "13800004444");
        SystemConfig config = new SystemConfig(RuntimeEnvironment.getApplication());
        // External storage is reported as mounted before the screen opens, so the camera path runs
        // with storage available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity info = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.activity.ChangeInformationActivity.class));
        info.findViewById(R.id.avator_relative).performClick();
        // The avatar dialog's first option starts an ACTION_IMAGE_CAPTURE request, whose
        // EXTRA_OUTPUT is the file the photo is written to.
        ShadowDialog.getLatestDialog().findViewById(R.id.first_tv).performClick();
        Intent capture = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes a 400 x 300 photo; the user crops a 100 x 100 square of it
        try (java.io.OutputStream photo = new java.io.FileOutputStream(((android.net.Uri) capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath())) {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The capture result carries no data intent, because the photo is in the file; a crop
        // request follows.
        Shadows.shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop answer carries the cropped 100 x 100 bitmap in its data extra rather than in a
        // file.
        Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(Launcher.waitFor(() -> config.getString("avatar", "").contains("/avatar/"), 5));
        byte[] uploaded;
        // Downloads the avatar from its stored URL and decodes it; a size of 100 x 100 proves that
        // the cropped bitmap was uploaded, not the 400 x 300 photo.
        try (java.io.InputStream in = new java.net.URL(config.getString("avatar", "")).openStream()) {
            uploaded = in.readAllBytes();
        }
        android.graphics.Bitmap avatar = android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(100, avatar.getWidth());
        assertEquals(100, avatar.getHeight());
    }

    /** The page a web screen loaded, fetched from the server as its WebView would: the server's status. */
    private static int pageStatus(Activity web) throws Exception {
        // Takes the URL the WebView was last asked to load from its shadow and requests it again
        // with HttpURLConnection; the response code shows whether the page exists on the server.
        String url = Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.activity_about_agreement_webView)).getLastLoadedUrl();
        return ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void settingsAboutAndHelpFromTheMyTab() throws Exception {
        Activity main = myTab();
        // settings: the app is the server's current version; the cache is cleared
        java.nio.file.Files.write(new java.io.File(main.getCacheDir(), "c.bin").toPath(), new byte[2048]);
        // A 2048-byte file placed in the cache dir above makes the settings screen show a non-zero
        // size at first; the settings icon is then tapped with a down and an up touch, as opens
        // does for touch-driven icons.
        main.findViewById(R.id.imb_setting).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        main.findViewById(R.id.imb_setting).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Activity settings = Launcher.run(main, 5, com.dorrorel.dinner.user.UserSettingActivty.class);
        // The installed version 2.1.0 is shown, and checking for updates raises the no_new_version
        // toast.
        assertTrue(Launcher.visibleTexts(settings).contains("2.1.0"));
        assertFalse(Launcher.visibleTexts(settings).contains("0K"));
        assertEquals(settings.getString(R.string.no_new_version), toastAfter(settings, R.id.linear_version));
        settings.findViewById(R.id.linear_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        // Runs 3 s of main-looper time so that the cache clearing and the size update it posts
        // both run, after which the size reads 0K.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(Launcher.visibleTexts(settings).contains("0K"));
        settings.finish();
        // about: introduction and privacy pages
        main.findViewById(R.id.about_app_item).performClick();
        Activity about = Launcher.run(main, 5, com.dorrorel.dinner.activity.AboutActivity.class);
        about.findViewById(R.id.activity_about_linear_introduce).performClick();
        Activity intro = Launcher.run(about, 3, com.dorrorel.dinner.activity.HelpDetailActivity.class);
        // The introduction page must load from the server with status 200.
        assertEquals(200, pageStatus(intro));
        about.findViewById(R.id.activity_about_linear_privacy).performClick();
        assertTrue(Launcher.run(about, 3, com.dorrorel.dinner.activity.AboutPrivacy.class) instanceof com.dorrorel.dinner.activity.AboutPrivacy);
        // help: topics from the server, one opened and voted on
        main.findViewById(R.id.help_item).performClick();
        Activity help = Launcher.run(main, 3, com.dorrorel.dinner.activity.HelpActivity.class);
        android.widget.ListView topics = (android.widget.ListView) help.findViewById(R.id.activity_help_listview);
        // The topic list fills once the server answers, and it holds three topics.
        Launcher.waitFor(() -> topics.getAdapter() != null, 5);
        assertEquals(3, topics.getAdapter().getCount());
        // Row 1 opens its detail page, which must also load with status 200.
        topics.performItemClick(null, 1, 1);
        Activity detail = Launcher.run(help, 3, com.dorrorel.dinner.activity.HelpDetailActivity.class);
        assertEquals(200, pageStatus(detail));
        // Tapping the understood button raises the thanks toast and hides the voting bar,
        // linear_dialog.
        assertEquals("谢谢", toastAfter(detail, R.id.linear_understand));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.linear_dialog).getVisibility());
    }

    @Test
    public void offeredUpdateIsDownloadedAndTheOtherAboutPagesOpen() throws Exception {
        // The settings screen is opened with an update offer in its extras: version 2.2.0, newer
        // than the installed one, a download path without a scheme, and a description.
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.user.UserSettingActivty.class)
                .putExtra("app_version", "2.2.0").putExtra("url", "dl.example/app.apk").putExtra("description", "new");
        Activity settings = open(offer);
        settings.findViewById(R.id.linear_version).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        java.util.List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("https://dl.example/app.apk", sent.get(sent.size() - 1).getStringExtra("download_url"));
        // Each of the other about pages must open and stay open rather than finish at once.
        for (Class<?> c : new Class<?>[]{com.dorrorel.dinner.activity.AboutAgreementActivity.class,
                com.dorrorel.dinner.activity.AboutContactActivity.class, com.dorrorel.dinner.activity.AboutIntroduceActivity.class}) {
            assertFalse(open(new Intent(RuntimeEnvironment.getApplication(), c)).isFinishing());
        }
    }

    @Test
    public void feedbackIsSentAndListedFromTheServer() throws Exception {
        logIn(null, "13800006666");
        Activity feed = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.user.MyFeedActivity.class));
        TextView input = (TextView) feed.findViewById(R.id.edit_content);
        // A text this short is refused locally with the feedback-too-short toast.
        input.setText("تېز");
        assertEquals(feed.getString(R.string.user_feedback_context_short), toastAfter(feed, R.id.btn_send));
        input.setText("تاماق تېز كەلسە ياخشى بولاتتى");
        // A text long enough is sent; the list then loads from the server and holds exactly that
        // one entry.
        feed.findViewById(R.id.btn_send).performClick();
        android.widget.ListView list = (android.widget.ListView) feed.findViewById(R.id.feed_list);
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5);
        assertEquals("تاماق تېز كەلسە ياخشى بولاتتى", ((com.dorrorel.dinner.model.FeedItem) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void aSecondFeedbackIsAddedBelowTheListedOne() throws Exception {
        // A separate account keeps this list free of entries from the other feedback test.
        logIn(null, "13800006677");
        Activity feed = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.user.MyFeedActivity.class));
        TextView input = (TextView) feed.findViewById(R.id.edit_content);
        android.widget.ListView list = (android.widget.ListView) feed.findViewById(R.id.feed_list);
        input.setText("تاماق تېز كەلسە ياخشى بولاتتى");
        feed.findViewById(R.id.btn_send).performClick();
        Launcher.waitFor(() -> false, 1); // sent, and the list loaded again from the server
        assertEquals(1, list.getCount());
        input.setText("يەتكۈزگۈچى بەك ياخشى");
        feed.findViewById(R.id.btn_send).performClick();
        assertEquals(2, list.getCount()); // the list is told of the new entry at once, before the server answers
        // The adapter's count changes at once, but its child views only after layout, so waiting
        // for two children shows that the new row is drawn before its content is checked.
        Launcher.waitFor(() -> list.getChildCount() == 2, 5);
        assertEquals("يەتكۈزگۈچى بەك ياخشى", ((com.dorrorel.dinner.model.FeedItem) list.getAdapter().getItem(1)).getContent());
    }

    /** Fills one field of the store form through its editor screen (Uyghur: text field, or the number field for a phone). */
    private static void storeField(Activity store, int row, String value) {
        // Opens the field's editor for a result; forResult fills the editor and hands its value
        // back to the store form.
        store.findViewById(row).performClick();
        forResult(store, edit -> {
            // Lets 600 ms of main-looper time pass in the editor before typing, so that anything
            // it posts on opening runs first.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            // The phone row uses the EditTextHint number field, dialog_change_edit_else, while
            // every other row uses the plain text field.
            if (row == R.id.linear_user_phone) {
                type(edit, R.id.dialog_change_edit_else, value);
            } else {
                ((TextView) edit.findViewById(R.id.dialog_change_edit)).setText(value);
            }
            edit.findViewById(R.id.dialog_change_btn_confirm).performClick();
        });
    }

    @Test
    public void storeApplicationIsCheckedAndSentToTheServer() throws Exception {
        Activity store = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.user.AddStoreActivity.class));
        // Confirming an incomplete form names the first missing item, so each confirm below steps
        // through city, store name, type and licence info, and contact phone.
        assertEquals(store.getString(R.string.activity_address_edit_city), toastAfter(store, R.id.btn_add_confirm));
        store.findViewById(R.id.btn_select_city).performClick();
        // The city choices come from the server, so the test waits until a ChoiceDialog is the
        // latest dialog before choosing row 0.
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dorrorel.dinner.dialog.ChoiceDialog, 5);
        choose(0);
        assertEquals(store.getString(R.string.store_name_hint), toastAfter(store, R.id.btn_add_confirm));
        storeField(store, R.id.linear_store_name, "باغ ئاشخانىسى");
        storeField(store, R.id.linear_store_address, "يەنئەن يولى 5");
        store.findViewById(R.id.linear_store_type).performClick();
        choose(2);
        assertEquals(store.getString(R.string.add_store_indo_hint), toastAfter(store, R.id.btn_add_confirm));
        android.widget.ListView licenses = (android.widget.ListView) store.findViewById(R.id.store_license_list);
        // Ticks the first licence row.
        licenses.performItemClick(null, 0, 0);
        storeField(store, R.id.linear_user_name, "Adil");
        ShadowToast.reset();
        // A 5-digit phone is refused as it comes back from the editor, and the field stays unset,
        // so confirm still asks for the phone.
        storeField(store, R.id.linear_user_phone, "12345");
        assertEquals(store.getString(R.string.activity_register_toast_phone_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getString(R.string.store_phone_hint), toastAfter(store, R.id.btn_add_confirm));
        storeField(store, R.id.linear_user_phone, "13800005555");
        // With every field valid the server accepts the application; after 2.5 s of main-looper
        // time the screen has finished itself.
        assertEquals(store.getString(R.string.add_canteen_ok), toastAfter(store, R.id.btn_add_confirm));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertTrue(store.isFinishing());
    }

    @Test
    public void favouritesAreListedOpenedAndDeleted() throws Exception {
        logIn(null, "13800007777");
        // Two food favourites and one restaurant favourite exist before the screen opens.
        favourite("food", 101);
        favourite("food", 102);
        favourite("restaurant", 1);
        Activity fav = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.user.MyCollectionActivity.class));
        android.widget.ListView list = (android.widget.ListView) fav.findViewById(R.id.activity_my_collection_listview);
        fav.findViewById(R.id.class_button).performClick(); // foods
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5);
        assertEquals(2, list.getAdapter().getCount());
        // A long press on row 0 switches the rows into delete mode, and after a short pause the
        // first row's delete icon is visible.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Launcher.waitFor(() -> false, 0.2);
        android.view.View delete = list.getChildAt(0).findViewById(R.id.icon_delete);
        assertEquals(android.view.View.VISIBLE, delete.getVisibility());
        // Deleting the first food leaves one once the server answers.
        delete.performClick();
        Launcher.waitFor(() -> list.getAdapter().getCount() == 1, 5);
        assertEquals(1, list.getAdapter().getCount());
        fav.findViewById(R.id.singer_button).performClick(); // restaurants
        // The count is checked right after the switch to restaurants, with no wait.
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the restaurant starts a screen carrying restaurant_id 1, the id it was
        // favourited under.
        list.performItemClick(null, 0, 0);
        Intent opened = Shadows.shadowOf(fav).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("restaurant_id", 0));
    }

    /** What a pull on the favourites screen does: down (reload) or up (next page). */
    @SuppressWarnings("unchecked")
    private static void pull(Activity fav, boolean down) throws Exception {
        com.handmark.pulltorefresh.library.PullToRefreshBase<android.widget.ScrollView> p =
                (com.handmark.pulltorefresh.library.PullToRefreshBase<android.widget.ScrollView>) fav.findViewById(R.id.refresh_my_collection);
        // Reads the screen's listener from PullToRefreshBase's private mOnRefreshListener2 field
        // by reflection, so the pull handlers run without a touch gesture; renaming that field in
        // the library breaks this helper.
        java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ScrollView> l =
                (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ScrollView>) f.get(p);
        // down calls onPullDownToRefresh, which reloads, and otherwise onPullUpToRefresh, which
        // fetches the next page.
        if (down) l.onPullDownToRefresh(p); else l.onPullUpToRefresh(p);
    }

    @Test
    public void favouritesReloadOnPullDownAndADeleteAfterAMorePageKeepsTheFirstPage() throws Exception {
        logIn(null, "13800007788");
        favourite("food", 101);
        favourite("food", 102);
        favourite("restaurant", 1);
        Activity fav = open(new Intent(RuntimeEnvironment.getApplication(), com.dorrorel.dinner.user.MyCollectionActivity.class));
        android.widget.ListView list = (android.widget.ListView) fav.findViewById(R.id.activity_my_collection_listview);
        // Only the two food favourites are listed at first.
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5);
        // favourites added elsewhere show after a pull down (5 a page)
        for (int id : new int[]{103, 104, 105, 106, 201}) favourite("food", id);
        // With five more foods there are seven: a pull down reloads page one and shows 5, and a
        // pull up appends the remaining 2, giving 7.
        pull(fav, true);
        Launcher.waitFor(() -> list.getAdapter().getCount() == 5, 5);
        assertEquals(5, list.getAdapter().getCount());
        pull(fav, false);
        Launcher.waitFor(() -> list.getAdapter().getCount() == 7, 5);
        assertEquals(7, list.getAdapter().getCount());
        // deleting one reloads the list from its first page
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Launcher.waitFor(() -> false, 0.2);
        list.getChildAt(0).findViewById(R.id.icon_delete).performClick();
        Launcher.waitFor(() -> false, 1);
        // After the delete six foods remain, yet five are shown, because the list reloads page one
        // and does not fetch the second page again.
        assertEquals(5, list.getAdapter().getCount());
    }
}
