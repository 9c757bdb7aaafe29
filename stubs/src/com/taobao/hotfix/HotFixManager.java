// Stand-in for the Taobao hotfix SDK's HotFixManager (not served by any registry): no patch server, so no patch is ever loaded.
package com.taobao.hotfix;

import android.app.Application;

public final class HotFixManager {

    private static final HotFixManager INSTANCE = new HotFixManager();

    private HotFixManager() {
    }

    public static HotFixManager getInstance() {
        return INSTANCE;
    }

    public HotFixManager setContext(Application application) {
        return this;
    }

    public HotFixManager setAppVersion(String appVersion) {
        return this;
    }

    public HotFixManager setAppId(String appId) {
        return this;
    }

    public HotFixManager setAesKey(String aesKey) {
        return this;
    }

    public HotFixManager setSupportHotpatch(boolean support) {
        return this;
    }

    public HotFixManager setEnableDebug(boolean enable) {
        return this;
    }

    public HotFixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        return this;
    }

    /** There is no patch to fetch, so nothing is loaded and the listener is not called. */
    public void initialize() {
    }

    public void cleanPatches(boolean all) {
    }
}
