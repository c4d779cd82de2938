/*
 * Loads the pay channels and places recharge orders in three reply formats: a plain order result,
 * WeChat pay parameters or an HTML pay page. Each format is parsed to its own type and handed to
 * its own view callback. The caller picks the format by the method it calls and supplies kind, url
 * and params. The three order calls share one failure handler, while the channel load has its own.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.bean.PayChannelResponse;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.model.HtmlPayResponse;
import com.dorrorel.dinner.model.OrderResult;
import com.dorrorel.dinner.model.WeChatPayResponse;
import com.dorrorel.dinner.presenter.BasePresenter;

/** Pay channels and recharge orders (params amount in fen, pay_id) for RechargeActivity. */
public class PayPresenter extends BasePresenter<PayContract.PayView> {

    public PayPresenter(PayContract.PayView view, Handler handler) {
        super(view, handler);
    }

    public void getPayChannels(int kind, String url, RequestParams params) {
        send(kind, url, params, PayChannelResponse.class, (data, body) -> view.onPayChannels(data),
                (status, msg) -> view.onLoadFailed(msg));
    }

    public void requestOrder(int kind, String url, RequestParams params) {
        send(kind, url, params, OrderResult.class, (data, body) -> view.onOrderResult(data), this::fail);
    }

    public void requestWeChatOrder(int kind, String url, RequestParams params) {
        send(kind, url, params, WeChatPayResponse.class, (data, body) -> view.onWeChatPayResult(data), this::fail);
    }

    public void requestWebOrder(int kind, String url, RequestParams params) {
        send(kind, url, params, HtmlPayResponse.class, (data, body) -> view.onHtmlPayResult(data), this::fail);
    }

    /**
     * Network errors, parse errors and all other failures each reach a different callback, and
     * only the last carries the message.
     */
    private void fail(int status, String msg) {
        if (status == NETWORK_ERROR) {
            view.onNetworkError();
        } else if (status == PARSE_ERROR) {
            view.onPayFailed();
        } else {
            view.onRequestError(msg);
        }
    }
}
