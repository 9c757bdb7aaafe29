/*
 * Loads images into ImageViews through the ImageLoader singleton. Every overload funnels into the
 * four-argument loaderImage, defaulting the placeholder to AppResources.drawable.pic_loading and
 * building options with ImageLoaderOptionUtils.buildOption(errorId). That final overload skips the
 * load when the view already carries the requested URL.
 */
package com.pribelio.common.utils;

import android.widget.ImageView;

import com.pribelio.common.AppResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

	public static void loaderAvatar(String url, ImageView imgView) {
		loaderImage(url, imgView, AppResources.drawable.pic_loading);
	}

	public static void loaderAvatar(String url, ImageView imgView, int errorId) {
		loaderImage(url, imgView, errorId);
	}

	public static void loaderImage(String url, ImageView imgView) {
		loaderImage(url, imgView, AppResources.drawable.pic_loading);
	}

	public static void loaderImage(String url, ImageView imgView, int errorId) {
		DisplayImageOptions options = ImageLoaderOptionUtils.buildOption(errorId);
		loaderImage(url, imgView, options);
	}

	public static void loaderImage(String url, ImageView imgView, int errorId, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
		DisplayImageOptions options = ImageLoaderOptionUtils.buildOption(errorId);
		loaderImage(url, imgView, options, listener);
	}

	public static void loaderImage(String url, ImageView imgView,
			DisplayImageOptions option) {
		loaderImage(url, imgView, option, null);
	}
	
	public static void loaderImage(String url, ImageView imgView,
			DisplayImageOptions option, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
		// The URL is kept as a view tag under AppResources.id.image_tag; when a view, such as a
		// recycled list row, is bound again to the same URL, the call returns without reloading.
		Object imgTag = imgView.getTag(AppResources.id.image_tag);
		if (imgTag != null && imgTag.equals(url))
			return;
		// The tag is set before display starts, so a repeat call with the same URL is ignored even
		// while the first load is still running.
		imgView.setTag(AppResources.id.image_tag, url);
		ImageLoader.getInstance().displayImage(url, imgView, option, listener);
	}

}
