package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.pribelio.common.utils.EHSingleObserve;

import de.greenrobot.dao.Property;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class PlanConsultStore extends DbAccessBase {

    public PlanConsultStore(ConsultSession session, DatabaseSchema master, Looper looper) {
        super(session, master, looper);
    }

    public PlanConsultDao getPlanConsultDao() {
        return session.getPlanConsultDao();
    }

    /**
     * Deferred: the query runs only when subscribed. No matching row is reported through onError,
     * because a Single cannot succeed with null.
     */
    public Single<PlanConsult> queryOneAsync(final Property property, final Object value) {
        return Single.create(new SingleOnSubscribe<PlanConsult>() {
            @Override
            public void subscribe(SingleEmitter<PlanConsult> emitter) throws Exception {
                PlanConsult consult = queryOne(property, value);
                if (consult == null) {
                    throw new Exception("result is null");
                }
                emitter.onSuccess(consult);
            }
        });
    }

    public PlanConsult queryOne(final Property property, final Object value) {
        return getPlanConsultDao().queryBuilder().where(property.eq(value)).limit(1).unique();
    }

    public Single<List<PlanConsult>> queryPageAsync(final int offset, final int limit ) {
        return Single.create(new SingleOnSubscribe<List<PlanConsult>>() {
            @Override
            public void subscribe(SingleEmitter<List<PlanConsult>> emitter) throws Exception {
                // Finding no rows gives an empty list, not null, so this check only guards against
                // a null result.
                List<PlanConsult> result = getPlanConsultDao().queryBuilder().orderDesc(PlanConsultDao.Properties.RecordLastRspTime).
                        offset(offset).limit(limit).
                        build().list();
                if (result == null) {
                    throw new Exception("result is null");
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * An unread count already stored for the same DoctorId is copied onto the incoming consult
     * before saving, so fresh server data does not reset local unread counts.
     */
    public void saveAll(List<PlanConsult> consults) {
        SQLiteDatabase db = getPlanConsultDao().getDatabase();
        db.beginTransaction();
        for (PlanConsult consult : consults) {
            PlanConsult query = queryOne(PlanConsultDao.Properties.DoctorId, consult.getDoctorId());
            if (query != null) {
                consult.setId(query.getId());
                consult.setUnreadCount(query.getUnreadCount());
            }
            save(consult);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Rows are matched by DoctorId, not by Id, so at most one stored row per doctor is expected.
     */
    public void save(PlanConsult planConsult){
        PlanConsult stored = queryOne(PlanConsultDao.Properties.DoctorId, planConsult.getDoctorId());
        if(stored == null){
            getPlanConsultDao().insert(planConsult);
        }else{
            getPlanConsultDao().update(planConsult);
        }
    }
    public void saveAsync(PlanConsult planConsult) {
        Single.just(planConsult).flatMap(new Function<PlanConsult, SingleSource<PlanConsult>>() {
            @Override
            public SingleSource<PlanConsult> apply(PlanConsult planConsult) throws Exception {
                Single<PlanConsult> observable;
                // A consult with an Id is matched by Id. Otherwise DoctorId must be positive, or
                // the lookup fails straight away.
                if (planConsult.getId() != null) {
                    observable = queryOneAsync(PlanConsultDao.Properties.Id, planConsult.getId());
                } else {
                    if (planConsult.getDoctorId() > 0) {
                        observable = queryOneAsync(PlanConsultDao.Properties.DoctorId,
                                planConsult.getDoctorId());
                    } else {
                        throw new Exception("consult id and messageId is null");
                    }
                }
                return observable;
            }
        }).subscribeOn(getObserveScheduler()).observeOn(getObserveScheduler()).subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object result) {
                PlanConsult query = (PlanConsult) result;
                // The stored row's Id is copied onto the outer planConsult, so the write carries
                // that row's key and not a new one.
                updateExisting(query);

            }

            public void updateExisting(PlanConsult query) {
                planConsult.setId(query.getId());
                getPlanConsultDao().update(planConsult);
            }

            // Any failure lands here, including "result is null" from a missing row and the
            // missing-key exception above.
            @Override
            public void onError(Throwable e) {
                getPlanConsultDao().insert(planConsult);
            }
        });
    }

    public int sumUnreadCount() {
        int count = 0;
        // SUM over no rows gives NULL, not a row count. The loop reads that first column as the
        // total, starting from 0.
        String sql = "SELECT SUM(" + PlanConsultDao.Properties.UnreadCount.columnName + ") FROM PLAN_CONSULT";
        Cursor cursor = getPlanConsultDao().getDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public Single<PlanConsult> queryFirstUnprocessedAsync() {

        // No matching row is reported through onError, not as a null success.
        return Single.create(new SingleOnSubscribe<PlanConsult>() {

            @Override
            public void subscribe(SingleEmitter<PlanConsult> emitter) throws Exception {
                PlanConsult consult = getPlanConsultDao().queryBuilder()
                        .where(PlanConsultDao.Properties.IsCanAsk.eq(0))
                        .orderDesc(PlanConsultDao.Properties.RecordLastRspTime)
                        .limit(1)
                        .unique();
                if (consult == null) {
                    throw new Exception("result is null");
                }
                emitter.onSuccess(consult);
            }
        });
    }
}
