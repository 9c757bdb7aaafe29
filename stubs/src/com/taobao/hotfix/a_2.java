// Stand-in for the Taobao hotfix SDK's patch-load listener under its obfuscated name a_2 (not served by any registry).
package com.taobao.hotfix;

public interface a_2 {
    /** The outcome of loading a patch (obfuscated name of onload). */
    void a(int mode, int code, String info, int handlePatchVersion);
}
