package com.pribelio.usereasyhin.manager;

import io.reactivex.d_2;

public class EmitterUtils {

    /**
     * The exception is passed to a() only while b() returns false; otherwise it is dropped.
     */
    public static void failIfNotDisposed(io.reactivex.j e, Exception exception){
        if (!e.b())
            e.a(exception);
    }

    public static void failIfNotDisposedD(d_2 emitter, Exception exception){
        if (!emitter.b())
            emitter.a(exception);
    }
}
