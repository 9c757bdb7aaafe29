// Stand-in for the Easemob chat SDK's ImageMessageBody (not served by any registry).
package com.easemob.chat;

import android.graphics.BitmapFactory;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    private int width;
    private int height;
    private boolean sendOriginalImage;

    public ImageMessageBody(File imageFile) {
        localUrl = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    private ImageMessageBody() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only stored and copied here; the real SDK compresses the image for upload unless this is
     * set.
     */
    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    MessageBody copyForRecipient() {
        ImageMessageBody copy = new ImageMessageBody();
        copyFileFields(copy);
        copy.width = width;
        copy.height = height;
        copy.sendOriginalImage = sendOriginalImage;
        return copy;
    }
}
