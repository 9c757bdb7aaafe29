// Stand-in for ShareSDK's Platform (not served by any registry). Sign-in and sharing services are not rebuilt.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * A share or sign-in platform. No platform can be authorised here, so share and showUser report
 * onError to the listener, with the platform's own reason: after the call has returned, on the
 * main thread, as the service's answer comes.
 */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    public abstract String getName();

    /** Why the platform cannot act; reported through onError. */
    protected Throwable unavailableReason() {
        return new IllegalStateException(getName() + " is not authorised");
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return false;
    }

    public void removeAccount() {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSso) {
    }

    public void share(ShareParams params) {
        answerError(ACTION_SHARE);
    }

    public void showUser(String account) {
        answerError(ACTION_USER_INFO);
    }

    private void answerError(int action) {
        final PlatformActionListener answerTo = listener;
        if (answerTo != null) {
            mainHandler.post(() -> answerTo.onError(this, action, unavailableReason()));
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;
        private String url;
        private String titleUrl;
        private int shareType;
        private int hidden;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setHidden(int hidden) {
            this.hidden = hidden;
        }
    }
}
