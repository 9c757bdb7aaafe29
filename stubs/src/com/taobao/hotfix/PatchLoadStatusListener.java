// Stand-in for the Taobao hotfix SDK's patch-load listener (not served by any registry).
package com.taobao.hotfix;

public interface PatchLoadStatusListener {
    /** The outcome of loading a patch. */
    void onload(int mode, int code, String info, int handlePatchVersion);
}
