package com.pribelio.usereasyhin.manager;

import io.reactivex.ObservableEmitter;

public class EmitterUtils {

    /**
     * The exception is passed to onError only while isDisposed() returns false; otherwise it is dropped.
     */
    public static void failIfNotDisposed(io.reactivex.SingleEmitter emitter, Exception exception){
        if (!emitter.isDisposed())
            emitter.onError(exception);
    }

    public static void failIfNotDisposed(ObservableEmitter emitter, Exception exception){
        if (!emitter.isDisposed())
            emitter.onError(exception);
    }
}
