/*
 * Uploads a local file or an in-memory bitmap as a multipart request, then stores a copy under a
 * local cache path mapped from the remote address the server returns. The upload URL, server file
 * name and type come from the caller, or from a GetUploadRequest slot request. requestUpload makes
 * that slot request on the calling thread; upload makes it on an AsyncTask. Asynchronous uploads
 * report through notifyListener on completion, tagging each result with this instance's
 * callbackId. basePath, fixed at construction from the type, is the cache directory for every
 * upload of an instance.
 */
package com.pribelio.common.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.FileUtil;
import com.pribelio.common.utils.HttpUploadFileUtils;
import com.pribelio.common.utils.net.RemoteFileDownload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 文件/图片上传
 */
public class FileUploader {
    /**
     * 上传结果监听器
     * 用于客户端自己监听
     */
    public interface UploadListener {
        /** @param remotePath 上传后的远程文件路径 */
        public void onUploadResult(String remotePath, String fileName, String saveLocalPath, boolean isSuccess, long callbackId);
    }

    /**
     * May be null, in which case results of asynchronous uploads are dropped.
     */
    UploadListener listener;
    /**
     * Local cache directory prefix; localPathFor appends the mapped remote path to it.
     */
    String basePath;
    /**
     * Echoed unchanged in every listener callback, so one listener can tell several uploaders
     * apart.
     */
    private final long callbackId;
    /**
     * Needed to build the GetUploadRequest in requestUpload and SlotUploadTask.
     */
    private Context context;

    /** @param type 上传后对应的本地目录类型 */
    public FileUploader(Context context, int type, UploadListener listener) {
        // Same as the full constructor with a callbackId of 0.
        this(context, type, listener, 0);
    }

    public FileUploader(Context context, int type, UploadListener listener, long callbackId) {
        this.listener = listener;
        this.context = context;
        this.callbackId = callbackId;
        basePath = RemoteFileDownload.getBasePath(type);
    }

    /**
     * Runs on the main thread when called from a task's onPostExecute, but synchronously on the
     * caller's thread in the null-bitmap case of uploadBitmap.
     */
    private void notifyListener(String remotePath, String fileName, String localPath, boolean success) {
        if (listener != null) {
            listener.onUploadResult(remotePath, fileName, localPath, success, callbackId);
        }
    }

    /**
     * 请求上传文件
     *
     * @param filePath 待上传的文件路径
     * @param userId   用户id
     * @param mimeType 文件类型
     * @return 上传结果已包装在{@link FileUploader.UploadResult}
     * @throws com.pribelio.common.protocol.Request.ErrorResponse
     */
    public UploadResult requestUpload(String filePath, int userId, int mimeType) throws Request.ErrorResponse {
        GetUploadRequest request = new GetUploadRequest(context);
        request.setMsgType(mimeType);
        // An ErrorResponse propagates to the caller; a null result returns null without uploading.
        GetUploadRequest.GetUploadResult result = request.syncSubmit();
        if (result == null)
            return null;
        // The slot's file type string is used as the content type, and the upload itself runs on
        // the calling thread.
        return uploadLocalFile(filePath,result.getUploadService(),result.getFileName(), userId,result.getFileType());
    }

    /**
     * 请求上传文件,结果通过{@link UploadListener}回调
     *
     * @param filePath    待上传的文件路径
     * @param uploadUrl   文件上传url,{@link #requestUpload(String,int,int)} 中由{@link GetUploadRequest}进行远程请求得到
     * @param fileName    上传到服务器的文件名称
     * @param userId      用户id
     * @param contentType contentType 文件类型
     */
    public void uploadFile(String filePath, String uploadUrl, String fileName, int userId, String contentType) {
        // Returns at once; the result arrives through the listener with the fileName given here.
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.filePath = filePath;
        uploadRequest.url = uploadUrl;
        uploadRequest.fileName = fileName;
        uploadRequest.fileType = contentType;
        uploadRequest.userId = userId;
        new FileUploadTask(this).execute(uploadRequest);
    }

    /**
     * 请求上传文件,同步方法
     *
     * @param filePath    待上传的文件路径
     * @param uploadUrl   文件上传url,{@link #requestUpload(String,int,int)} 中由{@link GetUploadRequest}进行远程请求得到
     * @param fileName    上传到服务器的文件名称
     * @param userId      用户id
     * @param contentType contentType 文件类型
     * @return 上传结果 {@link FileUploader.UploadResult}
     */
    public UploadResult uploadLocalFile(String filePath, String uploadUrl, String fileName, int userId, String contentType) {
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.setFilePath(filePath);
        uploadRequest.setUrl(uploadUrl);
        uploadRequest.setFileName(fileName);
        uploadRequest.setUserId(userId);
        uploadRequest.setFileType(contentType);
        // The returned result is never null: a failed upload shows only as a null remote path,
        // while service, fileName and localPath are still filled from the inputs. The listener is
        // not called.
        String remotePath = uploadFileBody(uploadRequest,this);
        UploadResult res = new UploadResult();
        res.setRemotePath(remotePath);
        res.setService(uploadUrl);
        res.setFileName(fileName);
        res.setLocalPath(localPathFor(uploadUrl));
        return res;
    }

    /**
     * 上传bitmap,结果通过{@link UploadListener}回调
     *
     * @param bitmap      待上传的图片
     * @param uploadUrl   文件上传url,{@link #requestUpload(String,int,int)} 中由{@link GetUploadRequest}进行远程请求得到
     * @param fileName    上传到服务器的文件名称
     * @param userId      用户id
     * @param contentType contentType 文件类型
     */
    public void uploadBitmap(Bitmap bitmap, String uploadUrl, String fileName, int userId, String contentType) {
        UploadRequest uploadRequest = new UploadRequest();
        // A null bitmap fails immediately and synchronously, before any task starts, with null
        // remote and local paths.
        if (bitmap == null) {
            notifyListener(null, fileName, null, false);
        } else {
            uploadRequest.bitmap = bitmap;
            uploadRequest.url = uploadUrl;
            uploadRequest.fileName = fileName;
            uploadRequest.fileType = contentType;
            uploadRequest.userId = userId;
            startBitmapUpload(uploadRequest);
        }
    }

    /**
     * 申请上传地址并异步上传文件, 结果通过{@link UploadListener}回调
     *
     * @param filePath 待上传的文件路径
     * @param userId   用户id
     * @param msgType  文件类型, 见{@link GetUploadRequest}的MSGTYPE_常量
     */
    public void upload(String filePath, int userId, int msgType) {
        // Only the path and user id are known here; SlotUploadTask fills url, fileName and
        // fileType from the slot reply.
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.filePath = filePath;
        uploadRequest.userId = userId;
        new SlotUploadTask(this, msgType).execute(uploadRequest);
    }

    /**
     * 申请上传地址并异步上传图片, 结果通过{@link UploadListener}回调
     */
    public void upload(Bitmap bitmap, int userId, int msgType) {
        // Setting bitmap makes SlotUploadTask take the bitmap branch instead of the file branch.
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.bitmap = bitmap;
        uploadRequest.userId = userId;
        new SlotUploadTask(this, msgType).execute(uploadRequest);
    }

    /** 启动异步上传图片文件 */
    private void startBitmapUpload(UploadRequest uploadRequest) {
        new BitmapUploadTask(this).execute(uploadRequest);
    }

    /**
     * Used both to name the cache file when saving and to tell the listener where the copy lives,
     * so both see the same basePath.
     */
    private String localPathFor(String remotePath) {
        return basePath + FileUtil.mapToLocalFilePathSegment(remotePath);
    }

    /**
     * 上传文件请求的参数封装
     */
    public static class UploadRequest {
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        String filePath;
        String url;
        String fileName;
        String fileType;
        int userId;
        Bitmap bitmap;
    }

    /**
     * 文件上传的结果
     */
    public class UploadResult {
        String localPath;
        String remotePath;
        String service;
        String fileName;

        public void setService(String service) {
            this.service = service;
        }

        public String getRemotePath() {
            return remotePath;
        }

        public void setRemotePath(String remotePath) {
            this.remotePath = remotePath;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }
    }

    /**
     * Sends userId twice, as client_id and doctor_id, plus file_name, file_type and the file at
     * filePath as the uploadfile part. Returns the server's FileAddr only after the file has also
     * been copied to the cache path. Any network, JSON or I/O exception is printed and yields
     * null, so a failed cache copy counts as a failed upload.
     */
    private static String uploadFileBody(UploadRequest uploadRequest,FileUploader uploader) {
        String remotePath = null;
        try {
            HttpUploadFileUtils httpUploadFileUtils = new HttpUploadFileUtils(uploadRequest.url);
            httpUploadFileUtils.addTextParameter(
                    "client_id", uploadRequest.userId + "");
            httpUploadFileUtils.addTextParameter("doctor_id", uploadRequest.userId + "");
            httpUploadFileUtils.addTextParameter("file_name", uploadRequest.fileName);
            httpUploadFileUtils.addTextParameter("file_type", uploadRequest.fileType);
            HttpUploadFileUtils.UFile file = new HttpUploadFileUtils.UFile();
            file.filePath = uploadRequest.filePath;
            file.fileName = uploadRequest.fileName;
            httpUploadFileUtils.addFileParameter("uploadfile", file);
            byte[] result = httpUploadFileUtils.send();

            JSONObject root = new JSONObject(new String(result));
            int errcode = root.getInt("");
            // Only a reply whose parsed status is not 1 continues to the cache copy; any other
            // reply returns null.
            if (errcode != 1) {
                String fileAddr = root.optString("FileAddr");
                // 将上传的文件复制到本地缓存
                File saveCacheFile = FileUtil.createWritableFile(uploader.localPathFor(fileAddr));
                // Passing false truncates any earlier copy at the same path.
                FileOutputStream fos = new FileOutputStream(saveCacheFile, false);
                InputStream stream = new FileInputStream(new File(uploadRequest.filePath));
                byte[] buf = new byte[2048];
                int len;
                // Copies in 2048-byte chunks until read returns -1 at end of file.
                while ((len = stream.read(buf, 0, buf.length)) > 0) {
                    fos.write(buf, 0, len);
                }
                stream.close();

                fos.flush();
                fos.close();
                remotePath = fileAddr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remotePath;
    }

    /**
     * The JPEG compression at quality 80 into memory happens before the try, so a null bitmap
     * throws out of this method; both callers ensure it is non-null. The form fields are the same
     * as in uploadFileBody, with the compressed bytes as the file part.
     */
    private static String uploadBitmapBody(UploadRequest uploadRequest,FileUploader uploader) {
        String remotePath = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩成80% 以内
        uploadRequest.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        try {
            HttpUploadFileUtils httpUploadFileUtils = new HttpUploadFileUtils(uploadRequest.url);
            httpUploadFileUtils.addTextParameter(
                    "client_id", uploadRequest.userId + "");
            httpUploadFileUtils.addTextParameter("doctor_id", uploadRequest.userId + "");
            httpUploadFileUtils.addTextParameter("file_name", uploadRequest.fileName);
            httpUploadFileUtils.addTextParameter("file_type", uploadRequest.fileType);
            HttpUploadFileUtils.UFile file = new HttpUploadFileUtils.UFile();
            file.fileByteArray = baos.toByteArray();
            file.fileName = uploadRequest.fileName;
            httpUploadFileUtils.addFileParameter("uploadfile", file);
            byte[] result = httpUploadFileUtils.send();

            // Logs the raw reply at error level before parsing it.
            com.apkfuns.logutils.LogUtils.e(new String(result));
            JSONObject root = new JSONObject(new String(result));
            int errcode = root.getInt("");
            if (errcode != 1) {
                String fileAddr = root.optString("FileAddr");
                // 将上传的图片保存到本地缓存
                File cacheFile = FileUtil.createWritableFile(uploader.localPathFor(fileAddr));
                FileOutputStream fos = new FileOutputStream(cacheFile, false);
                // The cache copy is compressed again from the bitmap rather than written from the
                // uploaded bytes. The bitmap is then recycled and cleared, so it must not be used
                // after a successful upload; on failure it is left intact.
                uploadRequest.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                uploadRequest.bitmap.recycle();
                uploadRequest.bitmap = null;
                fos.flush();
                fos.close();
                remotePath = fileAddr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remotePath;
    }

    /**
     * 异步上传图片,并缓存到本地cache目录
     */
    private static class BitmapUploadTask extends AsyncTask<UploadRequest, Integer, String> {
        private String fileName;
        private FileUploader uploader;
        public BitmapUploadTask(FileUploader uploader) {
            this.uploader = uploader;
        }

        protected String uploadInBackground(UploadRequest... params) {
            UploadRequest uploadRequest = params[0];
            // Kept for the callback, because the request itself is not passed to onPostExecute.
            fileName = uploadRequest.fileName;
            return uploadBitmapBody(uploadRequest,uploader);
        }

        protected void notifyResult(String remotePath) {
            super.onPostExecute(remotePath);
            if (remotePath != null) { // 上传成功
                // localPathFor(remotePath) gives the same path the cache copy was written to.
                uploader.notifyListener(remotePath, fileName, uploader.localPathFor(remotePath), true);
            } else {
                uploader.notifyListener(null, fileName, null, false);
            }
        }

        @Override
        protected String doInBackground(UploadRequest... params) {
            return uploadInBackground(params);
        }

        @Override
        protected void onPostExecute(String str) {
            notifyResult(str);
        }
    }

    /**
     * Asks the server for an upload slot with {@link GetUploadRequest}, then uploads the file or
     * bitmap there. A refused or failed slot request ends as a failed upload.
     */
    private static class SlotUploadTask extends AsyncTask<UploadRequest, Integer, String> {
        private final FileUploader uploader;
        private final int msgType;
        /**
         * Stays null if the slot request fails, so that failure callback carries a null fileName.
         */
        private String fileName;

        SlotUploadTask(FileUploader uploader, int msgType) {
            this.uploader = uploader;
            this.msgType = msgType;
        }

        @Override
        protected String doInBackground(UploadRequest... params) {
            UploadRequest uploadRequest = params[0];
            try {
                GetUploadRequest request = new GetUploadRequest(uploader.context);
                request.setMsgType(msgType);
                GetUploadRequest.GetUploadResult slot = request.syncSubmit();
                // The upload URL, server file name and type all come from the slot reply and
                // replace whatever the request held.
                uploadRequest.url = slot.getUploadService();
                uploadRequest.fileName = slot.getFileName();
                uploadRequest.fileType = slot.getFileType();
            } catch (Request.ErrorResponse e) {
                e.printStackTrace();
                return null;
            }
            // Read after the slot call, so the listener receives the server-assigned name.
            fileName = uploadRequest.fileName;
            // A bitmap takes precedence over filePath.
            if (uploadRequest.bitmap != null) {
                return uploadBitmapBody(uploadRequest, uploader);
            }
            return uploadFileBody(uploadRequest, uploader);
        }

        @Override
        protected void onPostExecute(String remotePath) {
            if (remotePath != null) {
                uploader.notifyListener(remotePath, fileName, uploader.localPathFor(remotePath), true);
            } else {
                uploader.notifyListener(null, fileName, null, false);
            }
        }
    }

    /**
     * Same flow as BitmapUploadTask, but for a file on disk; uploadFile starts it.
     */
    private static class FileUploadTask extends AsyncTask<UploadRequest, Integer, String> {
        private String fileName;
        private FileUploader uploader;
        public FileUploadTask(FileUploader uploader) {
            this.uploader = uploader;
        }

        protected String uploadInBackground(UploadRequest... params) {
            UploadRequest uploadRequest = params[0];
            // Kept so onPostExecute can pass it to the listener.
            fileName = params[0].fileName;
            return uploadFileBody(uploadRequest,uploader);
        }

        protected void notifyResult(String remotePath) {
            super.onPostExecute(remotePath);
            if (remotePath != null) { // 上传成功
                uploader.notifyListener(remotePath, fileName, uploader.localPathFor(remotePath), true);
            } else {
                uploader.notifyListener(null, fileName, null, false);
            }
        }

        @Override
        protected String doInBackground(UploadRequest... params) {
            return uploadInBackground(params);
        }

        @Override
        protected void onPostExecute(String str) {
            notifyResult(str);
        }
    }

}
