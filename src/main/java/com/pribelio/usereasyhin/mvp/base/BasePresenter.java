/*
 * Holds the current view between attachView and detachView; after detachView the view is null, so
 * presenter code must check it before use.
 */
package com.pribelio.usereasyhin.mvp.base;

import com.pribelio.usereasyhin.mvp.contract.common.MvpView;

public class BasePresenter<T extends MvpView> {

    protected T view;

    public void attachView(T view){
        this.view = view;
    }

    public void detachView(){
        this.view = null;
    }
}
