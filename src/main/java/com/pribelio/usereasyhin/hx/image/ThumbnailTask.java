/*
 * Base class for loading a message thumbnail in the background and reporting the start, the
 * progress and the result to an optional TaskCallback. Each hook forwards only when a callback is
 * present. loadBitmap returns null here, so the delivered bitmap is null unless a subclass
 * overrides it.
 */
package com.pribelio.usereasyhin.hx.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.easemob.chat.EMMessage;

public class ThumbnailTask extends AsyncTask<EMMessage, Integer, Bitmap> {
    private ThumbnailTask.TaskCallback callback;

    @Override
    protected Bitmap doInBackground(EMMessage... messages) {
        return loadBitmap(messages);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    protected Bitmap loadBitmap(EMMessage... messages) {
        return null;
    }

    protected void deliverBitmap(Bitmap bitmap) {
        if (callback != null) callback.onComplete(bitmap);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) callback.onStart();
    }

    protected void reportProgress(Integer... values) {
        if (callback != null) callback.onProgress(values[0]);
    }

    /**
     * Prefixes the last path segment with th, so a/b/c.jpg becomes a/b/thc.jpg; with no slash,
     * lastIndexOf gives -1, so th is put in front of the whole string.
     */
    public static String thumbnailPath(String remotePath) {
        return remotePath.substring(0, remotePath.lastIndexOf("/") + 1) + "th"
                + remotePath.substring(remotePath.lastIndexOf("/") + 1, remotePath.length());
    }

    public static interface TaskCallback {
        public void onStart();

        public void onProgress(int progress);

        public void onComplete(Bitmap bitmap);
    }
}
