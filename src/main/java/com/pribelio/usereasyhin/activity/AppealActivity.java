/*
 * Shows a refund-appeal screen for one Consume order. The order and appeal type come from start()
 * or the saved state; the doctor card is filled from them, and a reason list is loaded from a
 * string array chosen by the type. Picking a reason reveals the grounds input and submit view, and
 * a click on submit validates the text and sends an AppealRequest. On success it posts the integer
 * 34 on EventBus and closes. A global layout listener on the root layout infers keyboard
 * visibility from the visible window frame and scrolls the ScrollView when the keyboard opens; it
 * is added in onCreate and removed in onDestroy.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.AppealReasonAdapter;
import com.pribelio.usereasyhin.request.AppealRequest;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppealActivity extends BaseActivity {
    private TextView timeText, departmentText, doctorNameText, appealText, doctorTitleText, payMoneyText, emptyView;
    private CircleImageView avatarImage;
    private RelativeLayout rootLayout;
    /**
     * Set only by the reason click listener, so it stays null until a reason has been picked;
     * submitAppeal reads it as it is.
     */
    private String selectedReason;
    private EditText groundsEdit;
    /**
     * The same list object is handed to the adapter by loadReasons, so positions reported by
     * reason clicks index straight into it.
     */
    private List<String> reasons;
    private TextView submitView;
    private Consume appealConsume;
    /**
     * -1 when the intent lacks the extra; 0 shows the consult duration, 1 and 2 show the start
     * time, and 1 also selects the free reason array.
     */
    private int appealType;
    private ScrollView scrollView;
    private Handler handler;
    /**
     * Stays 0 until the first layout pass whose height difference exceeds the status bar, then
     * keeps that first measured value for the life of the activity.
     */
    private int keyboardHeight;
    private TextView consultTimeText, tagText;
    /**
     * Remembers the last detected state so onKeyboardShown and onKeyboardHidden fire once per
     * transition rather than on every layout pass.
     */
    private boolean keyboardVisible;
    private int statusBarHeight;

    /**
     * The extras use the same keys that onCreate reads and onSaveInstanceState writes, so a
     * recreated screen restores the same order and type.
     */
    public static void start(Activity activity, Consume consume, int appealType) {
        Intent intent = new Intent(activity, AppealActivity.class);
        intent.putExtra("consume", consume);
        intent.putExtra("appeal_type", appealType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        // A null bundle means a fresh start, so values come from the intent; after recreation they
        // come from the bundle filled by onSaveInstanceState.
        if (savedInstanceState == null) {
            appealConsume = getIntent().getParcelableExtra("consume");
            appealType = getIntent().getIntExtra("appeal_type", -1);
        } else {
            appealConsume = savedInstanceState.getParcelable("consume");
            appealType = savedInstanceState.getInt("appeal_type");
        }
        // initViews must run first because the keyboard listener reads rootLayout, which is only
        // looked up inside initViews.
        initViews();
        setupKeyboardListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("consume", appealConsume);
        outState.putInt("appeal_type", appealType);
    }

    private void initViews() {
        departmentText = (TextView) findViewById(R.id.text_department);
        timeText = (TextView) findViewById(R.id.text_time);
        avatarImage = (CircleImageView) findViewById(R.id.img_doctor_avatar);
        doctorNameText = (TextView) findViewById(R.id.text_doctor_name);
        tagText = (TextView) findViewById(R.id.text_tag);
        doctorTitleText = (TextView) findViewById(R.id.text_doctor_title);
        consultTimeText = (TextView) findViewById(R.id.text_consult_time);
        payMoneyText = (TextView) findViewById(R.id.text_pay_money);
        emptyView = (TextView) findViewById(R.id.full_empty_view);
        // Runs before the reason list is built but after appealType is set in onCreate, which
        // formatConsultTime depends on.
        bindConsumeInfo();
        handler = new Handler();
        scrollView = (ScrollView) findViewById(R.id.appeal_scroll);
        rootLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        submitView = (TextView) findViewById(R.id.pull_view);
        // Registers the activity itself, so clicks on this view arrive in handleClick.
        submitView.setOnClickListener(this);
        groundsEdit = (EditText) findViewById(R.id.edit_grounds);
        initReasonList();
    }

    private void initReasonList() {
        final RecyclerView reasonList = (RecyclerView) findViewById(R.id.recycler_view);
        AppealReasonAdapter adapter = new AppealReasonAdapter(this, loadReasons());
        reasonList.setLayoutManager(new LinearLayoutManager(this));
        reasonList.setAdapter(adapter);
        adapter.setOnReasonClickListener(new AppealReasonAdapter.OnReasonClickListener() {
            @Override
            public void onReasonClick(View view, int position, int checkedPosition) {
                // A negative checkedPosition hides the input, the submit view and the empty view
                // together; otherwise all three are shown and the reason is recorded.
                if (checkedPosition < 0) {
                    groundsEdit.setVisibility(View.GONE);
                    submitView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    groundsEdit.setVisibility(View.VISIBLE);
                    submitView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    // The recorded reason comes from the clicked position, not from
                    // checkedPosition.
                    selectedReason = reasons.get(position);
                }
            }
        });

    }

    private List<String> loadReasons() {
        reasons = new ArrayList<>();
        String[] reasonArray;
        // Only type 1 uses the free reason array; every other value, including -1, falls back to
        // the general array.
        if (appealType == 1) {
            reasonArray = getResources().getStringArray(R.array.free_appeal_reason_array);
        } else {
            reasonArray = getResources().getStringArray(R.array.appeal_reason_array);
        }
        Collections.addAll(reasons, reasonArray);
        return reasons;
    }

    private void bindConsumeInfo() {
        // With a null order, the card keeps whatever the layout shows by default.
        if (appealConsume != null) {
            Doctor doctor = appealConsume.getDoctor();
            doctorNameText.setText(doctor.getName());
            // A title made only of spaces passes isEmpty but trims to length 0, so the view is
            // hidden instead of showing blank text.
            if (!TextUtils.isEmpty(doctor.getTitle()) && doctor.getTitle().trim().length() > 0) {
                doctorTitleText.setText(doctor.getTitle().trim());
            } else {
                doctorTitleText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(doctor.getPlatformTitle()) && doctor.getPlatformTitle().trim().length() > 0) {
                tagText.setText(doctor.getPlatformTitle().trim());
            } else {
                tagText.setVisibility(View.GONE);
            }
            departmentText.setText(doctor.getDepartment());
            timeText.setText(Tools.getMsgTime(appealConsume.getCreateTime(), "yyyy.MM.dd"));
            consultTimeText.setText(formatConsultTime(appealConsume.getConsultTime()));
            // The pay amount is held in cents and converted by StringUtils before the yuan suffix
            // is appended.
            String payMoney = StringUtils.centsToYuan(appealConsume.getPayMoney()) + "元";
            payMoneyText.setText(payMoney);
            ImageLoader.loadImage(avatarImage, doctor.getAvatar());
        }
    }

    private String formatConsultTime(long consultTime) {
        String consultTimeText = "";
        // Any type other than 0, 1 or 2, such as the -1 default, yields an empty string.
        switch (appealType) {
            case 0:
                consultTimeText = formatConsultDuration(consultTime, appealConsume);
                break;
            case 1:
            case 2:
                consultTimeText = formatStartTime(appealConsume);
                break;
            default:
                break;
        }
        return consultTimeText;
    }

    private String formatConsultDuration(long consultTime, Consume mConsume) {
        // consultTime is in milliseconds: for 125000, minutes = 2 and second = (125000 - 120000) /
        // 1000 = 5, giving "2分钟5秒" after the creation date.
        long minutes = consultTime / 60 / 1000;
        long second = (consultTime - 60 * 1000 * minutes) / 1000;
        return "咨询时间: " + Tools.getMsgTime(mConsume.getCreateTime(), "yyyy/MM/dd")
                + "  " + minutes + "分钟" + second + "秒";
    }

    private String formatStartTime(Consume consume) {
        return "发起时间：" + Tools.getMsgTime(consume.getCreateTime(), "yyyy/MM/dd HH:mm");
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView titleText, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(leftIcon, titleText, rightBtn, rightIcon);
        titleText.setText("申请退款");
        leftIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleClick(View v) {
        // Submits for every view that reaches this method without checking its id; submitView is
        // the view registered with this activity in initViews.
        super.handleClick(v);
        submitAppeal();
    }

    private void submitAppeal() {
        String grounds = groundsEdit.getText().toString();
        // Length counts UTF-16 chars: an empty text or one over 300 only shows a toast, and
        // exactly 300 is accepted.
        if(grounds.length() <= 0) {
            ToastUtils.showToast("意见不能为空");
        } else if(grounds.length() > 300) {
            ToastUtils.showToast("超过300字限制");
        } else {
            showLoading();
            // Sends the order number, the reason chosen in the list, the typed grounds and the
            // appeal type in that order.
            AppealRequest appealRequest = new AppealRequest(appealConsume.getOrderNumber(), selectedReason, grounds, appealType);
            appealRequest.registerListener(0, new Request.SuccessResponseListener<Boolean>() {
                @Override
                public void onSuccess(int requestId, Boolean data) {
                    ToastUtils.showToast("您的退款申请我们已收到");
                    hideLoading();
                    // The value 34 is also what onEventMainThread reacts to, so any listener for
                    // it closes along with this screen.
                    EventBus.getDefault().post(34);
                    finish();
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int requestId, int failType, int code, String message) {
                    ToastUtils.showToast(message);
                    hideLoading();
                }
            });
            appealRequest.submit();
        }
    }

    /**
     * EventBus delivers Integer events here on the main thread; only the value 34 finishes the
     * activity.
     */
    public void onEventMainThread(Integer tag) {
        if(tag.intValue() == 34) {
            finish();
        }
    }

    private void setupKeyboardListener() {
        // Read once and cached; the listener compares every height difference against it.
        statusBarHeight = getStatusBarHeight(this.getApplicationContext());
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            // Example: screenHeight 1920 with a visible frame from 72 to 1920 gives a difference
            // of 72, which equals a 72 px status bar and counts as no keyboard; a frame bottom of
            // 1100 gives 892, counts as shown, and sets keyboardHeight to 820 on first detection.
            int heightDifference = BasePribeLioApp.screenHeight - (r.bottom - r.top);
            if (keyboardHeight == 0 && heightDifference > statusBarHeight) {
                keyboardHeight = heightDifference - statusBarHeight;
            }

            if (keyboardVisible) {
                if (heightDifference <= statusBarHeight) {
                    keyboardVisible = false;
                    onKeyboardHidden();
                }
            } else {
                if (heightDifference > statusBarHeight) {
                    keyboardVisible = true;
                    onKeyboardShown();
                }
            }
        }
    };

    private void onKeyboardShown() {
        LogUtils.i(keyboardHeight);
        scrollToInput();
    }

    private void onKeyboardHidden() {

    }

    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Looks up the platform's internal dimen class by reflection, reads its
            // status_bar_height field as a resource id and converts that to pixels; any exception
            // leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 0 result makes any positive height difference count as an open keyboard.
        return statusBarHeight;
    }

    private void scrollToInput() {
        // Posting defers the scroll until after the current layout pass, so the ScrollView height
        // reflects the resized window.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("keyboardHeight", keyboardHeight);
                // Scrolls by the view height plus the keyboard height; ScrollView's smoothScrollBy
                // stops at the end of its content.
                scrollView.smoothScrollBy(0, scrollView.getHeight() + keyboardHeight);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        } else {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        super.onDestroy();
    }
}
