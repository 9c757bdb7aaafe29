/*
 * Turns a press-and-hold on a view into an audio recording, with a centered popup showing its
 * state. A DOWN with record permission starts the AudioRecorder. Sliding outside the view's bounds
 * enters cancel mode, and sliding back in leaves it. UP or CANCEL dismisses the popup and either
 * hands the finished file to RecordCallback or stops the recorder with stopRecording(true).
 * cancelled and inCancelZone carry that mode between MOVE events, and every raw action is also
 * reported through onStateChanged.
 */
package com.pribelio.usereasyhin.ui.voice;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelio.common.audio.AudioRecorder;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.File;

/**
 * 描述：录音监听器
 * </p>
 */
public class PressToTalkListener implements View.OnTouchListener {

    /**
     * True when release should not send. It is set on leaving the bounds or on ACTION_CANCEL, and
     * cleared on DOWN or on sliding back in.
     */
    private boolean cancelled;

    /**
     * Marks that cancelled came from leaving the bounds, so only in that case can sliding back in
     * restore recording.
     */
    private boolean inCancelZone;

    private Activity activity;

    private PopupWindow popup;

    private AudioRecorder recorder;

    private RecordCallback callback;

    /**
     * Reused rectangle that is refilled only while not cancelled, so the re-entry test uses the
     * bounds recorded on the move that left.
     */
    private Rect hitRect = new Rect();

    public PressToTalkListener(Activity activity, RecordCallback callback){
        this.activity = activity;
        recorder = new AudioRecorder(activity);
        this.callback = callback;
    }

    public interface RecordCallback{
        void onStateChanged(int state);
        void onRecordFinished(String filePath, long createTime, long timeLenth);
    }

    /**
     * 显示状态
     *
     * @param state 1-录音中 2-取消录音 其他-关闭
     */
    private void showState(int state) {
        // The popup is built once on first use and reused for every later state.
        if (popup == null) {
            View root = View.inflate(activity, R.layout.talk_state_indicator, null);
            popup = new PopupWindow(root);
            popup.setWidth(LayoutParams.WRAP_CONTENT);
            popup.setHeight(LayoutParams.WRAP_CONTENT);
        }

        ImageView icon = (ImageView) popup.getContentView().findViewById(
                R.id.state_icon);
        TextView txt = (TextView) popup.getContentView().findViewById(
                R.id.state_txt);
        View parent = activity.getWindow().getDecorView();
        switch (state) {
            case 1:
                icon.setImageResource(R.drawable.microphone);
                AnimationDrawable ac = (AnimationDrawable) icon.getDrawable();
                ac.start();
                txt.setText(R.string.flip_up_tip);
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;
            case 2:
                icon.setImageResource(R.drawable.cancel_talk);
                txt.setText(R.string.release_tip);
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;
            default:
                // 关闭
                popup.dismiss();
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with 0xff drops the pointer index bits and leaves the plain action code.
        int action = event.getAction() & 0xff;
        callback.onStateChanged(action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if(PermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO, 90002)){
                    showState(1);
                    cancelled = false;
                    recorder.startRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果当前不在取消区域
                if (!cancelled) {
                    // The bounds are in the view's own coordinates, which matches getX and getY,
                    // since both are relative to the view.
                    hitRect.left = 0;
                    hitRect.top = 0;
                    hitRect.bottom = v.getHeight();
                    hitRect.right = v.getWidth();
                    int eventX = (int) event.getX();
                    int eventY = (int) event.getY();

                    if (!hitRect.contains(eventX, eventY)) {
                        // 如果移出控件区域, 则进入移动取消模式
                        showState(2);
                        cancelled = true;
                        inCancelZone = true;
                    }
                } else {
                    if (inCancelZone) {// 如果当前是在取消区域
                        int eventX = (int) event.getX();
                        int eventY = (int) event.getY();
                        if (hitRect.contains(eventX, eventY)) {
                            showState(1);
                            cancelled = false;
                            inCancelZone = false;
                        }

                    }
                }
                break;
            // No break: CANCEL falls through into the UP handling with cancelled forced to true,
            // so the popup is still dismissed and the recorder still stopped.
            case MotionEvent.ACTION_CANCEL:// 取消录制
                cancelled = true;
            case MotionEvent.ACTION_UP:// 正常松开
                showState(0);
                // Read before stop, since both the check for at least 1 and the reported length
                // use it.
                int length = recorder.getSampleLength();
                if (!cancelled && length >= 1) {
                    long createTime = recorder.stop();
                    File file = AudioRecorder.getRecordFile(createTime);
                    //若录音文件长度为0  则表示该App的录音权限已被禁用
                    if (file != null && file.length() != 0) {
                        String duration = Tools.voiceDurationTime(file);
                        // Only a non-null duration string shorter than 4 characters is sent;
                        // otherwise the permission toast is shown.
                        if (duration != null && duration.length() < 4) {
                            //发语音
                            callback.onRecordFinished(file.getAbsolutePath(), createTime, length * 1000);
                        } else {
                            ToastUtils.showToast("请先允许录制音频权限！");
                        }
                    } else {
                        ToastUtils.showToast("请先允许录制音频权限！");
                    }
                } else if (cancelled) {
                    recorder.stopRecording(true);
                    ToastUtils.showToast("已取消发送");
                } else {
                    recorder.stopRecording(true);
                    ToastUtils.showToast("长按时间小于1秒");
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the view's own touch handling, which must consume
        // DOWN for MOVE and UP to arrive here.
        return false;
    }

}
