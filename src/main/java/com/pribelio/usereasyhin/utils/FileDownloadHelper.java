/*
 * Opens a remote document, downloading it first when no complete local copy exists. The URL path's
 * suffix is matched against a resource list of file names, with the MIME type at the same index in
 * a parallel resource array. The copy is kept in the app's external downloads directory, under a
 * name made from the URL's MD5 plus the matched suffix. A finished download opens the file through
 * the same ACTION_VIEW intent used for an existing copy.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.pribelio.common.utils.Download;
import com.pribelio.common.utils.FileUtil;
import com.pribelio.usereasyhin.R;

import java.io.File;
import java.io.IOException;

public class FileDownloadHelper {


    /**
     *  根据文件名称打开文件，本地没有时先下载
     * @param urlStr
     * @return
     */
    public synchronized static boolean openOrDownloadFile(final Context context, final String urlStr) {
        if (TextUtils.isEmpty(urlStr) || !urlStr.startsWith("http"))
            return false;

        // Only the part before the first "?" is matched, so query parameters do not hide the
        // suffix.
        String pathStr = urlStr.contains("?") ? urlStr.substring(0, urlStr.indexOf("?")) : urlStr;
        String[] fileNameArray = context.getResources().getStringArray(R.array.file_name_array);
        String[] fileTypeArray = context.getResources().getStringArray(R.array.file_type_array);

        String fileName; // 文件名
        String fileSize; // 文件大小

        for (int i = 0; i < fileNameArray.length; i++){
            fileName = fileNameArray[i];
            final String mimeType = fileTypeArray[i]; // 文件类型
            if (pathStr.endsWith(fileName)) {
                fileSize = StringUtils.getQueryParam(urlStr, "size");
                // The expected size comes from the "size" query parameter and defaults to 0. For
                // example, with size=1024 a cached file is reused only when its length is exactly
                // 1024 bytes, and otherwise it is downloaded again.
                final long size = StringUtils.parseLongOrDefault(fileSize, 0L);
                final File localFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FileUtil.md5(urlStr)+ fileName);
                // 本地有该文件，且完整，打开文件
                if (localFile.exists() && localFile.length() == size) {
                    openFile(context, localFile, mimeType);
                } else {
                    try {
                        if (!localFile.exists())
                            localFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return true;
                    }
                    // Only success has an action, opening the file. Progress and errors are
                    // ignored.
                    Download downloader = new Download(new Download.DownloadCallback() {
                        @Override
                        public void updateProgress(int progressRate) {

                        }

                        @Override
                        public void downloadSuccess(String path) {
                            openFile(context, localFile, mimeType);
                        }

                        @Override
                        public void downloadError(int errCode) {

                        }
                    });
                    downloader.startDownload(urlStr, localFile.getAbsolutePath());
                }
                return true;
            }
        }
        return false;
    }

    /**
     *打开指定文件
     * @param context
     * @param file
     * @param mimeType
     */
    private static void openFile(final Context context, final File file, final String mimeType) {
        if (context == null || file == null)
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("未找到相关打开文件的应用");
        }
    }
}
