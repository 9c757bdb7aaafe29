/*
 * Lists the calls a view offers presenters: show or hide a progress dialog, plus success and
 * failure reports keyed by a request identifier.
 */
package com.pribelio.usereasyhin.mvp.contract.common;

public interface MvpView {

     void dismissProgress();

     void showProgress(String message);


    void onSuccess2(int requestIdentifier, Object response);
    void onFailure2(int requestIdentifier, int errorCode, int serverCode, String message);
}
