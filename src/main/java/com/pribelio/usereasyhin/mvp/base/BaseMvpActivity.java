/*
 * Base activity that ties a presenter to its view. The subclass supplies the presenter through
 * createPresenter; it is attached in onCreate after the super call and detached in onDestroy
 * before the super call. MvpView's progress calls map onto BaseActivity's loading dialog, and the
 * default success and failure callbacks only hide that dialog.
 */
package com.pribelio.usereasyhin.mvp.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.mvp.contract.common.MvpView;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements MvpView {

    public T presenter;
    abstract public T createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createPresenter must not return null, because attachView and later detachView are called
        // on it.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        presenter.detachView();

        super.onDestroy();
    }

    @Override
    public void dismissProgress() {
        hideLoading();
    }

    @Override
    public void showProgress(String message) {
        //等待框
        if (!TextUtils.isEmpty(message)) {
            showLoading(message);
        } else {
            showLoading();
        }
    }

    @Override
    public void onSuccess2(int requestIdentifier, Object response) {
        // Subclasses that override either callback lose this dismissal unless they call super.
        dismissProgress();
    }

    @Override
    public void onFailure2(int requestIdentifier, int errorCode, int serverCode, String message) {
        dismissProgress();

    }
}
