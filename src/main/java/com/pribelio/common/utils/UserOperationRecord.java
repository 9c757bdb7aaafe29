/*
 * Records user behaviour events into local files and bundles them for upload. Each addRecord
 * method fills a small record object; generateRecordData serializes it into a report body whose
 * inner item is encrypted with this instance's random session key. writeDataToFile then queues the
 * bytes on an async handler that appends them to the current record file, which begins with a
 * length-prefixed header carrying the session in hex. timing() rotates to a new file after
 * TIMING_UPLOAD seconds and starts an upload request; uploadRecord, given the server's result,
 * zips the finished files and hands them to FileUploader.
 */
package com.pribelio.common.utils;

import android.content.Context;
import android.os.Build;

import com.pribelio.common.protocol.GetUserOpUploadRequest;
import com.pribelio.common.protocol.KVPacketWrapper;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.upload.FileUploader;
import com.pribelio.common.userreport.Report.PribelioDataReportBannerType;
import com.pribelio.common.userreport.Report.PribelioDataReportBody;
import com.pribelio.common.userreport.Report.PribelioDataReportBodyItem;
import com.pribelio.common.userreport.Report.PribelioDataReportHead;
import com.pribelio.common.userreport.Report.PribelioDataReportHotQuestionPageType;
import com.pribelio.common.userreport.Report.PribelioDataReportNetworkStatus;
import com.pribelio.common.userreport.Report.PribelioDataReportUserBodyTypeCode;
import com.pribelio.common.userreport.Report.PribelioDataReportUserReportCode;
import com.pribelio.common.userreport.Report.Report1Item;
import com.pribelio.common.userreport.Report.Report2Item;
import com.pribelio.common.userreport.Report.Report3Item;
import com.pribelio.common.userreport.Report.Report4Item;
import com.pribelio.common.userreport.Report.Report5Item;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 用户行为记录：加密写入记录文件，并定时打包上传
 */
public class UserOperationRecord {
	/**
	 * init always replaces the instance; getInstance builds one from BasePribeLioApp if init was
	 * never called.
	 */
	private static UserOperationRecord sInstance;
	private static final String RECORD_DIR = "record";
	/**
	 * Threshold in seconds: 0x1C20 is 7200, so timing() rotates and uploads once two hours have
	 * passed since the last rotation.
	 */
	private static final long TIMING_UPLOAD = 0x1C20;

	private File mRecordDir;
	/**
	 * File currently appended to; named by the epoch second of its creation and replaced on each
	 * rotation.
	 */
	private File mRecordFile;
	private KVPacketWrapper mPacketWrapper = new KVPacketWrapper();
	private String mSession;
	/**
	 * 16 random bytes that encrypt every record item of this instance; mSession, its hex form,
	 * goes into each file header.
	 */
	private byte[] mSessionKey;
	/**
	 * Last seen foreground state, compared in timing() to detect transitions.
	 */
	private boolean mAppIsForeground;

	Context mContext;

	/**
	 * Epoch second of the last rotation; timing() measures TIMING_UPLOAD from here.
	 */
	long startTime;

	public static void init(Context context) {
		// Uses the application context; a new instance also means a new session key and a new
		// record file.
		sInstance = new UserOperationRecord(context.getApplicationContext());
	}

	public static UserOperationRecord getInstance() {
		if (sInstance == null)
			sInstance = new UserOperationRecord(BasePribeLioApp.getInstance());
		return sInstance;
	}

	final long getCurrentTimeSecond() {
		// Integer division truncates, e.g. 12999 ms gives 12.
		return System.currentTimeMillis() / 1000;
	}

	private UserOperationRecord(Context ctx) {
		mContext = ctx;
		// Key and mSession must exist before the first file is created, because writeFileHeader
		// puts mSession in the header.
		initEncryptKey();
		createNewRecordFile();
		startTime = getCurrentTimeSecond();
		mAppIsForeground = AppUtils.isAppOnForeground(ctx);
	}

	private void initEncryptKey() {
		mSessionKey = new byte[16];
		SecureRandom mRand = new SecureRandom();
		mRand.nextBytes(mSessionKey);
		mSession = Tools.bytes2HexString(mSessionKey);
	}

	public void timing() {
		final long curTime = getCurrentTimeSecond();
		// Example: startTime 1000 and curTime 8200 differ by 7200, which meets the threshold and
		// rotates.
		if (curTime - startTime >= TIMING_UPLOAD) {
			startTime = curTime;
			// The new file is created before upload() so the filter, which skips the current file,
			// picks the file just finished plus any older leftovers.
			createNewRecordFile();
			upload();
		}

		boolean appForeground = AppUtils.isAppOnForeground(mContext);
		// Only a change is recorded: 10002 on entering the foreground, 10003 on leaving it; an
		// unchanged state writes nothing.
		if (appForeground != mAppIsForeground) {
			if (appForeground)
				addRecord(10002, 0);
			else
				addRecord(10003, 0);
		}
		mAppIsForeground = appForeground;
	}

	public void addRecord(int reportCode, int value) {
		Report1Record item = new Report1Record();
		item.time = getCurrentTimeSecond();
		item.reportCode = reportCode;
		item.value = value;

		writeDataToFile(generateRecordData(item));
	}

	// 热问页面记录
	public void addRecord2(int pageType, int qid, int valueType,
			int preTickectId, int ticketId) {
		Report2Record item = new Report2Record();
		item.time = getCurrentTimeSecond();
		item.stepIndex = valueType;
		item.pageType = pageType;
		item.questionId = qid;
		item.elapsedMillis = preTickectId;
		item.resultCode = ticketId;
		writeDataToFile(generateRecordData(item));
	}

	// banner 记录
	public void addRecord3(int bannertype, int bannerId, int position) {
		Report3Record item = new Report3Record();
		item.time = getCurrentTimeSecond();
		item.bannerType = bannertype;
		item.bannerId = bannerId;
		item.position = position;
		writeDataToFile(generateRecordData(item));
	}

	public void addRecord4(int value, int reportCode) {
		Report4Record item = new Report4Record();
		item.reportCode = value;
		item.value = reportCode;
		item.time = getCurrentTimeSecond();
		writeDataToFile(generateRecordData(item));
	}

	// 协议请求结果及当前网络状态
	public void addRecord5(int reportCode, int value, long rxBytes, long txBytes) {
		Report5Record item = new Report5Record();
		item.reportCode = reportCode;
		item.value = value;
		item.time = getCurrentTimeSecond();
		// The network type is taken when the record is made, not when it is uploaded.
		item.networkStatus = NetWorkUtil.getNetworkType();
		item.rxBytes = rxBytes;
		item.txBytes = txBytes;
		writeDataToFile(generateRecordData(item));
	}

	/**
	 * Picks body type 1 to 5 and the matching builder from the record's class; any other class
	 * returns null, which writeDataToFile drops.
	 */
	private byte[] generateRecordData(RecordItem item) {
		byte[] itemData = null;
		int itemType = 0;
		if (item instanceof Report1Record) {
			itemType = 1;
			itemData = buildReport1Item((Report1Record) item);
		} else if (item instanceof Report2Record) {
			itemType = 2;
			itemData = buildReport2Item((Report2Record) item);
		} else if (item instanceof Report3Record) {
			itemType = 3;
			itemData = buildReport3Item((Report3Record) item);
		} else if (item instanceof Report4Record) {
			itemType = 4;
			itemData = buildReport4Item((Report4Record) item);
		} else if (item instanceof Report5Record) {
			itemType = 5;
			itemData = buildReport5Item((Report5Record) item);
		} else {
			return null;
		}

		// Only the inner item is encrypted; the body wrapper stays plain protobuf with exactly one
		// item.
		ByteString encData = ByteString.copyFrom(mPacketWrapper.encrypt(
				itemData, mSessionKey));

		PribelioDataReportBodyItem.Builder bodyItemBuilder = PribelioDataReportBodyItem
				.newBuilder();
		bodyItemBuilder.setBodyType(PribelioDataReportUserBodyTypeCode
				.forNumber(itemType));
		bodyItemBuilder.setBodyData(encData);

		PribelioDataReportBodyItem bodyItem = bodyItemBuilder.build();
		PribelioDataReportBody.Builder bodyBuilder = PribelioDataReportBody.newBuilder();
		bodyBuilder.addItems(bodyItem);
		PribelioDataReportBody body = bodyBuilder.build();
		return body.toByteArray();
	}

	private byte[] buildReport1Item(Report1Record item) {
		Report1Item.Builder dataItem = Report1Item.newBuilder();
		dataItem.setReportCode(PribelioDataReportUserReportCode
				.forNumber(item.reportCode));
		dataItem.setSelectId(item.value);
		dataItem.setRecordTime(item.time);
		return dataItem.build().toByteArray();
	}

	private byte[] buildReport2Item(Report2Record item) {
		Report2Item.Builder dataItem = Report2Item.newBuilder();
		dataItem.setPageReadingType(PribelioDataReportHotQuestionPageType
				.forNumber(item.pageType));
		dataItem.setRecordTime(item.time);
		dataItem.setPagePeriodId(item.questionId);
		dataItem.setPageTagId(item.stepIndex);
		dataItem.setPageLocationId(item.elapsedMillis);
		dataItem.setHotaskPageId(item.resultCode);
		return dataItem.build().toByteArray();
	}

	private byte[] buildReport3Item(Report3Record item) {
		Report3Item.Builder dataItem = Report3Item.newBuilder();
		dataItem.setBannerType(PribelioDataReportBannerType
				.forNumber(item.bannerType));
		dataItem.setRecordTime(item.time);
		dataItem.setBannerLocationId(item.bannerId);
		dataItem.setBannerPageId(item.position);
		return dataItem.build().toByteArray();
	}

	private byte[] buildReport4Item(Report4Record item) {
		Report4Item.Builder dataItem = Report4Item.newBuilder();
		dataItem.setMainSymptomId(item.reportCode);
		dataItem.setSubSymptomId(item.value);
		dataItem.setRecordTime(item.time);
		return dataItem.build().toByteArray();
	}

	private byte[] buildReport5Item(Report5Record item) {
		Report5Item.Builder dataItem = Report5Item.newBuilder();
		dataItem.setAskCmdid(item.reportCode);
		dataItem.setAskRet(item.value);
		dataItem.setCurrentNetworkState(PribelioDataReportNetworkStatus
				.forNumber(item.networkStatus));
		dataItem.setReserve1(item.rxBytes);
		dataItem.setReserve2(item.txBytes);
		dataItem.setRecordTime(item.time);
		return dataItem.build().toByteArray();
	}

	/**
	 * Opens in append mode per buffer and closes in finally; on failure the stack trace is printed
	 * and the buffer is lost. It writes to whatever mRecordFile is when it runs.
	 */
	final void write(byte[] recordBuffer) {
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(mRecordFile, true);
			fos.write(recordBuffer);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void upload() {
		// No request is made while no finished numeric record file exists.
		if (!hasUpload()) {
			return;
		}
		GetUserOpUploadRequest request = new GetUserOpUploadRequest(mContext);
		request.registerListener(1, new RecordUploadSuccessListener(this), new RecordUploadFailureListener(this));
		request.submit();
	}

	private boolean hasUpload() {
		File[] recordDir = getUploadRecordFiles();
		// listFiles returns null when the directory is missing or unreadable, which counts as
		// nothing to upload.
		return (recordDir != null && recordDir.length > 0);
	}

	private File[] getUploadRecordFiles() {
		File recordDir = FileUtil.getEHCacheFile(RECORD_DIR);
		return recordDir.listFiles(new NumericRecordFileFilter());
	}

	final void uploadRecord(Context ctx, GetUserOpUploadRequest.Result result) throws Exception {
		File[] uploadFiles = getUploadRecordFiles();
		
		String recordFileName = null;
		// Keeps the server's file name up to its first dot, e.g. "abc.log.gz" becomes "abc", then
		// ".zip" is appended.
		if(result.getFileName().contains(".")) {
			recordFileName = result.getFileName().substring(0, result.getFileName().indexOf("."));
		} else {
			recordFileName = result.getFileName();
		}
		
		File zipFile = new File(getRecordDir(), recordFileName + ".zip");
		FileOutputStream fos = new FileOutputStream(zipFile);
		ZipOutputStream zipOS = new ZipOutputStream(fos);
		// ZipFiles closes zipOS, so the archive is complete before FileUploader reads it.
		ZipFiles(zipOS, uploadFiles);
		FileUploader uploader = new FileUploader(ctx, 6,
				new RecordUploadCallback(this, zipFile, uploadFiles));
		uploader.uploadFile(zipFile.getAbsolutePath(), result.getUploadUrl(), zipFile.getName(), -1, result.getFileType());

	}

	private void ZipFiles(ZipOutputStream zipOS, File... files) throws Exception {
		// Copies each file in 1024-byte chunks into an entry named after it; each input is closed
		// per file, and the zip stream is closed even if a copy throws.
		byte[] buffer = new byte[1024];
		try {
			for (File file : files) {
				FileInputStream fileIS = new FileInputStream(file);
				try {
					ZipEntry entry = new ZipEntry(file.getName());
					zipOS.putNextEntry(entry);
					int count = 0;
					while ((count = fileIS.read(buffer)) > 0) {
						zipOS.write(buffer, 0, count);
					}
					zipOS.closeEntry();
				} finally {
					fileIS.close();
				}
			}
		} finally {
			zipOS.close();
		}
	}

	/**
	 * File.delete results are ignored, so a file that can't be removed stays without notice.
	 */
	final void deleteFiles(File[] uploadFiles) {
		for (File file : uploadFiles) {
			file.delete();
		}
	}

	// 只接受文件名为纯数字且不是当前记录文件的文件，其他非目录文件直接删除
	private class NumericRecordFileFilter implements FileFilter {

		@Override
		public boolean accept(File file) {
			if (file.isDirectory())
				return false;

			String name = file.getName();
			if (Tools.isNumeric(name))
				return !name.equals(UserOperationRecord.this.mRecordFile.getName());
			else {
				// Listing has a side effect: every non-numeric regular file in the directory is
				// deleted.
				file.delete();
				return false;
			}
		}

	}

	/**
	 * Marker type; generateRecordData chooses the body type by instanceof over its five
	 * implementations.
	 */
	private interface RecordItem {
	}

	private class Report1Record implements RecordItem {
		public long time;
		public int reportCode;
		public int value;
	}

	private class Report2Record implements RecordItem {
		public long time;
		public int stepIndex;
		public int pageType;
		public int questionId;
		public int elapsedMillis;
		public int resultCode;
	}

	private class Report3Record implements RecordItem {
		public long time;
		public int bannerType;
		public int bannerId;
		public int position;
	}

	private class Report4Record implements RecordItem {
		public long time;
		public int reportCode;
		public int value;
	}

	private class Report5Record implements RecordItem {
		public long time;
		public int reportCode;
		public int value;
		public int networkStatus;
		public long rxBytes;
		public long txBytes;
	}

	private void writeDataToFile(final byte[] recordBuffer) {
		// Null buffers, from an unmatched record type, are dropped; others are written off the
		// calling thread by RecordWriteTask via ThreadUtils' async handler.
		if (recordBuffer != null) {
			Runnable asyncTask = new RecordWriteTask(this, recordBuffer);
			ThreadUtils.runOnAsyncHandler(asyncTask);
		}
	}

	private String getDeviceToken() {
		return BasePribeLioApp.getInstance().getDeviceToken();
	}

	private File getRecordDir() {
		if (mRecordDir == null)
			createRecordDir();

		return mRecordDir;
	}

	private void createRecordDir() {
		mRecordDir = FileUtil.getEHCacheFile(RECORD_DIR);
		// mkdir creates only the last path segment, and its result is ignored.
		if (!mRecordDir.exists())
			mRecordDir.mkdir();
	}

	private void createNewRecordFile() {
		try {
			// The name is the current epoch second from getRecordFileName.
			mRecordFile = new File(getRecordDir(), getRecordFileName());
			mRecordFile.createNewFile();
			writeFileHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getRecordFileName() {
		return "" + getCurrentTimeSecond();
	}

	private void writeFileHeader() throws Exception {
		String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
		String sdkInfo = "android:" + Build.VERSION.RELEASE;
		// The cast to long before shifting is needed, since an int shifted by 32 is shifted by 0;
		// e.g. version1 2 and version2 5 give 2·2^32 + 5 = 8589934597.
		long appVersion = ((long) BasePribeLioApp.version1 << 32) + BasePribeLioApp.version2;
		byte encodeType = 1;
		String deviceToken = getDeviceToken();
		byte[] head = buildHead(deviceInfo, appVersion, mSession,
				encodeType, sdkInfo, BasePribeLioApp.umengChannel,
				deviceToken == null ? "" : deviceToken);
		// Header layout: length bytes from Tools.intToByteArrayHH, then the header protobuf,
		// queued in that order.
		byte[] headLen = Tools.intToByteArrayHH(head.length);
		writeDataToFile(headLen);
		writeDataToFile(head);
	}

	private byte[] buildHead(String deviceInfo, long appVersion,
			String session, int encodeType, String sdkVersion, int osType,
			String deviceToken) {
		// The header carries device, current second, packed app version, session hex, encode type,
		// OS string, channel and device token; the osType parameter receives
		// BasePribeLioApp.umengChannel.
		return PribelioDataReportHead.newBuilder().setAppDevice(deviceInfo)
				.setAppHeadTime(getCurrentTimeSecond()).setAppVersion(appVersion).setAppSession(session)
				.setAppEncodeType(encodeType).setAppOs(sdkVersion).setAppChannel(osType).setAppGuid(deviceToken).build()
				.toByteArray();
	}

}
