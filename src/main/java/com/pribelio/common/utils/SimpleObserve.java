/*
 * Keeps the Disposable handed to onSubscribe and disposes it once the stream errors or completes.
 * onNext does nothing here, so any handling of items comes from overriding it.
 */
package com.pribelio.common.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

//观察者，快速解除订阅
public class SimpleObserve<T> implements Observer<T> {
    private Disposable disposable = null;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        dispose();
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        dispose();
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
