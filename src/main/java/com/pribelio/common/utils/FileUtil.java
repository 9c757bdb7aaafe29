/*
 * Resolves the app's storage locations and does small file tasks: an app folder on external
 * storage, per-name cache folders from StorageUtils, camera files named by timestamp, hashed
 * relative cache paths, file creation and deletion, and saving bitmaps as JPEG. The external base
 * path is computed on first use and cached in a static field.
 */
package com.pribelio.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.net.RemoteFileDownload;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import org.apache.http.util.TextUtils;

public class FileUtil {



	public static final String DIR_NAME = "/pribelio";
	public static final String IMAGE_FILE_NAME = "avatar.jpg";
	/**
	 * Set on the first getPribeLioDir call and reused after that.
	 */
	private static String pribelioBasePath;

	/**
	 * The app's own folder on external storage, created when missing.
	 */
	public static File getPribeLioDir() {
		if (pribelioBasePath == null) {
			pribelioBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + DIR_NAME;
		}
		File dir = new File(pribelioBasePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}


	/**
	 * Adds a trailing slash so callers can append a file name directly.
	 */
	public static String getEHCacheFilePath(String dirName) {
		File myDir = StorageUtils.getIndividualCacheDirectory(BasePribeLioApp.getInstance(), dirName);
		return myDir.getAbsolutePath() + "/";
	}

	public static File getEHCacheFile(String dirName)
	{
		return StorageUtils.getIndividualCacheDirectory(BasePribeLioApp.getInstance(), dirName);
	}




	public static File getTakeCameraFile() {
		long timeStamp = System.currentTimeMillis();
		File cameraDir = new File(RemoteFileDownload
				.getBasePath(8));
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		// The file is named by the current millisecond, so two calls within the same millisecond
		// share one file; createNewFile leaves an existing file untouched.
		File takeCameraFile = new File(cameraDir, "" + timeStamp + ".jpg");
		try {
			takeCameraFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return takeCameraFile;
	}


	/**
	 * 根据文件路径 生成本地缓存路径片段
	 * 生成规则为， 使用crc做摘要， 再取单个字节的模划分; 模划分的数据作为hex的前半部分， 后接路径的md5
	 */
	public static String mapToLocalFilePathSegment(String rawPath){
		// Returns null for null or empty input.
		if(TextUtils.isEmpty(rawPath)){
			return null;
		}

		CRC32 crc32 = new CRC32();
		// getBytes uses the platform default charset, so a path maps to the same segment only
		// under the same charset.
		crc32.update(rawPath.getBytes());
		// getValue is non-negative, so bucket is 0..255. The zero pad keeps the bucket at two hex
		// digits, e.g. 10 gives "0a/" followed by the 32-char md5.
		int bucket = (int)(crc32.getValue() % 256);
		StringBuilder sb = new StringBuilder();
		if(bucket < 16){
			sb.append("0");
		}
		sb.append(Integer.toHexString(bucket));
		sb.append("/");
		sb.append(md5(rawPath));

		return sb.toString();
	}

	/**
	 * Returns the digest as 32 lowercase hex characters, or an empty string if MD5 is unavailable.
	 */
	public static String md5(String data){
		String md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data.getBytes());
			byte[] hash = md.digest();
			StringBuffer sb = new StringBuffer("");
			for (int byteValue = 0, i = 0; i < hash.length; i++) {
				byteValue = hash[i];
				// Converts the signed byte to 0..255, e.g. -1 becomes 255 and prints as "ff".
				if (byteValue < 0) byteValue += 256;
				if (byteValue < 16) sb.append("0");
				sb.append(Integer.toHexString(byteValue));
			}
			md5 = sb.toString();
		} catch (NoSuchAlgorithmException e) {e.printStackTrace();}

		return md5;
	}

	/**
	 * Creates missing parent directories first, because createNewFile cannot create them; an
	 * existing file is returned unchanged.
	 */
	public static File createWritableFile(String path) throws IOException{
		File file = new File(path);
		File parentDir = file.getParentFile();
		if(!parentDir.exists()){
			parentDir.mkdirs();
		}

		if(!file.exists()){
			file.createNewFile();
		}

		return file;
	}

	/**
	 * Returns false for null, for a missing file, or when the delete fails.
	 */
	public static boolean deleteFile(File file) {
		boolean result = false;
		if(file!=null && file.exists()){
			result = file.delete();
		}
		return result;
	}


	/**
	 * Returns 1 after writing at full JPEG quality, and -1 if opening, flushing or closing the
	 * stream throws.
	 */
	public static int saveBitmap(Bitmap bitmap, String bitPath){
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(bitPath);
			bos = new BufferedOutputStream(fos);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally{
			try {
				if (bos != null)
					bos.flush();
				if (bos != null)
					bos.close();
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 1;
	}



}
