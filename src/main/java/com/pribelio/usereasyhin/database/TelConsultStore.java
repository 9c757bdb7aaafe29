/*
 * Keeps TelConsult rows keyed by their telId column through the session's TelConsultDao. saveAsync
 * looks up an existing row by telId and carries over its primary key. When the incoming rating is
 * null it also carries over the stored rating, then writes with insertOrReplace. Lookup by telId
 * returns an Observable. The page and min/max-id queries run synchronously, filtering by
 * consultType according to a matchMode argument.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.os.Looper;

import com.pribelio.usereasyhin.manager.EmitterUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class TelConsultStore extends DbAccessBase {

    public TelConsultStore(ConsultSession session, DatabaseSchema master, Looper looper) {
        super(session, master, looper);
    }

    public TelConsultDao getTelConsultDao() {
        return session.getTelConsultDao();
    }

    /**
     * Matches the telId column, not the primary key; it emits one TelConsult and completes, or
     * passes an error to EmitterUtils.failIfNotDisposed when none is found.
     */
    public Observable<TelConsult> queryByIdAsync(final long telId) {
        return Observable.create(new ObservableOnSubscribe<TelConsult>() {
            @Override
            public void subscribe(ObservableEmitter<TelConsult> emitter) throws Exception {
                TelConsult result = getTelConsultDao().queryBuilder()
                        .where(TelConsultDao.Properties.telId.eq(telId)).limit(1).unique();
                if (result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    EmitterUtils.failIfNotDisposed(emitter,new Exception("question result is null"));
                }
            }
        }).subscribeOn(getObserveScheduler());
    }

    /**
     * No scheduler is applied, so the lookup and insertOrReplace run on the calling thread while
     * subscribe executes.
     */
    public void saveAsync(final TelConsult... telConsults) {
        Observable.fromArray(telConsults).map(new Function<TelConsult, TelConsult>() {
            @Override
            public TelConsult apply(TelConsult telConsult) throws Exception {
                // Without limit(1), unique() fails if more than one row shares this telId.
                TelConsult query = getTelConsultDao().queryBuilder()
                        .where(TelConsultDao.Properties.telId.eq(telConsult.getTelId()))
                        .unique();
                if (query != null) {
                    // Reusing the stored id lets insertOrReplace overwrite that row instead of
                    // adding a second one for the same telId.
                    telConsult.setId(query.getId());
                    if (telConsult.getRating() == null) {
                        telConsult.setRating(query.getRating());
                    }
                } else {
                    // A new row with no rating gets 0; an existing row keeps its stored rating
                    // unless a non-null one is supplied.
                    if (telConsult.getRating() == null) {
                        telConsult.setRating(0);
                    }
                }
                return telConsult;
            }
        }).subscribe(new Consumer<TelConsult>() {
            @Override
            public void accept(TelConsult t) throws Exception {

                getTelConsultDao().insertOrReplace(t);
            }
        });
    }

    /**
     * Each consult is saved in its own saveAsync pass, one after another on the calling thread.
     */
    public void saveAll(List<TelConsult> consults) {
        for (TelConsult consult : consults) {
            saveAsync(consult);
        }
    }

    /**
     *
     * @param matchMode 1 匹配当前consultType, 其他 匹配当前consultType或consultType == 0
     */
    //查询数据库
    public List<TelConsult> queryPage(int type, int matchMode, int limit) {
        // For example type 3 with matchMode 1 returns only consultType 3 rows, and any other
        // matchMode also includes consultType 0. Results come highest id first, at most limit
        // rows.
        if (matchMode == 1) {
            return getTelConsultDao().queryBuilder()
                    .where(TelConsultDao.Properties.consultType.eq(type))
                    .orderDesc(TelConsultDao.Properties.id)
                    .limit(limit).build().list();
        } else {
            return getTelConsultDao().queryBuilder()
                    .whereOr(TelConsultDao.Properties.consultType.eq(type),
                            TelConsultDao.Properties.consultType.eq(0))
                    .orderDesc(TelConsultDao.Properties.id)
                    .limit(limit).build().list();
        }
    }

    public long queryMaxId() {
        long maxId = 0;
        // On an empty table MAX yields NULL, which getLong reads as 0, so a result of 0 means no
        // rows.
        String sql = "SELECT MAX(" + TelConsultDao.Properties.id.columnName + ") FROM TEL_CONSULT";
        Cursor cursor = getTelConsultDao().getDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            maxId = cursor.getLong(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     *
     * @param matchMode 2 匹配当前consultType或consultType == 0, 其他 只匹配当前consultType
     */
    public long queryMinId(int matchMode, int consultType) {
        long minId = 0;
        String sql;
        // The selector is reversed from queryPage: here 2 adds consultType 0, so consultType 3
        // gives rows with 3 or 0, while every other value matches 3 only; 0 is returned when no
        // row matches.
        if (matchMode == 2) {
            sql = "SELECT MIN(" + TelConsultDao.Properties.id.columnName + ") FROM TEL_CONSULT WHERE "
                    + TelConsultDao.Properties.consultType.columnName + " = " + consultType + " OR "
                    + TelConsultDao.Properties.consultType.columnName + " =0";
        } else {
            sql = "SELECT MIN(" + TelConsultDao.Properties.id.columnName + ") FROM TEL_CONSULT WHERE "
                    + TelConsultDao.Properties.consultType.columnName + " = " + consultType;
        }
        Cursor cursor = getTelConsultDao().getDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            minId = cursor.getLong(0);
        }
        cursor.close();
        return minId;
    }

}
