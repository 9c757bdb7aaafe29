/*
 * Owns a background HandlerThread and one shared ReportSender, builds every reporter on that
 * sender, and configures the reporters from a ReportStrategy loaded first from a local cache file
 * and then from the server. Once the server copy arrives, the cached reports under each key are
 * flushed; later flushes follow network reconnect events from EventBus while a strategy with
 * autoUpload is held. The static getters go through getInstance, so the first call anywhere starts
 * the thread and the strategy load.
 */
package com.pribelio.common.report;

import android.os.HandlerThread;

import com.pribelio.common.entity.ReportStrategy;
import com.pribelio.common.protocol.ReportStrategyRequest;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.SerializeUtils;
import com.pribelio.common.utils.SimpleObserve;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReportManager{
	private static ReportManager instance;
    private HandlerThread handlerThread = new HandlerThread("OpenFalcon");
    private final ReportSender scheduler;
    
    private LocationReport openReporter;
    private OperateActiveReport loginReporter;
    private OpenReport operateReporter;
    private LoginReport pageReporter;
    private PageReport locationReporter;
    private ClickReport clickReporter;
    private CmdReport cmdReporter;
    private GrayUserReport grayUserReporter;//灰度用户行为数据上报
    private CrashRateReport crashRateReporter;//app崩溃率
    private PhpErrorReport phpErrorReporter;//phperror错误
    
    /**
     * Lazy: nothing starts until the first call, which runs the constructor with its thread start,
     * EventBus registration and strategy load.
     */
    public static ReportManager getInstance(){
    	if(instance==null){
    		instance = new ReportManager();
    	}
    	return instance;
    }
    
    public ReportManager(){
        // The thread must be started before getLooper, which returns null for a thread not yet
        // started; the sender and the strategy observable both run on this looper.
        handlerThread.start();
        scheduler = new LooperReportSender(handlerThread.getLooper());
    	openReporter = new LocationReport(scheduler);
    	loginReporter = new OperateActiveReport(scheduler);
    	operateReporter = new OpenReport(scheduler);
    	pageReporter = new LoginReport(scheduler);
    	locationReporter = new PageReport(scheduler);
    	clickReporter = new ClickReport(scheduler);
    	cmdReporter = new CmdReport(scheduler);
    	grayUserReporter = new GrayUserReport(scheduler);
    	crashRateReporter = new CrashRateReport(scheduler);
    	phpErrorReporter = new PhpErrorReport(scheduler);
        // Registration makes onEventMainThread receive NetworkType events on the main thread.
        EventBus.getDefault().register(this);
        // With no observeOn, onNext, onComplete and onError all run on the handler thread. onNext
        // may fire twice, once for the cached strategy and once for the fetched one, each
        // replacing strategy and resetting every reporter's mode; onComplete follows only a
        // successful fetch and flushes the caches.
        observeStrategy().subscribe(new SimpleObserve() {
            @Override
            public void onNext(Object o) {
                handleStrategy((ReportStrategy) o);
            }

            public void handleStrategy(ReportStrategy strategy) {
                ReportManager.this.strategy = strategy;
                distributeStrategy(strategy);
            }

            @Override
            public void onComplete() {
                sendOpenReports();
            }

            // Reached when the fetch returns null or any step in subscribe throws;
            // updateStrategy(null) clears strategy, so reconnect events stop flushing, while the
            // reporters keep the modes of a cached strategy if one was applied.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                updateStrategy(null);
            }
        });
    }

    private Observable<ReportStrategy> observeStrategy() {
        return Observable.create(new ObservableOnSubscribe<ReportStrategy>() {
            @Override
            public void subscribe(ObservableEmitter<ReportStrategy> emitter) throws Exception {
                ReportStrategy strategy = readCachedStrategy();
                if (strategy != null) {
                    emitter.onNext(strategy);
                }
                // The fresh strategy is cached before it is emitted, so a failing cache write
                // throws before onNext and the fetched strategy is never applied.
                strategy = fetchStrategy();
                if (strategy != null) {
                    cacheStrategy(strategy);
                    emitter.onNext(strategy);
                }
                // A null fetch is turned into an error so that onError runs instead of onComplete.
                if (strategy == null) {
                    throw new NullPointerException("load ReportStrategy fail");
                }
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()));
    }

    private ReportStrategy readCachedStrategy() {
        return (ReportStrategy) SerializeUtils.readSerializeFileToData("report_strategy");
    }
    private ReportStrategy fetchStrategy() throws Exception {
        return new ReportStrategyRequest().syncSubmit();
    }
    private void cacheStrategy(ReportStrategy strategy) throws Exception{
        SerializeUtils.saveSerializeDataToFile("report_strategy",strategy);
    }
    /**
     * With null it only clears the field; a non-null strategy is applied and the caches are
     * flushed, as onComplete does.
     */
    private void updateStrategy(ReportStrategy strategy) {
        this.strategy = strategy;
        if (this.strategy != null) {
            distributeStrategy(strategy);
            sendOpenReports();
        }
    }

    /**
     * Each reporter gets one strategy field through setMode; the pairing is fixed here, so
     * renaming a strategy field or a reporter means checking this list.
     */
    private void distributeStrategy(ReportStrategy strategy) {

        openReporter.setMode(strategy.maxSize);
        pageReporter.setMode(strategy.delayMs);
        loginReporter.setMode(strategy.batchSize);
        operateReporter.setMode(strategy.retryLimit);
        locationReporter.setMode(strategy.timeoutSec);
        clickReporter.setMode(strategy.priority);
        cmdReporter.setMode(strategy.level);
        grayUserReporter.setMode(strategy.mode);
        crashRateReporter.setMode(strategy.threshold);
        phpErrorReporter.setMode(strategy.stepSize);
    }

    private void sendOpenReports() {
        // A single try covers all keys, so an exception while flushing one key skips every key
        // after it in this list.
        try {
            scheduler.sendCachedReports("open_report");
            scheduler.sendCachedReports("login_report");
            scheduler.sendCachedReports("operate_active");
            scheduler.sendCachedReports("report_location");
            scheduler.sendCachedReports("PageReport");
            scheduler.sendCachedReports("cmd_report");
            scheduler.sendCachedReports("click_report");
            scheduler.sendCachedReports("GrayUser");
            scheduler.sendCachedReports("CrashRate");
            scheduler.sendCachedReports("phpErrorDetail");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null before the first emission and again after a load error.
     */
    private ReportStrategy strategy;
    /**
     * A reconnect flushes only while a strategy is held with autoUpload set. This field is
     * assigned in handleStrategy and in updateStrategy.
     */
    public void onEventMainThread(Constants.NetworkType eve){
        if(eve== Constants.NetworkType.RECONNECT  && strategy != null && strategy.autoUpload){
            sendOpenReports();
        }
    }
    public static LocationReport getOpenReporter() {
    	return getInstance().openReporter;
    }
    public static OperateActiveReport getLoginReporter() {
    	return getInstance().loginReporter;
    }
    public static OpenReport getOperateReporter() {
    	return getInstance().operateReporter;
    }
    public static LoginReport getPageReporter() {
    	return getInstance().pageReporter;
    }
    public static PageReport getLocationReporter() {
    	return getInstance().locationReporter;
    }
    public static ClickReport getClickReporter() {
    	return getInstance().clickReporter;
    }
    public static CmdReport getCmdReporter() {
    	return getInstance().cmdReporter;
    }
    public static GrayUserReport getGrayUserReporter() {
    	return getInstance().grayUserReporter;
    }
    public static CrashRateReport getCrashRateReporter() {
    	return getInstance().crashRateReporter;
    }
    public static PhpErrorReport getPhpErrorReporter() {
    	return getInstance().phpErrorReporter;
    }
}
