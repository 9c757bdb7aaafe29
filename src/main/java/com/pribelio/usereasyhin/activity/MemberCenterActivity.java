/*
 * Hosts MemberCenterFragment in root_framelayout beneath a title bar with a back image, a fixed
 * title and a right-hand button that opens MyPayChangeActivity with a redemption-code prompt.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.MemberCenterFragment;
import com.pribelio.usereasyhin.utils.LogUtils;

public class MemberCenterActivity extends VolleyActivity {
    public static void start(Context context){
        context.startActivity(new Intent(context, MemberCenterActivity.class));
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        LogUtils.debug("xu","MemberCenterActivity..onCreate执行了....");
        initFragment();
    }

    @Override
    protected void initTitleBar(ImageView leftImg, TextView titleTxt, Button rightBtn, ImageView rightImg) {
        // The base title bar setup runs first; then the back image and right button are made
        // visible, and the button's click goes straight to MyPayChangeActivity.
        super.initTitleBar(leftImg, titleTxt, rightBtn, rightImg);
        leftImg.setVisibility(View.VISIBLE);
        titleTxt.setText("健康计划");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("兑换");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //兑换
                MyPayChangeActivity.start(MemberCenterActivity.this,"请输入健康计划兑换码");
            }
        });
    }


    private void initFragment(){
        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so it holds a single
        // MemberCenterFragment; onCreate commits this each time the activity is created.
        transaction.replace(R.id.root_framelayout,
                MemberCenterFragment.create());
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
