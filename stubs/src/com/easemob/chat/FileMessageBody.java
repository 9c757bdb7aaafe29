// Stand-in for the Easemob chat SDK's FileMessageBody (not served by any registry).
package com.easemob.chat;

import android.net.Uri;

import com.easemob.EMCallBack;

import java.io.File;
import java.util.UUID;

/**
 * A body backed by a file. Sending "uploads" it in process: the remote url becomes the file's
 * file:// uri and a secret is drawn. The recipient's copy reads the same file as its local file.
 */
public abstract class FileMessageBody extends MessageBody {

    String localUrl;
    String remoteUrl;
    String secret;
    EMCallBack downloadCallback;

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    /** Returns false when the local file is missing, so nothing can be sent. */
    boolean upload() {
        if (localUrl == null || !new File(localUrl).isFile()) {
            return false;
        }
        remoteUrl = Uri.fromFile(new File(localUrl)).toString();
        secret = UUID.randomUUID().toString();
        return true;
    }

    /** Fetches the remote file into the local url; false when the file is gone. */
    boolean download() {
        String path = remoteUrl == null ? null : Uri.parse(remoteUrl).getPath();
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        localUrl = path;
        return true;
    }

    void copyFileFields(FileMessageBody copy) {
        copy.remoteUrl = remoteUrl;
        copy.secret = secret;
        copy.localUrl = null;
    }
}
