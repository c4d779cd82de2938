// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk): Maven Central serves only the new opensdk package; billing stand-in, see WXAPIFactory.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public static final int TYPE = 5; // COMMAND_PAY_BY_WX

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }
}
