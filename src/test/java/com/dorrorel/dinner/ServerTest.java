package com.dorrorel.dinner;

import android.app.Activity;
import android.content.Intent;

import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Base of the tests that run the program against the stand-in server on this machine. */
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // a new process: ButterKnife's click debounce starts enabled (a test's end drops its pending re-enable)
        java.lang.reflect.Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        server = StubServer.start(0);
        System.setProperty("dinner.server", server.url());
        System.setProperty("amap.latitude", "43.7931"); // the device's position (AMap location stand-in)
        System.setProperty("amap.longitude", "87.6312");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dinner.server");
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    /** A later start (language already chosen): from the launcher to MainActivity. */
    protected MainActivity startMain(String lang) throws Exception {
        SystemConfig config = new SystemConfig(RuntimeEnvironment.getApplication());
        config.putBoolean("isFirst", false);
        config.putString("lang", lang);
        return (MainActivity) Launcher.run(Launcher.start(Launcher.launcherIntent()), 15, MainActivity.class);
    }

    /**
     * Logs in through LoginActivity's own views: the given login screen (e.g. one a "needs login" path opened),
     * or, when null, one opened here. Phone number in, code asked for, the code the server issued typed, confirmed.
     */
    protected void logIn(Activity loginScreen, String phone) throws Exception {
        Activity login = loginScreen != null ? loginScreen : open(new Intent(RuntimeEnvironment.getApplication(),
                com.dorrorel.dinner.user.LoginActivity.class));
        ((com.dorrorel.dinner.view.EditTextHint) login.findViewById(R.id.activity_login_phonenum)).setText(phone);
        String before = StubServer.lastCode(phone);
        login.findViewById(R.id.linear_code_click).performClick();
        org.junit.Assert.assertTrue("no code sent to " + phone, Launcher.waitFor(() -> !java.util.Objects.equals(StubServer.lastCode(phone), before), 10));
        ((com.dorrorel.dinner.view.EditTextHint) login.findViewById(R.id.activity_user_login_editcode)).setText(StubServer.lastCode(phone));
        login.findViewById(R.id.activity_login_confirm).performClick();
        org.junit.Assert.assertTrue("login of " + phone + " not done", Launcher.waitFor(login::isFinishing, 10));
    }

    /** Marks a favourite on the server for the logged-in user, as the restaurant and food screens do. */
    protected void favourite(String what, int id) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "favorite/" + what + "/add?" + what + "_id=" + id).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + com.dorrorel.dinner.app.AppContext.getInstance().getToken());
        org.junit.Assert.assertEquals(200, c.getResponseCode());
    }

    /** Opens the screen an intent names (as startActivity would) and lets it load. */
    protected Activity open(Intent intent) throws Exception {
        Activity a = Launcher.start(intent);
        Launcher.waitFor(() -> false, 1);
        return a;
    }
}
