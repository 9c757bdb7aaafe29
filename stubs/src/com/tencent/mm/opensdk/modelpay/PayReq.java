// Stand-in for the WeChat SDK's PayReq (billing is not rebuilt).
package com.tencent.mm.opensdk.modelpay;

/** A pay request. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
