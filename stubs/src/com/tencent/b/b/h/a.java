// Stand-in for the WeChat SDK's IWXAPI under its obfuscated name com.tencent.b.b.h.a (billing is not rebuilt).
package com.tencent.b.b.h;

public interface a {
    /** Hands a pay request to WeChat (obfuscated name of sendReq); false when it was not handed over. */
    boolean a(com.tencent.b.b.g.a request);
}
