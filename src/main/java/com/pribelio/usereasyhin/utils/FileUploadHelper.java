/*
 * Queues one upload task per path on the shared UploadClient, each with file type 2 and the same
 * callback instance; an empty list queues nothing.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.utils.UploadClient;
import com.pribelio.usereasyhin.EHApp;

import java.io.File;
import java.util.List;

public class FileUploadHelper {

    public static void uploadFiles(UploadClient.UploadCallBack uploadCallBack, List<String> pathList) {
        for (String path : pathList) {
            UploadClient.UploadTask task = new UploadClient.UploadTask();
            task.setFilePath(new File(path));
            task.setFileType(2);
            task.setUploadCallBack(uploadCallBack);
            UploadClient.getUploadInstance(EHApp.getInstance()).addUploadTask(task);
        }
    }
}
