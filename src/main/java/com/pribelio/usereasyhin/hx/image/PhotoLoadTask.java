/*
 * Decodes a local image in the background, scaled to the given width and height, and shows it in a
 * PhotoView. doInBackground and onPostExecute pass their work to loadPhoto and showPhoto. Whatever
 * onPreExecute set, showPhoto ends with the progress bar hidden and the photo visible.
 */
package com.pribelio.usereasyhin.hx.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.hx.message.BitmapCache;
import uk.co.senab.photoview.PhotoView;

public class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private ProgressBar progressBar;
    private PhotoView photoView;
    private String url;
    private Context context;
    private int width;
    private int height;

    public PhotoLoadTask(Context context, String url, PhotoView photoView,
                         ProgressBar progressBar, int width, int height) {
        this.context = context;
        this.url = url;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When readPictureDegree(url) is nonzero the progress bar shows and the photo stays hidden until
        // showPhoto runs.
        if (ImageUtils.readPictureDegree(url) != 0) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            photoView.setVisibility(ImageView.INVISIBLE);
        } else {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            photoView.setVisibility(ImageView.VISIBLE);
        }
    }

    /**
     * Runs off the UI thread and returns what decodeScaleImage gives; showPhoto treats a null
     * result as a failure.
     */
    protected Bitmap loadPhoto(Void... aVoid) {
        return ImageUtils.decodeScaleImage(url, width, height);
    }

    protected void showPhoto(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        photoView.setVisibility(ImageView.VISIBLE);
        if (bitmap != null) {
            // Only real decodes are cached, keyed by url, so the shared BitmapCache can supply
            // this image later.
            BitmapCache.getInstance().put(url, bitmap);
        } else {
            // A failed decode shows the loading placeholder and leaves the cache untouched.
            bitmap = BitmapFactory
                    .decodeResource(context.getResources(), R.mipmap.chat_pic_loading);
        }
        photoView.setImageBitmap(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadPhoto(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showPhoto(bitmap);
    }
}
