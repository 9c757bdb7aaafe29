/*
 * Layout that serves as click handler for home module title views and three shortcut entries, and
 * registers itself as NewHomeFragment's callback. onClick dispatches by view id. Title views carry
 * a style id and an optional URL as tags and go through handleStyleClick, which maps style ids to
 * screens or a web page and then logs a click report. The shortcut ids open their screens
 * directly. setHomeFragment must be called before URL opening can work, because openUrl does
 * nothing while homeFragment is null.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pribelio.common.report.ReportManager;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.EncyclopediasFoodListActivity;
import com.pribelio.usereasyhin.activity.EncyclopediasHealthAdviceActivity;
import com.pribelio.usereasyhin.activity.EncyclopediasIllnessReadActivity;
import com.pribelio.usereasyhin.activity.MemberCenterActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.fragment.NewHomeFragment;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserSession;

public class HomeContentLayout extends LinearLayout implements View.OnClickListener, NewHomeFragment.HomeCallback {
    private Context context;
    private LayoutInflater inflater;
    private NewHomeFragment homeFragment;

    public HomeContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the fragment and registers this layout with it, so the fragment can call back.
     * Calling it again switches the registration to the new fragment.
     */
    public void setHomeFragment(NewHomeFragment fragment) {
        this.homeFragment = fragment;
        this.homeFragment.setCallback(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title:{
                // A title view with no style tag is ignored, with no navigation and no report. The
                // tag must be an Integer, or the cast below throws ClassCastException.
                Object styleIdTag = v.getTag(R.id.title_style_id);
                if(styleIdTag != null) {
                    Object urlTag = v.getTag(R.id.title_style_url);
                    // A missing URL tag gives null. Any other tag object is turned into text with
                    // String.valueOf.
                    String url = urlTag != null ? String.valueOf(urlTag) : null;
                    int style_id = (Integer) styleIdTag;
                    handleStyleClick(style_id,url);
                    // The report is sent after navigation, with the session's user type and the
                    // style id. For example, style 4 ends with ",style_id=4".
                    ReportManager.getClickReporter().recordClickDetail("HomeModule.moduleMore","period_id="+ UserSession.getInstance().getUserType()+",style_id="+style_id);
                }
                break;
            }

//            宝宝食谱
            case R.id.ll_baby_foodlist:
                // getContext() is cast to Activity, so this layout must be built with an Activity
                // context or these shortcuts throw.
                EncyclopediasFoodListActivity.start((Activity) getContext());
                break;
//          疾病阅读
            case R.id.ll_illness_read:
                EncyclopediasIllnessReadActivity.start((Activity) getContext());
                break;
//          育儿指南
            case R.id.ll_health_advice:
                EncyclopediasHealthAdviceActivity.launch((Activity) getContext());
                break;
        }
    }

    /**
     * Silent while no fragment is set. A null or empty URL shows the toast "地址不存在" ("address does
     * not exist") instead of opening a page.
     */
    private void openUrl(String url) {
        if (homeFragment != null) {
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.start(homeFragment.getActivity(),"", url);
            } else {
                ToastUtils.showToast("地址不存在");
            }
        }
    }

    /***
     * 风格点击事件捕获
     */
    private void handleStyleClick(int id, String url) {
        // Styles 3, 5–8 and 10–19 open health advice, 4 opens the food list, 9 opens illness
        // reading, 20 opens the URL and 21 opens the member center. Any other id does nothing,
        // though the caller still sends its report.
        switch (id) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                EncyclopediasHealthAdviceActivity.launch((Activity) getContext());
                break;
            case 4:
                EncyclopediasFoodListActivity.start((Activity) getContext());
                break;
            case 9:
                EncyclopediasIllnessReadActivity.start((Activity) getContext());
                break;
            case 20:
                // Because of this check, style 20 with no URL does nothing and never reaches
                // openUrl's toast.
                if(!TextUtils.isEmpty(url)){
                    openUrl(url);
                }
                break;
            case 21:
                // Unlike the other targets, this one gets the plain context without an Activity
                // cast.
                MemberCenterActivity.start(getContext());
                break;
        }
    }
}
