package com.pribelio.usereasyhin.utils;

import com.pribelio.common.entity.Doctor;

/**
 * A screen that shows a web page about a doctor learns which doctor through this listener; the
 * page hands the doctor over with the bridge call SetDoctorInformation.
 */
public class DoctorLoader {

    public interface OnDoctorLoadedListener {
        void onDoctorLoaded(Doctor doctor);
    }
}
