/*
 * Sets up a two-button dialog: cancel closes it with no action, and confirm opens a consult
 * through ConsultNavigator with the doctor set at the time of the click.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Activity;

import com.pribelio.common.entity.Doctor;
import com.pribelio.usereasyhin.utils.ConsultNavigator;

/**
 * Offers a message consult with a doctor; confirming opens it through ConsultNavigator.
 */
public class ConsultDialog extends BaseDialog {

    private final Activity activity;
    private Doctor doctor;

    public ConsultDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setNegativeButton("取消", null);
        setPositiveButton("立即咨询", new ButtonClickListener() {
            @Override
            public void onButtonClick() {
                // Reads doctor when the button is clicked, so setDoctor may come after
                // construction; if it was never set, null is passed on.
                ConsultNavigator.openConsult(ConsultDialog.this.activity, doctor);
            }
        });
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
        // A null doctor is stored but leaves the avatar and text as they were.
        if (doctor != null) {
            loadAvatar(doctor.getAvatar());
            setContentText("向" + doctor.getName() + "医生咨询您的问题？");
        }
    }
}
