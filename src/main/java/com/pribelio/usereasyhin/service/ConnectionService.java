/*
 * Keeps one socket connection to the ServerEnvironment host on port 8080, sends heartbeat packets
 * over it and reads packets pushed by the server, turning each command number into an app action.
 * sendHeartBeat and receivePacket both go through ensureConnected, which opens the connection
 * lazily and reopens it after repeated I/O failures counted in failCount. receivePacket handles a
 * few commands itself, ending in kickOut, notifyMessage or a TelConsultNotifier notice. It passes
 * all other commands to handleCommand, which acts only once personal info exists. UI work from
 * kickOut runs on the supplied handler, and release closes the connection.
 */
package com.pribelio.usereasyhin.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pribelio.common.protocol.CMHeader;
import com.pribelio.common.protocol.Connection;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.event.LoginErrorEvent;
import com.pribelio.usereasyhin.manager.ChatMessageManager;
import com.pribelio.usereasyhin.manager.NotificationStatus;
import com.pribelio.usereasyhin.manager.TelConsultNotifier;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ConsultMessageHelper;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PlanConsultUtil;
import com.pribelio.usereasyhin.utils.PushTracker;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class ConnectionService {
    /**
     * Resolved once when the class loads; every open and reopen in ensureConnected uses this host
     * with port 8080.
     */
    private static final String serverHost = ServerEnvironment.getConnHost();

    private Connection connection;

    /**
     * Single-slot arrays that readRemotePacket fills with one header and one body; receivePacket
     * clears both slots in finally so a later read never sees a stale packet.
     */
    private CMHeader[] headers = new CMHeader[1];
    private byte[][] bodies = new byte[1][];

    private Context context;
    private ConsultMessageHelper callback;
    private EHApp app;

    /**
     * Counts I/O failures from sendHeartBeat and receivePacket, and only a successful write or
     * read resets it to 0. Once it passes 2, for example after three failed reads in a row,
     * ensureConnected releases the connection and reopens it.
     */
    private int failCount;

    private Handler handler;

    public ConnectionService(Context context, ConsultMessageHelper callback, Handler handler){
        app = EHApp.getInstance();
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    public void sendHeartBeat() {
        // Returns silently when the connection can't be opened, and no failure is counted then.
        if (!ensureConnected()) {
            return;
        }
        com.apkfuns.logutils.LogUtils.i("sendHeartBeat");
        byte[] sessionKey = app.getSessionKey();
        String deviceToken = app.getDeviceToken();
        PacketBuff out = new PacketBuff();
        out.putString("user_id", app.getLoginUserId());
        out.putBytes("session_key", sessionKey);
        out.putString("device_token", deviceToken);
        // The session key is both sent as a field and handed to setEncryKey before writeTo
        // serializes the packet.
        out.setEncryKey(sessionKey);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            out.writeTo(bos);
            // The header is built after serializing so that bos.size() gives the exact body
            // length; buildHeader adds HEADER_SIZE to it.
            CMHeader header = buildHeader(308, app.getUserUin(), bos.size(), sessionKey);
            connection.setRetryCount(1);
            connection.writeRemotePacket(header, bos.toByteArray());
            failCount = 0;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ++failCount;
        } finally {
            out.recycle();
        }
    }

    /**
     * Waits up to timeout for one packet and returns its command number. It returns -99 when no
     * connection could be opened, and 0 when nothing usable arrived or the read timed out or
     * failed before a header was seen.
     */
    public int receivePacket(int timeout) {
        short cmd = 0;
        if (!ensureConnected()) {
            return -99;
        }
        connection.setTimeout(timeout);
        try {
            int result = connection.readRemotePacket(headers, bodies);
            // Any completed read, even an empty one, clears the failure count.
            failCount = 0;
            if (result <= 0 || headers[0] == null || bodies[0] == null) {
                return 0;
            }

            CMHeader header = headers[0];
            byte[] body = bodies[0];
            cmd = header.getUsCmd();
            byte[] sessKey = app.getSessionKey();
            com.apkfuns.logutils.LogUtils.i("readRemotePacket,count:" + result + ";cmd=" +cmd);
            // The body is parsed with the session key the app currently holds.
            PacketBuff in = new PacketBuff(body, sessKey);

            // Commands 102, 103, 0x1c0 and 0x1c2 are handled here and never reach handleCommand;
            // 102 and 103 carry their text in the ret_msg field.
            if(cmd == 102) {
                kickOut(in.getString("ret_msg"));
                in.recycle();
            } else if (cmd == 103) {
                String reason = in.getString("ret_msg");
                in.recycle();
                notifyMessage(reason);
            } else if (cmd == 0x1c0) {
                TelConsultNotifier.showDoctorBusyNotice();
            } else if (cmd == 0x1c2) {
                // nothing to do for this command
            } else {
                handleCommand(cmd);
            }
            // Every packet that got past the null check is tracked, including 0x1c2, tagged as
            // Socket_ followed by the command number.
            PushTracker.getInstance().trackPush(getClass().getSimpleName(), "Socket_" + cmd);
        } catch (SocketTimeoutException e) {
        } catch (IOException e) {
            e.printStackTrace();
            ++failCount;
        } finally {
            // This also runs on the early return taken for empty results.
            headers[0] = null;
            bodies[0] = null;
        }
        return cmd;
    }

    /**
     * handle CMD 只接收命令号，不是我需要的命令号就忽略
     *
     * @param command 待处理的命令
     */
    public void handleCommand(int command){
        // Every command, including unrecognized ones, is dropped without logging until
        // UserManager.hasPersonalInfo() is true.
        if (UserManager.hasPersonalInfo()) {
            switch (command) {
                case 404:
                    LogUtils.debug("dev","FlowControlManager---cmd:"+command);
                    callback.syncOfflineMessages((ConsultMessage) null);
                    break;
                case 409:
                    ConsultStateNotifier.fetchConsultState();
                    break;
                case 410:
                    ChatMessageManager.notifyUnreadMessages();
                    break;
                case 415:
                    NotificationStatus.fetchNotificationStatus(EHApp.getInstance());
                    break;
                case 416:
                    ConsultStateNotifier.notifyRefundState();
                    break;
                case 420:
                    // Posts a bare Integer event, so only subscribers registered for Integer
                    // receive it.
                    EventBus.getDefault().post(38);
                    break;
                case 0x1C5:
                    PlanConsultUtil.syncPlanConsults();
                    break;
                case 0x1C6:
                    sendBinBroadcast();
                    break;
                default://收到一条不能识别的命令
                    com.apkfuns.logutils.LogUtils.e("收到一条不能识别的命令-->" + command);
                    break;
            }
        }
    }

    private void sendBinBroadcast() {
        //发送广播
        Intent intent = new Intent();
        intent.setAction("com.pribelio.bin");
        app.sendBroadcast(intent);

    }

    /**
     * The sequence is always 0 and the software id is always 1; the session field is left unset
     * for a null or empty key.
     */
    private CMHeader buildHeader(final int command, int uin, int bodyLength, byte[] sessionKey) {
        CMHeader header = new CMHeader();
        header.setUiLen(CMHeader.HEADER_SIZE + bodyLength);
        header.setUsCmd((short) command);
        header.setUiSeq(0);
        header.setUsSofId((short) 1);
        header.setUiUin(uin);
        if (sessionKey != null && sessionKey.length != 0) {
            header.setUcSession(sessionKey);
        }
        // The cast keeps only the low 32 bits of the millisecond clock, so the value wraps and can
        // be negative.
        header.setUiTimeStamp((int) System.currentTimeMillis());
        return header;
    }

    /**
     * 处理服务器命令
     * @param message 信息
     */
    public void notifyMessage(final String message) {
        // In the foreground the text goes out as a LoginErrorEvent followed by the Integer 1; in
        // the background it is only stored through app.setToken.
        if (AppUtils.isAppOnForeground(app)) {
            EventBus.getDefault().post(new LoginErrorEvent(message));
            EventBus.getDefault().post(1);
        }else {
            app.setToken(message);
        }
    }

    /**
     * The text is formatted on the calling thread, and all UI work is posted to the handler. Both
     * branches end in logout, which casts the current activity to BaseActivity.
     */
    public void kickOut(final String accountErrorMsg) {
        final String kickOutMessage = context.getString(R.string.accout_kickout, accountErrorMsg);
        handler.post(new Runnable() {
            public void run() {
                if(AppUtils.isAppOnForeground(context)) {
                    ToastUtils.showToast(kickOutMessage);
                    LoginGuideActivity.start(ActivityManager.getInstance().currentActivity());
                    SharePreferenceUtil.clearAllWithOutUserId(context);
                    ActivityManager.getInstance().popOtherActivity(LoginActivity.class);
                }else{
                    app.setLoggedIn(true);
                }
                UserManager.logout((BaseActivity) ActivityManager.getInstance().currentActivity());
            }
        });
    }

    /** Closes the connection, if one was opened. */
    public void release() {
        if (connection != null) {
            connection.release(false);
        }
    }

    private boolean ensureConnected() {
        try {
            // Opens lazily on first use; if open throws, the method returns false and callers skip
            // their work.
            if (connection == null) {
                connection = Connection.open(serverHost, 8080);
            }
            if (failCount > 2) {
                connection.release(false);
                connection = Connection.open(serverHost, 8080);
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
