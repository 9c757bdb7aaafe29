package com.pribelio.common.upload;

import com.pribelio.common.utils.net.RemoteFileDownload;

import java.io.File;

public class UploadTools {

    /**
     * The local file behind a message's content: for an http(s) url its cached copy in the folder
     * of the download type, for anything else the content itself as a path. Null when that file
     * does not exist.
     */
    public static String findRemoteUrl(String content, int fetcherType) {
        if (content == null) {
            return null;
        }
        String path = content;
        if (content.startsWith("http://") || content.startsWith("https://")) {
            path = RemoteFileDownload.urlConvertFilePath(fetcherType, content);
        }
        return path != null && new File(path).exists() ? path : null;
    }
}
