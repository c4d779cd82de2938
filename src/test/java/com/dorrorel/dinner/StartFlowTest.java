/*
 * Checks the app's start path: a first run goes from the launcher intent to GuideNewActivity,
 * where swiping to the last page and tapping a language button leads to MainActivity, while a run
 * with isFirst false and a stored language goes straight to MainActivity. The chosen language
 * decides both the texts and the tab layout: Uyghur puts the four tabs right to left with Home
 * last and selected, Chinese puts Home first. firstStart is static and package-visible so TabsTest
 * can reuse it. The class does not extend ServerTest, so no local server runs for these tests.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

import com.dorrorel.dinner.activity.fragment.FragmentDiscount;
import com.dorrorel.dinner.activity.fragment.FragmentMy;
import com.dorrorel.dinner.activity.fragment.FragmentOrders;
import com.dorrorel.dinner.index.TabFragmentHost;
import com.dorrorel.dinner.index.activity.GuideNewActivity;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.index.fragment.FragmentHome;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The start: Splash -> Guide (language) on the first run, straight to MainActivity with its four tabs later. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Waits up to 5 seconds for the guide, then up to 15 for MainActivity after the language tap,
     * and returns whatever Launcher.run reached, which callers check.
     */
    static Activity firstStart(int languageButton) throws Exception {
        Activity guide = Launcher.run(Launcher.start(Launcher.launcherIntent()), 5, GuideNewActivity.class);
        assertTrue(guide instanceof GuideNewActivity);
        Launcher.swipeToLastPage(guide);
        guide.findViewById(languageButton).performClick();
        return Launcher.run(guide, 15, MainActivity.class);
    }

    /** The tab bar shows the Home tab's name in the chosen language, not in the other one. */
    private static void showsHomeTabNotIn(Activity main, Locale other) {
        String home = main.getString(R.string.main_tab_home);
        // A copy of the current configuration set to the other locale, so the same string id can
        // be resolved in that language.
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.setLocale(other);
        assertTrue(Launcher.visibleTexts(main).contains(home));
        // The string must differ between the two languages, or the visible-text check above would
        // not prove which language is in use.
        assertNotEquals(main.createConfigurationContext(config).getString(R.string.main_tab_home), home);
    }

    /** The fragment class shown at each tab position, left to right. */
    private static Class<?>[] tabOrder(Activity main) {
        TabFragmentHost host = (TabFragmentHost) main.findViewById(android.R.id.tabhost);
        Class<?>[] order = new Class<?>[host.getTabWidget().getTabCount()];
        for (int i = 0; i < order.length; i++) {
            // Each tab is selected in turn and pending fragment transactions run at once, so its
            // fragment exists and can be found by the tab's tag.
            host.setCurrentTab(i);
            ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
            order[i] = ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag(host.getCurrentTabTag()).getClass();
        }
        return order;
    }

    @Test
    public void firstStartInUyghurGoesThroughGuideToRightToLeftTabs() throws Exception {
        Activity main = firstStart(R.id.btn_ug);
        assertTrue(main instanceof MainActivity);
        showsHomeTabNotIn(main, Locale.SIMPLIFIED_CHINESE);
        TabFragmentHost host = (TabFragmentHost) main.findViewById(android.R.id.tabhost);
        // Home is the right-most tab, index 3, and is the one selected at start.
        assertEquals(3, host.getCurrentTab());
        // The guide stores the chosen language code in SystemConfig.
        assertEquals("ug", new SystemConfig(main).getString("lang", ""));
        assertEquals(java.util.Arrays.asList(FragmentMy.class, FragmentDiscount.class, FragmentOrders.class, FragmentHome.class),
                java.util.Arrays.asList(tabOrder(main)));
    }

    @Test
    public void firstStartInChineseGivesHomeFirst() throws Exception {
        Activity main = firstStart(R.id.btn_zh);
        showsHomeTabNotIn(main, new Locale("ug"));
        TabFragmentHost host = (TabFragmentHost) main.findViewById(android.R.id.tabhost);
        // In Chinese Home is index 0 and selected.
        assertEquals(0, host.getCurrentTab());
        assertEquals(java.util.Arrays.asList(FragmentHome.class, FragmentOrders.class, FragmentDiscount.class, FragmentMy.class),
                java.util.Arrays.asList(tabOrder(main)));
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        // Marks the first run as done and stores a language, which skips the guide.
        SystemConfig config = new SystemConfig(RuntimeEnvironment.getApplication());
        config.putBoolean("isFirst", false);
        config.putString("lang", "ug");
        Activity reached = Launcher.run(Launcher.start(Launcher.launcherIntent()), 15, MainActivity.class);
        assertTrue(reached instanceof MainActivity);
    }
}
