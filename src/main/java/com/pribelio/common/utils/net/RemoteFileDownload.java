/*
 * Downloads remote files into per-type cache directories, one at a time, through a lazily created
 * shared instance. addTask first maps the URL to a local path and answers at once if that file
 * exists; otherwise it wraps the request in a FileTask, which add either starts at once when idle
 * or queues. Tasks that need a real URL first fetch a key from the server and append it to the
 * URL, falling back to the plain URL if that request fails. Every completion pulls the next task
 * with get and passes it back to getDownloadKey, and the chain stops once the queue is empty. init
 * must set the context before any key request is made, and syncDownload is a separate blocking
 * path that ignores the queue.
 */
package com.pribelio.common.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.pribelio.common.protocol.GetDownloadKeyRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.Download;
import com.pribelio.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * 文件下载
 */
public class RemoteFileDownload {

    public interface FileCallBack {
        void fetcherFile(boolean isSuccess, String filePath);
    }

    /**
     * Pending tasks are added and removed at the front, so the most recently queued task runs next
     * (last in, first out).
     */
    private LinkedList<FileTask> taskFileList = new LinkedList<>();

    public static RemoteFileDownload remoteFileFetcher = null;

    /**
     * The instance is created on the first call; later calls return that same instance.
     */
    public static RemoteFileDownload getInsetance() {
        if (remoteFileFetcher == null) {
            remoteFileFetcher = new RemoteFileDownload();
        }
        return remoteFileFetcher;
    }

    private RemoteFileDownload() {

    }

    /**
     * This context is stored statically by init and passed to GetDownloadKeyRequest, so init has
     * to run before a task that needs a key.
     */
    private static Context context;

    public void init(Context context) {
        RemoteFileDownload.context = context;
    }

    public static final int FETCHER_TYPE_TEMP = 1;
    public static final int FETCHER_TYPE_PIC = 2;
    public static final int FETCHER_TYPE_VOICE = 3;
    public static final int FETCHER_TYPE_CLIENT_HEADIMG = 4;
    public static final int FETCHER_TYPE_BABY_HEADIMG = 5;
    public static final int FETCHER_TYPE_USER_RECORD = 6;
    public static final int FETCHER_TYPE_CONFIG_FILE = 7;
    public static final int FETCHER_TYPE_CAMERA_FILE = 8;
    public static final int FETCHER_TYPE_SERIALIZE_FILE = 9;

    /**
     * Maps a type constant to its cache subdirectory; for example, type 3 yields the "voice"
     * directory. Any value outside 1 to 9 leaves base_path null.
     */
    public static String getBasePath(int fetcherType) {
        String base_path = null;
        if (fetcherType == FETCHER_TYPE_TEMP) {
            base_path = FileUtil.getEHCacheFilePath("temp");
        } else if (fetcherType == FETCHER_TYPE_VOICE) {
            base_path = FileUtil.getEHCacheFilePath("voice");
        } else if (fetcherType == FETCHER_TYPE_PIC) {
            base_path = FileUtil.getEHCacheFilePath("image");
        } else if (fetcherType == FETCHER_TYPE_CLIENT_HEADIMG) {
            base_path = FileUtil.getEHCacheFilePath("user_head_image");
        } else if (fetcherType == FETCHER_TYPE_BABY_HEADIMG) {
            base_path = FileUtil.getEHCacheFilePath("baby_head_image");
        } else if (fetcherType == FETCHER_TYPE_USER_RECORD) {
            base_path = FileUtil.getEHCacheFilePath("record");
        } else if (fetcherType == FETCHER_TYPE_CONFIG_FILE) {
            base_path = FileUtil.getEHCacheFilePath("config");
        } else if (fetcherType == FETCHER_TYPE_CAMERA_FILE) {
            base_path = FileUtil.getEHCacheFilePath("camera");
        } else if (fetcherType == FETCHER_TYPE_SERIALIZE_FILE) {
            base_path = FileUtil.getEHCacheFilePath("DIR_SERIALIZE");
        }
        return base_path;
    }

    /**
     * 根据type及Url返回
     */
    public static String urlConvertFilePath(int fetcherType, String url) {
        // The same type and URL always give the same path. That is why addTask and startDownload
        // can treat an existing file as already downloaded.
        return getBasePath(fetcherType) + FileUtil.mapToLocalFilePathSegment(url);
    }

    public static class FileTask {
        int fetcherType;
        String url;
        FileCallBack fileCallBack;
        /**
         * Decides whether getDownloadKey asks the server for a key before downloading.
         */
        boolean isNeedDownloadRealUrl;

        public FileTask() {
            super();
        }

        public FileTask(String url, int fetcherType) {
            super();
            this.url = url;
            this.fetcherType = fetcherType;
        }

        public FileTask(int fetcherType, String url, FileCallBack fileCallBack, boolean isNeedDownloadRealUrl) {
            super();
            this.fetcherType = fetcherType;
            this.url = url;
            this.fileCallBack = fileCallBack;
            this.isNeedDownloadRealUrl = isNeedDownloadRealUrl;
        }

        public int getFetcherType() {
            return fetcherType;
        }

        public void setFetcherType(int fetcherType) {
            this.fetcherType = fetcherType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public FileCallBack getFileCallBack() {
            return fileCallBack;
        }

        public void setFileCallBack(FileCallBack fileCallBack) {
            this.fileCallBack = fileCallBack;
        }

        public boolean isNeedDownloadRealUrl() {
            return isNeedDownloadRealUrl;
        }

        public void setIsNeedDownloadRealUrl(boolean isNeedDownloadRealUrl) {
            this.isNeedDownloadRealUrl = isNeedDownloadRealUrl;
        }

    }

    private void add(FileTask task) {
        // downloadingTask doubles as a busy flag. A task starts immediately only when nothing is
        // running and nothing is waiting.
        if (taskFileList.isEmpty() && downloadingTask == null) {
            downloadingTask = task;
            if (downloadingTask.isNeedDownloadRealUrl) {
                getDownloadKey(downloadingTask);
            } else {
                startDownload(downloadingTask.url, task);
            }
        } else {
            taskFileList.addFirst(task);
        }
    }

    private FileTask downloadingTask;

    /**
     * When the queue is empty this clears downloadingTask, which lets the next add start its task
     * at once instead of queueing it.
     */
    private FileTask get() {
        if (taskFileList.size() > 0) {
            downloadingTask = taskFileList.removeFirst();
            return downloadingTask;
        } else {
            downloadingTask = null;
            return null;
        }
    }

    public void addTask(String url, int fetchType, FileCallBack fileCallBack) {
        // Tasks added through this overload always request a download key first.
        addTask(url, fetchType, fileCallBack, true);
    }

    public void addTask(String url, int fetchType, FileCallBack fileCallBack, boolean isNeedDownloadRealUrl) {

        // A null or empty URL fails at once with a null path, and nothing is queued.
        if (TextUtils.isEmpty(url)) {
            if (fileCallBack != null) {
                fileCallBack.fetcherFile(false, null);
            }
        } else {
            String localPath = urlConvertFilePath(fetchType, url);
            File f = new File(localPath);
            if (f.exists()) {
                if (fileCallBack != null) {
                    // A cached file of zero length counts as a failure with an empty path. If the
                    // callback is null, nothing happens and no task is created.
                    if (f.length() > 0) {
                        fileCallBack.fetcherFile(true, localPath);
                    } else {
                        fileCallBack.fetcherFile(false, "");
                    }
                }
            } else {
                existTask(url, fetchType, fileCallBack, isNeedDownloadRealUrl);
            }
        }
    }

    private void existTask(String url, int fetchType, FileCallBack fileCallBack, boolean isNeedDownloadRealUrl) {
        FileTask task = new FileTask(fetchType, url, fileCallBack, isNeedDownloadRealUrl);
        add(task);
    }

    private void getDownloadKey(final FileTask task) {
        // A null task means get found the queue empty, so neither branch runs and the download
        // chain ends here.
        if (task != null && !task.isNeedDownloadRealUrl) {
            startDownload(task.url, task);
        } else if (task != null) {
            GetDownloadKeyRequest request = new GetDownloadKeyRequest(context, task.url);
            request.registerListener(1, new Request.SuccessResponseListener() {
                @Override
                public void onSuccess(int type, final Object data) {
                    // The response data is cast to String, so the request must deliver the key as
                    // text.
                    startDownloadWithKey(type, (String) data);
                }

                public void startDownloadWithKey(int reqType, String urlkey) {
                    // The key is appended to the URL as it is, with no separator added.
                    String downloadUrl = task.url + urlkey;
                    startDownload(downloadUrl, task);
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int reqType, int errorCode, int route, String msg) {
                    // On failure the plain URL is still downloaded, so the queue keeps moving.
                    startDownload(task.url, task);
                }
            });
            request.submit();
        }
    }

    private void startDownload(String downloadUrl, final FileTask task) {
        // The storage path comes from task.url and not from downloadUrl, so an appended key never
        // changes where the file lands.
        String filePath = urlConvertFilePath(task.fetcherType, task.url);
        File f = new File(filePath);
        // addTask does not remove duplicates. A second task for the same type and URL finds the
        // file written by the first one and answers from it.
        if (f.exists()) {
            if (task.fileCallBack != null) {
                if (f.length() > 0) {
                    task.fileCallBack.fetcherFile(true, filePath);
                } else {
                    task.fileCallBack.fetcherFile(false, "");
                }
            }
            // The chain advances even though no download ran for this task.
            getDownloadKey(get());
        } else {
            Download download = new Download(new Download.DownloadCallback() {
                @Override
                public void updateProgress(int progress) {

                }

                @Override
                public void downloadSuccess(String outPath) {
                    if (task.fileCallBack != null) {
                        task.fileCallBack.fetcherFile(true, outPath);
                    }
                    // Each finished download starts the next queued task. The callback therefore
                    // runs before the following download begins.
                    getDownloadKey(get());
                }

                @Override
                public void downloadError(int error) {
                    if (task.fileCallBack != null) {
                        task.fileCallBack.fetcherFile(false, null);
                    }
                    // Errors also advance the queue, so one failed file does not stall the tasks
                    // behind it.
                    getDownloadKey(get());
                }
            });
            try {

                // The target file is created before the download. An IOException is only printed,
                // and the download is still attempted.
                FileUtil.createWritableFile(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            download.setGetProgress(true);
            download.startDownload(downloadUrl, filePath);
        }
    }


    /**
     * Blocks until the download finishes and skips both the queue and the key request. With
     * isForceUpdate the existing file is deleted first. Without it, any existing file returns
     * true, even an empty one. The result comes from Download.startDownload, and any exception
     * leaves it false.
     */
    public boolean syncDownload(final FileTask task, boolean isForceUpdate) {
        boolean isSuccess = false;
        String filePath = urlConvertFilePath(task.fetcherType, task.url);
        try {
            File f = new File(filePath);
            if (isForceUpdate) {
                if (f.exists()) {
                    f.delete();
                }
                FileUtil.createWritableFile(filePath);
            } else {
                if (f.exists())
                    return true;
                FileUtil.createWritableFile(filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Download download = new Download(null);
            download.setIsAsync(false);
            isSuccess = download.startDownload(task.url, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Holds a URL, a message type and a callback. MsgDownloadCallBack reports the result together
     * with the message id and URL.
     */
    public static class MsgTask {
        String url;
        int msgType;
        MsgDownloadCallBack msgDownloadCallBack;
    }

    public interface MsgDownloadCallBack {
        void fetcherMsgFile(boolean isSuccess, String filepath, String msgId, String url);
    }
}
