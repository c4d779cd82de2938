/*
 * Robolectric tests, run in Chinese, for the voice search, location search and dictation screens.
 * hear() sets the text the recogniser should report and silence() removes it after each test, so
 * the tests that never call hear() expect the "nothing heard" path. touch() sends one finger event
 * through the root view, and tap() sends a down and an up and then runs the queued main-thread
 * work so the click handler fires. Each test then checks the edit field, the voice dialog or
 * toast, and the started activity, whose search key travels in the intent extra "key".
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.activity.LocationAddressTestAcitivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.search.SearchResultActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.voicesearch.SpeechRecognizeActivity;
import com.dorrorel.dinner.voicesearch.SpeechSearchActivity;
import com.dorrorel.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Voice input: what the iFlytek recogniser stand-in hears ("iflytek.result") goes into the search screens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends ServerTest {

    /**
     * Runs before each test. It sets both the stored config and the running settings to "zh", so
     * every screen starts in the same language whatever an earlier test left.
     */
    @Before
    public void chinese() {
        new SystemConfig(RuntimeEnvironment.getApplication()).putString("lang", "zh");
        AppContext.getInstance().getSettings().setLanguage("zh");
    }

    @After
    public void silence() {
        // System properties are global to the JVM, so without this a phrase set by hear() would
        // still be heard in the next test.
        System.clearProperty("iflytek.result");
    }

    /**
     * The phrase stays set until it is cleared, so it answers every recognition started after this
     * call, including a second attempt in the same test.
     */
    private static void hear(String text) {
        System.setProperty("iflytek.result", text);
    }

    private static Intent in(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** A finger down or up on the middle of the view, dispatched from its window as the screen does. */
    private static void touch(View v, int action) {
        // The target point is the view's position in its window plus half its size. For example, a
        // view at (100, 200) that is 80 x 40 is touched at (140, 220). Dispatching from the root
        // view lets the hierarchy's hit-testing route the event as a real touch would.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
    }

    /**
     * Unlike a bare touch(), this also drains the main looper. The hold-to-talk tests call touch()
     * directly instead, so nothing queued runs until a later wait.
     */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the click runs after the finger is up
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void spokenQueryFillsTheSearchFieldAndOpensItsResults() throws Exception {
        // The permission is granted before the screen opens, so the tap goes straight to
        // listening. The request path is covered by the next test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        hear("拌面");
        Activity search = open(in(SpeechSearchActivity.class).putExtra("isSpeechSearch", false)); // as Home's menu opens it
        tap(search.findViewById(R.id.search_button));
        Activity result = Launcher.run(search, 5, SearchResultActivity.class);
        // A heard phrase must close the voice dialog as well as start the search.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("拌面", text(search, R.id.edit_speech_other));
        assertEquals("拌面", result.getIntent().getStringExtra("key"));
        // The assertion after the wait is what fails the test if the restaurant name never shows
        // up.
        Launcher.waitFor(() -> Launcher.visibleTexts(result).contains("金拌面馆"), 5);
        assertTrue(Launcher.visibleTexts(result).contains("金拌面馆"));
    }

    @Test
    public void nothingHeardSaysSoInTheDialogAndHoldingToTalkAgainSearches() throws Exception {
        Activity search = open(in(SpeechSearchActivity.class).putExtra("isSpeechSearch", false));
        tap(search.findViewById(R.id.search_button)); // no microphone permission yet: the system is asked
        assertNull(ShadowDialog.getLatestDialog());
        // An Activity asks for permissions by starting an ACTION_REQUEST_PERMISSIONS intent, so
        // the request shows up both as the recorded permission and as the next started activity.
        assertEquals(Manifest.permission.RECORD_AUDIO, Shadows.shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(search).getNextStartedActivity().getAction());
        // The grant is handed back with the same request code, as the system would return it. Only
        // after this does the voice dialog appear.
        search.onRequestPermissionsResult(Shadows.shadowOf(search).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog voice = ShadowDialog.getLatestDialog();
        // A condition that never holds makes this wait its full 0.3, which gives the recogniser
        // time to report that nothing was heard.
        Launcher.waitFor(() -> false, 0.3);
        assertTrue(voice.isShowing());
        assertEquals(search.getString(R.string.speech_error_null), ((TextView) voice.findViewById(R.id.dialog_message)).getText().toString());
        // With nothing heard, the field stays empty and no search result screen is started.
        assertEquals("", text(search, R.id.edit_speech_other));
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
        hear("抓饭");
        // The dialog's positive button is the hold-to-talk control. It gets a raw down and up,
        // without tap()'s looper idle, as a finger held and released.
        View speak = voice.findViewById(R.id.dialog_positivebutton);
        touch(speak, MotionEvent.ACTION_DOWN); // hold to talk, then let go
        touch(speak, MotionEvent.ACTION_UP);
        Activity result = Launcher.run(search, 5, SearchResultActivity.class);
        assertEquals("抓饭", result.getIntent().getStringExtra("key"));
        assertFalse(voice.isShowing());
    }

    @Test
    public void locationScreenSearchesTheSpokenKeyword() throws Exception {
        // The initial list is awaited first, so the later check that it is gone proves the spoken
        // search replaced it.
        Activity lat = open(in(LocationAddressTestAcitivity.class));
        Launcher.waitFor(() -> Launcher.visibleTexts(lat).contains("天山学院1号宿舍楼"), 5);
        hear("黄河");
        tap(lat.findViewById(R.id.search_button));
        Launcher.waitFor(() -> Launcher.visibleTexts(lat).contains("黄河写字楼"), 5);
        assertEquals("黄河", text(lat, R.id.edit_speech_other));
        assertTrue(Launcher.visibleTexts(lat).contains("黄河写字楼"));
        // The initial entry's absence shows the list was replaced by the keyword's results rather
        // than extended.
        assertFalse(Launcher.visibleTexts(lat).contains("天山学院1号宿舍楼"));
    }

    @Test
    public void holdToTalkDictatesIntoTheField() throws Exception {
        Activity dictation = open(in(SpeechRecognizeActivity.class)); // nothing starts it: no extras read
        View mic = dictation.findViewById(R.id.search_recognize_view);
        hear("明天中午送到宿舍");
        touch(mic, MotionEvent.ACTION_DOWN);
        touch(mic, MotionEvent.ACTION_UP);
        // Recognition finishes asynchronously, so the field is polled until it holds text, for up
        // to 3.
        Launcher.waitFor(() -> text(dictation, R.id.edit_speech_other).length() > 0, 3);
        assertEquals("明天中午送到宿舍", text(dictation, R.id.edit_speech_other));
        System.clearProperty("iflytek.result"); // nothing heard: the field is cleared and a toast says so
        // Only a finger down this time: the empty result, its toast and the cleared field are
        // expected without a release.
        touch(mic, MotionEvent.ACTION_DOWN);
        Launcher.waitFor(() -> false, 0.3);
        assertEquals(dictation.getString(R.string.speech_error_null), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(dictation, R.id.edit_speech_other));
    }

    @Test
    public void nothingHeardLetsTheMicGoBackToRest() throws Exception {
        Activity dictation = open(in(SpeechRecognizeActivity.class));
        View mic = dictation.findViewById(R.id.search_recognize_view);
        touch(mic, MotionEvent.ACTION_DOWN); // nothing heard
        touch(mic, MotionEvent.ACTION_UP);
        Launcher.waitFor(() -> false, 0.3);
        assertEquals(dictation.getString(R.string.speech_error_null), ShadowToast.getTextOfLatestToast());
        // Each getDrawable call gives a new Drawable, but ones from the same resource share a
        // ConstantState, so comparing the states checks that the mic shows its resting background
        // again.
        assertEquals(dictation.getDrawable(R.drawable.voice_bg).getConstantState(),
                ((ImageView) mic.findViewById(R.id.voice_bg)).getDrawable().getConstantState());
    }
}
