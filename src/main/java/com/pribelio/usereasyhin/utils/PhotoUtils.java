/*
 * Drives choosing an image from the gallery or taking one with the camera, optionally passes it
 * through the system crop activity, and hands the final file to a ResultCallback. pickImage and
 * captureImage set the mode, which is also the request code, and launch at once. The hosting
 * activity must forward onActivityResult so the helper can carry the flow on. Params holds the
 * state needed to resume, so saveState and restoreState let the flow continue after the activity
 * is recreated, with the restored activity acting as the callback.
 */
package com.pribelio.usereasyhin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.pribelio.common.utils.BitmapTool;
import com.pribelio.common.utils.FileUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.activity.CustomCameraActivity;

import java.io.File;

public class PhotoUtils {

	private static final int REQUEST_GALLERY = 1001;
	private static final int REQUEST_CAMERA = 10102;
	private static final int REQUEST_CROP = 1003;
	private static final int REQUEST_READ_EXTERNAL_CODE = 90003;
	private static final int REQUEST_CAMERA_CODE = 90001;
	private static final String KEY_PHOTO_PARAM = "photo_param";
	
	/**
	 * Parcelable state of one request; the Parcel constructor must read fields in the same order
	 * that writeToParcel writes them.
	 */
	public static class Params implements Parcelable {
		
		public boolean crop;
		public int mode;
		public int outputX;
		public int outputY;
		public String path;
		

		public Params() {
		}
		
		protected Params(Parcel in) {
			this.crop = in.readByte() != 0;
			this.mode = in.readInt();
			this.outputX = in.readInt();
			this.outputY = in.readInt();
			this.path = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag) {
			dest.writeByte(this.crop ? (byte)1 : (byte)0);
			dest.writeInt(this.mode);
			dest.writeInt(this.outputX);
			dest.writeInt(this.outputY);
			dest.writeString(this.path);
		}
		
		public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
			@Override
			public Params createFromParcel(Parcel source) {
				return new Params(source);
			}

			@Override
			public Params[] newArray(int size) {
				return new Params[size];
			}
		};
	}
	
	/**
	 * file of take pictures
	 */
	private File photoFile;
	private Activity activity;
	private ResultCallback callback;
	public Params params;
	
	private PhotoUtils(Activity activity, Params param, ResultCallback callback) {
		this.activity = activity;
		this.params = param;
		this.callback = callback;
		// Camera mode needs a target file up front, and a fresh file's path is written back to
		// params so a saved and restored helper reuses the same file.
		if (param.mode == REQUEST_CAMERA) {
			if (TextUtils.isEmpty(param.path)) {
				photoFile = FileUtil.getTakeCameraFile();
				param.path = photoFile.getAbsolutePath();
			} else {
				photoFile = new File(param.path);
			}
		}
	}
	
	private PhotoUtils start() {
		if (params.mode == REQUEST_GALLERY) {
			launchGallery();
		} else if (params.mode == REQUEST_CAMERA) {
			launchCamera();
		}
		
		return this;
	}
	
	/**
	 * 调用系统的相册功能
	 */
	private void launchGallery() {
		// If the permission is not yet granted, the picker is not opened on this call.
		if (!PermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_CODE)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 打开系统相机
	 */
	private void launchCamera() {
		if (FileUtil.hasSdcard()) {
			if (!PermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA_CODE)) {
				return;
			}
			String manufactor = Build.MANUFACTURER;
			// Matching manufacturers go to the app's own camera activity with the target path.
			// Others use the system capture intent with EXTRA_OUTPUT, so the full image is written
			// to photoFile.
			if (!TextUtils.isEmpty(manufactor) && manufactor.toUpperCase().contains("SAMSUNG")) {
				//如果是三星的手机统一使用自定义的相机
				CustomCameraActivity.startForResult(activity, photoFile.getAbsolutePath(), REQUEST_CAMERA);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				activity.startActivityForResult(intent, REQUEST_CAMERA);
			}

		} else {
			Toast.makeText(activity, "SD卡不存在!!!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri 要裁剪的图片
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("circleCrop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", params.outputX);// 输出图片大小
		intent.putExtra("outputY", params.outputY);
		// return-data asks for the cropped bitmap in the result extras, which the REQUEST_CROP
		// case reads back under "data".
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
	
	public static PhotoUtils pickImage(Activity activity, Params params, ResultCallback callback) {
		params.mode = REQUEST_GALLERY;
		return new PhotoUtils(activity, params, callback).start();
	}
	
	public static PhotoUtils captureImage(Activity activity, Params params, ResultCallback callback) {
		params.mode = REQUEST_CAMERA;
		return new PhotoUtils(activity, params, callback).start();
	}
	
	public static void saveState(Bundle out, PhotoUtils helper) {
		if (helper != null) {
			out.putParcelable(KEY_PHOTO_PARAM, helper.params);
		}
	}
	
	public static PhotoUtils restoreState(Bundle savedInstanceState, BaseActivity activity) {
		PhotoUtils helper = null;
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PARAM)) {
			Params params = savedInstanceState.getParcelable(KEY_PHOTO_PARAM);
			helper = new PhotoUtils(activity, params, activity);
		}
		return helper;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel, leaves the helper untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_GALLERY:
					String selectedImagePath = UiUtils.getPath(activity, data.getData());
					if (!TextUtils.isEmpty(selectedImagePath)) {
						photoFile = new File(selectedImagePath);
						if (params.crop) {
							cropImage(Uri.fromFile(photoFile));
							// Once the crop starts, the path points at a fresh camera file, so the
							// cropped result is written there instead of over the picked image.
							photoFile = FileUtil.getTakeCameraFile();
							params.path = photoFile.getAbsolutePath();
						}else if (photoFile.exists()) {
							if (callback != null) {
								// Rotation and resizing run before the callback, so the file it
								// receives is the processed copy, not the picked original.
								processPhoto();
								callback.onResult(photoFile, params.mode);
							}
						}
					}
					break;
				case REQUEST_CAMERA:
					if (params.crop) {
						// Cropping here leaves params.path at the captured file, so the cropped
						// bitmap replaces the photo itself.
						cropImage(Uri.fromFile(photoFile));
					} else {
						if (callback != null) {
							processPhoto();
							callback.onResult(photoFile, params.mode);
						}
					}
					break;
				case REQUEST_CROP:
					// 处理裁剪
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap pic = extras.getParcelable("data");
							if (pic != null) {
								// The cropped bitmap overwrites photoFile at quality 90. In
								// gallery mode this is a separate camera file.
								photoFile = new File(params.path);
								BitmapTool.compress(pic, photoFile, 90);
								if (callback != null) {
									callback.onResult(photoFile, params.mode);
								}
							}
						}
					}
					break;
			}
		}
	}

	private void processPhoto() {
		// Example: a reported degree of 90 decodes the image with the 960*960 size argument,
		// rotates it, and writes it at quality 100 to the cache directory as rotated_ plus the
		// original name. That copy is then resized into a new camera file.
		int degree = BitmapTool.getBitmapDegree(photoFile.getAbsolutePath());
		if (degree > 0) {
			Bitmap bitmap = BitmapTool.getBitmapFromFile(photoFile.getAbsolutePath(), 960 * 960);
			bitmap = BitmapTool.rotateBitmapByDegree(bitmap, degree);
			photoFile = new File(activity.getCacheDir(), "rotated_" + photoFile.getName());
			BitmapTool.compress(bitmap, photoFile, 100);
		}
		//如果图片太大，需要压缩
		photoFile = BitmapTool.createBitmapToFile(photoFile, FileUtil.getTakeCameraFile(), 960 * 960);
		params.path = photoFile.getAbsolutePath();
	}

	public interface ResultCallback {
		public void onResult(File file, int mode);
	}
}
