/*
 * Glide transformation that scales an image to cover a fixed width and height and crops the
 * overflow. It centers the image horizontally and picks the vertical offset from CropType. The
 * output bitmap comes from the shared BitmapPool when one fits, and is returned to Glide wrapped
 * for recycling into that pool.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropTransformation implements Transformation<Bitmap> {

	private BitmapPool bitmapPool;
	private int width;
	private int height;
	private CropType cropType = CropType.CENTER;
	
	public static enum CropType {
		TOP, CENTER, BOTTOM,
	}
	
	public CropTransformation(BitmapPool pool, int width, int height, CropType cropType) {
		this.bitmapPool = pool;
		this.width = width;
		this.height = height;
		this.cropType = cropType;
	}
	
	public CropTransformation(Context context, int width, int height, CropType cropType) {
		this(Glide.get(context).getBitmapPool(), width, height, cropType);
	}
	
	@Override
	public Resource<Bitmap> transform(Resource<Bitmap> resource, int target_width, int target_height) {
		Bitmap source = resource.get();
		
		// A width or height of 0 means the source size. The resolved value is kept local to this call,
		// so the fields and getId stay the same for every image.
		int width = this.width == 0 ? source.getWidth() : this.width;
		int height = this.height == 0 ? source.getHeight() : this.height;
		
		Bitmap.Config resConfig = (source.getConfig() != null) ? source.getConfig() : Bitmap.Config.ARGB_8888;
		// Reuses a pooled bitmap of the exact size and config when one is available, and otherwise
		// allocates one.
		Bitmap result = bitmapPool.get(width, height, resConfig);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, resConfig);
		}
		
		// The larger ratio makes the scaled image cover the whole output. Example: a 100x200
		// source into 100x100 gives scale max(1.0, 0.5) = 1.0, scaled size 100x200 and left 0; TOP
		// then draws at top 0, CENTER at -50 and BOTTOM at -100.
		float scale = Math.max((float)width / source.getWidth(), (float)height / source.getHeight());
		float scaledWidth = scale * source.getWidth();
		float scaledHeight = scale * source.getHeight();
		float left = (width - scaledWidth) / 2;
		float top = getCropOffset(scaledHeight, height);
		RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
		
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(source, null, destRect, null);

		return BitmapResource.obtain(result, bitmapPool);
	}

	@Override
	public String getId() {
		// The key includes size and crop type, so transformations that differ in either are cached
		// separately.
		return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
	}

	private float getCropOffset(float scaledHeight, int height) {
		float top = 0;
		switch (cropType) {
			case TOP:
				top = 0;
				break;
			case CENTER:
				top = (height - scaledHeight) / 2;
				break;
			case BOTTOM:
				top = height - scaledHeight;
				break;
		}
		
		return top;
	}
}
