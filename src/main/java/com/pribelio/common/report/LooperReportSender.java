/*
 * Implements ReportSender by running every network post and cache file update on the thread of one
 * Looper, through an RxJava scheduler built from it. An immediate send posts the entities as one
 * JSON array. A cached send appends them to a serialized list in a file named by name.
 * sendCachedReports later reads that file, posts it in batches of 100 and deletes it. Because a
 * looper runs its tasks one at a time, appends and resends on one instance do not interleave.
 */
package com.pribelio.common.report;

import android.os.Looper;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.ReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SerializeUtils;
import com.pribelio.common.utils.SimpleObserve;
import com.pribelio.common.utils.net.NetUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 循环队列里发送上报
 */
public class LooperReportSender implements ReportSender {
    /**
     * Its thread's queue runs every post and every cache file update.
     */
    private final Looper looper;

    public LooperReportSender(Looper looper) {
        this.looper = looper;
    }

    @Override
    public void sendReports(final String name, final ReportEntity... entities) throws Exception {
        Observable.create(new io.reactivex.ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                postReports(name,entities);
                emitter.onComplete();
            }
        })
        .subscribeOn(observeScheduler())
        .subscribe(new SimpleObserve());
    }

    @Override
    public synchronized void cacheReports(final String name, final ReportEntity... entities) throws Exception {
        Observable.create(new io.reactivex.ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                // A null result means no file yet; a stored list must be an ArrayList, which is
                // the type saved below.
                ArrayList<ReportEntity> arrayList = (ArrayList<ReportEntity>) SerializeUtils.readSerializeFileToData(name);
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                arrayList.addAll(Arrays.asList(entities));
                SerializeUtils.saveSerializeDataToFile(name, arrayList);
                emitter.onComplete();
            }
        })
        .subscribeOn(observeScheduler())
        .subscribe(new SimpleObserve());
    }

    @Override
    public void sendCachedReports(String name) throws Exception {
        // With no network or a null name nothing is read or deleted, so the cache is kept for a
        // later call.
        if (!NetUtils.checkNetWork(BasePribeLioApp.getInstance()) || name == null) {
            return;
        }

        // observeOn moves onSuccess to the looper thread, where the file read, the posts and the
        // delete all run.
        io.reactivex.Single.just(name)
        .observeOn(observeScheduler())
        .subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object o) {
                resendCached((String)o);

            }
            public void resendCached(final String name) {
                try {
                    List<ReportEntity> cachedReports = readCachedReports(name);

                    List<List<ReportEntity>> batches = splitIntoBatches(cachedReports);

                    for (int i = 0, size = batches.size(); i < size; i++) {
                        List<ReportEntity> batch = batches.get(i);
                        postReports(name, batch.toArray(new ReportEntity[batch.size()]));
                    }

                    // The file is deleted only when every batch posted without an exception; a
                    // reply other than success is not an exception. An absent or empty cache
                    // yields no posts but still reaches this delete.
                    SerializeUtils.removeSerializeFile(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Puts each entity at its own index in one JSON array and sends it in a single POST; the reply
     * only decides whether a success line is logged.
     */
    private void postReports(String name,ReportEntity... reportEntities) throws Exception {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, size = reportEntities.length; i < size; i++) {
            jsonArray.put(i, toJson(reportEntities[i]));
        }
        String result = HttpUtils.doPost("https://metrics.example/data/push", jsonArray.toString());
        if (EHUtils.isNotEmpty(result) && result.equals("success")) {
            LogUtils.e(name+" report success");
        }
    }

    /**
     * Cuts the list into consecutive sublists of at most 100: 250 entries give ceilDiv 3 and the
     * ranges 0-100, 100-200 and 200-250. The sublists are views of list, so list must not change
     * while they are posted.
     */
    private List<List<ReportEntity>> splitIntoBatches(List<ReportEntity> list) {
        List<List<ReportEntity>> batches = new ArrayList<List<ReportEntity>>();
        if (list.isEmpty()) {
            batches = Collections.emptyList();
        } else {
            int size = list.size();
            int batchNum = ceilDiv(size, 100);
            for (int i = 1; i <= batchNum; i++) {
                int from = (i - 1) * 100;// 每批次上报100条
                int to = i * 100;
                if (to > size) {
                    to = size;
                }
                List<ReportEntity> subList = list.subList(from, to);
                batches.add(subList);
            }
        }
        return batches;
    }

    /**
     * Division rounded up. With the 100 used here, 250 gives 250/100 = 2, plus 1 for the remainder
     * of 50, so 3.
     */
    private int ceilDiv(int x, int y) {
        int r = x / y;
        // if modulo not zero, round up
        if ((x % 100) != 0) {
            r++;
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private List<ReportEntity> readCachedReports(String name) {
        List<ReportEntity> cachedReports = (List<ReportEntity>) SerializeUtils.readSerializeFileToData(name);
        if (cachedReports == null || cachedReports.isEmpty()) {
            cachedReports = Collections.emptyList();
        }
        return cachedReports;
    }

    /**
     * Maps the seven entity fields to JSON keys of the same names, the element shape of the pushed
     * array.
     */
    public static JSONObject toJson(ReportEntity reportEntity) throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("endpoint", reportEntity.getEndpoint());
        jsonObject.put("metric", reportEntity.getMetric());
        jsonObject.put("timestamp", reportEntity.getTimestamp());
        jsonObject.put("value", reportEntity.getValue());
        jsonObject.put("step", reportEntity.getStep());
        jsonObject.put("counterType", reportEntity.getCounterType());
        jsonObject.put("tags", reportEntity.getTags());
        return jsonObject;
    }

    /**
     * Each call makes a new scheduler over the same looper, so all work still lands on one thread.
     */
    private io.reactivex.Scheduler observeScheduler() {
        return io.reactivex.android.schedulers.AndroidSchedulers.from(looper);
    }

}
