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
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("dinner.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dinner.server");
    }

    /** A later start (language already chosen): from the launcher to MainActivity. */
    protected MainActivity startMain(String lang) throws Exception {
        SystemConfig config = new SystemConfig(RuntimeEnvironment.getApplication());
        config.putBoolean("isFirst", false);
        config.putString("lang", lang);
        return (MainActivity) Launcher.run(Launcher.start(Launcher.launcherIntent()), 15, MainActivity.class);
    }

    /** Opens the screen an intent names (as startActivity would) and lets it load. */
    protected Activity open(Intent intent) throws Exception {
        Activity a = Launcher.start(intent);
        Launcher.waitFor(() -> false, 1);
        return a;
    }
}
