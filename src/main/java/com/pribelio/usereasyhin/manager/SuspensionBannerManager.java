/*
 * Fetches splash and banner data with Volley, shows up to two banners, and remembers per day and
 * per user which ones were hidden. The raw splash response goes under key_splash_data. A
 * SuspensionDB record of per-banner flags goes under key_suspension_db, where flag 1 shows a
 * banner and 0 hides it. saveDailySuspensions rebuilds that record and hideSuspensionForToday
 * edits it. showSuspensionBanners reads it to fill or hide slots, and onBannerClick opens the
 * campaign page.
 */
package com.pribelio.usereasyhin.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.SuspensionDB;
import com.pribelio.usereasyhin.entity.SuspensionList;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SuspensionBannerManager {

    /**
     * Told of the fresh list after the daily flags are saved; when null, nobody is notified.
     */
    private SuspensionListener listener;

    public void loadSplashData(final Context context, RequestQueue queue) {
        if (context == null || queue == null) {
            return;
        }
        // 请求闪屏网络数据
        ApiRequest request = new ApiRequest(ApiUrls.homepageUrl, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                onSplashResponse((String) o);
            }

            public void onSplashResponse(String response) {
                if (response != null) {
                    SharePreferenceUtil.putString(context, "key_splash_data", response);
                }
            }
        }, null);
        queue.add(request);
    }

    public void loadSuspensionData(final Context context, RequestQueue queue) {
        if (context == null || queue == null) {
            return;
        }
        ApiRequest request = new ApiRequest(ApiUrls.suspensionListUrl, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                onSuspensionResponse((String) o);
            }

            public void onSuspensionResponse(String response) {
                if (response != null) {
                    try {
                        // The body is parsed as HttpDataPackage<SuspensionList>. Any parse or null
                        // failure is printed and the listener is not called.
                        SuspensionList resultEntity = (SuspensionList) ((HttpDataPackage) JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<SuspensionList>>() {
                        })).getResult();
                        // 将横幅和推广列表数据的标志存储在本地
                        List<SuspensionList.Suspension> suspensions = resultEntity.getsList();
                        saveDailySuspensions(context, suspensions);
                        if (listener != null) {
                            listener.onSuspensionsLoaded(suspensions);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
        queue.add(request);
    }

    /**
     * bannerImageViews needs a slot for every index used, which is at most two.
     */
    public void showSuspensionBanners(Context context, ImageView[] bannerImageViews, List<SuspensionList.Suspension> suspensions) {
        if (context == null || suspensions == null) return;
        // 只显示前两个
        int bannerCount = suspensions.size() > 2 ? 2 : suspensions.size();
        // The width is a fixed fraction of the screen width, e.g. 1080 px gives (int) 223.2 = 223.
        int bannerImageWidth = (int) (0.20666666F * BasePribeLioApp.screenWidth);

        String suspensionJson = SharePreferenceUtil.getString(context, "key_suspension_db");
        LogUtils.i("suspensionJson -->" + suspensionJson);

        // With a stored record, its first two flags decide the slots. Without one, the first
        // bannerCount banners are shown in list order.
        if (!TextUtils.isEmpty(suspensionJson)) {
            SuspensionDB suspensionDB = (SuspensionDB) JsonUtils.fromJson(suspensionJson, new TypeToken<SuspensionDB>() {
            });
            List<SuspensionDB.Suspension> suspensionList = suspensionDB.getSuspensionList();
            int storedCount = 2;
            if (suspensionList.size() <= 2) {
                storedCount = suspensionList.size();
            }
            for (int i = 0; i < storedCount; i++) {
                int errCode = suspensionList.get(i).getErrCode();
                // Flag 1 shows the banner whose id matches the stored physical id, in the slot of
                // that banner's position in the fresh list. Flag 0 hides slot i, and any other
                // value leaves the slot untouched.
                if (errCode == 1) {
                    showBannerForId(suspensionList.get(i).getPhysicalId(), bannerImageViews, suspensions, bannerImageWidth);
                } else if (errCode == 0) {
                    bannerImageViews[i].setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < bannerCount; i++) {
                loadBannerImage(bannerImageViews[i], suspensions.get(i).getImgUrl(), bannerImageWidth);
            }
        }

    }


    /**
     * 根据id显示相应的横幅
     */
    private void showBannerForId(String physicalId, ImageView[] bannerImageViews, List<SuspensionList.Suspension> suspensions, int bannerImageWidth) {
        // Only the first two fresh banners are searched. An id not among them changes no view.
        if (suspensions == null || suspensions.size() == 0) {
            return;
        }
        // 只显示前两个
        int bannerCount = suspensions.size() > 2 ? 2 : suspensions.size();
        for (int i = 0; i < bannerCount; i++) {
            if (physicalId.equals(suspensions.get(i).getId())) {
                loadBannerImage(bannerImageViews[i], suspensions.get(i).getImgUrl(), bannerImageWidth);
                return;
            }
        }

    }

    /**
     * 加载横幅图片，并启动动画
     */
    private void loadBannerImage(ImageView bannerImageView, String imgUrl, int bannerImageWidth) {
        bannerImageView.setVisibility(View.VISIBLE);
        ImageLoader.loadImageSourceCache(bannerImageView, imgUrl, bannerImageWidth);
        ImageLoader.startAnimation(bannerImageView);
    }

    /**
     * 记录每日横幅和推广显示
     * 同一天且同一用户时沿用本地已存储的显示设置，否则全部重置为显示
     */
    private void saveDailySuspensions(Context context, List<SuspensionList.Suspension> suspensions) {

        if (suspensions == null) {
            return;
        }
        int targetNum = suspensions.size();

        String suspensionJson = SharePreferenceUtil.getString(context, "key_suspension_db");

        SuspensionDB suspensionDB;

        String today = SharePreferenceUtil.getString(context, "key_today");
        // key_today is written only by hideSuspensionForToday. So the stored flags survive a
        // refresh only on a day a banner was hidden, and only for the same logged-in user;
        // otherwise every banner is reset to flag 1. A reused record keeps its old entries and is
        // not merged with the new list.
        if (today.equals(TimeFormatter.today())) {
            // 如果json的字符串不为空,将json解析为实体类
            if (TextUtils.isEmpty(suspensionJson)) {
                suspensionDB = buildSuspensionDb(suspensions, targetNum);
            } else {
                suspensionDB = (SuspensionDB) JsonUtils.fromJson(suspensionJson, new TypeToken<SuspensionDB>() {
                });
                // 不同用户也需要将所有横幅显示
                if (!EHApp.getInstance().getLoginUserId().equals(suspensionDB.getUserId())) {
                    suspensionDB = buildSuspensionDb(suspensions, targetNum);
                }
            }
        } else {
            suspensionDB = buildSuspensionDb(suspensions, targetNum);
        }

        saveSuspensionDb(context, suspensionDB);

    }

    /**
     * Builds one flag-1 entry, tagged with the current login user id, for each of the first
     * targetNum banners; callers pass the list size. An inner Suspension needs an enclosing
     * SuspensionDB, hence the throwaway instance.
     */
    private SuspensionDB buildSuspensionDb(List<SuspensionList.Suspension> suspensions, int targetNum) {
        SuspensionDB db = new SuspensionDB();
        db.setUserId(EHApp.getInstance().getLoginUserId());
        List<SuspensionDB.Suspension> suspensionConfigs = new ArrayList<>();
        for (int i = 0; i < targetNum; ++i) {
            SuspensionDB.Suspension suspension = (new SuspensionDB()).new Suspension();
            suspension.setErrCode(1);
            suspension.setPhysicalId(suspensions.get(i).getId());
            suspensionConfigs.add(suspension);
        }
        db.setSuspensionList(suspensionConfigs);
        return db;
    }

    private void saveSuspensionDb(Context context, SuspensionDB suspensionDB) {
        // A serialisation failure is printed and leaves the previous record in place.
        try {
            SharePreferenceUtil.putString(context, "key_suspension_db", JsonUtils.toJson(suspensionDB));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 横幅点击
     */
    public void onBannerClick(Activity activity, List<SuspensionList.Suspension> suspensions, int position) {
        // position must be a valid index into suspensions. The web page opens before any flag is
        // changed.
        if (suspensions == null) {
            return;
        }
        // 跳转至广告页
        WebViewActivity.start(activity, "", suspensions.get(position).getCampaignUrl());

        // 如果设置了今日不再显示，将这个广告标记为隐藏
        if (suspensions.get(position).getIsGone().equals("1")) {
            hideSuspensionForToday(activity, suspensions, position);
        }
    }

    /**
     * 今日不再显示，将横幅或推广对象的显示标识置0
     */
    private void hideSuspensionForToday(Context context, List<SuspensionList.Suspension> suspensions, int position) {
        // Writing today's date is what lets saveDailySuspensions keep the edited flags on later
        // refreshes that day. Every stored entry with the clicked banner's id gets flag 0. Without
        // a stored record, no flag changes.
        SharePreferenceUtil.putString(context, "key_today", TimeFormatter.today());
        String suspensionJson = SharePreferenceUtil.getString(context, "key_suspension_db");

        if (!TextUtils.isEmpty(suspensionJson)) {
            SuspensionDB suspensionDB = (SuspensionDB) JsonUtils.fromJson(suspensionJson, new TypeToken<SuspensionDB>() {
            });
            List<SuspensionDB.Suspension> suspensionList = suspensionDB.getSuspensionList();
            for (int i = 0; i < suspensionList.size(); i++) {
                if (suspensions.get(position).getId().equals(suspensionList.get(i).getPhysicalId())) {
                    suspensionList.get(i).setErrCode(0);
                }
            }
            suspensionDB.setSuspensionList(suspensionList);
            saveSuspensionDb(context, suspensionDB);
        }
    }

    public void clearBanners(ImageView[] bannerImageViews) {
        // Exactly two slots are stopped whenever the array is non-empty, so a non-empty array
        // needs at least two entries.
        if (bannerImageViews != null && bannerImageViews.length > 0) {
            for (int i = 0; i < 2; ++i) {
                ImageLoader.stopAnimation(bannerImageViews[i]);
            }
        }
    }

    /**
     * Receives the fresh banner list once loadSuspensionData has saved the daily flags.
     */
    public interface SuspensionListener {
        void onSuspensionsLoaded(List<SuspensionList.Suspension> suspensions);
    }

    public void setListener(SuspensionListener listener) {
        this.listener = listener;
    }
}
