/*
 * Activity that WeChat opens with a payment result. Both the first intent and any later one go to
 * the WeChat API handler. An intent it cannot handle closes the activity; a handled one arrives at
 * onResp.
 */
package com.dorrorel.dinner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Where WeChat returns a payment's answer: passes its code (0 paid, -1 failed, -2 cancelled) on as the pay broadcast. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The receiver reads the result code from the "pay" extra, and the activity closes right
        // after sending it.
        sendBroadcast(new Intent("com.dorrorel.dinner.pay.receiver").putExtra("pay", resp.errCode));
        finish();
    }
}
