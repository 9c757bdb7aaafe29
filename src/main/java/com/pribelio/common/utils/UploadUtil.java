/*
 * Sends a bitmap as a JPEG part of a multipart POST over one lazily created, shared
 * DefaultHttpClient, and reports the outcome as a boolean.
 */
package com.pribelio.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadUtil {

	public static HttpClient httpClient;

	/**
	 * Creates the client on first use and reuses it afterwards; the field is public, so other code
	 * can read or replace it.
	 */
	public static HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * 上传图片到服务器
	 */
	public static boolean uploadImage(Bitmap bitmap, String fileName, String url, MultipartEntity multipartEntity) {
		HttpClient httpClient = getHttpClient();
		HttpPost httpPost = new HttpPost(url);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compressed at quality 90 of 100, entirely in memory; the bytes join the caller's entity
		// as part "uploadfile", alongside any parts added before.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		byte[] bytes = bos.toByteArray();
		multipartEntity.addPart("uploadfile", new ByteArrayBody(bytes, fileName));
		httpPost.setEntity(multipartEntity);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			int httpStatusMsg = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Consuming the body releases the connection back to the shared client so later
				// requests can use it.
				entity.consumeContent();
			}
			// Only status 200 counts as success; other statuses and the protocol or I/O
			// exceptions, which are just printed, give false.
			if (httpStatusMsg == HttpStatus.SC_OK) {
				return true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
