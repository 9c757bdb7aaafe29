package com.pribelio.common.utils;

import com.pribelio.common.upload.FileUploader;

import java.io.File;

/**
 * After the upload of the packed records the zip is removed, and on success the uploaded record
 * files too.
 */
class RecordUploadCallback implements FileUploader.UploadListener {

    private final UserOperationRecord record;
    private final File zipFile;
    private final File[] uploadFiles;

    RecordUploadCallback(UserOperationRecord record, File zipFile, File[] uploadFiles) {
        this.record = record;
        this.zipFile = zipFile;
        this.uploadFiles = uploadFiles;
    }

    @Override
    public void onUploadResult(String remotePath, String fileName, String saveLocalPath, boolean isSuccess, long callbackId) {
        zipFile.delete();
        if (isSuccess) {
            record.deleteFiles(uploadFiles);
        }
    }
}
