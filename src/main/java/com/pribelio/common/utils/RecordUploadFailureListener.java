package com.pribelio.common.utils;

import com.pribelio.common.protocol.Request;

/**
 * No upload slot: the record files stay and go with the next upload.
 */
class RecordUploadFailureListener implements Request.FailResponseListener {

    RecordUploadFailureListener(UserOperationRecord record) {
    }

    @Override
    public void onFailure(int id, int localErrorCode, int serviceErrorCode, String msg) {
        LogWrapper.w("UserOperationRecord", "no upload slot for records: " + msg);
    }
}
