package com.pribelio.common.utils;

import com.pribelio.common.protocol.GetUserOpUploadRequest;
import com.pribelio.common.protocol.Request;

/**
 * Once the server named the upload slot, packs the record files and uploads them there.
 */
class RecordUploadSuccessListener implements Request.SuccessResponseListener<GetUserOpUploadRequest.Result> {

    private final UserOperationRecord record;

    RecordUploadSuccessListener(UserOperationRecord record) {
        this.record = record;
    }

    @Override
    public void onSuccess(int id, GetUserOpUploadRequest.Result result) {
        try {
            record.uploadRecord(record.mContext, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
