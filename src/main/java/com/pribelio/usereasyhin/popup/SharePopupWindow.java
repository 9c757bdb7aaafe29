/*
 * Bottom sheet that shares a title, text, link and optional image to WeChat, WeChat Moments, QQ or
 * Weibo through ShareSDK, and reports each stage to a ShareListener. A click first starts the
 * animated dismiss, then either shares at once or, when an image URL is set, downloads the image
 * and shares once the file arrives. shareByButton maps the clicked view to a platform code and
 * builds that platform's parameters from the fields set through the setters. It also registers
 * this window for the result callbacks. onComplete, onError and onCancel show a toast and post the
 * matching listener call through the UI handler, tagged with the code from the last share.
 */
package com.pribelio.usereasyhin.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.net.RemoteFileDownload;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.HashMap;

import org.apache.http.util.TextUtils;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener, PlatformActionListener {
    public interface ShareListener {
        void onShareSelected(int shareType);//分享类型

        void onShareSuccess(int shareType);

        void onShareCancel(int shareType);

        void onShareFailure(int shareType);
    }

    private Context context;
    /**
     * Receives the share stages. It may be null, which skips all callbacks.
     */
    private ShareListener listener;

    private View coverView;
    private View contentView;

    private View qqButton;
    private View wechatButton;
    private View momentsButton;
    private View weiboButton;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Reset to -1 at the start of each shareByButton, and stays -1 for views that are not share
     * buttons.
     */
    private int selectedShare = -1;//1:wechat, 2:moments, 3:qq, 4: weibo
    private String shareTitle;
    private String shareText;
    private String imageUrl;
    /**
     * Set by a successful download and never cleared, so later shares attach the last downloaded
     * file whenever it is non-empty.
     */
    private String localImagePath;
    private String shareUrl;


    public SharePopupWindow(Activity context, ShareListener shareListener) {
        super(context);
        this.context = context;
        listener = shareListener;

        View contentView = View.inflate(context, R.layout.window_share, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        qqButton = contentView.findViewById(R.id.btn_share_qq);
        qqButton.setOnClickListener(this);
        wechatButton = contentView.findViewById(R.id.btn_share_we_chat);
        wechatButton.setOnClickListener(this);
        momentsButton = contentView.findViewById(R.id.btn_share_we_chat_moments);
        momentsButton.setOnClickListener(this);
        weiboButton = contentView.findViewById(R.id.btn_share_sina);
        weiboButton.setOnClickListener(this);

        coverView = contentView.findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        this.contentView = contentView.findViewById(R.id.content);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_bottom);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View view) {
        EventTracker.getInstance().trackProductClick("ShareWindow", view.getId());
        // Dismiss starts before sharing, so the sheet animates away while the share or download
        // goes ahead.
        dismiss();
        // Every clicked view takes one of these paths. Cancel and the cover end in shareByButton
        // with no platform matched.
        if (TextUtils.isEmpty(imageUrl)) {
            shareByButton(view);
        } else {
            downloadAndShare(view);
        }
    }

    @Override
    public void showAsDropDown(@NonNull View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        contentView.startAnimation(showAnimation);
        coverView.animate().alpha(0.5f).setDuration(200).start();
    }

    @Override
    public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        contentView.startAnimation(showAnimation);
        coverView.animate().alpha(0.5f).setDuration(200).start();
    }

    @Override
    public void dismiss() {
        contentView.startAnimation(hideAnimation);
        coverView.animate().alpha(0f).setDuration(hideAnimation.getDuration()).start();
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SharePopupWindow.super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, hideAnimation.getDuration());
    }

    private void shareToWechat() {
        Wechat.ShareParams params = new Wechat.ShareParams();
        params.setTitle(shareTitle);
        if (!TextUtils.isEmpty(localImagePath)) {
            params.setImagePath(localImagePath);
        }
        params.setText(shareText);
        params.setUrl(shareUrl);
        // Sent as a web page card pointing at shareUrl.
        params.setShareType(Wechat.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(params);
    }

    private void shareToMoments() {
        WechatMoments.ShareParams params = new WechatMoments.ShareParams();
        params.setTitle(shareTitle);
        params.setText(shareText);
        if (!TextUtils.isEmpty(localImagePath)) {
            params.setImagePath(localImagePath);
        }
        params.setUrl(shareUrl);
        params.setShareType(WechatMoments.SHARE_WEBPAGE);
        Platform friends = ShareSDK.getPlatform(WechatMoments.NAME);
        friends.setPlatformActionListener(this);
        friends.share(params);
    }

    private void shareToQq() {
        QQ.ShareParams params = new QQ.ShareParams();
        params.setTitle(shareTitle);
        // QQ gets the link both as the title link and as the page URL.
        params.setTitleUrl(shareUrl);
        if (!TextUtils.isEmpty(localImagePath)) {
            params.setImagePath(localImagePath);
        }
        params.setText(shareText);
        params.setUrl(shareUrl);
        params.setShareType(QQ.SHARE_WEBPAGE);
        params.setHidden(1);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(params);
    }

    private void shareToWeibo() {
        SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
        if (!TextUtils.isEmpty(localImagePath)) {
            params.setImagePath(localImagePath);
        }
        // Weibo gets no separate title or link, so both are folded into the text: title "A" and
        // URL "u" give "【A】(分享自 @示例应用 app)u".
        String text = String.format("【%s】(分享自 @示例应用 app)%s", shareTitle, shareUrl);
        params.setText(text);
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        sina.setPlatformActionListener(this);
        sina.share(params);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showToast("分享成功");
        if (listener != null) {
            // Posted through the UI handler, so the listener runs there whatever thread delivered
            // this callback.
            ThreadUtils.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    listener.onShareSuccess(selectedShare);
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Logs each stack frame as its own error line.
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        for (StackTraceElement element : stackTraces) {
            LogUtils.e(element.toString());
        }
        if (platform.getName().equals(Wechat.NAME) || platform.getName().equals(WechatMoments.NAME)) {
            // A missing WeChat client gets its own toast and returns early, so onShareFailure is
            // not called in that case.
            if (throwable instanceof WechatClientNotExistException) {
                showToast("您没有安装微信");
                return;
            }
        }
        showToast("分享失败");
        if (listener != null) {
            ThreadUtils.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    listener.onShareFailure(selectedShare);
                }
            });
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Same pattern as onComplete: a toast, then onShareCancel through the UI handler.
        showToast("您取消了分享");
        if (listener != null) {
            ThreadUtils.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    listener.onShareCancel(selectedShare);
                }
            });
        }
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Posting through the UI handler lets the platform callbacks show a toast from whatever thread
     * they run on.
     */
    private void showToast(final String text) {
        ThreadUtils.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(text);
            }
        });
    }

    private void downloadAndShare(final View view) {
        showLoading();
        // On failure nothing is shared and no message is shown. The loading indicator is hidden in
        // both cases.
        RemoteFileDownload.getInsetance().addTask(imageUrl, 2, new RemoteFileDownload.FileCallBack() {
            @Override
            public void fetcherFile(boolean isSuc, String filepath) {
                hideLoading();
                if (isSuc) {
                    localImagePath = filepath;
                    shareByButton(view);
                }
            }
        });
    }

    private void showLoading() {
        // Only a BaseActivity host shows a loading indicator; other contexts get none.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    private void hideLoading() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }
    }

    private void shareByButton(View view) {
        selectedShare = -1;
        // Codes match the field comment: 1 WeChat, 2 Moments, 3 QQ, 4 Weibo.
        switch (view.getId()) {
            case R.id.btn_share_we_chat:
                selectedShare = 1;
                shareToWechat();
                break;
            case R.id.btn_share_we_chat_moments:
                selectedShare = 2;
                shareToMoments();
                break;
            case R.id.btn_share_qq:
                selectedShare = 3;
                shareToQq();
                break;
            case R.id.btn_share_sina:
                selectedShare = 4;
                shareToWeibo();
                break;
            default:
                break;
        }

        // onShareSelected fires after the share call has been issued, and only for a recognised
        // button.
        if (listener != null && selectedShare != -1) {
            listener.onShareSelected(selectedShare);
        }
    }
}
