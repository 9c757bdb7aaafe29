/*
 * Answers calls a web page makes through JsBridge about doctors. Doctor JSON from the page is
 * turned into a Doctor by parseDoctor and then either opens a consultation or is handed to the
 * hosting screen; getDoctorInformation2 goes the other way, fetching a doctor from the server and
 * sending it to the page as JSON through a javascript: URL. The WebView's context must be an
 * Activity, since the constructor casts it.
 */
package com.pribelio.usereasyhin.jsbridge2;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.request.DoctorDetailRequest;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.DoctorLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultJsHandler implements JsBridge.ConsultJsCallback {

    private WebView webView;
    private Activity activity;

    public ConsultJsHandler(WebView webView) {
        this.webView = webView;
        // Throws ClassCastException when the WebView was created with a context that is not an
        // Activity.
        activity = (Activity) this.webView.getContext();
    }

    /**
     * 解析网页传来的医生信息，并打开与该医生的咨询.
     */
    @Override
    public void chatWithDoctor2(String strDoctorInfo) {
        LogUtils.d("doctorInfoJson-->" + strDoctorInfo);
        // Empty input is ignored, and parseDoctor returns null for text that is not a JSON object,
        // so in neither case does a consultation open.
        if (!TextUtils.isEmpty(strDoctorInfo)) {
            Doctor doctor = parseDoctor(strDoctorInfo);
            if (doctor != null) {
                doctor.setDoctorPage(1);
                ConsultNavigator.openConsult(activity, doctor);
            }
        }
    }

    /**
     * 获取医生基本信息.
     */
    @Override
    public void getDoctorInformation2(String strDoctorID) {
        if (TextUtils.isEmpty(strDoctorID)) {
            LogUtils.e("JS call getDoctorInformation method, parameter strDoctorID is null");
        } else {
            // parseInt throws NumberFormatException for text such as "12a", and nothing here
            // catches it.
            final int doctorId = Integer.parseInt(strDoctorID);
            DoctorDetailRequest doctorDetailRequest = new DoctorDetailRequest(doctorId);
            // No failure listener is given, so on a failed request this handler sends the page
            // nothing.
            doctorDetailRequest.registerListener(1, new Request.SuccessResponseListener() {
                @Override
                public void onSuccess(int sourceCmd, Object object) {
                    Doctor doctor = (Doctor) object;
                    handleDoctorDetail(sourceCmd, doctor);
                }
                public void handleDoctorDetail(int sourceCmd, Doctor doctor){
                    // Writes the requested id into the result, so the page gets back the same uin
                    // it asked about.
                    doctor.setUin(doctorId);
                    // Example: if toJson gives {"name":"A"}, the WebView runs
                    // javascript:callBackDoctorInformation({"name":"A"}); when serialisation
                    // fails, the call carries an empty argument.
                    String jsString = "javascript:callBackDoctorInformation(" + toJson(doctor) +")";
                    JsBridge.loadUrl(webView, jsString);
                }
            }, null);
            doctorDetailRequest.submit();
        }
    }

    /**
     * Hands the doctor the page describes to a screen that is a DoctorLoader.OnDoctorLoadedListener.
     */
    @Override
    public void setDoctorInformation(String strDoctorInfo) {
        // parseDoctor returns null on malformed JSON, and that null is passed on to onDoctorLoaded
        // as it is.
        if (!TextUtils.isEmpty(strDoctorInfo) && activity instanceof DoctorLoader.OnDoctorLoadedListener) {
            ((DoctorLoader.OnDoctorLoadedListener) activity).onDoctorLoaded(parseDoctor(strDoctorInfo));
        }
    }

    private String toJson(Doctor doctor) {
        // Starts as an empty string, so an exception from JsonUtils is printed and the empty
        // string returned instead of the exception propagating.
        String strResult = "";
        try {
            strResult = JsonUtils.toJson(doctor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    private Doctor parseDoctor(String doctorInfoString) {
        Doctor doctor = new Doctor();
        try {
            // optString and optInt give an empty string or 0 for a missing key instead of
            // throwing, so only text that is not a JSON object reaches the catch.
            JSONObject object = new JSONObject(doctorInfoString);
            doctor.setUin(object.optInt(""));
            doctor.setName(object.optString("doctor_name"));
            doctor.setAvatar(object.optString("doctor_headimg"));
            doctor.setDesc(object.optString("doctor_desc"));
            doctor.setTitle(object.optString("doctor_title"));
            doctor.setDepartmentId(object.optInt("doctor_dep_id"));
            doctor.setDepartment(object.optString("doctor_dep"));
            doctor.setState(object.optInt("state"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return doctor;
    }
}
