// The start command's host: runs the program's launcher under Robolectric (the stand-in for an Android device),
// with the stand-in backend started on this machine, lets the start flow run, taps the guide's language button as a new user would (-Dstart.language=ug|zh),
// then prints the visible texts of the screen it reaches and writes a PNG of it (-Dstart.png, default target/start-screen.png).
package com.dorrorel.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.index.activity.GuideNewActivity;
import com.dorrorel.dinner.index.activity.MainActivity;

import org.junit.Test;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("server.port", 0));
        System.setProperty("dinner.server", server.url());
        Activity screen = Launcher.run(Launcher.start(Launcher.launcherIntent()), 15, GuideNewActivity.class);
        if (screen instanceof GuideNewActivity) {
            boolean zh = "zh".equals(System.getProperty("start.language"));
            Launcher.swipeToLastPage(screen);
            screen.findViewById(zh ? R.id.btn_zh : R.id.btn_ug).performClick();
        }
        screen = Launcher.run(screen, 20, MainActivity.class);
        Launcher.run(screen, 2, null);
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : Launcher.visibleTexts(screen)) System.out.println("  " + text);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG written: " + png);
        server.stop();
    }
}
