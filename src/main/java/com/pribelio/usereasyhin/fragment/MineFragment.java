/*
 * Swaps a logged-in or a not-logged-in child fragment into R.id.fragment_container according to
 * UserManager.hasPersonalInfo(), at view creation and on login events 100 or 1. Each child
 * instance is kept while its state lasts and dropped when the other one is shown. Activity results
 * are passed to the logged-in child only.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.UserManager;

/**
 * Shows LoginMineFragment or NotLoginMineFragment in fragment_container, depending on
 * UserManager.hasPersonalInfo().
 */
public class MineFragment extends UserBaseFragment {

    public static final String TAG = MineFragment.class.getSimpleName();

    private NotLoginMineFragment notLoginFragment;
    private LoginMineFragment loginFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(detachContentView() == null){
            View view = inflater.inflate(R.layout.fragment_mine, container, false);
            updateFragment();
            wrapWithStateLayout(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the child only while the user has personal info and the logged-in child
        // exists. Otherwise they are dropped.
        if (UserManager.hasPersonalInfo() && loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 登录状态变化时切换子界面
    public void onEventMainThread(Integer event) {
        if (event.intValue() == 100 || event.intValue() == 1) {
            updateFragment();
        }
    }

    /**
     * Each switch drops the reference to the other child, so that child is created anew the next
     * time it is needed. The transaction's commit() runs asynchronously, so the child appears
     * after the transaction executes.
     */
    private void updateFragment() {
        if (UserManager.hasPersonalInfo()) {
            if (loginFragment == null) {
                loginFragment = LoginMineFragment.newInstance();
            }
            notLoginFragment = null;
            // The tag lets the child manager find the fragment by LoginMineFragment.TAG.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, loginFragment, LoginMineFragment.TAG).commit();
        } else {
            if (notLoginFragment == null) {
                notLoginFragment = NotLoginMineFragment.newInstance();
            }
            loginFragment = null;
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, notLoginFragment, NotLoginMineFragment.TAG).commit();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing both references makes the next view creation build new child fragments.
        notLoginFragment = null;
        loginFragment = null;
        super.onDestroyView();
    }
}
