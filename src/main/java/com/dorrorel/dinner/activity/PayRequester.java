/*
 * Sends an order's payment through WeChat, Alipay, account balance or cash and maps each answer to
 * the pay screen's callbacks. WeChat replies are parsed directly. Alipay replies are read raw and
 * sorted by the shape of their data field. Balance and cash payments only need success. All four
 * share one failure handler.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.model.HtmlPayResponse;
import com.dorrorel.dinner.model.OrderResult;
import com.dorrorel.dinner.model.WeChatPayResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Pays an order (params pay_id, order_id[, password]) for PayActivity. */
public class PayRequester extends BasePresenter<PayContract.PayCallback> {

    public PayRequester(PayContract.PayCallback view, Handler handler) {
        super(view, handler);
    }

    public void requestWechatPay(int kind, String url, RequestParams params) {
        send(kind, url, params, WeChatPayResponse.class, (data, body) -> view.onWechatPayParams(data), this::fail);
    }

    /** The answer is either an HTML pay page (data is a string) or an order result. */
    public void requestAlipay(int kind, String url, RequestParams params) {
        send(kind, url, params, String.class, (data, body) -> {
            JsonObject root = envelope(body);
            JsonElement d = root == null ? null : root.get("data");
            // A primitive data field, such as a string, means an HTML pay page. An object, an
            // array, a missing field or a null envelope all fall through to the order result.
            if (d != null && d.isJsonPrimitive()) {
                view.onHtmlPayParams(GSON.fromJson(body, HtmlPayResponse.class));
            } else {
                view.onOrderCreated(GSON.fromJson(body, OrderResult.class));
            }
        }, this::fail);
    }

    public void requestBalancePay(int kind, String url, RequestParams params) {
        send(kind, url, params, String.class, (data, body) -> view.showPaySuccess(), this::fail);
    }

    public void requestCashPay(int kind, String url, RequestParams params) {
        send(kind, url, params, String.class, (data, body) -> view.showPaySuccess(), this::fail);
    }

    /**
     * Network and parse failures both count as unknown errors; any other status is a payment error
     * shown with its message.
     */
    private void fail(int status, String msg) {
        if (status == NETWORK_ERROR || status == PARSE_ERROR) {
            view.showUnknownError(msg);
        } else {
            view.showPayError(msg);
        }
    }
}
