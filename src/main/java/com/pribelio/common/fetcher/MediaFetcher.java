package com.pribelio.common.fetcher;

import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.net.RemoteFileDownload;

/**
 * Downloads the file of a picture or voice chat message into the local cache.
 */
public class MediaFetcher {

    public interface ResponseListener {
        /**
         * @param orginUrl      the message's url
         * @param newUrl        the local copy, null on failure
         * @param voiceDuration the length of a voice message, null for pictures
         */
        void onFetched(String orginUrl, String newUrl, String voiceDuration, boolean success);
    }

    /**
     * msgType is the chat message type, 2 picture or 3 voice, which is also the download type.
     */
    public static void fetch(final String url, final int msgType, final ResponseListener listener) {
        RemoteFileDownload.getInsetance().addTask(url, msgType, new RemoteFileDownload.FileCallBack() {
            @Override
            public void fetcherFile(boolean isSuccess, String filePath) {
                String duration = null;
                if (isSuccess && msgType == RemoteFileDownload.FETCHER_TYPE_VOICE) {
                    duration = Tools.voiceDurationTime(filePath);
                }
                listener.onFetched(url, isSuccess ? filePath : null, duration, isSuccess);
            }
        }, true);
    }
}
