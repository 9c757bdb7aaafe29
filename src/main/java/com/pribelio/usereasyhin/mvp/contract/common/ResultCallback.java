/*
 * Receives request outcomes keyed by request identifier; ConsultPresenter reports both its
 * requests through it.
 */
package com.pribelio.usereasyhin.mvp.contract.common;

public interface ResultCallback {

    void onSuccess3(int requestIdentifier, Object response);
    void onFailure3(int requestIdentifier, int errorCode, int serverCode, String message);
}
