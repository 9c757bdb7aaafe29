package com.pribelio.usereasyhin.manager;

import io.reactivex.ObservableEmitter;

public class EmitterUtils {

    /**
     * The exception is passed to onError only while isDisposed() returns false; otherwise it is dropped.
     */
    public static void failIfNotDisposed(io.reactivex.SingleEmitter e, Exception exception){
        if (!e.isDisposed())
            e.onError(exception);
    }

    public static void failIfNotDisposedD(ObservableEmitter emitter, Exception exception){
        if (!emitter.isDisposed())
            emitter.onError(exception);
    }
}
