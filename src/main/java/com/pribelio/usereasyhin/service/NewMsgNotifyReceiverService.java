/*
 * Background service that keeps a message channel to the server alive and drains it. All channel
 * work runs on its own handler thread, and incoming intents are turned into handler messages. A
 * login success starts monitoring, which repeats a 3000 ms receive every 2000 ms and sends a
 * heartbeat once 60000 ms have passed. A repeating alarm also redelivers a heartbeat intent every
 * 60000 ms. Network events restart or pause polling, and session or receive failures stop the
 * service.
 */
package com.pribelio.usereasyhin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.ValidSessionRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.Constants;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.manager.TelConsultNotifier;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ConsultMessageHelper;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class NewMsgNotifyReceiverService
	extends Service
	implements Handler.Callback ,
	Request.FailResponseListener
{

	// ----------------------------------------------------------------------
	// CONSTANT DEFINITIONS

	public final static String ACTION_LOGIN_SUCCESS = "com.pribelio.common.service.LOGIN_SUCCESS";
	public final static String ACTION_ALARM_HEART_BEAT = "com.pribelio.common.service.ALARM";
	public final static String ACTION_RELOAD_MESSAGE = "com.pribelio.common.service.RELOAD_MSG";
	public final static String ACTION_HANDLE_SERVICE_CMD = "handle_service_cmd";

	private final static int MSG_START_MONITOR_CHANNEL = 1000;
	private final static int MSG_POLLING_MSG_CHANNEL = 1001;
	private final static int MSG_RECEIVE_MESSAGE = 1002;

	private final static int MSG_HANDLE_SERVICE_CMD = 1005;
	private final static int MSG_RELOAD_MESSAGE = 1004;

	/**
	 * Both the alarm period and the minimum gap between heartbeats while polling, in milliseconds.
	 */
	private final static int MAX_HEARTBEAT_DURATION = 60000;
	private final static int CHANNEL_MONITOR_INTERVAL = 2000;

	// ----------------------------------------------------------------------
	// MEMBER VARIABLE DEFINITIONS

	private ConsultMessageHelper messageCenter;
	private ConnectionService syncer;

	/**
	 * Set to null in onDestroy; schedulePoll reads it once into a local and returns on null, so a
	 * receive finishing after destruction does not repost.
	 */
	private volatile ServiceHandler handler;
	private PendingIntent alarmIntent;
	private long lastSyncTime;

	private BasePribeLioApp app;

	// ----------------------------------------------------------------------
	// SERVICE LIFECYCLE CALLBACKS

	@Override
	public void onCreate() {
		super.onCreate();
		app = (BasePribeLioApp) getApplication();
		HandlerThread thread = new HandlerThread("NewMsgNotifyReceiver");
		thread.start();
		handler = new ServiceHandler(thread.getLooper());
		messageCenter = ConsultMessageHelper.getInstance();
		// Handler(this) is bound to the main looper with the Callback below, which returns false,
		// so its messages fall through to the plain Handler's empty handleMessage.
		syncer = new ConnectionService(this, messageCenter, new Handler(this));

		// 注册定时器
		Intent intent = new Intent(this, NewMsgNotifyReceiverService.class);
		intent.setAction(ACTION_ALARM_HEART_BEAT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first alarm fires at once and then every 60000 ms, reaching onStartCommand with
		// ACTION_ALARM_HEART_BEAT.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
				MAX_HEARTBEAT_DURATION, alarmIntent);
		EventBus.getDefault().register(this);

	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId) {
		int cmd;
		// A null intent means the system restarted the sticky service, so monitoring is started
		// again directly. Unknown actions are treated like the alarm and send a heartbeat; startId
		// and the intent ride along in the message.
		if (intent != null) {
			if (ACTION_HANDLE_SERVICE_CMD.equals(intent.getAction())) {
				cmd = MSG_HANDLE_SERVICE_CMD;
			} else if (ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
				cmd = MSG_START_MONITOR_CHANNEL;
			} else if (ACTION_ALARM_HEART_BEAT.equals(intent.getAction())) {
				cmd = MSG_RECEIVE_MESSAGE;
				com.apkfuns.logutils.LogUtils.i("recieve alarm");
			}else if (ACTION_RELOAD_MESSAGE.equals(intent.getAction())){
				cmd = MSG_RELOAD_MESSAGE;
			}else {
				cmd = MSG_RECEIVE_MESSAGE;
			}
            Message msg = handler.obtainMessage(cmd);
            msg.arg1 = startId;
            msg.obj = intent;
            handler.sendMessage(msg);
		} else {
			scheduleSync();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
		handler.getLooper().quit();
		handler = null;
		syncer.release();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(alarmIntent);

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onFailure(int command, int type, int subType, String msg) {
		// Error 1115 passes the message on and stops the service. Command 123 is the session check
		// sent by validateSession; with type -4 it stops the service, and only subType 110110
		// skips the kick-out notice.
		if (subType == 1115) {
			syncer.notifyMessage(msg);
			stopSelf();
		} else if (command == 123 && type == -4) {
			if (subType == 110110) {
				stopSelf();
			} else {
				syncer.kickOut(msg);
				stopSelf();
			}
		}
	}

	// ----------------------------------------------------------------------
	// MESSAGE LOOPER

	private final class ServiceHandler
		extends Handler
	{
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {

			// 传入的参数
			Intent intent = (Intent) msg.obj;

			switch (msg.what) {
			case MSG_START_MONITOR_CHANNEL: // 收到登录成功的消息后,开始进入监听
				lastSyncTime = System.currentTimeMillis();
				syncer.sendHeartBeat();
				requestMessageTypes();
				// The receive result decides whether polling continues; see schedulePoll.
				schedulePoll(syncer.receivePacket(3000));
				break;

			case MSG_POLLING_MSG_CHANNEL: // 周期性接收消息

				// 查询消息
				schedulePoll(syncer.receivePacket(3000));
				long durt = System.currentTimeMillis() - lastSyncTime;

				// 每隔一段时间发送心跳包
				if (durt >= MAX_HEARTBEAT_DURATION) {
					// A heartbeat is sent here, so queued alarm messages that would send another
					// are dropped.
					removeMessages(MSG_RECEIVE_MESSAGE);

					lastSyncTime = System.currentTimeMillis();
					syncer.sendHeartBeat();
				}

				break;
			case MSG_RELOAD_MESSAGE:
				ConsultMessage consultMessage = intent.getParcelableExtra("reload_msg");
				if (consultMessage != null)
					messageCenter.updateMessageState(consultMessage.getMessageContent(),consultMessage.getMessageType(),consultMessage.getTime());
					break;
			case MSG_HANDLE_SERVICE_CMD:
				// Command 417 shows a refund notice for the sheet_id extra, which is 0 when
				// absent; any other command, such as 404 from the consult presenter, goes to the
				// connection handler.
				int command = intent.getIntExtra("cmd", 0);
				if (command == 417){
					long sheetId = intent.getLongExtra("sheet_id", 0);
					TelConsultNotifier.showRefundNotice(sheetId);
				}else {
					LogUtils.debug("dev","newMsgNotifyReceiverService---义诊收到通知--");
					syncer.handleCommand(command);
				}
				break;
			default: // 主动消息发送
				lastSyncTime = System.currentTimeMillis();
				syncer.sendHeartBeat();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	// ----------------------------------------------------------------------
	// INTERNAL API

	private void scheduleSync() {
		handler.removeMessages(MSG_POLLING_MSG_CHANNEL);
		handler.sendEmptyMessage(MSG_START_MONITOR_CHANNEL);
	}

	private void cancelPendingSync() {
		handler.removeMessages(MSG_POLLING_MSG_CHANNEL);
	}

	private void schedulePoll(int result) {
		ServiceHandler h = handler;
		// -99 ends the polling chain without stopping the service; 102 or 103 clears all queued
		// messages and stops it; any other result replaces a pending poll with one 2000 ms later,
		// so at most one poll is queued.
		if (h == null || result == -99) {
			return;
		}
		if (result == 102 || result == 103) {
			h.removeCallbacksAndMessages(null);
			stopSelf();
		} else {
			h.removeMessages(MSG_POLLING_MSG_CHANNEL);
			h.sendEmptyMessageDelayed(MSG_POLLING_MSG_CHANNEL, CHANNEL_MONITOR_INTERVAL);
		}
	}

	/**
	 * Sent once, in this order, each time monitoring starts.
	 */
	private void requestMessageTypes(){
		syncer.handleCommand(410);
		syncer.handleCommand(404);
		syncer.handleCommand(453);
	}

	private void validateSession() {
		String userId = app.getLoginUserId();
		String deviceToken = app.getDeviceToken();
		byte[] sessionKey = app.getSessionKey();

		ValidSessionRequest request = new ValidSessionRequest(this);
		request.setUserName(userId);
		request.setDeviceToken(deviceToken);
		request.setmSessionKey(sessionKey);
		request.registerListener(123, null, this);
		request.submit();
	}

	/**
	 * Called on the main thread by EventBus. A reconnect rechecks the session, restarts monitoring
	 * and, for a user with personal info, refreshes consult states. A disconnect only drops the
	 * pending poll, so polling stays off until monitoring is started again.
	 */
	public void onEventMainThread(Constants.NetworkType type) {
		if (type == Constants.NetworkType.RECONNECT) {
			validateSession();
			scheduleSync();
			if (UserManager.hasPersonalInfo()) {
				ConsultStateNotifier.fetchConsultState();
			}
		} else if (type == Constants.NetworkType.DISCONNECT) {
			cancelPendingSync();
		}
	}

}
