// Stand-in for the XG (Tencent) push SDK's XGPushShowedResult (not served by any registry); used as a type only.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
