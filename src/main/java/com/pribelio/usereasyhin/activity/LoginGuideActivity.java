/*
 * Entry screen offering login or registration: the login button opens LoginActivity in a cleared
 * task, the register button opens RegisterActivity with true, and an Integer event of 100 opens
 * the home page and closes this screen.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelio.usereasyhin.R;

public class LoginGuideActivity extends BaseActivity {

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, LoginGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_login_guide,false);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.loginGuide_login_btn).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void handleClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.loginGuide_login_btn:
                // The cleared task also removes this guide screen along with the rest of the task.
                LoginActivity.startClearTop(this);
                break;
            case R.id.btn_register:
                RegisterActivity.start(this, true);
                break;
        }
    }

    /**
     * Receives Integer events; any value other than 100 is ignored.
     */
    public void onEventMainThread(Integer msg) {
        if ( msg == 100 ) {
            HomePageActivity.start(this);
            finish();
        }
    }
}
