/*
 * Lets the user pick one of two consultation channels, image-and-text or telephone, for a given
 * doctor, then moves on to the call application screen. The doctor id comes in as the "doctor"
 * extra and survives recreation through the saved state. After the views are wired, the doctor's
 * details are requested, and the reply decides which channels are offered. The chosen channel is
 * passed on as 0 for telephone or 1 for image-and-text.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.DoctorInfoRequest;
import com.pribelio.usereasyhin.entity.DoctorInfo;

public class SelectConsultTypeActivity extends BaseActivity {
    private CheckedTextView imageTextCheck;
    private ImageView quickImageTextIcon;
    private CheckedTextView telCheck;
    private ImageView quickTelIcon;
    private TextView confirmButton;

    /**
     * Stays null until the info request succeeds. While it is null, updateChannelState does
     * nothing.
     */
    private DoctorInfo doctor;
    private int doctorId;

    /**
     * Only the id is passed here; the full doctor record is fetched in loadDoctorInfo.
     */
    public static void start(Activity activity, int doctorId) {
        Intent intent = new Intent(activity, SelectConsultTypeActivity.class);
        intent.putExtra("doctor", doctorId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_consult_type);
        if (savedInstanceState != null) {
            doctorId = savedInstanceState.getInt("doctor", 0);
        } else {
            doctorId = getIntent().getIntExtra("doctor", 0);
        }
        initViews();
        loadDoctorInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("doctor", doctorId);
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleTextView, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(backIcon, titleTextView, rightButton, rightIcon);
        backIcon.setVisibility(View.VISIBLE);
        titleTextView.setText("选择沟通方式 (1/2)");
    }

    private void initViews() {
        imageTextCheck = (CheckedTextView) findViewById(R.id.cb_image_text);
        quickImageTextIcon = (ImageView) findViewById(R.id.quick_image_text);
        telCheck = (CheckedTextView) findViewById(R.id.cb_tel);
        quickTelIcon = (ImageView) findViewById(R.id.quick_tel);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        // handleClick groups each checkbox with its matching quick icon by view id, so tapping
        // either one selects the same channel.
        imageTextCheck.setOnClickListener(this);
        quickImageTextIcon.setOnClickListener(this);
        telCheck.setOnClickListener(this);
        quickTelIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void updateChannelState() {
        // A state of 1 means the channel is offered: its icon is enabled and its checkbox shown.
        // Any other value disables the icon and hides the checkbox with INVISIBLE, which keeps its
        // space in the layout.
        if (doctor != null) {
            quickTelIcon.setEnabled(doctor.getTelState() == 1);
            telCheck.setVisibility(doctor.getTelState() == 1 ? View.VISIBLE : View.INVISIBLE);
            quickImageTextIcon.setEnabled(doctor.getEmergencyState() == 1);
            imageTextCheck.setVisibility(doctor.getEmergencyState() == 1 ? View.VISIBLE :
                    View.INVISIBLE);
        }
    }

    /**
     * Checks selectedView and unchecks the other box, hidden or not. Clicking a box that is already
     * checked changes nothing. Confirm is enabled only through this path.
     */
    private void selectChannel(CheckedTextView selectedView, CheckedTextView secondView) {
        if (!selectedView.isChecked()) {
            selectedView.setChecked(true);
            secondView.setChecked(false);
            confirmButton.setEnabled(true);
        }
    }

    private void loadDoctorInfo() {
        DoctorInfoRequest doctorInfoRequest = new DoctorInfoRequest(this, doctorId);
        doctorInfoRequest.registerListener(262, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int what, Object result) {
                handleDoctorInfo(what, (DoctorInfo) result);
            }

            public void handleDoctorInfo(int what, DoctorInfo doctorInfo) {
                doctor = doctorInfo;
                updateChannelState();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int what, int error, int subError, String failContent) {
                // On failure, doctor is not updated. If no earlier load succeeded it is still
                // null, and updateChannelState leaves the views as laid out.
                updateChannelState();
            }
        });
        doctorInfoRequest.submit();
    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.cb_image_text:
            case R.id.quick_image_text:
                selectChannel(imageTextCheck, telCheck);
                break;
            case R.id.cb_tel:
            case R.id.quick_tel:
                selectChannel(telCheck, imageTextCheck);
                break;
            case R.id.btn_confirm:
                // Stores 3 under "key_from_doctor", then passes channel 0 when telephone is
                // checked and 1 otherwise. finish removes this screen, so going back from the next
                // screen skips it.
                SharePreferenceUtil.putInt(this, "key_from_doctor", 3);
                ApplyCallActivity.start(this, doctor, telCheck.isChecked() ? 0 : 1);
                finish();
                break;
        }
    }
}
