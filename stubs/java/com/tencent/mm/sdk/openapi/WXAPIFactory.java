// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk): Maven Central serves only the new opensdk package; billing stand-in: requests are recorded and a payment is answered unpaid unless a test calls setPaid(true).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    private static final List<BaseReq> sentRequests = new ArrayList<>();
    private static final List<String> registeredApps = new ArrayList<>();
    private static boolean paid = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /** For tests only: answer later payments as paid (true) or unpaid (false, the default). */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The app ids registered with WeChat through any IWXAPI, oldest first. */
    public static synchronized List<String> getRegisteredApps() {
        return new ArrayList<>(registeredApps);
    }

    /** Every request sent through any IWXAPI, oldest first. */
    public static synchronized List<BaseReq> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            synchronized (WXAPIFactory.class) {
                registeredApps.add(id);
            }
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            boolean answerPaid;
            synchronized (WXAPIFactory.class) {
                sentRequests.add(req);
                answerPaid = paid;
            }
            if (!(req instanceof PayReq)) {
                return true;
            }
            // The pay answer goes where WeChat sends it: the app's <package>.wxapi.WXPayEntryActivity.
            PayReq pay = (PayReq) req;
            Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtra(EXTRA_ERRCODE, answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM)
                    .putExtra(EXTRA_PREPAY_ID, pay.prepayId)
                    .putExtra(EXTRA_EXT_DATA, pay.extData);
            if (answer.resolveActivity(context.getPackageManager()) == null) {
                return true;
            }
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_ERRCODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = extras.getInt(EXTRA_ERRCODE);
            resp.prepayId = extras.getString(EXTRA_PREPAY_ID);
            resp.extData = extras.getString(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
