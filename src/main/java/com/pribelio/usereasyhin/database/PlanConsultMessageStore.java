/*
 * Reads and writes PlanConsultMessage rows through the session's PlanConsultMessageDao. Lookups
 * either return values directly or wrap a query in an RxJava Single that fails when nothing
 * matches. saveAsync relies on that failure, treating any lookup error as the cue to insert
 * instead of update. saveAll matches synchronously inside one transaction, while saveAsync runs on
 * the Looper scheduler from DbAccessBase.
 */
package com.pribelio.usereasyhin.database;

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

public class PlanConsultMessageStore extends DbAccessBase {

    public PlanConsultMessageStore(ConsultSession session, DatabaseSchema master, Looper looper) {
        super(session, master, looper);
    }

    public PlanConsultMessageDao getPlanConsultMessageDao() {
        return session.getPlanConsultMessageDao();
    }

    /**
     * The query runs at subscription, not when the Single is built; limit(1) keeps unique() from
     * failing when several rows share the value, and throwing on no match turns an absent row into
     * onError.
     */
    public Single<PlanConsultMessage> queryOneAsync(final Property property , final Object value) {
        return Single.create(new SingleOnSubscribe<PlanConsultMessage>() {
            @Override
            public void subscribe(SingleEmitter<PlanConsultMessage> emitter) throws Exception {

                PlanConsultMessage result = getPlanConsultMessageDao().queryBuilder()
                        .where(property.eq(value))
                        .limit(1)
                        .unique();
                if (result == null) {
                    throw new Exception("result is null");
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * Pages backwards by msgId: only rows with msgId below messageId are read, newest first with
     * id breaking ties, then offset and limit apply. For example messageId 500, offset 0, limit 20
     * gives up to 20 rows with msgId 499 or less. consultId is compared with the doctorIdProperty
     * column.
     */
    public Single<List<PlanConsultMessage>> queryPageAsync(final int consultId,
                                                              final int offset, final int limit , final long messageId) {

        return Single.create(new SingleOnSubscribe<List<PlanConsultMessage>>() {
            @Override
            public void subscribe(SingleEmitter<List<PlanConsultMessage>> emitter) throws Exception {
                List<PlanConsultMessage> result = getPlanConsultMessageDao().queryBuilder()
                        .where(PlanConsultMessageDao.Properties.doctorIdProperty.eq(consultId),
                                PlanConsultMessageDao.Properties.msgIdProperty.lt(messageId))
                        .orderDesc(PlanConsultMessageDao.Properties.msgIdProperty, PlanConsultMessageDao.Properties.idProperty)
                        .offset(offset).limit(limit).build().list();
                if (result == null) {
                    throw new Exception("result is null");
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * Each message is looked up and written through the DAO on the calling thread, inside one
     * transaction, using the same matching rules as saveAsync.
     */
    public void saveAll( List<PlanConsultMessage> messages) {
        SQLiteDatabase db = getPlanConsultMessageDao().getDatabase();
        db.beginTransaction();
        for (PlanConsultMessage message : messages) {
            PlanConsultMessage query = null;
            // id takes precedence over createTime; a message with a null id and a createTime of 0
            // or less skips both lookups and is inserted as a new row.
            if (message.getId() != null) {
                query = getPlanConsultMessageDao().queryBuilder()
                        .where(PlanConsultMessageDao.Properties.idProperty.eq(message.getId()))
                        .limit(1).unique();
            } else if (message.getCreateTime() > 0) {
                // createTime is matched against the msgIdProperty column.
                query = getPlanConsultMessageDao().queryBuilder()
                        .where(PlanConsultMessageDao.Properties.msgIdProperty.eq(message.getCreateTime()))
                        .limit(1).unique();
            }
            if (query != null) {
                // Copying the stored id makes update write to the matched row.
                message.setId(query.getId());
                getPlanConsultMessageDao().update(message);
            } else {
                getPlanConsultMessageDao().insert(message);
            }
        }
        // Marking success before endTransaction commits all inserts and updates of the loop
        // together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Fire-and-forget: the lookup is subscribed and observed on the Looper scheduler and the write
     * happens in the observer callbacks, so the row may not be saved yet when this method returns.
     */
    public void saveAsync(PlanConsultMessage message) {
        Single.just(message).flatMap(new Function<PlanConsultMessage, SingleSource<PlanConsultMessage>>() {
            @Override
            public SingleSource<PlanConsultMessage> apply(PlanConsultMessage planMsg) throws Exception {
                Single<PlanConsultMessage> observable;
                if (planMsg.getId() != null) {
                    observable = queryOneAsync(PlanConsultMessageDao.Properties.idProperty,
                            planMsg.getId());

                } else {
                    if (planMsg.getCreateTime() > 0) {
                        observable = queryOneAsync(PlanConsultMessageDao.Properties.msgIdProperty,
                                planMsg.getCreateTime());
                    } else {
                        // Throwing here sends the flow to onError, which inserts the message as a
                        // new row.
                        throw new Exception("message id and messageId is null");
                    }
                }
                return observable;
            }
        }).subscribeOn(getObserveScheduler()).observeOn(getObserveScheduler()).subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object result) {
                PlanConsultMessage query = (PlanConsultMessage) result;
                updateExisting(query);

            }

            public void updateExisting(PlanConsultMessage query) {
                message.setId(query.getId());
                getPlanConsultMessageDao().update(message);

            }

            @Override
            public void onError(Throwable e) {
                // Every error ends here, whether no row matched, neither key was usable or the
                // query failed, and each case leads to an insert.
                getPlanConsultMessageDao().insert(message);
            }
        });
    }

    /**
     * Picks the row with sendState 1 and the largest msgId; returns null when none match or the
     * query throws.
     */
    public PlanConsultMessage queryFirstUnread (){
        PlanConsultMessage planConsultMessage = null;
        try {
            planConsultMessage = getPlanConsultMessageDao().queryBuilder()
                    .where(PlanConsultMessageDao.Properties.sendStateProperty.eq(1))
                    .orderDesc(PlanConsultMessageDao.Properties.msgIdProperty)
                    .limit(1)
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return planConsultMessage;
    }

    /**
     * Unlike queryFirstUnread this orders by msgId ascending, so it returns the row with the
     * smallest msgId among those with sendState 1 whose doctorIdProperty equals consultId.
     */
    public PlanConsultMessage queryFirstUnreadByType(int consultId) {
        PlanConsultMessage planConsultMessage = null;
        try {
            planConsultMessage = getPlanConsultMessageDao().queryBuilder()
                    .where(PlanConsultMessageDao.Properties.sendStateProperty.eq(1),
                            PlanConsultMessageDao.Properties.doctorIdProperty.eq(consultId))
                    .orderAsc(PlanConsultMessageDao.Properties.msgIdProperty)
                    .limit(1)
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return planConsultMessage;
    }

}
