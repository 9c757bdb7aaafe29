/*
 * Base for one command exchange: a subclass fixes the command id with setCmdId, writes its fields
 * in onPacket and reads the reply in parserResponse. packet serialises those fields with the
 * session key, and submit or syncSubmit hands the request to a RequestSender after stamping the
 * start time. Replies come back through the RequestTracker callbacks. In async mode these move to
 * the main thread, record the elapsed time, and route a ret of 0 to the success listener and
 * anything else to the failure listeners. syncSubmit decodes inline and either returns the parsed
 * value or throws ErrorResponse.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.R;
import com.pribelio.common.entity.RequestReportEntity;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.RequestReportUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class Request<D> implements TransactionProcessor.RequestTracker {

    /**
     * Caller-chosen id passed back in every listener call and in ErrorResponse. It is set only by
     * registerListener or registerReqId and stays 0 otherwise.
     */
    int mId;
    private int mCmdId;
    private boolean isAsync = true;
    /**
     * Stamped by submit and syncSubmit. reportRequestTime measures from this value, so it has to
     * be set before sending.
     */
    private long mRequestStartTime;
    private SuccessResponseListener<D> mSuccessListener;
    private FailResponseListener mFailResponseListener;
    private FailResponseBack<D> failResponseBack;
    /**
     * Bound to the main looper, so async callbacks run listeners on the UI thread whatever thread
     * the reply arrived on.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private RequestSender mSender;
    private FailParser<D> failPaser;

    public static interface SuccessResponseListener<D> {
        void onSuccess(int id, D rsp);
    }

    /**
     * Local codes are negative. The service's own code travels separately as serviceErrorCode,
     * which is 0 for purely local failures.
     */
    public static interface FailResponseListener {
        int ERR_UNKNOWN = -1;
        int ERR_NO_NETWORK = -2;
        int ERR_TIMEOUT = -3;
        int ERR_ERROR_MESSAGE = -4;
        int ERR_INVALID_FORMAT_MESSAGE = -5;

        void onFailure(int id, int localErrorCode, int serviceErrorCode, String msg);
    }

    /**
     * Consulted only in handleSuccess when ret is non-zero and a FailParser is also set. The
     * parsed error body then goes here instead of to the FailResponseListener.
     */
    public static interface FailResponseBack<D> {
        void post(int id, int errCode, String msg, D resp);
    }

    public static interface FailParser<D> {
        D parserFailResponse(PacketBuff buffer) throws Exception;
    }

    public void registerListener(int id, SuccessResponseListener<D> successListener,
                                 FailResponseListener failListener) {
        this.mId = id;
        this.mSuccessListener = successListener;
        this.mFailResponseListener = failListener;
    }

    /**
     * Stores only the callback, which has no effect unless setFailParser is also called.
     */
    public void registerFailResponseBack(int id, FailResponseBack<D> failResponseBack) {
        this.failResponseBack = failResponseBack;
    }

    public SuccessResponseListener<D> getSuccessListener() {
        return mSuccessListener;
    }

    public FailResponseListener getFailListener() {
        return mFailResponseListener;
    }

    public int getId() {
        return mId;
    }

    public void registerReqId(int id) {
        this.mId = id;
    }

    public Request(Context context) {
        mSender = new RequestSender(context);
    }

    /**
     * The outcome is not returned here; it arrives later through onSucess or onFailure.
     */
    public void submit() {
        LogUtils.e("submit:" + mCmdId);
        mRequestStartTime = System.currentTimeMillis();
        mSender.sendRequest(this, isAsync);
    }

    public D syncSubmit() throws ErrorResponse {
        LogUtils.e("syncSubmit:" + mCmdId);
        mRequestStartTime = System.currentTimeMillis();
        // Null becomes ERR_TIMEOUT with service code 0. A non-null array is read as slot 0 holding
        // the session key and slot 1 the response body.
        Object[] datas = mSender.syncSendRequest(this);

        if (datas == null) {
            throw new ErrorResponse(mId, FailResponseListener.ERR_TIMEOUT, 0, "网络异常");
        } else {
            byte[] sessionKey = (byte[]) datas[0];
            byte[] buffer = (byte[]) datas[1];

            // Only logged; the possibly null values are still passed to PacketBuff below.
            if (sessionKey == null || buffer == null) {
                LogUtils.e("syncSubmit() - sessionKey == null || body == null ");
            }

            PacketBuff buff = new PacketBuff(buffer, sessionKey);
            D rsp;
            try {
                // The inner catch turns format errors into ERR_INVALID_FORMAT_MESSAGE. The outer
                // catch sees every failure, including ErrorResponse, so each error path reports
                // result 1 and recycles the buffer before rethrowing.
                try {
                    int ret = buff.getInt("ret");
                    if (ret == 0) {
                        rsp = parserResponse(buff);

                        if (rsp == null) {
                            throw new InvalidProtocolBufferException("parser return empty resp!!!");
                        }
                    } else {
                        // A non-zero ret skips parserResponse entirely; the error code and message
                        // come from err_code and ret_msg.
                        int serviceErrorCode = buff.getInt("err_code");
                        String errorMsg = buff.getString("ret_msg");
                        throw new ErrorResponse(mId, FailResponseListener.ERR_ERROR_MESSAGE, serviceErrorCode, errorMsg);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();

                    throw new ErrorResponse(mId, FailResponseListener.ERR_INVALID_FORMAT_MESSAGE, 0, e.toString());
                }
            } catch (Throwable e) {
                // report as failed before rethrowing
                reportRequestTime(1);
                buff.recycle();
                throw e;
            }
            // Only the success path reaches here, reporting result 0; the buffer is recycled once,
            // either here or in the catch above.
            reportRequestTime(0);
            buff.recycle();
            return rsp;
        }
    }

    public abstract int onPacket(PacketBuff packetBuff);

    public abstract D parserResponse(PacketBuff rsp) throws ErrorResponse, InvalidProtocolBufferException;

    public int getCmdId() {
        return mCmdId;
    }

    protected void setCmdId(int cmdId) {
        mCmdId = cmdId;
    }

    /**
     * Decodes a raw reply the same way as syncSubmit but reports through listeners instead of
     * exceptions. An ErrorResponse or format error raised here or inside parserResponse becomes an
     * onFailure call, and the finally block recycles the buffer on every path.
     */
    private void handleSuccess(byte[] sessionKey, byte[] buffer) {
        PacketBuff buff = new PacketBuff(buffer, sessionKey);
        try {
            int ret = buff.getInt("ret");
            if (ret == 0) {
                D rsp = parserResponse(buff);

                if (rsp == null) {
                    throw new InvalidProtocolBufferException("parser return empty resp!!!");
                }
                LogUtils.i("success recieve response, cmdId:" + mCmdId + "; resp class:" + rsp.getClass().getSimpleName());
                if (mSuccessListener != null) {
                    mSuccessListener.onSuccess(mId, rsp);
                }
            } else {
                int serviceErrorCode = buff.getInt("err_code");
                String errorMsg = buff.getString("ret_msg");

                // With both the back channel and its parser set, the error body is parsed into D
                // and posted. An exception in that step is only printed, so no listener is told
                // about it.
                if (failResponseBack != null && failPaser != null) {
                    try {
                        D rsp = failPaser.parserFailResponse(buff);

                        if (rsp == null) {
                            throw new InvalidProtocolBufferException("ret == 1, parser return empty resp!!!");
                        }
                        failResponseBack.post(mId, serviceErrorCode, errorMsg, rsp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Thrown only to reach the catch below, which reports it as ERR_ERROR_MESSAGE
                    // using mId. The two-argument form leaves the exception's own requestId at 0.
                    throw new ErrorResponse(serviceErrorCode, errorMsg);
                }
            }
        } catch (ErrorResponse errorResponse) {
            int serviceErrorCode = errorResponse.serviceErrorCode;

            LogUtils.e("recieve error response, cmdId:" + mCmdId);

            if (mFailResponseListener != null) {
                mFailResponseListener.onFailure(mId, FailResponseListener.ERR_ERROR_MESSAGE,
                        serviceErrorCode, errorResponse.getMessage());
            }
        } catch (InvalidProtocolBufferException e) {
            LogUtils.e("recieve invalid response, cmdId:" + mCmdId);

            if (mFailResponseListener != null) {
                mFailResponseListener.onFailure(mId, FailResponseListener.ERR_INVALID_FORMAT_MESSAGE,
                        0, e.toString());
            }
        } finally {
            buff.recycle();
        }
    }

    /**
     * Maps a transport error to a local code and a message; the service code passed on is always
     * 0. UnknownHostException and SocketTimeoutException are both IOExceptions, so they must be
     * tested before the generic IOException branch or they would fall into it. Any other Throwable
     * keeps ERR_UNKNOWN and its toString text.
     */
    private void handleFailure(Throwable error) {
        int errCode = FailResponseListener.ERR_UNKNOWN;
        CharSequence msg = error.toString();

        if (error instanceof UnknownHostException) {
            errCode = FailResponseListener.ERR_NO_NETWORK;
            msg = BasePribeLioApp.getInstance().getText(R.string.network_exception);
        } else if (error instanceof SocketTimeoutException) {
            errCode = FailResponseListener.ERR_TIMEOUT;
            msg = BasePribeLioApp.getInstance().getText(R.string.network_exception);
        } else if (error instanceof IOException) {
            errCode = FailResponseListener.ERR_TIMEOUT;
            msg = BasePribeLioApp.getInstance().getText(R.string.network_exception);
        }

        LogUtils.e("send request fail! cmd:" + mCmdId);
        if (mFailResponseListener != null) {
            mFailResponseListener.onFailure(mId, errCode, 0, msg.toString());
        }
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    @Override
    public final void onSucess(final byte[] sessionKey, final byte[] buffer) {
        if (isAsync) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportRequestTime(0);
                    handleSuccess(sessionKey, buffer);
                }
            });
        } else {
            reportRequestTime(0);
            handleSuccess(sessionKey, buffer);
        }
    }

    @Override
    public final void onFailure(final Throwable error) {
        if (isAsync) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportRequestTime(1);
                    handleFailure(error);
                }
            });
        } else {
            reportRequestTime(1);
            handleFailure(error);
        }
    }

    private void reportRequestTime(int returnResult) {
        // Elapsed milliseconds since the last submit, cast to int: a start of 1000 and a current
        // time of 1250 give 250. returnResult is 0 for success and 1 for failure.
        int total = (int) (System.currentTimeMillis() - mRequestStartTime);

        RequestReportEntity entity = new RequestReportEntity(0,
                mCmdId + "", returnResult, total);

        RequestReportUtil.report(entity);
    }

    /**
     * onPacket fills the fields first, and its return value is not used. The session key is
     * attached before writeTo serialises. Returns null if writing throws, and the buffer is
     * recycled on every path.
     */
    byte[] packet(byte[] sessionKey) {
        PacketBuff buff = new PacketBuff();

        onPacket(buff);
        buff.setEncryKey(sessionKey);

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            buff.writeTo(output);

            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            buff.recycle();
        }

        return null;
    }

    public void setFailParser(FailParser<D> failParser) {
        this.failPaser = failParser;
    }

    /**
     * Unchecked, so it can leave syncSubmit and parserResponse without being declared. Fields not
     * set by the chosen constructor stay 0.
     */
    public static class ErrorResponse extends RuntimeException {

        int requestId;
        int localErrorCode;
        int serviceErrorCode;

        public ErrorResponse(int serviceErrorCode, String msg) {
            super(msg);
            this.serviceErrorCode = serviceErrorCode;
        }

        public ErrorResponse(int requestId, int localErrorCode, int serviceErrorCode, String msg) {
            super(msg);

            this.requestId = requestId;
            this.localErrorCode = localErrorCode;
            this.serviceErrorCode = serviceErrorCode;
        }

        public int getRequestId() {
            return requestId;
        }

        public int getLocalErrorCode() {
            return localErrorCode;
        }

        public int getServiceErrorCode() {
            return serviceErrorCode;
        }
    }
}
