/*
 * Hosts the ask list in R.id.frame_root beneath a back button. onCreate inflates the layout, finds
 * the back button, shows the ask list through switchFragment and only then wires the button. That
 * wiring must follow initViews because the button field is set there. switchFragment hides the
 * fragment it showed last and adds or shows the new one, tracking it in currentFragment.
 */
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
    /**
     * Fragment last shown by switchFragment, or null when none is showing. switchFragment compares
     * against it by reference.
     */
    private Fragment currentFragment;
    AskListFragment askListFragment;
    public static void start(Activity context) {
        context.startActivity(new Intent(context, NewConsumeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_consume_new, false);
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
        // If the fragment manager already holds an AskListFragment in frame_root, as after the
        // activity is recreated, it is reused so that no second copy is added on top.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.frame_root);
        askListFragment = existing instanceof AskListFragment
                ? (AskListFragment) existing
                : new AskListFragment(getSupportFragmentManager());
        switchFragment(askListFragment);
    }

    /**
     * currentFragment records the last fragment passed in. Passing the same fragment twice in a
     * row clears it, so the following call takes the first-time branch. R.id.frame_root is passed
     * as the container only when toFragment.isAdded() is false.
     */
    public void switchFragment(Fragment toFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (currentFragment == null) {
            // Nothing is current yet, so there is nothing to hide; the fragment is added only if
            // the manager doesn't hold it already.
            if (!toFragment.isAdded())
                fragmentTransaction
                        .add(R.id.frame_root, toFragment)
                        .show(toFragment).commit();
            else
                fragmentTransaction
                        .show(toFragment).commit();
            currentFragment = toFragment;
        } else if (currentFragment != toFragment) {
            if (!toFragment.isAdded())
                fragmentTransaction
                        .hide(currentFragment).add(R.id.frame_root, toFragment)
                        .show(toFragment).commit();
            else
                fragmentTransaction
                        .hide(currentFragment).show(toFragment).commit();
            currentFragment = toFragment;
        } else if (currentFragment == toFragment) {
            // The same fragment again acts as a toggle: it is hidden and currentFragment is
            // cleared.
            fragmentTransaction.hide(currentFragment).commit();
            currentFragment = null;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.tv_back);
    }


}
