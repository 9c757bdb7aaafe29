/*
 * Records microphone audio as AMR narrow-band into a cache temp folder, naming each file after its
 * start time in milliseconds. startRecord first stops any recording in progress, then prepares and
 * starts a MediaRecorder and returns a status code. stop returns the start timestamp, which
 * getRecordFile and deleteRecord use to find that file again. The length in whole seconds is kept
 * in sampleLength.
 */
package com.pribelio.common.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    MediaRecorder recorder;

    /**
     * Set only after start succeeds, so after a failed start it still holds the previous
     * recording's start time.
     */
    long startTime = 0;

    /**
     * Whole seconds recorded; startRecord resets it to 0.
     */
    int sampleLength = 0;

    File outputFile = null;

    private long fileTimestamp;

    Context context;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public static File getTempDir() {

        File tempDir = new File(FileUtil.getEHCacheFilePath("temp"));
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return tempDir;
    }


    /**
     * Returns 0 on success and 2 when setup or start fails. It returns 3 when start fails while
     * the audio mode shows a call or communication session. On any failure the recorder is
     * released and set to null.
     */
    public int startRecord() {
        int ret = 0;
        stop();

        sampleLength = 0;
        fileTimestamp = System.currentTimeMillis();

        // A timestamp of 12345 gives the file 12345.amr in the temp folder, the same name
        // getRecordFile builds.
        outputFile = new File(getTempDir(), fileTimestamp + ".amr");

        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            recorder.reset();
        }

        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
        } catch (Exception e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            return 2;
        }
        try {
            recorder.start();
        } catch (RuntimeException e1) {

            // the microphone is busy while a call is active
            AudioManager audioMgr = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int mode = audioMgr.getMode();
            boolean mute = false;
            if (mode == AudioManager.MODE_IN_CALL
                    || mode == AudioManager.MODE_IN_COMMUNICATION) {
                mute = true;
            } else {
                mute = false;
            }


            recorder.reset();
            recorder.release();
            recorder = null;

            if (mute) {
                ret = 3;
            } else {
                ret = 2;
            }
            return ret;
        }
        startTime = System.currentTimeMillis();

        return ret;
    }

    /**
     * 获取录音文件
     *
     * @param fileTimestamp 录音开始时间戳
     * @return 录音文件，不存在时返回 null
     */
    public static File getRecordFile(long fileTimestamp) {
        File outputFile = new File(getTempDir(), fileTimestamp + ".amr");
        if (!outputFile.exists()) {
            return null;
        }
        return outputFile;
    }

    /**
     * 删除此次录音
     *
     * @param fileTimestamp 录音开始时间戳
     * @return 是否删除成功
     */
    public static boolean deleteRecord(long fileTimestamp) {
        File outputFile = getRecordFile(fileTimestamp);
        if (outputFile != null) {
            return outputFile.delete();
        }
        return false;
    }

    public  long stop() {
        return stopRecording(false);
    }

    public  long stopRecording(boolean microphoneOpen) {

        // When microphoneOpen is true the output file is deleted first, so the returned timestamp
        // then names a file that no longer exists.
        if (microphoneOpen)
            if (outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }

        if (recorder != null) {
            // stop can throw, for example when nothing was recorded; catching it lets the release
            // and the length bookkeeping still run.
            try {
                recorder.stop();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            recorder.release();
            recorder = null;
            long mSampleStop = System.currentTimeMillis();
            LogUtils.i("停止录音时间:" + mSampleStop);
            long useTime = mSampleStop - startTime;
            LogUtils.i("录音总时长:" + useTime);
            // Integer division truncates, so 2999 ms gives a length of 2 seconds.
            sampleLength = (int) (useTime / 1000);
            LogUtils.i("mSampleLength:"
                    + sampleLength);
            LogUtils.i("recoder file path:" + outputFile.getPath()
                    + "file len:" + outputFile.length());

        }

        // Returns the timestamp of the last startRecord call even when no recorder was running.
        return fileTimestamp;
    }

    /**
     * 录音时长
     */
    public int getSampleLength() {
        // While recording, counts from startTime to now; after stop, returns the stored length.
        if (recorder != null) {
            long mSampleStop = System.currentTimeMillis();
            long useTime = mSampleStop - startTime;
            sampleLength = (int) (useTime / 1000);
        }
        return sampleLength;
    }
}
