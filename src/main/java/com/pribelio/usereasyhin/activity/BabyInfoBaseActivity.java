/*
 * Base for the baby-information entry pages that starts sibling pages with fixed slide animations.
 * goToPreviousActivity uses the backward pair and goToNextActivity the forward pair. Neither one
 * finishes the current activity.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pribelio.usereasyhin.R;

/**
 * 类 描 述：《录入宝宝信息》的基类，统一管理页面跳转动画
 */
public class BabyInfoBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //跳转上一个页面
    public void goToPreviousActivity(Class cls) {
        // A new instance of the given page is started and this one stays on the back stack; the
        // backward animation pair is applied.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.pre_enter_anim, R.anim.pre_exit_anim);
    }

    public void goToNextActivity(Class cls) {
        // Same start as going back, but with the forward animation pair.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.next_enter_anim, R.anim.next_exit_anim);
    }


}
