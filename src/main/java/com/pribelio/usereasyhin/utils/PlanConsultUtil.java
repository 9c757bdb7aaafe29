/*
 * Syncs plan consultations and their messages between the server and the local database and
 * exposes database pages as RxJava Singles. Network work runs in Singles on the io scheduler with
 * results delivered on the main thread. Each fetched batch is saved through DatabaseHelper's
 * stores before the Single succeeds. syncPlanConsults zips the consult-list fetch with the message
 * sync, adds the new-message counts to each matching consult's unread count, and posts 65 on the
 * EventBus when anything arrived. Message paging uses createTime values as its cursor.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.net.RemoteFileDownload;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.RecordListActivity;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultDao;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.entity.PlanConsultMessageResult;
import com.pribelio.usereasyhin.entity.PlanConsultResult;
import com.pribelio.usereasyhin.manager.EmitterUtils;
import com.pribelio.usereasyhin.request.OrderPayStateRequest;
import com.pribelio.usereasyhin.request.PlanConsultListRequest;
import com.pribelio.usereasyhin.request.PlanConsultMessageRequest;
import com.pribelio.usereasyhin.request.SetStatusRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.BiFunction;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import org.json.JSONArray;

public class PlanConsultUtil {

    /**
     * Builds a local message with fixed status, type and record-state values. The current time,
     * formatted as "yyyy-MM-dd HH:mm:ss", is stored as its content text, and the picture URLs as a
     * JSON array string. The save is asynchronous, so the object is returned before it is stored.
     */
    public static PlanConsultMessage buildMessage(int from, String message, ArrayList<String> urls) {
        PlanConsultMessage planConsultMessage = new PlanConsultMessage();
        planConsultMessage.setStatus(0);
        planConsultMessage.setMsgType(0);
        planConsultMessage.setType(4);
        planConsultMessage.setText(message);
        planConsultMessage.setRecordState(2);
        planConsultMessage.setContentText(DateUtil.parseDate(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));

        planConsultMessage.setMsgDirect(from);
        planConsultMessage.setPics(fromArrayList(urls));

        DatabaseHelper.getPlanConsultMessageStore().saveAsync(planConsultMessage);
        return planConsultMessage;
    }

    /**
     * A null list gives "[]". A list of "a" and "b" gives ["a","b"].
     */
    private static String fromArrayList(ArrayList<String> urls) {
        JSONArray jsonArray = new JSONArray();

        try {
            if (null != urls) {
                for (String url : urls) {
                    jsonArray.put(url);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    /**
     * Reads one page of up to 20 stored messages for the consult's doctor ID, starting from
     * offset.
     */
    public static Single<List<PlanConsultMessage>> fetchMessages(PlanConsult consult, long offset) {
        return DatabaseHelper.getPlanConsultMessageStore().queryPageAsync(consult.getDoctorId(), 0, 20, offset);
    }

    public static Single<List<PlanConsult>> fetchConsults() {
        // A single page of up to 999 rows stands in for the full consult list.
        return DatabaseHelper.getPlanConsultStore().queryPageAsync(0, 999);
    }

    public static void syncPlanConsults() {
        combineSyncResults().subscribe(new EHSingleObserve<Boolean>(){

            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                com.apkfuns.logutils.LogUtils.d("onSuccess");
                if (result) {
                    de.greenrobot.event.EventBus.getDefault().post(65);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                com.apkfuns.logutils.LogUtils.d("onError");
            }
        });
    }

    /**
     * The newest RecordLastRspTime among stored consults, or 0 when there are none, is sent as the
     * incremental cursor of the list request.
     */
    private static long getLatestRecordRspTime() {
        PlanConsult result = DatabaseHelper.getPlanConsultStore().getPlanConsultDao()
                .queryBuilder().limit(1).orderDesc(PlanConsultDao.Properties.RecordLastRspTime).unique();
        return result != null ? result.getRecordLastRspTime() : 0;
    }

    /**
     * zip emits only after both sources succeed. If either fails, the combiner is skipped and the
     * error goes to the subscriber. The combiner runs on the thread of the last source to emit,
     * which here is the main thread.
     */
    private static Single<Boolean> combineSyncResults() {
        return Single.zip(fetchConsultResult(), syncMessages(), new BiFunction<PlanConsultResult, Map<Integer, Integer>, Boolean>() {
            @Override
            public Boolean apply(PlanConsultResult planConsultResult,
                             Map<Integer, Integer> messageCounts) throws Exception {

                // The result is false only when no messages came in and the consult list is null
                // or empty. New consults alone still give true.
                if (messageCounts.isEmpty() && (null == planConsultResult
                        || null == planConsultResult.getRecordList()
                        || planConsultResult.getRecordList().size() == 0)) {

                    return false;
                }

                // Counts are keyed by each message's msgDirect and matched against the DoctorId
                // column. Keys with no stored consult are skipped. A null unread count counts as
                // 0, so 3 new messages give 3, or 5 when 2 were already unread.
                Iterator<Map.Entry<Integer, Integer>> iterator = messageCounts.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Integer> entry = iterator.next();
                    PlanConsult consult = DatabaseHelper.getPlanConsultStore()
                            .queryOne(PlanConsultDao.Properties.DoctorId, entry.getKey());
                    if (null != consult) {
                        int base = consult.getUnreadCount() == null ? 0 : consult.getUnreadCount();
                        consult.setUnreadCount(base + entry.getValue());
                        DatabaseHelper.getPlanConsultStore().save(consult);
                    }
                }

                return true;
            }
        });

    }

    /**
     * Performs a blocking request on the io scheduler and saves any returned consults before
     * emitting.
     */
    public static Single<PlanConsultResult> fetchConsultResult() {
        return Single.create(new SingleOnSubscribe<PlanConsultResult>() {
            @Override
            public void subscribe(SingleEmitter<PlanConsultResult> emitter) throws Exception {
                try {
                    PlanConsultResult result = (PlanConsultResult) new PlanConsultListRequest(EHApp.getInstance(),
                            EHApp.getInstance().getLoginUserId(),
                            getLatestRecordRspTime()).syncSubmit();
                    com.apkfuns.logutils.LogUtils.d("result-->" + result);
                    if (null != result) {
                        List<PlanConsult> consultList = result.getRecordList();
                        if (consultList != null && consultList.size() > 0) {
                            DatabaseHelper.getPlanConsultStore().saveAll(consultList);
                        }
                    }

                    // RxJava 2 refuses a null success value, so a missing response is replaced by
                    // an empty result.
                    emitter.onSuccess(null != result ? result : new PlanConsultResult());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    EmitterUtils.failIfNotDisposed(emitter, ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The createTime of the row returned by queryFirstUnread, or 0 if there is none, is where
     * message paging starts.
     */
    private static long getMaxMessageId() {
        PlanConsultMessage result = DatabaseHelper.getPlanConsultMessageStore().queryFirstUnread();
        return result != null ? result.getCreateTime() : 0;
    }

    /**
     * The lock covers only building the Single. The paging loop runs later, on the io scheduler,
     * for each subscription.
     */
    public static synchronized Single<Map<Integer, Integer>> syncMessages() {
        return Single.create(new SingleOnSubscribe<Map<Integer, Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Map<Integer, Integer>> emitter) throws Exception {
                try {
                    Map<Integer, Integer> result = new ArrayMap<>();
                    long maxMsgId = getMaxMessageId();
                    // Requests pages from the cursor until the server returns null or an empty
                    // list. The cursor moves to the largest createTime seen, so cursor 90 and a
                    // page with 100, 105 and 103 make the next request start at 105.
                    do {
                        com.apkfuns.logutils.LogUtils.d("maxMsgId-->" + maxMsgId);
                        PlanConsultMessageResult messageResult = (PlanConsultMessageResult) new PlanConsultMessageRequest(EHApp.getInstance(), 0, maxMsgId).syncSubmit();
                        com.apkfuns.logutils.LogUtils.d("result-->" + messageResult);
                        if (null == messageResult) {
                            break;
                        }
                        List<PlanConsultMessage> messages = messageResult.getMsgList();
                        if (null == messages || messages.size() <= 0) {
                            break;
                        }
                        com.apkfuns.logutils.LogUtils.d("list.size-->" + messages.size());
                        for (final PlanConsultMessage message : messages) {
                            // Each message is stored with status 1 and counted once under its
                            // msgDirect.
                            message.setStatus(1);
                            com.apkfuns.logutils.LogUtils.d("messageId-->" + message.getCreateTime());
                            maxMsgId = Math.max(maxMsgId, message.getCreateTime());
                            if (result.containsKey(message.getMsgDirect())) {
                                int count = result.get(message.getMsgDirect());
                                result.put(message.getMsgDirect(), count + 1);
                            } else {
                                result.put(message.getMsgDirect(), 1);
                            }
                            // Type 3 messages have their voice file fetched on the async handler.
                            // The loop does not wait for it, and the download result is only
                            // logged.
                            if (message.getType().intValue() == 3) {
                                ThreadUtils.runOnAsyncHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        com.apkfuns.logutils.LogUtils.d("download result-->" + downloadVoice(message.getVoiceUrl()));
                                    }
                                });
                            }
                        }
                        // Each page is saved before the next request, so pages fetched before a
                        // later failure stay stored even though the Single then fails.
                        DatabaseHelper.getPlanConsultMessageStore().saveAll(messages);
                    } while (true);

                    emitter.onSuccess(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    EmitterUtils.failIfNotDisposed(emitter, ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Requests one page for a single doctor, using the stored cursor for that doctor, and saves
     * the returned messages before emitting the raw result.
     */
    public static synchronized Single<PlanConsultMessageResult> fetchMessagePage(final int doctorId) {
        return Single.create(new SingleOnSubscribe<PlanConsultMessageResult>() {
            @Override
            public void subscribe(SingleEmitter<PlanConsultMessageResult> emitter) throws Exception {
                try {
                    PlanConsultMessageResult result = (PlanConsultMessageResult) new PlanConsultMessageRequest(EHApp.getInstance(),
                            doctorId, getMessageIdOf(doctorId)).syncSubmit();
                    if (null != result) {
                        List<PlanConsultMessage> datList = result.getMsgList();
                        if (null != datList && datList.size() > 0) {
                            DatabaseHelper.getPlanConsultMessageStore().saveAll(datList);
                        }
                    }

                    emitter.onSuccess(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    EmitterUtils.failIfNotDisposed(emitter, ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Blocks the calling thread until the download finishes and returns its success flag.
     * syncMessages calls it from the async handler for that reason.
     */
    public static boolean downloadVoice(String url) {
        com.apkfuns.logutils.LogUtils.d("voice download url-->" + url);
        RemoteFileDownload.FileTask task = new RemoteFileDownload.FileTask(url, 3);
        return RemoteFileDownload.getInsetance().syncDownload(task, true);
    }

    /**
     * With no stored row for the doctor the cursor is Long.MAX_VALUE. Otherwise it is the
     * createTime of the row returned by queryFirstUnreadByType.
     */
    private static long getMessageIdOf(int doctorId) {
        PlanConsultMessage message = DatabaseHelper.getPlanConsultMessageStore().queryFirstUnreadByType(doctorId);
        return null != message ? message.getCreateTime() : Long.MAX_VALUE;
    }

    /**
     * A null activity returns at once without sending the request. Both outcomes act only when a
     * dialog was passed, so with a null dialog success neither navigates nor posts.
     */
    public static void submitAndOpenRecords(final Activity activity, final BaseDialog dialog, final boolean justSubmit) {
        if (null == activity) {
            return;
        }

        SetStatusRequest statusRequest = new SetStatusRequest(activity);
        statusRequest.registerListener(0, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int requestCode, RegisterRequest.CommonResult result) {
                if (null != dialog) {
                    dialog.dismiss();
                    // justSubmit ends the flow once the dialog is dismissed. Otherwise the record
                    // list opens and 67 is posted on the EventBus 500 ms later.
                    if (justSubmit) {
                        return;
                    }

                    RecordListActivity.start(activity);
                    // new Handler() binds to the current thread's Looper, so this callback must
                    // run on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            de.greenrobot.event.EventBus.getDefault().post(67);
                        }
                    }, 500);
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errCode, int responseCode, String errMsg) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        statusRequest.setStatusIndex(16);
        statusRequest.submit();
    }

    /**
     * Performs the order pay-state request for a doctor ID as a blocking call on io and emits the
     * cast response.
     */
    public static Single<OrderPayStateRequest.OrderPayStateResult> fetchConsultDetail(final Context context, final int doctorId) {
        return Single.create(new SingleOnSubscribe<OrderPayStateRequest.OrderPayStateResult>() {
            @Override
            public void subscribe(SingleEmitter<OrderPayStateRequest.OrderPayStateResult> emitter) throws Exception {
                try {
                    emitter.onSuccess((OrderPayStateRequest.OrderPayStateResult) new OrderPayStateRequest(context, doctorId).syncSubmit());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    EmitterUtils.failIfNotDisposed(emitter, ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Looks up the stored consult whose DoctorId equals the given consult's.
     */
    public static Single<PlanConsult> fetchConsultsByPatient(PlanConsult consult) {
        return DatabaseHelper.getPlanConsultStore().queryOneAsync(PlanConsultDao.Properties.DoctorId,
                consult.getDoctorId());
    }
}
