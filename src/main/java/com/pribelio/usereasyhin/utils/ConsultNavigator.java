/*
 * Routes the user toward the consultation screen. While a stored counter is below 3, the
 * pre-notice screen opens first; after that, the consultation screen opens directly. openConsult
 * and loadDoctorAndConsult both end in openConsultOrNotice. The second one first fetches the full
 * doctor by id while a loading indicator is shown.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.activity.ConsultActivity;
import com.pribelio.usereasyhin.activity.PreNoticeActivity;
import com.pribelio.usereasyhin.entity.SelectedDepartment;
import com.pribelio.usereasyhin.request.DoctorDetailRequest;

/**
 * 问医生的导航
 */
public class ConsultNavigator {
    /**
     * 打开咨询页,如果咨询页还没开启,则根据情况先打开预先通知页
     *
     * @param doctor 要打开咨询页的医生
     */
    public static void openConsult(Activity activity, final Doctor doctor) {
        if (activity == null || doctor == null) {
            return;
        }
        // A null department is fine here, because a non-null doctor takes precedence in
        // openConsultOrNotice.
        openConsultOrNotice(activity, doctor, null);
    }

    /**
     * 根据医生id获取一个完整的医生,再做咨询页的跳转
     *
     * @param doctorUin 医生id
     */
    public static void loadDoctorAndConsult(int doctorUin, final BaseActivity activity) {
        // The indicator shown here is hidden in both the success and the failure listener, so it
        // does not outlive the request.
        activity.showLoading();
        DoctorDetailRequest doctorRequest = new DoctorDetailRequest(doctorUin);
        doctorRequest.registerListener(0, new Request.SuccessResponseListener<Doctor>() {
            @Override
            public void onSuccess(int requestCode, Doctor resultObj) {
                activity.hideLoading();
                openConsult(activity, resultObj);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int localErrorCode, int serviceErrorCode, String msg) {
                // The failure reason in msg is ignored, so the user always sees the same fixed
                // message.
                ToastUtils.showToast("网络访问失败");
                activity.hideLoading();
            }
        });
        doctorRequest.submit();
    }

    /**
     * 打开咨询页,如果预先通知已经打开了3次,则直接打开咨询页.否则根据情况先打开预先通知页
     *
     * @param doctor     要打开咨询页的医生
     * @param department 要打开咨询页的科室(如果上面的医生不为null,此处将被忽略)
     */
    public static void openConsultOrNotice(Activity activity, Doctor doctor, SelectedDepartment department) {
        if (activity == null) {
            return;
        }
        // The counter is only read here, never incremented, and a missing key counts as 0. With a
        // stored value of 2 the pre-notice opens; with 3 or more the consultation screen opens.
        int mCount = SharePreferenceUtil.getInt(activity, "key_pre_notice_show_times", 0);
        if (mCount < 3) {
            // When doctor is null, department is passed on as given, even if it is also null.
            if (doctor != null) {
                PreNoticeActivity.startWithDoctor(activity, doctor);
            } else {
                PreNoticeActivity.startWithDepartment(activity, department);
            }
        } else {
            if (doctor != null) {
                ConsultActivity.startWithDoctor(activity, doctor);
            } else {
                ConsultActivity.startWithDepartment(activity, department);
            }
        }
    }


}
