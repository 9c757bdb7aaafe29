package com.pribelio.common.activity;

import android.content.ContentValues;

import com.pribelio.common.upload.FileUploader;

/**
 * A finished picture upload: the picture's remote address is sent as the message; a failed upload
 * marks the row failed so it can be resent.
 */
class UploadResultListener implements FileUploader.UploadListener {

    private final ChatActivity activity;

    UploadResultListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadResult(String remotePath, String fileName, String saveLocalPath, boolean isSuccess, long timeStamp) {
        PendingUploads.remove(timeStamp);
        if (isSuccess) {
            activity.sendMessage(2, remotePath, fileName, timeStamp);
        } else {
            activity.showSendFailNotification();
            ContentValues values = new ContentValues();
            values.put("is_send_ok", 2);
            activity.getContentResolver().update(activity.chatUri, values, "ts=?",
                    new String[]{String.valueOf(timeStamp)});
        }
    }
}
