/*
 * Wraps Glide to load images into ImageView instances, with placeholder and error drawables chosen
 * by image category. Most entry points store the requested source on the view under R.id.image_uri
 * and skip the load when the stored value already matches. The convenience overloads all end in
 * loadImageWithListener with defaultListener. The sized, direct, file, cached and splash variants
 * build their own requests. startAnimation and stopAnimation toggle an Animatable drawable already
 * in the view.
 */
package com.pribelio.usereasyhin.utils;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;

import java.io.File;

/**
 * 图片加载器
 */
public class ImageLoader {
    /**
     * Returning false from both callbacks lets Glide continue its own handling, either showing the
     * error drawable or setting the resource on the target.
     */
    public static class EmptyLoadListener implements RequestListener<String, GlideDrawable> {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * For a GlideDrawableImageViewTarget, it sets the drawable itself and returns true so Glide
     * does not set it again. This bypasses the target's own ready handling, so an animated
     * resource is not started on this path. For other target types it returns true without setting
     * anything.
     */
    private static EmptyLoadListener defaultListener = new EmptyLoadListener() {
        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (target instanceof com.bumptech.glide.request.target.GlideDrawableImageViewTarget) {
                com.bumptech.glide.request.target.GlideDrawableImageViewTarget drawableTarget = (com.bumptech.glide.request.target.GlideDrawableImageViewTarget) target;
                drawableTarget.setDrawable(resource);
            }
            return true;
        }
    };

    /**
     * 通用图片加载
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        // The mom drawable serves as both the loading placeholder and the error image.
        loadImageWithListener(imageView, imageUrl, R.mipmap.ic_mom, defaultListener);
    }

    /**
     * 宝宝图片加载
     */
    public static void loadBabyImage(ImageView imageView, String imageUrl) {
        loadImageWithListener(imageView, imageUrl, R.drawable.img_baby, defaultListener);
    }

    /**
     * 医生图片加载
     */
    public static void loadDoctorImage(ImageView imageView, String imageUrl) {
        loadImageWithListener(imageView, imageUrl, R.drawable.icon_doctor_default, defaultListener);
    }

    /**
     * 广告图片加载
     */
    public static void loadAdImage(ImageView imageView, String imageUrl) {
        loadImage(imageView, imageUrl, R.drawable.ic_ad_default, R.drawable.ic_ad_default);
    }

    /**
     * 通用图片加载
     */
    public static void loadImage(ImageView imageView, String imageUrl, int defaultImageId) {
        loadImage(imageView, imageUrl, defaultImageId, defaultImageId);
    }

    /**
     * 通用图片加载
     */
    public static void loadImage(ImageView imageView, String imageUrl, int defaultImageId, int errorImageId) {
        loadImageWithListener(imageView, imageUrl, defaultImageId, errorImageId, defaultListener);
    }

    /**
     * The error image defaults to the placeholder drawable.
     */
    public static void loadImageWithListener(ImageView imageView, String imageUrl, int defaultImageId,
                                             RequestListener<String, GlideDrawable> requestListener) {
        loadImageWithListener(imageView, imageUrl, defaultImageId, defaultImageId, requestListener);
    }

    public static void loadImageWithListener(ImageView imageView, String imageUrl, int defaultImageId, int errorImageId,
                                             RequestListener<String, GlideDrawable> requestListener) {
        if (imageView != null) {
            // The view is tagged with the last requested URL, and a repeat call with the same URL
            // does nothing, e.g. when a list row is rebound. The tag is set before the load
            // finishes, so a failed load is not retried for the same URL. A null or empty URL never
            // matches, so it is requested on every call (a rebound row shows its own default image).
            Object uri = imageView.getTag(R.id.image_uri);
            String targetUri = imageUrl;
            if (uri == null || !uri.equals(targetUri) || TextUtils.isEmpty(targetUri)) {
                imageView.setTag(R.id.image_uri, targetUri);
                Glide.with(EHApp.getInstance()).load(imageUrl).placeholder(defaultImageId).error(errorImageId).dontAnimate()
                        .listener(requestListener).into(imageView);
            }
        }
    }

    /**
     * The same tag check as above, but an empty URL is not forced. After an empty URL has been
     * stored once, a second empty URL skips the load. A null URL always loads because the stored
     * tag reads back as null. No listener or dontAnimate is applied.
     */
    public static void loadImageSized(ImageView imageView, String imageUrl, int defaultImageId, int errorImageId) {
        if (imageView != null) {
            Object uri = imageView.getTag(R.id.image_uri);
            String targetUri = imageUrl;
            if (uri == null || !uri.equals(targetUri)) {
                imageView.setTag(R.id.image_uri, targetUri);
                Glide.with(EHApp.getInstance()).load(imageUrl).placeholder(defaultImageId).error(errorImageId).into(imageView);
            }

        }
    }

    /**
     * No placeholder or error drawable is configured. Otherwise it uses the same tag check as
     * loadImageSized.
     */
    public static void loadImageDirect(ImageView imageView, String imageUrl) {
        if (imageView != null) {
            Object uri = imageView.getTag(R.id.image_uri);
            String targetUri = imageUrl;
            if (uri == null || !uri.equals(targetUri)) {
                imageView.setTag(R.id.image_uri, targetUri);
                Glide.with(EHApp.getInstance()).load(imageUrl).into(imageView);
            }

        }
    }

    /**
     * The tag holds the file's absolute path, so imageFile must be non-null whenever the view is.
     * The error image is fixed to the ad default, whatever defaultImageId is.
     */
    public static void loadImageFile(ImageView imageView, File imageFile, int defaultImageId) {
        if (imageView != null) {
            Object uri = imageView.getTag(R.id.image_uri);
            if (uri == null || !uri.equals(imageFile.getAbsolutePath())) {
                imageView.setTag(R.id.image_uri, imageFile.getAbsolutePath());
                Glide.with(EHApp.getInstance()).load(imageFile).placeholder(defaultImageId)
                        .error(R.drawable.ic_ad_default).dontAnimate().into(imageView);
            }
        }
    }

    /**
     * 加载原图
     *
     * @param url       图片地址
     */
    public static void loadImageSourceCache(ImageView imageView, String url, int size) {
        // override(size, size) asks for a square decode, for example 200 gives 200×200.
        // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk, not the resized
        // result.
        if (imageView != null) {
            Object tag = imageView.getTag(R.id.image_uri);
            if (tag == null || !tag.equals(url)) {
                imageView.setTag(R.id.image_uri, url);
                Glide.with(EHApp.getInstance()).load(url).override(size, size).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
        }
    }

    /**
     * 根据id加载裁剪的图片
     * 
     * @param resourceId 图片id
     */
    public static void loadCroppedResource(ImageView imageView, int resourceId) {
        // There is no tag check, so every call restarts the load. The resource id is boxed to
        // Integer, so Glide loads it as a resource. The crop to screen width by height keeps the
        // bottom of the image, and it fades in over 800 ms.
        if (imageView != null) {
            Glide.with(EHApp.getInstance()).load(Integer.valueOf(resourceId))
                    .bitmapTransform(new CropTransformation(EHApp.getInstance(), BasePribeLioApp.screenWidth, BasePribeLioApp.screenHeight, CropTransformation.CropType.BOTTOM))
                    .crossFade(800)
                    .into(imageView);

        }
    }
    /**
     * 加载底部裁剪的闪屏
     *
     * @param url       图片地址
     */
    public static void loadCroppedSplash(ImageView imageView, String url) {
        // Uses the same bottom crop and fade as loadCroppedResource, plus the tag check. There is
        // no placeholder, and it falls back to R.mipmap.splash on error.
        if (imageView != null) {
            Object tag = imageView.getTag(R.id.image_uri);
            if (tag == null || !tag.equals(url)) {
                imageView.setTag(R.id.image_uri, url);
                Glide.with(EHApp.getInstance()).load(url)
                        .bitmapTransform(new CropTransformation(EHApp.getInstance(), BasePribeLioApp.screenWidth, BasePribeLioApp.screenHeight, CropTransformation.CropType.BOTTOM))
                        .error(R.mipmap.splash)
                        .crossFade(800)
                        .into(imageView);
            }
        }

    }

    /**
     * 启动图片加载动画
     */
    public static void startAnimation(ImageView imageView) {
        setAnimating(imageView, true);
    }

    /**
     * 停止图片加载动画
     */
    public static void stopAnimation(ImageView imageView) {
        setAnimating(imageView, false);
    }

    /**
     * The isRunning checks prevent starting a running animation again or stopping one that is not
     * running. Drawables that are not Animatable are left alone. Unlike the load methods,
     * imageView must be non-null.
     */
    private static void setAnimating(ImageView imageView, boolean animating) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning() && animating == true) {
                animatable.start();
            }
            if (animatable.isRunning() && animating == false) {
                animatable.stop();
            }
        }
    }
}
