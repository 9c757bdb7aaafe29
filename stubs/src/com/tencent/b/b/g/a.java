// Stand-in for the WeChat SDK's PayReq under its obfuscated name com.tencent.b.b.g.a (billing is not rebuilt).
package com.tencent.b.b.g;

/** A pay request: c appId, d partnerId, e prepayId, f nonceStr, g timeStamp, h packageValue, i sign. */
public class a {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
