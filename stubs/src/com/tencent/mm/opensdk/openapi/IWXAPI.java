// Stand-in for the WeChat SDK's IWXAPI (billing is not rebuilt).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    /** Hands a pay request to WeChat; false when it was not handed over. */
    boolean sendReq(PayReq request);
}
