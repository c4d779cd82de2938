// Stand-in for the Android host: under Robolectric it starts the launcher activity the way Android does
// (MAIN/LAUNCHER from the manifest), follows the activities the program starts, answers its permission requests
// (allowed, unless a test refuses), and reports what a screen shows.
package com.dorrorel.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class Launcher {
    private Launcher() {}

    /** The launcher activity's intent, resolved from the manifest like the home screen does. */
    public static Intent launcherIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        return main.setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts an activity from an intent, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            STARTED.removeIf(earlier -> earlier.get().getApplication() != RuntimeEnvironment.getApplication()); // an earlier test's
            STARTED.add(c);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates and starts the service an intent names (as the system does for startService). */
    @SuppressWarnings("unchecked")
    public static android.app.Service startService(Intent intent) {
        try {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the program run for up to {@code seconds} (main looper and clock, and real time for its timer threads),
     * following each activity it starts; stops early once an activity of class {@code until} is on top.
     */
    public static Activity run(Activity current, double seconds, Class<?> until) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && current != null) {
                answerPermissions(current);
            } else if (next != null && next.getComponent() != null) current = start(next);
            if (until != null && until.isInstance(current)) return current;
            Thread.sleep(100);
        }
        return current;
    }

    /** How the host's user answers the program's permission requests: allows them (a test may refuse, and sets it back). */
    public static boolean allowPermissions = true;

    /** Answers the activity's last permission request as the system's dialog does: grants or refuses, then hands on the result. */
    private static void answerPermissions(Activity asking) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = Shadows.shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allowPermissions ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allowPermissions) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper (and real time, for the program's threads) until {@code done} holds or time runs out. */
    public static boolean waitFor(java.util.function.BooleanSupplier done, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /** Destroys the started activities that have finished, as the system does after finish(). */
    public static void destroyFinished() {
        for (java.util.Iterator<ActivityController<? extends Activity>> i = STARTED.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> c = i.next();
            if (c.get().isFinishing()) {
                i.remove();
                c.pause().stop().destroy();
            }
        }
    }

    /** Hands a finished activity's result to the activity that started it for a result, as the system does. */
    public static void deliverResult(Activity child, Activity parent) {
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
    }

    /** Swipes the screen's first ViewPager to its last page, as a user paging through a guide. */
    public static void swipeToLastPage(Activity activity) {
        android.support.v4.view.ViewPager pager = find(activity.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        if (pager != null && pager.getAdapter() != null) pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given class in the tree under {@code v}, or null. */
    public static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
