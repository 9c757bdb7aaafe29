/*
 * Runs the socket exchange for requests. sendRequest either queues the work on a dedicated
 * HandlerThread (async) or runs it on the caller's thread (sync). Each send builds a CMHeader with
 * the next sequence number, opens a Connection to HOST and PORT, writes header and body, then
 * reads one reply and checks that its command matches. Async results go to the RequestTracker and
 * the method returns null. Sync results come back as an array of session key and body. HOST is
 * static and set only through setHost, so it is shared by every instance and stays null until set.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;

public class TransactionProcessor {

    private static final String TAG = "TransactionProcessor";

    private static final int MSG_REQUEST = 1;

    /**
     * Per-instance counter, advanced only inside the synchronized createPacketHeader, so
     * concurrent senders never get the same value.
     */
    private int mPacketSeq;
    Handler mRequestHandler;
    /**
     * Async sends run on this thread's looper one at a time, in posting order.
     */
    HandlerThread mSenderThread = new HandlerThread("TransactionService");

    private static String HOST;
    private static final int PORT= 8080;;
    public static void setHost(String host){
        HOST = host;
    }

    public static interface RequestTracker {
        public void onSucess(byte[] sessionKey, byte[] buffer);

        public void onFailure(Throwable error);
    }

    /**
     * Starts the thread before asking for its looper, since a HandlerThread has no looper until it
     * runs.
     */
    public TransactionProcessor(Context context) {
        mSenderThread.start();
        mRequestHandler = new Handler(mSenderThread.getLooper());
    }

    /**
     * A null tracker means the result is dropped silently.
     */
    private void delieveSuccessData(RequestTracker tracker, byte[] sessionKey, byte[] buffer) {
        if(tracker != null)
          tracker.onSucess(sessionKey, buffer);
    }

    private void delieveFailure(RequestTracker tracker, Throwable error) {
        if(tracker != null)
          tracker.onFailure(error);
    }

    /**
     * Performs one open-write-read cycle. The connection is released in finally whatever the
     * outcome, with false passed to release.
     */
    private Object[] sendData(boolean async, CMHeader header, byte[] sessionKey, byte[] body,
                              RequestTracker tracker) {
        Connection conn = null;
        try {
            //连接
            conn = Connection.open(HOST, PORT);

            //发送请求数据
            int ret = conn.writeRemotePacket(header, body);
            // If a write or read returns a value of 0 or less, or the reply's command does not
            // match, async callers get a failure callback. An IOException is delivered only in
            // async mode.
            if (ret > 0) {
                //接收响应数据
                CMHeader[] respHead = new CMHeader[1];
                // Single-slot arrays act as out parameters filled by readRemotePacket.
                byte[][] respBuffer = new byte[1][];

                ret = conn.readRemotePacket(respHead, respBuffer);
                if (ret > 0 && respHead[0].getUsCmd() == header.getUsCmd()) {
                    if (async) {
                        delieveSuccessData(tracker, sessionKey, respBuffer[0]);
                        return null;
                    } else if (tracker != null) {
                        return new Object[] { sessionKey, respBuffer[0] };
                    }
                }
            }

            if (async) {
                delieveFailure(tracker, new IOException("Invalid or missing response"));
            }
            return null;

        } catch (IOException e) {
            if (async) {
                delieveFailure(tracker, e);
            }
            return null;
        } finally {
            if (conn != null) {
                conn.release(false);
            }
        }
    }

    /**
     * Synchronized because the sender thread and sync callers both build headers and share
     * mPacketSeq. The length field counts header plus body; for example, a 40-byte body gives
     * HEADER_SIZE + 40.
     */
    private synchronized CMHeader createPacketHeader(int cmdId, int uin, int length, byte[] sessionKey) {
        CMHeader header = new CMHeader();
        header.setUiLen(CMHeader.HEADER_SIZE + length);
        header.setUsCmd((short) cmdId);
        header.setUiSeq(mPacketSeq++);
        header.setUsSofId((short) 1);
        header.setUiUin(uin);
        // A null or empty key leaves the session field unset.
        if (sessionKey != null && sessionKey.length != 0)
            header.setUcSession(sessionKey);
        // Milliseconds truncated to int, so only the low 32 bits are sent and the value wraps.
        header.setUiTimeStamp((int) System.currentTimeMillis());

        return header;
    }

    /**
     * Async: header creation and sending both happen on the sender thread, and null is returned at
     * once. Sync: everything runs on the caller's thread, which blocks for the whole exchange and
     * gets sendData's array or null.
     */
    Object[] sendRequest(boolean async, final int cmdId, final int uin,
                         final byte[] sessionKey, final byte[] body,
                         final RequestTracker tracker) {
        if (async) {
            mRequestHandler.post(new Runnable() {
                @Override
                public void run() {
                    CMHeader header = createPacketHeader(cmdId, uin, body.length, sessionKey);
                    sendData(true, header, sessionKey, body, tracker);
                }
            });
            return null;
        } else {
            CMHeader header = createPacketHeader(cmdId, uin, body.length, sessionKey);

            return sendData(false, header, sessionKey, body, tracker);
        }
    }

    /**
     * Exposes the sender thread's looper so other code can post work onto the same thread.
     */
    public Looper getThreadLooper() {
        return mSenderThread.getLooper();
    }

}
