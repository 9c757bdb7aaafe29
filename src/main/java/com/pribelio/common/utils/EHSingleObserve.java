/*
 * A no-op SingleObserver that ignores subscription, success and error, so subclasses override only
 * the callbacks they need.
 */
package com.pribelio.common.utils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class EHSingleObserve<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }


    @Override
    public void onSuccess(T value) {

    }


    @Override
    public void onError(Throwable e) {

    }
}
