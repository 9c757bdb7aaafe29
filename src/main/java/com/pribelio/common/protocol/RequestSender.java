package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.ui.BasePribeLioApp;

import java.io.IOException;

/**
 * Packs a request with the session key and user uin of the running app and hands it to the
 * app's {@link TransactionProcessor}.
 */
class RequestSender {

    RequestSender(Context context) {
    }

    /**
     * An async request is answered through its tracker methods on the sender thread. A request
     * that is not async is sent on the calling thread and answered there.
     */
    void sendRequest(Request<?> request, boolean async) {
        if (async) {
            send(request, true);
            return;
        }
        Object[] datas = send(request, false);
        if (datas != null) {
            request.onSucess((byte[]) datas[0], (byte[]) datas[1]);
        } else {
            request.onFailure(new IOException("no response, cmd:" + request.getCmdId()));
        }
    }

    /**
     * Returns {sessionKey, body} of the reply, or null when nothing usable came back.
     */
    Object[] syncSendRequest(Request<?> request) {
        return send(request, false);
    }

    private Object[] send(Request<?> request, boolean async) {
        BasePribeLioApp app = BasePribeLioApp.getInstance();
        byte[] sessionKey = app.getSessionKey();
        byte[] body = request.packet(sessionKey);
        if (body == null) {
            if (async) {
                request.onFailure(new IOException("packet failed, cmd:" + request.getCmdId()));
            }
            return null;
        }
        return app.getTransactionProcessor().sendRequest(async, request.getCmdId(), app.getUserUin(),
                sessionKey, body, request);
    }
}
