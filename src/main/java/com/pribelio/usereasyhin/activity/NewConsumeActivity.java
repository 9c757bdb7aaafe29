package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.AskListFragment;

/**
 * 问/购页面
 */
public class NewConsumeActivity extends BaseActivity {
    private ImageView backButton;
    private Fragment currentFragment;
    AskListFragment askListFragment;
    public static void start(Activity context) {
        context.startActivity(new Intent(context, NewConsumeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_consume_new, false);
        initViews();
        showAskList();

        setupBackButton();
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showAskList() {
        askListFragment = new AskListFragment(f());
        switchFragment(askListFragment);
    }

    /**
     * currentFragment records the last fragment passed in. Passing the same fragment twice in a
     * row clears it, so the following call takes the first-time branch. R.id.frame_root is passed
     * as the container only when toFragment.o() is false.
     */
    public void switchFragment(Fragment toFragment) {
        FragmentTransaction fragmentTransaction = f().a();

        if (currentFragment == null) {
            if (!toFragment.o())
                fragmentTransaction
                        .a(R.id.frame_root, toFragment)
                        .c(toFragment).b();
            else
                fragmentTransaction
                        .c(toFragment).b();
            currentFragment = toFragment;
        } else if (currentFragment != toFragment) {
            if (!toFragment.o())
                fragmentTransaction
                        .b(currentFragment).a(R.id.frame_root, toFragment)
                        .c(toFragment).b();
            else
                fragmentTransaction
                        .b(currentFragment).c(toFragment).b();
            currentFragment = toFragment;
        } else if (currentFragment == toFragment) {
            fragmentTransaction.b(currentFragment).b();
            currentFragment = null;
        }
    }

    private void initViews() {
        // backButton must be found here before setupBackButton attaches its listener.
        backButton = (ImageView) findViewById(R.id.tv_back);
    }


}
