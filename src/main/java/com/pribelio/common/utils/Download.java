/*
 * Fetches a URL with HTTP GET into a file and reports progress, success and failure through a
 * DownloadCallback. In async mode, the default, startDownload runs the transfer in an AsyncTask,
 * and each report is posted as a Message to DownloadHandler, which calls updateState on the Looper
 * thread where the Download was built. In sync mode, reports call updateState directly on the
 * calling thread. readData copies 1 KB chunks, checks isPause before writing each chunk, and
 * deletes the target file when it pauses or fails.
 */
package com.pribelio.common.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class Download {

	/**
	 * Values for Message.what; updateState turns them into callback calls.
	 */
	private static final int CODE_NETWORK_ERROR = -1;//网络中断
	private static final int CODE_DOWNLOAD_COMPLETE = 1;//下载完成
	private static final int CODE_UPDATE_PROGRESS = 2;//更新进度
	private static final int NETWORK_BREAK = 3;
	private static final int IO_ERROR = 4;
	//中断时的消息提示
	private static final int NETWORK_BREAK_MSG = 210;
	private static final int IO_ERROR_MSG = 211;
	private boolean isGetProgress = true;
	/**
	 * Read by readData on the download thread once per chunk, so volatile makes a write from
	 * another thread visible there.
	 */
	public volatile boolean isPause = false;
	private boolean isAsync = true;
	private DownloadHandler handler;
	private DownloadCallback callBack;


	/**
	 * Holds the Download only weakly, so a queued message does not keep it alive; messages that
	 * arrive after it is collected are dropped.
	 */
	public static class DownloadHandler extends Handler
	{
		WeakReference<Download> mDownload;

		public DownloadHandler(Download download)
		{
			mDownload = new WeakReference<Download>(download);
		}
		@Override
		public void handleMessage(Message msg) {
			Download download = mDownload.get();
			if (download != null)
			{
				download.updateState(msg.what, msg.arg1, msg.arg2, msg.obj);
			}
		}
	}

	/**
	 * All three error codes go to downloadError with the reason from arg1. Without a callback,
	 * every report is ignored.
	 */
	private void updateState(int what, int arg1, int arg2, Object obj)
	{
		if (callBack != null)
		{
			switch (what) {
				case CODE_NETWORK_ERROR:
					callBack.downloadError(arg1);
					break;
				case CODE_DOWNLOAD_COMPLETE:
					String path = (String) obj;
					callBack.downloadSuccess(path);
					break;
				case CODE_UPDATE_PROGRESS:
					callBack.updateProgress(arg1);
					break;
				case NETWORK_BREAK:
					callBack.downloadError(arg1);
					break;
				case IO_ERROR:
					callBack.downloadError(arg1);
					break;
			}
		}

	}

	public interface DownloadCallback{

		void downloadSuccess(String path);

		void updateProgress(int progress);

		void downloadError(int reason);
	}

	public Download(DownloadCallback callBack) {
		this.callBack = callBack;
		if (handler == null) {
			// The no-argument Handler binds to the current thread's Looper, so the constructor
			// must run on a thread that has one.
			handler = new DownloadHandler(this);
		}
	}

	public Download setGetProgress(boolean getProgress) {
		isGetProgress = getProgress;
		return this;
	}

	public void setIsAsync(boolean isAsync)
	{
		this.isAsync = isAsync;
	}

	/**
	 * Returns false without reading anything when the url is empty or when the server reports no
	 * positive Content-Length. Any exception is reported as CODE_NETWORK_ERROR with IO_ERROR_MSG.
	 */
	private boolean download(final String url, final String savePath) {
        boolean result = false;
		HttpURLConnection urlConnection = null;
		try {
			if (TextUtils.isEmpty(url))
			{
				return result;
			}

			URL uri = new URL(url);
			urlConnection = (HttpURLConnection) uri.openConnection();//打开网络连接
			urlConnection.setRequestMethod("GET");
			// Asks for an uncompressed body, so the bytes read match Content-Length, which the
			// progress percentage relies on.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			urlConnection.connect();
			InputStream in = urlConnection.getInputStream();
			long length = urlConnection.getContentLength();
			if (length > 0) {
				result = save(in, savePath, length);//开始保存流

			}
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (isAsync) {
				Message message = new Message();
				message.what = CODE_NETWORK_ERROR;
				message.arg1 = IO_ERROR_MSG;
				handler.sendMessage(message);
			}
			else {
				updateState(CODE_NETWORK_ERROR, IO_ERROR_MSG, 0, null);
			}
			result = false;
		}
		return result;
	}


	/**
	 * In async mode this returns false at once, and the real outcome arrives only through the
	 * callback.
	 */
	public boolean startDownload(final String url, final String savePath)
	{
		boolean result = false;
		if (isAsync) {
			AsyncTask<Object,Object,Object> async = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					download(url, savePath);
					return null;
				}
			};
			async.execute();
		}
		else {
			result = download(url, savePath);
		}
		return result;
	}


	/* 保存文件 */
	public boolean save(InputStream in, String targetPath, long length) throws IOException {

		if (in != null && targetPath != null) {
			File file = new File(targetPath);
			// FileOutputStream creates or truncates the target; readData closes it when it
			// finishes.
			return readData(in, new FileOutputStream(file), targetPath, length);
		}
		return false;
	}

	//读数据
	public boolean readData(InputStream in, OutputStream out, String filePath, long length) {
		if (in != null && out != null) {
			BufferedInputStream bis = new BufferedInputStream(in);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			long number = 0;
			byte[] data = new byte[1024];
			int len = -1;
			try {
				while ((len = bis.read(data)) != -1) {
					if (isPause) {
						stop(filePath);
						return false;
					}
					bos.write(data, 0, len);
					//已下载百分比
					number = number + len;
					// Long arithmetic avoids overflow before dividing, e.g. 512 of 2048 bytes
					// gives 25.
					int progress = (int) (number * 100 / length);
					if (isGetProgress) {
						updateProgress(progress, number);//更新进度
					}
					//下载完成
					if (number == length || progress == 100) {
						downloadSuccess(filePath);
						return true;
					}
				}
				// The stream ended before length bytes arrived, so the partial file is deleted and
				// an IO error is reported.
				ioError(filePath);
			} catch (SocketException e) {
				e.printStackTrace();
				// A SocketException is reported separately, as NETWORK_BREAK with
				// NETWORK_BREAK_MSG.
				socketError(filePath);
			} catch (Exception e) {
				e.printStackTrace();
				ioError(filePath);
			} finally {
				// Flushes the buffered output and then closes both the wrappers and the raw
				// streams on every path, including success and pause.
				try {
					bos.flush();
					bos.close();
					out.close();
					bis.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	public void stop(String filePath) {
		deleteFile(filePath);
	}

	public void downloadSuccess(String filePath) {
		if (isAsync) {
			Message message = new Message();
			message.what = CODE_DOWNLOAD_COMPLETE;
			message.obj = filePath;
			handler.sendMessage(message);
		}
		else {
			updateState(CODE_DOWNLOAD_COMPLETE, 0, 0, filePath);
		}
	}

	public void ioError(String filePath) {
		deleteFile(filePath);
		if (isAsync) {
			Message message = new Message();
			message.what = IO_ERROR;
			message.arg1 = IO_ERROR_MSG;
			handler.sendMessage(message);
		}
		else {
			updateState(IO_ERROR, IO_ERROR_MSG, 0, null);
		}
	}

	public void socketError(String filePath) {
		deleteFile(filePath);
		if (isAsync) {
			Message message = new Message();
			message.what = NETWORK_BREAK;
			message.arg1 = NETWORK_BREAK_MSG;
			handler.sendMessage(message);
		}
		else {
			updateState(NETWORK_BREAK, NETWORK_BREAK_MSG, 0, null);
		}
	}


	public void updateProgress(int finishedPercent, long bytesTransferred) {
		if (isAsync) {
			Message message = new Message();
			message.what = CODE_UPDATE_PROGRESS;
			message.arg1 = finishedPercent;
			handler.sendMessage(message);
		}
		else {
			updateState(CODE_UPDATE_PROGRESS, finishedPercent, 0, null);
		}
	}

	//删除目标文件
	private void deleteFile(String path) {
		// Called on pause and on every error, so no partial file is left behind.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

}
