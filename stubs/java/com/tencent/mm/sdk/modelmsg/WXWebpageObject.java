// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk): Maven Central serves only the new opensdk package; share request model, sent through IWXAPI.sendReq (recorded by WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {}

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
