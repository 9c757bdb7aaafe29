package com.pribelio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoding, scaling, rotating and saving of photos. maxPixels limits width times height of a
 * decoded bitmap.
 */
public class BitmapTool {

    /**
     * Decodes the file with a power-of-two sample size so the bitmap holds at most maxPixels.
     */
    public static Bitmap getBitmapFromFile(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createImageThumbnail(String path, int maxPixels) {
        return getBitmapFromFile(path, maxPixels);
    }

    /**
     * Writes the picture in src, scaled down to at most maxPixels, as a JPEG to dest and returns
     * dest; returns src when it cannot be decoded or written.
     */
    public static File createBitmapToFile(File src, File dest, int maxPixels) {
        Bitmap bitmap = getBitmapFromFile(src.getAbsolutePath(), maxPixels);
        if (bitmap == null) {
            return src;
        }
        boolean written = compress(bitmap, dest, 90);
        bitmap.recycle();
        return written ? dest : src;
    }

    /**
     * Saves the bitmap as a JPEG of the given quality, replacing the file.
     */
    public static boolean compress(Bitmap bitmap, File file, int quality) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, false);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The clockwise rotation recorded in the photo's EXIF data: 0, 90, 180 or 270.
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int computeSampleSize(int width, int height, int maxPixels) {
        int sampleSize = 1;
        if (width <= 0 || height <= 0 || maxPixels <= 0) {
            return sampleSize;
        }
        while ((long) (width / sampleSize) * (height / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
