/*
 * Compound cell view that inflates view_home_content_cell_eight. It keeps the cover, play-state
 * image and text, prompt text, attendance and communication counts, and join state. Both
 * constructors run initView once, right after inflation. setRemainingTime turns a millisecond
 * countdown into the play-state label by picking the coarsest unit that fits.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class HomeCellLiveTelecastView extends LinearLayout{

    private Context context;
    private LiveTelecastCallBackListener callBackListener;
    private LinearLayout layoutRoot;
    //    封面图片
    private ImageView coverImage;
    //    播放状态图片
    private ImageView playStateImage;
    //    播放状态
    private TextView playStateText;
    //    提示内容文字
    private TextView consultPromptText;
    //    出席人数
    private TextView attendanceCountText;
    //    交流人数
    private TextView communicationCountText;
    //    参与状态
    private TextView joinStateText;


    public HomeCellLiveTelecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeCellLiveTelecastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Each cast must match the widget type in the layout, or construction throws
     * ClassCastException.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_eight, this);
        layoutRoot = (LinearLayout) findViewById(R.id.home_content_cell_eight_layout);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        playStateImage = (ImageView) findViewById(R.id.play_state_img);
        playStateText = (TextView) findViewById(R.id.play_state_text);
        consultPromptText = (TextView) findViewById(R.id.consult_prompt_content);
        attendanceCountText = (TextView) findViewById(R.id.attendance_count_text);
        communicationCountText = (TextView) findViewById(R.id.communication_count_text);
        joinStateText = (TextView) findViewById(R.id.join_state_text);
    }


    //    回调接口
    public interface LiveTelecastCallBackListener {

    }

    public void setHomeCellLiveTelecastCallBackListener(LiveTelecastCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 设置倒计时开播时间
     */
    private void setRemainingTime(long time) {

        // time is in milliseconds, and 86,400,000 is one day. The constants are int products and
        // all fit in int. More than a day shows whole days by integer division, so 216,000,000
        // (2.5 days) becomes "2天后" ("in 2 days").
        if (time > 60 * 60 * 24 * 1000) {
            playStateText.setText(time / (60 * 60 * 24 * 1000) + "天后");

        } else if (time >= 60 * 60 * 1000 && time <= 60 * 60 * 24 * 1000) {
            // From one hour up to exactly one day shows whole hours. For example, 5,400,000 (1.5
            // h) gives 1, and exactly 86,400,000 gives 24.
            playStateText.setText(time / (60 * 60 * 1000) + "小时后");

        } else if (time > 0 && time < 60 * 60 * 1000) {
            // Under an hour but still positive shows "即将开始" ("starting soon").
            playStateText.setText("即将开始");

        } else {
            // Zero or a negative value shows "直播中" ("live now").
            playStateText.setText("直播中");
        }
    }

}
