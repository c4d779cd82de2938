package com.dorrorel.dinner.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a link as soon as it is created. scene: 1 = to a friend (chat), 0 = to the timeline
 * (FragmentMy passes 2 and the scene as "1"/"0"). The share goes out as a text share intent
 * (title, description and link), which every sharing app on the device accepts.
 */
public class ShareHelper {

    public ShareHelper(Activity activity, int scene, String title, String imageOrContent, String url, String description) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, imageOrContent, description}) {
            // image addresses are not text to share; "0"/"1" is the scene of the app-share form
            if (!TextUtils.isEmpty(part) && !part.startsWith("http") && !part.matches("[01]")) {
                text.append(part).append('\n');
            }
        }
        text.append(url == null ? "" : url);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, title));
    }
}
