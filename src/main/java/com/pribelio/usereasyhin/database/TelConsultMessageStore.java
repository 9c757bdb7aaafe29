/*
 * Stores TelConsultMessage rows through the session's TelConsultMessageDao using a
 * lookup-then-update-or-insert scheme. A lookup Single by id or by messageId fails when no row
 * matches. saveAsync updates the matched row on success and inserts on any failure. The list and
 * max-messageId queries subscribe on the Looper scheduler from DbAccessBase, while the two lookups
 * run on whatever scheduler subscribes them.
 */
package com.pribelio.usereasyhin.database;

import android.os.Looper;

import com.pribelio.common.utils.EHSingleObserve;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class TelConsultMessageStore extends DbAccessBase {

    public TelConsultMessageStore(ConsultSession session, DatabaseSchema master, Looper looper) {
        super(session, master, looper);
    }

    public TelConsultMessageDao getTelConsultMessageDao() {
        return session.getTelConsultMessageDao();
    }

    /**
     * Throws when no row has this id, so subscribers get onError rather than a null value.
     */
    public Single<TelConsultMessage> queryByIdAsync(final long id) {
        return Single.create(new SingleOnSubscribe<TelConsultMessage>() {
            @Override
            public void subscribe(SingleEmitter<TelConsultMessage> emitter) throws Exception {

                TelConsultMessage result = getTelConsultMessageDao().queryBuilder()
                        .where(TelConsultMessageDao.Properties.idProperty.eq(id))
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
     * There is no limit(1), so unique() also fails when several rows share messageId; inside
     * saveAsync that failure leads to an insert.
     */
    public Single<TelConsultMessage> queryByMessageIdAsync(final long messageId) {
        return Single.create(new SingleOnSubscribe<TelConsultMessage>() {
            @Override
            public void subscribe(SingleEmitter<TelConsultMessage> emitter) throws Exception {
                TelConsultMessage result = getTelConsultMessageDao().queryBuilder()
                        .where(TelConsultMessageDao.Properties.messageIdProperty.eq(messageId)).build().unique();
                if (result == null) {
                    throw new Exception("result is null");
                }
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * Each message gets its own saveAsync chain with no shared transaction, so the saves complete
     * independently and after this call returns.
     */
    public void saveAll(List<TelConsultMessage> telMessages) {
        for (TelConsultMessage message : telMessages) {
            saveAsync(message);
        }
    }

    /**
     * A null message is ignored. id takes precedence over messageId, and a message with neither
     * usable key is inserted as a new row.
     */
    public void saveAsync( final TelConsultMessage telMessage) {
        if (telMessage != null) {
            Single.just(telMessage).flatMap(new Function<TelConsultMessage, SingleSource<TelConsultMessage>>() {
                @Override
                public SingleSource<TelConsultMessage> apply(TelConsultMessage telConsultMessage) throws Exception {
                    Single<TelConsultMessage> observable;
                    if (telConsultMessage.getId() != null) {
                        observable = queryByIdAsync(telConsultMessage.getId());
                    } else {
                        if (telConsultMessage.getMessageId() > 0) {
                            observable = queryByMessageIdAsync(telConsultMessage.getMessageId());
                        } else {
                            throw new Exception("message id and messageId is null");
                        }
                    }
                    return observable;
                }
            }).subscribeOn(getObserveScheduler()).observeOn(getObserveScheduler()).subscribe(new EHSingleObserve() {
                @Override
                public void onSuccess(Object result) {
                    TelConsultMessage query = (TelConsultMessage) result;
                    updateExisting(query);

                }

                public void updateExisting(TelConsultMessage query) {
                    // Taking the stored id makes update overwrite the matched row.
                    telMessage.setId(query.getId());
                    getTelConsultMessageDao().update(telMessage);
                }

                @Override
                public void onError(Throwable e) {
                    // Any lookup error, including no match, ends in an insert.
                    getTelConsultMessageDao().insert(telMessage);
                }
            });
        }
    }

    /**
     * Rows for telId come back ordered by sendTime, then messageId, both ascending; a null result
     * is replaced by an empty list so subscribers always receive a list.
     */
    public Single<List<TelConsultMessage>> queryListByConsultIdAsync(final long telId) {
        return Single.just(telId).map(new Function<Long, List<TelConsultMessage>>() {
            @Override
            public List<TelConsultMessage> apply(Long aLong) throws Exception {
                List<TelConsultMessage> result = getTelConsultMessageDao().queryBuilder()
                        .where(TelConsultMessageDao.Properties.telIdProperty.eq(telId))
                        .orderAsc(TelConsultMessageDao.Properties.sendTimeProperty, TelConsultMessageDao.Properties.messageIdProperty)
                        .list();
                if (result == null) {
                    result = new ArrayList<>();
                }
                return result;
            }
        }).subscribeOn(getObserveScheduler());
    }

    /**
     * Reads the one row with the largest messageId and emits that messageId, or 0 when the table
     * is empty; rows with messageId 7 and 12, for example, give 12.
     */
    public Single<Long> queryMaxMessageIdAsync() {
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> emitter) throws Exception {
                TelConsultMessage result = getTelConsultMessageDao().queryBuilder()
                        .orderDesc(TelConsultMessageDao.Properties.messageIdProperty)
                        .limit(1).unique();
                emitter.onSuccess(result == null ? 0 : result.getMessageId());
            }
        }).subscribeOn(getObserveScheduler());
    }
}
