package com.dorrorel.dinner.tools;

import android.app.Activity;

import com.dorrorel.dinner.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a link to WeChat as soon as it is created. Detail screens pass (scene 1 = friend chat, 0 = Moments,
 * title, image, url, text); the My tab passes (2, "0" = friend chat / "1" = Moments, "", url, "").
 */
public class ShareHelper {

    public ShareHelper(Activity activity, int scene, String title, String image, String url, String description) {
        boolean timeline = scene == 2 ? "1".equals(title) : scene == 0;
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = scene == 2 ? activity.getString(R.string.app_name) : title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(activity, null).sendReq(req);
    }
}
