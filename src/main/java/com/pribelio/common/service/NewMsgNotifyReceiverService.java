/*
 * Keeps a socket open to the chat server on a background HandlerThread, sends heartbeats on it,
 * reads pushed packets and pulls chat messages for each friend into the chat content provider,
 * posting notifications for incoming ones. onStartCommand turns each intent (login, friend list,
 * alarm, inserted messages) into a ServiceHandler message, and the handler makes sure a connection
 * exists before it sends a heartbeat, waits for a packet or fetches offline messages. Each wait
 * queues MSG_REQUEST_PENDING again, which forms a polling loop; stopPolling breaks it,
 * startFetching restarts it, and a one-minute alarm and connectivity changes keep it fed.
 * Per-friend fetch replies come back through onSuccess, and each non-empty page starts the next
 * page until an empty page folds the gathered unread count into the doctor record. Image and voice
 * messages stay in pendingVoiceMsgs until MediaFetcher calls onFetched.
 */
package com.pribelio.common.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.pribelio.common.R;
import com.pribelio.common.entity.TabEvent;
import com.pribelio.common.fetcher.MediaFetcher;
import com.pribelio.common.protocol.CMHeader;
import com.pribelio.common.protocol.ChatMsgFetchRequest;
import com.pribelio.common.protocol.ChatMsgFetchRequest.ChatMsg;
import com.pribelio.common.protocol.Connection;
import com.pribelio.common.protocol.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.NewMsgNotify;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.ValidSessionRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.LogWrapper;
import com.pribelio.common.utils.ResourceHelper;
import com.pribelio.common.utils.Tools;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * 通过长连接接收新消息通知,拉取聊天消息并写入数据库
 */
public class NewMsgNotifyReceiverService extends Service
	implements MediaFetcher.ResponseListener, Request.FailResponseListener, Request.SuccessResponseListener {

	/**
	 * ServiceHandler message codes. MSG_FETCH_INIT sends a heartbeat and then waits for a packet.
	 * MSG_REQUEST_PENDING is one polling cycle. MSG_FETCH_OFFLINE_MSG fetches messages for every
	 * uin in friendUins.
	 */
	private static final int MSG_FETCH_INIT = 1000;
	private static final int MSG_REQUEST_PENDING = 1001;
	private static final int MSG_FETCH_OFFLINE_MSG = 1003;
	/**
	 * Command written into the heartbeat header. ACTION_LOGIN_SUCCESS picks 2 in doctor mode and
	 * 308 otherwise, and 308 stays in use until a login intent arrives.
	 */
	private static final int HEARTBEAT_REMOTE_CMD = 308;
	private static final int HEARTBEAT_DOCTOR_CMD = 2;

	/**
	 * Falls through to the handler's default branch, which only sends a heartbeat. Unrecognised
	 * actions also map to it, so every start intent results in at least one heartbeat.
	 */
	private static final int ALARM = 1002;

	public static final String ACTION_VIEW_NEWMSG = "com.pribelio.common.ACTION_VIEW_NEWMSG";

	private static final String ACTION_ALARM = "com.pribelio.common.service.ALARM";
	private static final String ACTION_SET_FRIEND_LIST = "com.pribelio.common.service.SET_FRIEND_LIST";
	private static final String ACTION_LOGIN_SUCCESS = "com.pribelio.common.service.LOGIN_SUCCESS";
	public static final String ACTION_INSERT_MSG = "com.pribelio.common.service.INSERT_MSG";

	private static final String KEY_FRIEND_LIST = "friend_uin_list";
	private static final String KEY_USER_TYPE = "user_type";
	public static final String KEY_FRIEND_MSG_LIST = "friend_msg_list";

	private static final int NOTIFY_MSG = 1;

	/**
	 * Guards friendUins, which onStartCommand fills on the main thread while MSG_FETCH_OFFLINE_MSG
	 * copies it on the handler thread.
	 */
	private static final Object lock = new Object();
	BasePribeLioApp app;

	private Connection connection;
	/**
	 * Image and voice messages waiting for MediaFetcher, keyed by their content URL; saveMessages
	 * fills it and onFetched drains it. A second message with the same content replaces the first
	 * in the map.
	 */
	private HashMap<String, ChatMsg> pendingVoiceMsgs = new HashMap<String, ChatMsgFetchRequest.ChatMsg>();
	private ChatMsgFetchRequest chatMsgFetcher;

	/**
	 * Volatile because onDestroy sets it to null on the main thread while waitForNewMessage reads
	 * it on the handler thread; readers copy it to a local before the null check.
	 */
	private volatile ServiceHandler serviceHandler;

	/**
	 * Counts consecutive IOExceptions from heartbeat writes and packet reads, and any success
	 * resets it to 0. ensureConnection reopens the socket while it is above 2, so after three
	 * failures every handler message reopens the socket until a write or read succeeds.
	 */
	private int failCount;
	private PendingIntent alarmIntent;
	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Set at the start of every heartbeat attempt, failed ones included. MSG_REQUEST_PENDING
	 * compares it with the current time to decide when the next heartbeat is due.
	 */
	private long lastHeartbeatTime;
	/**
	 * One-element arrays that readRemotePacket fills as out-parameters. They are reused across
	 * reads and only touched on the handler thread.
	 */
	private CMHeader[] headerBuffer = new CMHeader[1];
	private byte[][] bodyBuffer = new byte[1][];
	private int pendingCount = 0;
	/**
	 * Decides which direction value counts as incoming: in doctor mode direct 2 is from the other
	 * side and 1 is from self, otherwise the reverse. saveMsgToDb, saveMessages and onFetched all
	 * rely on this.
	 */
	private boolean doctorMode = false;
	private int heartbeatCmd = HEARTBEAT_REMOTE_CMD;
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Chat table of the message provider. Rows carry msg_id, chat_uid (friend uin), login_id, ts
	 * and read/send flags.
	 */
	private Uri chatUri = Uri.parse("content://com.pribelio.common.message/chat");

	private volatile Looper looper;
	/**
	 * 自己好友UIN列表
	 */
	private ArrayList<Integer> friendUins = new ArrayList<Integer>();

	/**
	 * handler显示提醒框
	 */
	private Handler mainHandler = new Handler() {
		// The handler is built in a field initializer, so it is bound to the looper of the thread
		// that constructs the service, normally the main thread. NOTIFY_MSG is how saveMessages
		// shows image and voice messages at once.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_MSG:
				ChatMsg chatMsg = (ChatMsg) msg.obj;
				showNotification(chatMsg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		app = (BasePribeLioApp) getApplication();
		LogWrapper.i("NewMsgNotifyReceiverService", "onCreate");
		// Blocking socket reads and writes run on this thread so they never hold up the main
		// thread. The looper is kept so onDestroy can quit it.
		HandlerThread thread = new HandlerThread("NewMsgNotifyReceiver");
		thread.start();
		looper = thread.getLooper();
		serviceHandler = new ServiceHandler(looper);
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
		        .createWifiLock(WifiManager.WIFI_MODE_FULL, "NewMsgRecieverWifiLock");
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
		        PowerManager.PARTIAL_WAKE_LOCK, "NewMsgRecieverWakeLock");
		chatMsgFetcher = new ChatMsgFetchRequest(this);
		// Request id 1 routes this fetcher's replies to onSuccess and onFailure. Its type is
		// switched by ACTION_LOGIN_SUCCESS.
		chatMsgFetcher.registerListener(1, this, this);
		Intent intent = new Intent(this, this.getClass());
		intent.setAction(ACTION_ALARM);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// getService makes the alarm deliver ACTION_ALARM back into onStartCommand, which turns it
		// into a heartbeat. onDestroy cancels the same PendingIntent.
		alarmIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 每隔一分钟唤醒一次service
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
		        1000L * 60, alarmIntent);

		// Connectivity changes stop or restart the polling loop through ConnectivityReceiver.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (intent != null) {
			LogWrapper.v("NewMsgNotifyReceiverService", "onStartCommand intent != null ");

			LogWrapper.e("NewMsgNotifyReceiverService", "intent.getAction():" + intent.getAction());
			// Starts as ALARM so any action not matched below still triggers a heartbeat.
			int msgWhat = ALARM;
			Message msg;
			if (ACTION_SET_FRIEND_LIST.equals(intent.getAction())) {
				msgWhat = MSG_FETCH_OFFLINE_MSG;
				ArrayList<Integer> list = intent.getIntegerArrayListExtra(KEY_FRIEND_LIST);
				// A non-empty list replaces friendUins, but only if the previous list arrived at
				// least 5 s earlier; otherwise the method returns with nothing queued. Example:
				// lastFetchTime 10000 and now 13000 give 3000 < 5000, so the intent is dropped.
				if (list != null && !list.isEmpty()) {
					long now = System.currentTimeMillis();
					if (now - lastFetchTime < 5 * 1000) {
						return START_STICKY;
					}
					lastFetchTime = now;
					synchronized (lock) {
						friendUins.clear();
						friendUins.addAll(list);
					}
				} else {
					synchronized (lock) {
						friendUins.clear();
						ArrayList<Doctor> doctors = app.mDoctorList;
						if (doctors != null && doctors.size() > 0) {
							Doctor doctor;
							for (int i = 0; i < doctors.size(); i++) {
								doctor = doctors.get(i);
								if (doctor != null) {
									LogWrapper.i("NewMsgNotifyReceiverService", "doctor.getUin():"
									        + doctor.getUin());
									friendUins.add(doctor.getUin());
								}
							}
						} else {
							LogWrapper.e("NewMsgNotifyReceiverService",
							        "mApp.mDoctorList is empty !");
						}
					}
				}
			} else if (ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
				// The login intent fixes the mode, heartbeat command and fetcher type before
				// MSG_FETCH_INIT sends the first heartbeat and starts the loop.
				doctorMode = intent.getBooleanExtra(KEY_USER_TYPE, false);
				if (doctorMode) {
					heartbeatCmd = HEARTBEAT_DOCTOR_CMD;
				} else {
					heartbeatCmd = HEARTBEAT_REMOTE_CMD;
				}
				chatMsgFetcher.setFetcherType(doctorMode);
				msgWhat = MSG_FETCH_INIT;
			} else if (ACTION_ALARM.endsWith(intent.getAction())) {
				LogWrapper.i("NewMsgNotifyReceiverService", "recieve alarm");
				msgWhat = ALARM;
			} else if (ACTION_INSERT_MSG.equals(intent.getAction())) {
				Bundle args = intent.getBundleExtra(KEY_FRIEND_MSG_LIST);
				if (args != null) {
					ArrayList<ChatMsg> msgList = args
					        .getParcelableArrayList(NewMsgNotifyReceiverService.KEY_FRIEND_MSG_LIST);
					if (msgList != null && msgList.size() > 0) {
						saveMessages(msgList);
						LogWrapper.i("NewMsgNotifyReceiverService", msgList.toString());
					} else {
						LogWrapper.w("NewMsgNotifyReceiverService",
						        "msgList == null || msgList.size() == 0");
					}
				} else {
					LogWrapper.w("NewMsgNotifyReceiverService",
					        "intent.getBundleExtra(KEY_FRIEND_MSG_LIST) == null ");
				}
				msgWhat = ALARM;
			}
			// Every recognised or unrecognised intent ends as one message on the handler thread.
			msg = serviceHandler.obtainMessage(msgWhat);
			msg.arg1 = startId;
			msg.obj = intent;
			serviceHandler.sendMessage(msg);
		} else {
			// A null intent is what START_STICKY delivers after the system restarts the service.
			// Doctor uins other than 0 are appended to friendUins without clearing it, and
			// startFetching restarts the loop and the offline fetch.
			LogWrapper.v("NewMsgNotifyReceiverService", "onStartCommand intent == null ");
			if (app.mDoctorList != null && app.mDoctorList.size() > 0) {
				LogWrapper
				        .v("NewMsgNotifyReceiverService",
				                "onStartCommand intent == null, mApp.mDoctorList != null && mApp.mDoctorList.size() > 0");
				for (int i = 0; i < app.mDoctorList.size(); i++) {
					Doctor doctor = app.mDoctorList.get(i);
					if (doctor != null && doctor.getUin() != 0) {
						friendUins.add(doctor.getUin());
					}
				}
			}

			startFetching();
		}
		// Asks the system to recreate the service after it is killed, which leads to the
		// null-intent branch above.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {

		LogWrapper.i("NewMsgNotifyReceiverService", "onDestroy");
		// Order matters: the receiver goes first so no connectivity callback calls startFetching
		// on the handler, queued work is cleared, and serviceHandler is nulled so a read in
		// progress on the handler thread does not queue another poll. Only then are the
		// connection, the alarm and the looper shut down.
		unregisterReceiver(connectivityReceiver);
		mainHandler.removeCallbacksAndMessages(null);
		serviceHandler.removeCallbacksAndMessages(null);
		serviceHandler = null;
		if (connection != null) {
			connection.release(false);
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(alarmIntent);
		looper.quit();
		super.onDestroy();
	}

	/**
	 * Called before every handler message; if it throws, the handler drops that message. The
	 * connection opens lazily on first use and is replaced while failCount is above 2.
	 */
	private void ensureConnection() throws IOException {
		if (connection == null) {
			connection = Connection.open("conn.chatservice.example", 8080);
		}

		if (failCount > 2) {
			connection.release(false);
			connection = Connection.open("conn.chatservice.example", 8080);
		}
	}

	/**
	 * Total length is HEADER_SIZE plus the body length, the sequence is always 0, and the session
	 * key goes in only when it is non-empty. The timestamp is the low 32 bits of the current
	 * millisecond clock.
	 */
	private CMHeader buildHeader(int option, int uin, int bodyLength, byte[] password) {
		CMHeader header = new CMHeader();
		header.setUiLen(CMHeader.HEADER_SIZE + bodyLength);
		header.setUsCmd((short) option);
		header.setUiSeq(0);
		header.setUsSofId((short) 1);
		header.setUiUin(uin);
		if (password != null && password.length != 0) {
			header.setUcSession(password);
		}
		header.setUiTimeStamp((int) System.currentTimeMillis());
		return header;

	}

	/**
	 * The body carries user id, session key and device token, encrypted with the session key. A
	 * timeout neither counts as a failure nor resets failCount, any other IOException adds one,
	 * and the buffer is recycled on every path.
	 */
	private void sendHeartBeat2() {
		LogWrapper.i("NewMsgNotifyReceiverService", "sendHeartBeat");
		lastHeartbeatTime = System.currentTimeMillis();
		byte[] password = app.getSessionKey();
		String deviceToken = app.getDeviceToken();
		PacketBuff outBuff = new PacketBuff();
		LogWrapper.e("NewMsgNotifyReceiverService", "sendHeartBeat DeviceToken present:" + (deviceToken != null));
		outBuff.putString("user_id", app.getLoginUserId());
		outBuff.putBytes("session_key", password);
		outBuff.putString("device_token", deviceToken);
		outBuff.setEncryKey(password);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			outBuff.writeTo(out);

			LogWrapper.v("NewMsgNotifyReceiverService", "sendHeartBeat() - mHeartBeatCMD:"
			        + heartbeatCmd);
			CMHeader header = buildHeader(heartbeatCmd, app.getUserUin(), out.size(), password);
			connection.setRetryCount(1);
			connection.writeRemotePacket(header, out.toByteArray());
			failCount = 0;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			failCount++;
		} finally {
			outBuff.recycle();
		}

	}

	/**
	 * Reads the four fields of a push notice. If the buffer cannot be decoded it returns null, and
	 * waitForNewMessage then skips the fetch.
	 */
	private NewMsgNotify parseNewMsgNotify(PacketBuff iBuff) {
		try {
			int friendId = iBuff.getInt("friend_id");
			long msgId = iBuff.getLong("msg_id");
			String title = iBuff.getString("online_notice");
			String createTime = iBuff.getString("create_time");
			LogWrapper.v("NewMsgNotifyReceiverService", "parsePacket:online msg id :" + msgId);
			LogWrapper.i("NewMsgNotifyReceiverService", "parsePacket:recieve msg from friend:"
			        + friendId);
			LogWrapper.i("NewMsgNotifyReceiverService", "parsePacket:createTime:" + createTime);
			return new NewMsgNotify(friendId, msgId, title, createTime);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The dialog is built on the main thread through mainHandler, over the app's current screen
	 * (a service has no window to show it in). Re-login stops this service before opening the
	 * login screen. Logout passes both class names, read from string resources, to app.logout.
	 */
	private void showKickout(String msg) {
		final String showMsg = getString(R.string.accout_kickout, msg);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ActivityManager.getInstance().currentActivity())
				        .setTitle(getString(R.string.common_hint))
				        .setMessage(showMsg)
				        .setNegativeButton(getResources().getString(R.string.relogin_btn),
				                new DialogInterface.OnClickListener() {
					                @Override
					                public void onClick(DialogInterface dialog, int which) {

						                Intent intent = new Intent();
						                intent.setAction(Intent.ACTION_VIEW);
						                intent.setClassName(NewMsgNotifyReceiverService.this,
						                        ResourceHelper.getstringResouceById("open_class"));
						                intent.putExtra("can_back", true);
						                intent.putExtra("PwdErr", true);
						                String myPwd = Tools.bytes2HexString(app.getSessionKey());
						                intent.putExtra("my_pwd", myPwd);
						                stopSelf();
						                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						                startActivity(intent);
						                dialog.dismiss();
					                }

				                })
				        .setPositiveButton(getResources().getString(R.string.logout_btn),
				                new DialogInterface.OnClickListener() {

					                @Override
					                public void onClick(DialogInterface dialog, int which) {
						                String clsName = ResourceHelper
						                        .getstringResouceById("login_class");
						                String altClsName = ResourceHelper
						                        .getstringResouceById("main_class");
						                app.logout(clsName, altClsName);
						                dialog.dismiss();
					                }
				                })
				        .create()
				        .show();
			}
		});
	}

	/**
	 * Waits up to timeout milliseconds for one packet. Command 404 starts a fetch for the friend
	 * it names, and command 101 shows the kick-out dialog with the server's ret_msg. A timeout is
	 * the normal idle case. Any successful read, even one with count 0, resets failCount.
	 */
	private void waitForNewMessage(int timeout) {
		connection.setTimeout(timeout);
		NewMsgNotify notify = null;
		LogWrapper.i("NewMsgNotifyReceiverService", "waitNewMsgNotify ");
		int count = 0;
		try {
			count = connection.readRemotePacket(headerBuffer, bodyBuffer);
			failCount = 0;
			if (count > 0) {
				if (headerBuffer[0] != null && bodyBuffer[0] != null) {
					CMHeader header = headerBuffer[0];
					byte[] body = bodyBuffer[0];
					short usCmd = header.getUsCmd();
					byte[] keyBytes = app.getSessionKey();
					PacketBuff inBuff;
					LogWrapper.i("NewMsgNotifyReceiverService", "readRemotePacket,count:" + count
					        + ";cmd=" + usCmd);
					inBuff = new PacketBuff(body, keyBytes);
					if (usCmd == 404) {
						notify = parseNewMsgNotify(inBuff);
						if (notify != null) {
							fetchOfflineMessages(String.valueOf(notify.getFriendId()));
						}
					} else if (usCmd == 101) {//被踢
						String msg = inBuff.getString("ret_msg");
						showKickout(msg);
					} else {
						LogWrapper.e("NewMsgNotifyReceiverService", "waitNewMsgNotify,unexpect msg");
					}
					inBuff.recycle();
				}
			}
		} catch (SocketTimeoutException e) {
			// no notifications
			LogWrapper.d("NewMsgNotifyReceiverService", "no new message");
		} catch (IOException e) {
			e.printStackTrace();
			failCount++;
		}

		// Removing before sending keeps at most one MSG_REQUEST_PENDING queued, and re-queuing
		// here is what keeps the polling loop running. A null handler after onDestroy ends the
		// loop.
		ServiceHandler h = serviceHandler;
		if (h != null) {
			h.removeMessages(MSG_REQUEST_PENDING);
			h.sendEmptyMessage(MSG_REQUEST_PENDING);
		}
	}

	/**
	 * Synchronized because it runs on the main thread (ACTION_INSERT_MSG) as well as from fetch
	 * and media callbacks.
	 */
	private synchronized void saveMsgToDb(ChatMsgFetchRequest.ChatMsg response) {
		if (response == null) {
			LogWrapper.e("NewMsgNotifyReceiverService", "response == null");
			return;
		}
		ContentValues values = new ContentValues();
		values.put("msg_id", response.getId());
		values.put("chat_uid", String.valueOf(response.getDoctorId()));
		values.put("login_id", app.getUserUin());

		// Example: in doctor mode a message with direct 1 is stored with from_self 1 and is_read
		// 1, and one with direct 2 is stored with both set to 0. Outside doctor mode direct 2 is
		// the one from self.
		boolean fromSelf = false;
		if (doctorMode) {
			if (response.getDirect() == 1) {
				fromSelf = true;
			}
		} else {
			if (response.getDirect() == 2) {
				fromSelf = true;
			}
		}
		values.put("from_self", fromSelf ? 1 : 0);

		values.put("msg_type", response.getType());
		values.put("msg_str", response.getContent());
		values.put("is_read", fromSelf ? 1 : 0);
		Log.e("NewMsgNotifyReceiverService", "收到的消息内容:" + response.getContent());
		long msgTime = Tools.getMsgTime(response.getCreateTime());
		Log.e("NewMsgNotifyReceiverService", "收到的消息时间:" + msgTime);
		values.put("ts", msgTime);
		values.put("is_send_ok", 1);

		// 语音消息
		if (response.getType() == 3) {
			if (response.getVoiceDuration() != null) {
				values.put("voice_duration", response.getVoiceDuration());
			}
		}

		// Deduplicates by msg_id: a row that already exists is logged and left as is. This lets
		// overlapping fetch pages and repeated inserts be saved again without duplicates.
		Cursor c = getContentResolver()
		        .query(chatUri, new String[] { "count(*) AS msgCount" }, "msg_id=?",
		                new String[] { String.valueOf(response.getId()) }, null);
		int msgCount = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			msgCount = c.getInt(c.getColumnIndex("msgCount"));
			LogWrapper.i("NewMsgNotifyReceiverService", "msgCount :" + msgCount);
		}
		if (c != null) {
			c.close();
		}
		if (msgCount == 0) {
			getContentResolver().insert(chatUri, values);
		} else {
			LogWrapper.w("NewMsgNotifyReceiverService", "msgId == " + response.getId()
			        + " already exist !");
		}
	}

	// Request.FailResponseListener
	@Override
	public void onFailure(int reqId, int error, int suberror, String errDescription) {
		LogWrapper.e("NewMsgNotifyReceiverService", "requestId:" + reqId + ", is error:" + error
		        + ", subErr:" + suberror + " , errDescription:" + errDescription);
		// Only reqId 123, the request sent by validateSession, with error -4 acts here. Sub-error
		// 110110 stops the service, and any other sub-error shows the kick-out dialog with the
		// server's description.
		if (reqId == 123 && error == -4) {
			if (suberror == 110110) {
				stopSelf();
			} else {
				showKickout(errDescription);
			}
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		/**
		 * Makes transitions edge-triggered. Losing the network stops polling once; regaining it
		 * after a loss validates the session and restarts fetching. A CONNECTED broadcast without
		 * an earlier loss does nothing.
		 */
		private boolean disconnected;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo == null && !disconnected) {
					stopPolling();
					disconnected = true;
				} else if (networkInfo != null) {
					NetworkInfo.State state = networkInfo.getState();
					if (state == NetworkInfo.State.CONNECTED && disconnected) {
						validateSession();
						startFetching();
						disconnected = false;
					} else if (state == NetworkInfo.State.DISCONNECTED && !disconnected) {
						stopPolling();
						disconnected = true;
					}
				}
			}
		}
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);

		}

		/**
		 * Runs on the HandlerThread, so every network call in the switch blocks only this thread
		 * and messages are handled one at a time in queue order.
		 */
		@Override
		public void handleMessage(Message msg) {
			LogWrapper.i("NewMsgNotifyReceiverService", "handle service msg.what:" + msg.what);
			try {
				ensureConnection();
			} catch (IOException e) {
				LogWrapper.e("NewMsgNotifyReceiverService", "connect can't create sucess!!");
				return;
			}
			switch (msg.what) {

			case MSG_FETCH_INIT:
				sendHeartBeat2();
				waitForNewMessage(3000);
				break;
			// One poll of up to 3 s, after which a heartbeat is sent if 60 s or more have passed.
			// Example: last heartbeat at 0 and now 61000 give 61000 >= 60000, so queued ALARM
			// messages are removed to avoid a second heartbeat and one is sent here.
			case MSG_REQUEST_PENDING:
				waitForNewMessage(3000);
				if (System.currentTimeMillis() - lastHeartbeatTime >= 60 * 1000) {
					LogWrapper.e("NewMsgNotifyReceiverService",
					        "(currentTime - heartBeatTime) >= 60000");
					removeMessages(ALARM);
					sendHeartBeat2();

				}
				break;
			case MSG_FETCH_OFFLINE_MSG:
				LogWrapper.v("NewMsgNotifyReceiverService", "MSG_FETCH_OFFLINE_MSG - mFriendList.size():"
				        + friendUins.size());
				ArrayList<Integer> uins;
				// Copies under the lock and fetches outside it, so onStartCommand is not blocked
				// while requests are submitted.
				synchronized (lock) {
					uins = new ArrayList<Integer>(friendUins);
				}
				for (int friendId : uins) {
					fetchOfflineMessages(String.valueOf(friendId));
				}
				break;
			default:
				sendHeartBeat2();
				break;
			}
		}
	}

	/**
	 * Removing the pending poll first means MSG_FETCH_INIT starts a single loop instead of a
	 * second one. Init is queued before the offline fetch, so the heartbeat goes out first.
	 */
	private void startFetching() {
		serviceHandler.removeMessages(MSG_REQUEST_PENDING);
		serviceHandler.sendEmptyMessage(MSG_FETCH_INIT);
		serviceHandler.sendEmptyMessage(MSG_FETCH_OFFLINE_MSG);
	}

	private void stopPolling() {
		serviceHandler.removeMessages(MSG_REQUEST_PENDING);
	}

	/**
	 * A start of 0 means resume after the newest message already stored for this friend.
	 */
	private void fetchOfflineMessages(String friendId) {
		fetchOfflineMessagesFrom(friendId, 0);
	}

	/**
	 * Time of the last accepted friend-list intent, read and written only by onStartCommand.
	 */
	long lastFetchTime = 0;

	private void fetchOfflineMessagesFrom(String friendId, long start) {
		LogWrapper.d("NewMsgNotifyReceiverService", "queryOfflineMessage senderId:" + friendId);
		final int loginID = app.getUserUin();
		long startMsgId = 0;
		// A non-zero start comes from handleFetchedMessages and pages on from the highest id
		// received. Otherwise the start is the largest msg_id stored for this login and friend.
		if (start != 0) {
			startMsgId = start;
		} else {
			Cursor cursor = getContentResolver().query(chatUri,
			        new String[] { "MAX(msg_id) AS maxMsgId" }, "login_id=? and chat_uid=?",
			        new String[] { String.valueOf(loginID), friendId }, "ts ASC");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				startMsgId = cursor.getLong(cursor.getColumnIndex("maxMsgId"));
				LogWrapper.i("NewMsgNotifyReceiverService", "queryOfflineMessage startMsgId :"
				        + startMsgId);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		ChatMsgFetchRequest req = new ChatMsgFetchRequest(this);
		// The friend id doubles as the listener's request id, so replies arrive in onSuccess with
		// reqId equal to the friend uin. friendId must therefore be numeric, or Integer.valueOf
		// throws.
		req.registerListener(Integer.valueOf(friendId), this, this);
		req.setFetcherType(doctorMode);
		req.setFriendId(friendId);
		req.setStartMsgId(startMsgId);
		req.setUserId(app.getLoginUserId());
		req.submit();

	}

	/**
	 * 获取地址时, 如果地址有缓存,或获取成功,回传地址
	 */
	@Override
	public void onFetched(String orginUrl, String newUrl, String voiceDuration, boolean success) {
		// On success the waiting message is taken out of the map, given its duration and saved,
		// and it is notified when incoming and the app is in the background. On failure it stays
		// in pendingVoiceMsgs and is not saved.
		LogWrapper.i("NewMsgNotifyReceiverService", "onFetched url: " + orginUrl);
		if (success) {
			ChatMsg msg = pendingVoiceMsgs.remove(orginUrl);
			if (msg != null) {
				msg.setVoiceDuration(voiceDuration);
				saveMsgToDb(msg);
				if (doctorMode) {
					if (msg.getDirect() == 2) {
						if (!AppUtils.isAppOnForeground(NewMsgNotifyReceiverService.this)) {
							showNotification(msg);
						}
					}
				} else {
					if (msg.getDirect() == 1) {
						if (!AppUtils.isAppOnForeground(NewMsgNotifyReceiverService.this)) {
							showNotification(msg);
						}
					}
				}

			}
		} else {
			LogWrapper.e("NewMsgNotifyReceiverService", "onFetched failed!!! ");
		}

	}

	/**
	 * Sent after the network comes back. Registering with id 123 and no success listener means
	 * only failures come back, through onFailure.
	 */
	private void validateSession() {
		String userId = app.getLoginUserId();
		String deviceToken = app.getDeviceToken();
		byte[] sessionKey = app.getSessionKey();
		LogWrapper.i("NewMsgNotifyReceiverService", "userId:" + userId);
		LogWrapper.i("NewMsgNotifyReceiverService", "deviceToken present:" + (deviceToken != null));
		LogWrapper.i("NewMsgNotifyReceiverService", "sessionKey:" + sessionKey.toString());
		ValidSessionRequest validSessionRequest = new ValidSessionRequest(this);
		validSessionRequest.setUserName(userId);
		validSessionRequest.setDeviceToken(deviceToken);
		validSessionRequest.setmSessionKey(sessionKey);
		validSessionRequest.registerListener(123, null, this);
		validSessionRequest.submit();
	}

	/**
	 * Unread counts keyed by friend uin, summed across the pages of one fetch chain until an empty
	 * page ends it.
	 */
	HashMap<Integer, Integer> unreadCounts = new HashMap<Integer, Integer>();

	@Override
	public void onSuccess(int reqId, Object obj) {
		// Every fetch reply, including those for request id 1, arrives here and is cast to a
		// message list.
		handleFetchedMessages(reqId, (ArrayList<ChatMsg>) obj);

	}

	/**
	 * One notification per sender. The uin is both the notification id and the PendingIntent
	 * request code, so a newer message from the same sender replaces the older one, and
	 * FLAG_UPDATE_CURRENT refreshes talker_uin. The sender is the doctor of the message. The name falls back to
	 * common_desc when no doctor matches.
	 */
	private void showNotification(ChatMsg msg) {

		int fromUin = msg.getDoctorId();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		String fromName = getString(R.string.common_desc);

		if (app.mDoctorList != null) {
			for (Doctor doctor : app.mDoctorList) {

				if (doctor.getUin() == fromUin) {
					fromName = doctor.getUser_name();
					break;
				}
			}
		}
		// Images and voice clips show a fixed label instead of their content, which is a media
		// URL.
		String prefix = fromName + ":";
		String txt = msg.getContent();
		switch (msg.getType()) {
		case 2:
			txt = "[图片]";
			break;
		case 3:
			txt = "[语音]";
			break;
		}

		String title = prefix + txt;

		Notification notification = new Notification(R.drawable.app_icon, title,
		        System.currentTimeMillis());

		notification.defaults |= 0xFFFFFFFF;

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(ACTION_VIEW_NEWMSG);
		notificationIntent.putExtra("talker_uin", fromUin);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent appIntent = PendingIntent.getActivity(this, fromUin, notificationIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = appIntent;
		notification.setLatestEventInfo(this, fromName, txt, appIntent);
		// Cancelling first makes the replacement alert the user again instead of updating
		// silently.
		notificationManager.cancel(fromUin);
		notificationManager.notify(fromUin, notification);
		LogWrapper.i("NewMsgNotifyReceiverService", "showNotify(ChatMsg msg) -  title:"
		        + fromName);
		LogWrapper.i("NewMsgNotifyReceiverService", "showNotify(ChatMsg msg) -  msg.getContent():"
		        + msg.getContent());

	}

	/**
	 * Returns how many messages came from the other side under the current mode. Example: in
	 * doctor mode directions [2, 1, 2] give 2. Image and voice messages are notified at once
	 * through mainHandler, whether or not the app is in the foreground, and only saved later in
	 * onFetched.
	 */
	private int saveMessages(ArrayList<ChatMsg> msgList) {
		ChatMsg msg;
		int unreadCount = 0;
		for (int i = 0; i < msgList.size(); i++) {
			msg = msgList.get(i);
			if (msg.getType() == 2
			        || msg.getType() == 3) {
				pendingVoiceMsgs.put(msg.getContent(), msg);
				MediaFetcher.fetch(msg.getContent(), msg.getType(), this);
				Message handlerMsg = mainHandler.obtainMessage(NOTIFY_MSG);
				handlerMsg.obj = msg;
				mainHandler.sendMessage(handlerMsg);
			} else {
				saveMsgToDb(msg);
				if (msg.getDirect() == (doctorMode ? 2 : 1)) {
					// 对方发来的消息,应用不在前台时显示通知
					if (!AppUtils.isAppOnForeground(NewMsgNotifyReceiverService.this)) {
						showNotification(msg);
					}
				}
				LogWrapper.e("NewMsgNotifyReceiverService",
				        "readMsgToDb() - getChatMsg msg:" + msg.getContent());
				LogWrapper.e("NewMsgNotifyReceiverService",
				        "readMsgToDb() - getChatMsg CreateTime:" + msg.getCreateTime());
			}
			if (doctorMode) {
				if (msg.getDirect() == 2) {
					unreadCount++;
				}
			} else {
				if (msg.getDirect() == 1) {
					unreadCount++;
				}
			}
			LogWrapper.d("NewMsgNotifyReceiverService",
			        "readMsgToDb() - CharMsg Sender : " + msg.getDoctorId());
		}
		return unreadCount;
	}

	/**
	 * 获取到消息ms,把消息放入列表
	 */
	public void handleFetchedMessages(int reqId, ArrayList<ChatMsg> msgList) {
		
		// A null list ends here, so no next page is requested and unreadCounts keeps its value for
		// this reqId.
		if (msgList == null) {
			LogWrapper.e("NewMsgNotifyReceiverService", "onSucess() - getChatMsg return null list");
			return;
		}

		switch (reqId) {

		default:
			if (msgList.size() > 0) {

				ChatMsg msg;
				// The TreeSet gives the largest id in the page. Example: ids 5, 9 and 7 make the
				// next page start after 9. The next page is requested before this one is saved.
				TreeSet<Long> msgTs = new TreeSet<Long>();
				for (int i = 0; i < msgList.size(); i++) {
					msg = msgList.get(i);
					msgTs.add(msg.getId());
					LogWrapper.i("NewMsgNotifyReceiverService", "onSucess msg.getId():"
					        + msg.getId());

				}
				LogWrapper.v("NewMsgNotifyReceiverService", "onSucess msgTs.last():"
				        + msgTs.last());
				fetchOfflineMessagesFrom(String.valueOf(reqId), msgTs.last());
				int unreadCount = saveMessages(msgList);
				Integer unreadNum = unreadCounts.get(reqId);
				if (unreadNum != null) {
					unreadCount += unreadNum;
				}
				unreadCounts.put(reqId, unreadCount);
			} else {
				LogWrapper.w("NewMsgNotifyReceiverService", "getChatMsg list.size() == 0");
				int objUin = app.getCurrentTalker();
				LogWrapper.e("NewMsgNotifyReceiverService", "正在聊天的UIN - objUin:" + objUin);
				LogWrapper.e("NewMsgNotifyReceiverService", "发送者的UIN - senderUin:" + reqId);
				// The count is removed here, so the next fetch chain for this friend starts again
				// from zero. It is added to the doctor's stored count only when it is positive and
				// reqId differs from app.getCurrentTalker().
				Integer unreadCount = unreadCounts.remove(reqId);
				// Doctors of type 2 refresh tab 0, and all others refresh tab 1.
				if (unreadCount != null && unreadCount > 0 && objUin != reqId) {
					LogWrapper.v("NewMsgNotifyReceiverService", "unreadNum > 0");
					Doctor doctor = app.getMyDoctor(reqId);
					if (doctor != null) {

						int unreadNum = unreadCount;
						int lastUnreadNum = doctor.getUnreadNum();

						LogWrapper.v("NewMsgNotifyReceiverService", "unreadNum:" + unreadNum);
						LogWrapper.v("NewMsgNotifyReceiverService", "lastUnreadNum:" + lastUnreadNum);

						// The new count adds to the stored one and the doctor list is written
						// back, so unread totals survive until another part of the app resets
						// them.
						doctor.setUnreadNum(unreadNum + lastUnreadNum);
						this.app.writeDoctorList();
						if (doctor.getDoctor_type() == 2) {
							LogWrapper.v("NewMsgNotifyReceiverService", "TabEventEntity(0)");
							EventBus.getDefault().post(new TabEvent(0));
						} else {
							LogWrapper.v("NewMsgNotifyReceiverService", "TabEventEntity(1)");
							EventBus.getDefault().post(new TabEvent(1));
						}

					} else {
						LogWrapper.e("NewMsgNotifyReceiverService", "mApp.getMyDoctor(" + reqId
						        + ") == null");
					}

				}

			}
			break;
		}

	}

}
