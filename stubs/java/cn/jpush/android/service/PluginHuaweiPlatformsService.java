// Stand-in for JPush's Huawei plugin (cn.jpush.android.service): HMS messages go to JPush unless the app overrides.
package cn.jpush.android.service;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class PluginHuaweiPlatformsService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("JPush", "HMS message handed to JPush: " + message.getData());
    }

    @Override
    public void onNewToken(String token) {
        Log.i("JPush", "HMS token reported to JPush: " + token);
    }
}
