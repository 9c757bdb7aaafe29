package com.pribelio.common.utils;

import android.content.Context;

import com.pribelio.common.upload.FileUploader;

import java.io.File;

/**
 * Uploads files queued as {@link UploadTask}s. Each task asks the server for an upload slot of its
 * file type and uploads the file there; its callback runs on the main thread.
 */
public class UploadClient {

    public interface UploadCallBack {
        /**
         * @param url     the remote address of the uploaded file, null on failure
         * @param name    the file name it was stored under
         * @param path    the local cache copy of the uploaded file
         */
        void postUploadResult(String url, String name, String path, boolean success);
    }

    public static class UploadTask {
        private File filePath;
        private int uin;
        private int fileType;
        private UploadCallBack uploadCallBack;

        public void setFilePath(File filePath) {
            this.filePath = filePath;
        }

        public void setUin(int uin) {
            this.uin = uin;
        }

        /**
         * One of GetUploadRequest's MSGTYPE_ values.
         */
        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setUploadCallBack(UploadCallBack uploadCallBack) {
            this.uploadCallBack = uploadCallBack;
        }
    }

    private static UploadClient sInstance;

    private final Context context;

    private UploadClient(Context context) {
        this.context = context;
    }

    public static synchronized UploadClient getUploadInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadClient(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addUploadTask(final UploadTask task) {
        FileUploader uploader = new FileUploader(context, task.fileType, new FileUploader.UploadListener() {
            @Override
            public void onUploadResult(String remotePath, String fileName, String saveLocalPath, boolean isSuccess, long callbackId) {
                if (task.uploadCallBack != null) {
                    task.uploadCallBack.postUploadResult(remotePath, fileName, saveLocalPath, isSuccess);
                }
            }
        });
        uploader.upload(task.filePath.getAbsolutePath(), task.uin, task.fileType);
    }
}
