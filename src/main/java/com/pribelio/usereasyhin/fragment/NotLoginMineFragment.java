/*
 * Shows the mine screen for a user without personal info, with a login entry, settings, feedback
 * and a notification badge. Clicks on the three entries go through onViewClick, which opens the
 * login, feedback or settings screen. The badge is shown when the stored feedback message count is
 * non-zero, and a listener is registered with the host activity's feedback message helper.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.SettingActivity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;

public class NotLoginMineFragment extends UserBaseFragment{

    public static final String TAG = NotLoginMineFragment.class.getSimpleName();

    private View loginLayout;
    private ImageView notificationIcon;

    private View settingView;

    public static NotLoginMineFragment newInstance() {
        return new NotLoginMineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(detachContentView() == null){
            View v = inflater.inflate(R.layout.fragment_not_login_mine, container, false);
            initViews(v);
            wrapWithStateLayout(v);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The host must be a HomePageActivity, because its feedback message helper gets a listener
     * created for this fragment. The badge then starts from the count saved under
     * "feedback.meesage.count", where any non-zero value shows it.
     */
    private void initViews(View v){

        // 获取登录按钮
        loginLayout = v.findViewById(R.id.layout_login);
        // 获取通知图标
        notificationIcon = (ImageView) v.findViewById(R.id.iv_notification);
        loginLayout.setOnClickListener(this);
        // 该设置的View
        settingView = v.findViewById(R.id.text_setting);
        settingView.setOnClickListener(this);
        // 该反馈的 View
        v.findViewById(R.id.rl_feedback).setOnClickListener(this);

        ((HomePageActivity) getActivity()).getFeedbackMessageHelper().addListener(FeedbackCountListener.create(this));
        // 设置通知的可见性
        setNotificationVisible(SharePreferenceUtil.getInt(getActivity(), "feedback.meesage.count") != 0);
    }

    /**
     * GONE, not INVISIBLE, is used, so the hidden icon takes no layout space.
     */
    void setNotificationVisible(boolean visible){
        notificationIcon.setVisibility(visible? View.VISIBLE : View.GONE );
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.layout_login: // 点击登录按钮,打开登录界面
                openLogin();
                break;
            case R.id.rl_feedback: // 意见反馈
                HXFeedbackActivity.start(getActivity(), null);
                break;
            case R.id.text_setting: // 设置
                this.openSetting();
            default: break;
        }
    }

    /**
     * Only the login screen is opened here. The switch to the logged-in child happens in
     * MineFragment when it receives the login event.
     */
    private void openLogin(){
        LoginActivity.start(getActivity());
    }

    private void openSetting(){ SettingActivity.start(getActivity());}
}
