/*
 * Shows a three-page intro pager with a row of dot indicators, and moves the user on to the login
 * guide or the home page when the intro ends. On create, if personal info is still stored locally,
 * it sends a logout request and then clears local user data, whether the request succeeds or
 * fails. The intro can be left in two ways: tapping the start button that each page's fragment
 * reports, or swiping left by more than 100 px on the last page. Both paths go through
 * enterNextPage. It records in shared preferences that the guide was shown, chooses the next
 * screen by whether personal info exists, and finishes the activity.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribelio.common.protocol.LogoutRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.WelcomePagerFragment;
import com.pribelio.usereasyhin.manager.UserManager;

public class WelcomePagerActivity extends BaseActivity implements View.OnTouchListener {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private float downX, upX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off, so the intro can only be left through enterNextPage.
        setSwipeBackEnable(false);
        inflateContent(R.layout.activity_welcome_pager,false);
        initViews();
        // Leftover personal info means a previous session was never logged out, so it is ended
        // here.
        if(UserManager.hasPersonalInfo()){
            //用户本地数据未被清空，退出登录
            logout();
        }
    }

    /**
     * The success and failure listeners both call clearLocalData, so local data is wiped even when
     * the logout request cannot reach the server.
     */
    private void logout() {
        LogoutRequest request = new LogoutRequest(this);
        request.registerListener(0, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int tag, RegisterRequest.CommonResult result) {
                clearLocalData();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int tag, int source, int tipCode, String tipMsg) {
                clearLocalData();
            }
        });
        request.submit();
    }

    /**
     * Shared preferences are cleared except for the user id, and then the cached user info is
     * cleared.
     */
    private void clearLocalData() {
        //清除上个用户数据
        SharePreferenceUtil.clearAllWithOutUserId(WelcomePagerActivity.this);
        UserManager.clearUserInfo();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.introduce_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        indicatorLayout.setBackgroundColor(getResources().getColor(R.color.end_shadow));
        // The page count of 3 must match the loop bound in updateIndicator and the checks for page
        // 2 that treat it as the last page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                WelcomePagerFragment fragment = WelcomePagerFragment.newInstance(position);
                fragment.setListener(new WelcomePagerFragment.OnStartClickListener() {
                    @Override
                    public void onStartClick(View v) {
                        enterNextPage(WelcomePagerActivity.this);
                    }
                });
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        viewPager.setOnTouchListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    // The pager does not report a selection for its first page, so the indicator for page 0 is
    // drawn here by hand.
    updateIndicator(0);
    }

    /**
     * Rebuilds all three dots on each page change instead of updating them in place. The selected
     * dot uses icon_select and the others use circle_icon_default; every dot is 12 dp square, and
     * each dot after the first gets a 13 dp left margin. On page 2 the whole bar is hidden.
     */
    private void updateIndicator(int position) {
        indicatorLayout.removeAllViews();
        for (int i = 0 ; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = EHUtils.dipToPx(12);
            if (i == position) {
                imageView.setImageResource(R.drawable.icon_select);
                params.width = EHUtils.dipToPx(12);
            } else {
                imageView.setImageResource(R.drawable.circle_icon_default);
                params.width = EHUtils.dipToPx(12);
            }
            if (i != 0) {
                params.leftMargin = EHUtils.dipToPx(13);
            }
            imageView.setLayoutParams(params);
            // This is set inside the loop, but it depends only on position, so every pass sets the
            // same visibility.
            if (position == 2) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
            indicatorLayout.addView(imageView);
        }
    }

    /**
     * Static, and it takes the activity as a parameter, so it can be called from a fragment's
     * listener or from onTouch. The shown-guide flag is written before the next activity starts.
     * No personal info leads to the login guide; otherwise the user goes to the home page.
     */
    private static void enterNextPage(Activity activity) {
        SharePreferenceUtil.putBoolean(activity.getApplicationContext(),"key_has_show_guide_page",true);
        if(null == UserManager.getPersonalInfo())
            LoginGuideActivity.start(activity);
        else
            HomePageActivity.start(activity);
        activity.finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                upX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                // upX starts at downX on ACTION_DOWN and changes on ACTION_MOVE, so a tap with no
                // move gives a difference of 0.
                upX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (viewPager.getCurrentItem() == 2 && (downX - upX) > 100){
                    enterNextPage(this);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
