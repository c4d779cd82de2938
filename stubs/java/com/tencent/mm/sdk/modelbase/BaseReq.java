// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk): Maven Central serves only the new opensdk package; billing stand-in, see WXAPIFactory.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
