/*
 * Drives the detail screen of a phone consultation: from a TelConsult and a status code it sets
 * the status text and color, chooses which bottom bars show, builds the report image row from a
 * JSON list, and counts down the appointment time and a redial. refreshStatus is the entry point
 * and runs the text, layout and title-button updates in that order. A one-minute Timer posts ticks
 * to CountdownHandler, which also runs a one-second redial countdown by re-posting to itself. Both
 * countdowns reach the activity only through a weak reference. Several fields read here are not
 * assigned in this class, including consult, emergencyConfig, countdownTimer and countdownHandler,
 * so they must be set before the methods that use them run.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.TelConsultMessageAdapter;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.request.DialStatusRequest;
import com.pribelio.usereasyhin.entity.DialStatusEntity;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;
import com.wefika.flowlayout.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 电话咨询详情
 */
public abstract class TelDetailsUiActivity extends VolleyActivity {

    /**
     * Window after the consultation start time during which redial is still offered: 15 * 60 *
     * 1000 = 900000 ms. It is static and not final, so every instance shares one value.
     */
    protected static int dialTimeout = 15 * 60 * 1000; // 重拨截止时间，毫秒数
    protected PullToRefreshListView pullListView;
    protected ListView listView;
    protected TelConsultMessageAdapter adapter;
    protected TextView statusText;
    protected TextView descText;
    protected View remarkLayout;
    protected TextView remarkText;
    protected View diagnosisLayout;
    protected TextView diagnosisText;
    protected FlowLayout imagesFlowLayout;
    protected TextView imagesTipText;
    protected View tipsLayout;
    protected View appointTipsLayout;
    protected TextView appointTimeText;
    protected TextView tipText;
    protected View emptyLayout;
    protected TextView redialButton;
    protected TextView redialHint;
    protected long appointmentId;
    protected long telConsultId;
    protected View evaluateLayout;
    protected TextView thankText;
    protected TextView rewardText;
    protected EmergencyConfig emergencyConfig;
    protected TelConsult consult;
    private  LinearLayout healthLayout;
    private  Button healthRightButton;
    private  Button joinHealthButton;

    /**
     * Repeats every minute once scheduleCountdown runs. CountdownHandler cancels it when the
     * minutes reach zero, and onDestroy cancels it on exit.
     */
    protected Timer                  countdownTimer;
    protected TelDetailsUiActivity.CountdownHandler countdownHandler;
    /**
     * Minutes shown in the appointment countdown. updateCountdown sets it, and CountdownHandler
     * message 1 lowers it by one.
     */
    protected long                   minutesLeft;
    /**
     * These three keys are suffixes. Each is appended to consult.getTelId(), so every consultation
     * keeps its own preference entries.
     */
    protected final String failAlertKey       = "is_fail_alert";
    protected final String redialCountDownKey = "redial_count_down";
    protected final String exitTimeKey        = "exit_current_time";
    //重拨计时
    protected       int    redialCountDown    = 3 * 60;

    /**
     * Only inflates the layout. Views are looked up later in initViews, which needs consult to be
     * non-null because it reads it at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_detail);
    }

    @Override
    protected void initTitleBar(ImageView back, TextView title, Button rightText, ImageView rightIcon) {
        super.initTitleBar(back, title, rightText, rightIcon);
        // 设置标题并显示返回按钮
        title.setText(R.string.tel_details_title_string);
        back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTitleRightClick(View view) {
        DialogHelper.showDefaultCustomerServiceDialog(this);
    }

    /**
     * Looks up the list, bottom bar and evaluation views, turns load-more off for this list, and
     * builds the message adapter around the current consult. The thank text starts hidden when
     * consult.getUpdateTime() is non-empty; updateStatusLayouts decides again for status 2.
     */
    protected void initViews() {

        pullListView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        pullListView.setLoadMoreEnable(false);
        pullListView.setLoadMoreFooterViewVisibility(View.GONE);
        listView = pullListView.getListView();

        adapter = new TelConsultMessageAdapter(this, null);
        adapter.setTelConsult(consult);

        // bottom bar
        tipsLayout = findViewById(R.id.layout_tips);
        appointTipsLayout = findViewById(R.id.layout_appoint_tips);
        appointTimeText = (TextView) findViewById(R.id.appointment_time_tv);
        redialButton = (TextView) findViewById(R.id.btn_re_dial);

        tipText = (TextView) findViewById(R.id.text_tip);
        tipText.setText(Html.fromHtml("如果您对本次服务有任何疑问，请点击右上角 <font color='#FC7662'>联系客服</font>"));

        evaluateLayout = findViewById(R.id.layout_evaluate_reward);
        thankText = (TextView) findViewById(R.id.chat_thank_tv);
        rewardText = (TextView) findViewById(R.id.chat_reward_tv);

        if (!TextUtils.isEmpty(consult.getUpdateTime()))
            thankText.setVisibility(View.GONE);

        initHealthViews();

    }

    /**
     * Both health buttons send clicks to this activity, and handleClick tells them apart by view
     * id.
     */
    private void initHealthViews() {
        healthLayout = (LinearLayout) findViewById(R.id.layout_health);
        healthRightButton = (Button) findViewById(R.id.btn_health_right);
        joinHealthButton = (Button) findViewById(R.id.btn_join_health);
        joinHealthButton.setOnClickListener(this);
        healthRightButton.setOnClickListener(this);
    }

    // ----------------更新视图---------------------

    /**
     * 更新
     *
     * @param status consult状态
     */
    protected void refreshStatus(int status) {
        // Single entry point for a status change. The status text and color are set first, then
        // the visibility of the bottom bars, and last the title-bar right control, which depends
        // on the consult type rather than on the status.
        updateStatusText(status);
        updateStatusLayouts(status);
        updateActionButton();
    }

    /**
     * 更新标注信息
     */
    protected void showRemark() {
        // Fills the remark only while its layout is still hidden. The first non-empty remark shown
        // therefore stays, and a later change to consult.getRemark() does not replace it.
        if (!EHUtils.isNullOrEmpty(consult.getRemark())
                && remarkLayout.getVisibility() == View.GONE) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(consult.getRemark());
        }
    }

    /**
     * 更新报告单视图
     */
    protected void showDiagnosis() {
        // Nothing changes when hasReportContent is false, so the empty layout keeps whatever
        // visibility it had.
        if (hasReportContent()) {
            emptyLayout.setVisibility(View.GONE);
            diagnosisLayout.setVisibility(View.VISIBLE);

            // 显示医院信息
            if (!EHUtils.isNullOrEmpty(consult.getHospital())) {
                diagnosisText.setText(consult.getHospital());
                diagnosisText.setVisibility(View.VISIBLE);
            } else {
                diagnosisText.setVisibility(View.GONE);
            }

            // 显示图片
            imagesFlowLayout.removeAllViews();
            // The row is cleared first so that repeated calls rebuild the images instead of adding
            // duplicates. The value of getDoctorName() is parsed as a JSON array of image URLs,
            // and the string "[]" skips parsing.
            if (!EHUtils.isNullOrEmpty(consult.getDoctorName()) && !consult.getDoctorName().equals("[]")) {
                showImages();
            }
        }
    }

    private void updateEmptyViews() {
        // With report content the images tip is hidden; without it the empty layout is hidden. In
        // each case only one of the two views is changed.
        if (hasReportContent()) {
            imagesTipText.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected void updateActionButton() {
        // Consult type 2 gets a more-menu icon in the title bar. Every other type gets a red 联系客服
        // text button instead; onTitleRightClick opens the customer service dialog.
        if (consult.getConsultType() == 2) {
            titleRightButton.setVisibility(View.GONE);
            titleRightIcon.setVisibility(View.VISIBLE);
            titleRightIcon.setBackgroundResource(R.drawable.selector_menu_item);
            titleRightIcon.setImageResource(R.mipmap.ic_more);
        } else {
            titleRightIcon.setVisibility(View.GONE);
            titleRightButton.setText("联系客服");
            titleRightButton.setTextColor(ContextCompat.getColor(this, R.color.eh_red));
            titleRightButton.setVisibility(View.VISIBLE);
        }
    }

    protected void updateStatusLayouts(int status) {
        LogUtils.debug("xu", "updateTelDescView--status:" + status);
        // Handles status codes 0, 1, 2, 3 and 5. Any other value changes no layout here but still
        // reaches the margin update below.
        switch (status) {
            case 0:
                // With order id 0, status 0 shows the general tips bar. With an order, it shows
                // the appointment bar and makes the tips bar INVISIBLE, so that bar still takes up
                // its space.
                if (consult.getOrderId() == 0) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    appointTipsLayout.setVisibility(View.GONE);
                } else {
                    appointTipsLayout.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.INVISIBLE);
                }
                tipText.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);
                break;
            case 1:
                tipsLayout.setVisibility(View.GONE);
                appointTipsLayout.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);


                // Redial is offered only within dialTimeout of the start time. Example: a start 10
                // minutes ago gives 600000 ms, under 900000, so the button and hint show; a start
                // 20 minutes ago gives 1200000, and both are hidden.
                long startTime = DateFormatHelper.TimeFormatter.parseTime(consult.getStartTime(),
                        "yyyy-MM-dd HH:mm:ss");
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime >= dialTimeout) {
                    redialButton.setVisibility(View.GONE);
                    redialHint.setVisibility(View.GONE);
                } else {
                    redialHint.setVisibility(View.VISIBLE);
                    redialButton.setVisibility(View.VISIBLE);
                }
                evaluateLayout.setVisibility(View.GONE);

                updateEmptyViews();
                break;
            case 2:
                tipText.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
                appointTipsLayout.setVisibility(View.GONE);
                redialButton.setVisibility(View.GONE);
                redialHint.setVisibility(View.GONE);

                evaluateLayout.setVisibility(View.VISIBLE);
                // When the health program data is loaded, the health bar replaces the reward and
                // thank texts. Its right button evaluates the doctor (tag 1) when
                // consult.getUpdateTime() is empty and rewards the doctor (tag 0) otherwise.
                boolean isNeedShowHealth = HealthProgramManager.getInstance().isLoaded();
                if(isNeedShowHealth) {

                    healthLayout.setVisibility(View.VISIBLE);
                    joinHealthButton.setVisibility(View.VISIBLE);

                    if(TextUtils.isEmpty(consult.getUpdateTime())){
                        setHealthRightText(1);
                    }else{
                        setHealthRightText(0);
                    }
                }else{
                    // Without health data the reward text always shows. The thank text, which
                    // opens the evaluation screen, shows only while consult.getUpdateTime() is
                    // empty.
                    healthLayout.setVisibility(View.GONE);
                    rewardText.setVisibility(View.VISIBLE);
                    rewardText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rewardDoctor();
                        }
                    });

                    if (TextUtils.isEmpty(consult.getUpdateTime())) {
                        thankText.setVisibility(View.VISIBLE);
                        thankText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DoctorTelEvaluateActivity.start(TelDetailsUiActivity.this, consult, null);
                            }
                        });

                    } else {
                        thankText.setVisibility(View.GONE);
                    }
                }

                LogUtils.debug("xu","isNeedShowHealth:"+isNeedShowHealth+",,评价:"+consult.getUpdateTime());

                break;
            case 3:
                tipsLayout.setVisibility(View.GONE);
                appointTipsLayout.setVisibility(View.GONE);
                redialButton.setVisibility(View.GONE);
                redialHint.setVisibility(View.GONE);

                tipText.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);

                updateEmptyViews();
                break;
            // Status 5 sets the same views as status 3, except that it leaves the redial button
            // and hint as they were.
            case 5:
                tipsLayout.setVisibility(View.GONE);
                appointTipsLayout.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                evaluateLayout.setVisibility(View.GONE);

                updateEmptyViews();
            default:
                break;
        }
        // The tip text gets the value 65 when the redial button or the health bar is visible, and
        // 15 otherwise. healthLayout is changed only in status 2, so a visibility set by an
        // earlier call still counts here.
        int bottom = redialButton.getVisibility() == View.VISIBLE||healthLayout.getVisibility()==View.VISIBLE ? 65 : 15;
        UiUtils.setMargin(tipText,bottom, 3);
    }

    /**
     * handleClick reads the tag stored here. Type 0 shows 赞赏医生 and leads to rewardDoctor; any
     * other type shows 评价医生, and tag 1 opens the evaluation screen.
     */
    private void setHealthRightText(int type) {
        LogUtils.debug("xu", "setHealthRightText---tag:" + type);
        healthRightButton.setText(type == 0 ? "赞赏医生" : "评价医生");
        healthRightButton.setTag(type);
        healthRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Picks a label color and a description for each status. Status 1 shows the calling number in
     * blue, 2 the call duration in green, 3 a reason built from consult.getOrderNo() in dark gray,
     * and every other status the calling number in red. The number comes from emergencyConfig and
     * falls back to a fixed string when it is empty.
     */
    protected void updateStatusText(int status) {

        // 获取状态label的颜色
        int labelColor = R.color.eh_red;
        // 获取来电号码
        String phoneFromConfig = emergencyConfig.getTelConsultPhone();
        String phone;
        if (!TextUtils.isEmpty(phoneFromConfig)) {
            phone = phoneFromConfig;
        } else {
            phone = "010-00000000";
        }

        String statusDesc;
        if (status == 1) {
            labelColor = R.color.eh_blue;
            statusDesc = "来电号码：" + phone + "（来电号码可能会变）";
        } else if (status == 2) {
            labelColor = R.color.eh_green;
            // consult.getPrice() is treated as seconds and multiplied by 1000 before formatting;
            // for example, 125 becomes 125000.
            statusDesc = "通话时长：" + EHUtils.getFormatTime(consult.getPrice() * 1000);
        } else if (status == 3) {
            labelColor = R.color.eh_dark_gray;
            statusDesc = "退款原因：" + consult.getOrderNo();
        } else {
            if (status == 0) {
                statusDesc = "来电号码：" + phone + "（来电号码可能会变）";
            } else {
                statusDesc = "来电号码：" + phone + "（来电号码可能会变）";
            }
        }
        // The color is resolved through the application context, and the label comes from
        // consult.getStatusLabel for the same status.
        statusText.setTextColor(ContextCompat.getColor(EHApp.getInstance(), labelColor));
        statusText.setText(consult.getStatusLabel(status));
        descText.setText(statusDesc);
    }

    /**
     * Remaining seconds are consult.getExpireTime() minus the seconds elapsed since the time
     * stored under start_time. Example: an expire time of 7200 with a start 1800 s ago leaves
     * 5400, shown as 1小时 on green; 90000 left would show 1天. At 3600 or less the bar turns red,
     * minutes are shown and the per-minute timer is scheduled, so countdownTimer must already
     * exist.
     */
    protected void updateCountdown() {
        long warmTime = consult.getExpireTime();
        long time = SharePreferenceUtil.getLong(this, "start_time");
        long countdown = warmTime - (System.currentTimeMillis() - time) / 1000;

        String text;
        if (countdown > 86400) {
            appointTipsLayout.setBackgroundResource(R.color.eh_green);
            text = countdown / 86400 + "天";
        } else if (countdown > 3600) {
            appointTipsLayout.setBackgroundResource(R.color.eh_green);
            text = countdown / 3600 + "小时";
        } else {
            appointTipsLayout.setBackgroundResource(R.color.eh_red);
            // Integer division drops partial minutes, so 1500 s gives 25. The handler then lowers
            // this by one each minute.
            minutesLeft = countdown / 60;
            text = minutesLeft + "分钟";
            scheduleCountdown();
        }
        appointTimeText.setText(text);
    }

    private void scheduleCountdown() {
        // The first run comes after 60000 ms and repeats every 60000 ms, until the handler cancels
        // the timer.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts message 1, and
                // the handler updates the view on its looper thread.
                countdownHandler.sendEmptyMessage(1);
            }
        }, 60 * 1000, 60 * 1000);
    }

    /**
     * Because && binds tighter than ||, this is true when the hospital is non-empty, or when the
     * doctor-name string is non-null, not "[]" and not empty. Example: an empty hospital with "[]"
     * gives false; an empty hospital with a one-URL array gives true.
     */
    protected boolean hasReportContent() {
        return !EHUtils.isNullOrEmpty(consult.getHospital())
                || consult.getDoctorName() != null
                && !consult.getDoctorName().equals("[]")
                && !consult.getDoctorName().equals("");
    }

    /**
     * Each URL in the JSON array becomes a 50 dp rounded image. All images share one layout params
     * object, load with a placeholder, and open the image browser when clicked. An empty array
     * hides the flow layout. A parse error is only printed.
     */
    protected void showImages() {
        if (consult.getDoctorName() != null) {
            try {
                int imageSize = EHUtils.dipToPx(50);
                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageSize, imageSize);
                lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.size_micro);
                lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.size_micro);

                JSONArray jsonArray = new JSONArray(consult.getDoctorName());
                int size = jsonArray.length();
                if (size > 0) {
                    imagesFlowLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < size; i++) {
                        final String imageUrl = jsonArray.getString(i);
                        RoundedImageView imageView = new RoundedImageView(this);
                        imageView.setCornerRadius(10);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onImageClick(imageUrl);
                            }
                        });
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imagesFlowLayout.addView(imageView, lp);
                        ImageLoader.loadImage(imageView, imageUrl, R.mipmap.chat_pic_loading);
                    }
                } else {
                    imagesFlowLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onImageClick(String url) {
        // The fast-click check drops rapid repeated taps. The full URL list is rebuilt from the
        // same JSON so that the browser can page through every image. The start index is the last
        // entry equal to the tapped URL, so for [a, b, a] tapping a opens at index 2.
        if (!UiUtils.isFastClick()) {
            ArrayList<String> imageUrls = new ArrayList<>();
            int selectIndex = 0;
            String doctorName = consult.getDoctorName();
            if (EHUtils.isNotEmpty(doctorName)) {
                try {
                    JSONArray jsonArray = new JSONArray(doctorName);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        String imageUrl = jsonArray.optString(i);
                        imageUrls.add(imageUrl);
                        if (imageUrl.equals(url)) {
                            selectIndex = imageUrls.size() - 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ImageBrowseActivity.launch(this, imageUrls, selectIndex);
        }
    }

    /**
     * 查询拨打状态
     */
    protected void redial() {
        // Sends the dial-status request built from consult.getTitle(), with method id 261. On
        // success, a dialog shows result.getPrompt() only when getNeedPrompt() is 1, and the
        // fail-alert flag for this tel id is set to true in either case. A failed request changes
        // nothing.
        DialStatusRequest dialStatusRequest = new DialStatusRequest(consult.getTitle());
        dialStatusRequest.registerListener(261,
                new Request.SuccessResponseListener<DialStatusEntity>() {
                    @Override
                    public void onSuccess(int method, DialStatusEntity result) {
                        showDialStatus(method, result);
                    }

                    public void showDialStatus(int method, DialStatusEntity result) {
                        if (result.getNeedPrompt() == 1) {
                            DialogHelper.showDialogWithButtons(
                                    TelDetailsUiActivity.this,
                                    R.mipmap.icon_phone_time,
                                    result.getPrompt(),
                                    null, null,
                                    "确定",
                                    null);
                        }
                        SharePreferenceUtil.putBoolean(TelDetailsUiActivity.this,
                                consult.getTelId() + failAlertKey, true);
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int method, int queueType, int error, String desc) {
                    }
                });

        dialStatusRequest.submit();

    }

    @Override
    protected void onDestroy() {
        // Stops the minute timer and drops pending ticks of both countdowns, so the handler does
        // not act after the activity is gone. countdownHandler must be non-null here.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownHandler.removeMessages(1);
        countdownHandler.removeMessages(2);
        // A disabled redial button means the redial countdown was running. The seconds left and
        // the exit time are then saved under keys prefixed with the tel id.
        if (redialButton != null && !redialButton.isEnabled()) {
            SharePreferenceUtil.putInt(this, consult.getTelId() + redialCountDownKey, redialCountDown);
            SharePreferenceUtil.putLong(this, consult.getTelId() + exitTimeKey, System.currentTimeMillis());
        }
        super.onDestroy();
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.btn_join_health:
                SharePreferenceUtil.putLong(this, "key_jonin_me", 3L);
                UrlRouter.openResumePage(this, 7);
                break;
            case R.id.btn_health_right:
                Object object = view.getTag();
                if (object != null) {
                    // Tags come only from setHealthRightText, which also shows the button (hidden
                    // until then).
                    int tag = (Integer) object;
                    if (tag == 0) {
                        rewardDoctor();
                    } else if (tag == 1) {
                        DoctorTelEvaluateActivity.start(this, consult, null);
                    }
                }
                break;
        }
    }

    /**
     * Reached from the reward text in status 2 and from the health bar button with tag 0. Both
     * open the same reward screen, built from this consult with interrogation type 3 and the tel
     * id.
     */
    protected void rewardDoctor() {
        Reward reward = new Reward();
        reward.setDoctorId(consult.getStatus());
        reward.setDoctorName(consult.getPatientName());
        reward.setDoctorAvatar(consult.getPatientPhone());
        reward.setInterrogationType(3);
        reward.setInterrogationId(consult.getTelId());
        RewardDoctorActivity.start(this, reward);
    }

    /**
     * Holds the activity weakly so that pending messages do not keep a closed screen in memory.
     * Message 1 is the per-minute appointment tick. Message 2 is the per-second redial tick, which
     * keeps itself going by re-posting with a one-second delay.
     */
    static class CountdownHandler extends Handler {
        private WeakReference<TelDetailsActivity> activityRef;

        CountdownHandler(TelDetailsActivity activity) {
            this.activityRef = new WeakReference<TelDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TelDetailsActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // At zero the text is pinned to 0分钟 and the timer is cancelled, so no further
                    // ticks come. Example: minutesLeft 2 shows 1分钟 after the next tick and 0分钟
                    // after the one after that.
                    if (activity != null) {
                        activity.minutesLeft--;
                        if (activity.minutesLeft > 0) {
                            String text = activity.minutesLeft + "分钟";
                            activity.appointTimeText.setText(text);
                        } else {
                            activity.appointTimeText.setText("0分钟");
                            activity.countdownTimer.cancel();
                        }

                    }
                    break;
                case 2:
                    // Example: a value of 3 shows 正在拨打 (2s) and posts again. When 1 drops to 0,
                    // the count is restored to 180, the button is re-enabled with the text 重拨医生,
                    // and redial queries the dial status.
                    activity.redialCountDown--;
                    if (activity.redialCountDown > 0) {
                        activity.redialButton.setText("正在拨打 (" + activity.redialCountDown + "s)");
                        sendEmptyMessageDelayed(2, 1000);
                    } else {
                        activity.redialCountDown = 3 * 60;
                        activity.redialButton.setEnabled(true);
                        activity.redialButton.setText("重拨医生");
                        activity.redial();
                    }
                    break;
            }
        }
    }

}
