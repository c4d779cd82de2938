/*
 * Each nested interface is the callback set of one payment presenter, and neither extends the
 * other.
 */
package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.bean.PayChannelResponse;
import com.dorrorel.dinner.model.HtmlPayResponse;
import com.dorrorel.dinner.model.OrderResult;
import com.dorrorel.dinner.model.WeChatPayResponse;

/** Views of PayRequester (order payment) and PayPresenter (recharge). */
public interface PayContract {

    interface PayCallback {
        void onWechatPayParams(WeChatPayResponse response);

        void onHtmlPayParams(HtmlPayResponse response);

        /**
         * Receives the order result when an Alipay reply carries no HTML pay page.
         */
        void onOrderCreated(OrderResult result);

        void showPaySuccess();

        void showPayError(String message);

        /**
         * Gets network and parse failures; showPayError gets every other failure.
         */
        void showUnknownError(String message);
    }

    interface PayView {
        void onPayChannels(PayChannelResponse response);

        void onLoadFailed(String message);

        void onOrderResult(OrderResult result);

        void onWeChatPayResult(WeChatPayResponse response);

        void onHtmlPayResult(HtmlPayResponse response);

        /**
         * Takes no message, because it is called when the reply could not be parsed.
         */
        void onPayFailed();

        void onRequestError(String message);

        void onNetworkError();
    }
}
