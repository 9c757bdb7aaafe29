/*
 * Base for the store classes: it holds the shared session and master and turns the given Looper
 * into an RxJava scheduler, so store work subscribed or observed through it runs on that Looper's
 * thread.
 */
package com.pribelio.usereasyhin.database;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class DbAccessBase {

    protected ConsultSession session;
    protected DatabaseSchema daoMaster;
    private Looper looper;

    public DbAccessBase(ConsultSession session, DatabaseSchema master, Looper looper) {
        this.session = session;
        this.daoMaster = master;
        this.looper = looper;
    }

    protected Scheduler getObserveScheduler() {
        return AndroidSchedulers.from(looper);
    }
}
