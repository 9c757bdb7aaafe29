/*
 * Hosts a three-tab consult screen in which a RadioGroup picks EmergencyConsultFragment,
 * FreeConsultFragment or ClinicFragment, and switchFragment shows that child in a container while
 * only hiding the previous one. Each tab change also records tracking paths and redraws the
 * description banner and patient label from an EmergencyConfig that is loaded asynchronously when
 * the view is first built. On every resume, and on event 39, one tel-consult list is queried; if
 * it has no consult-type-0 entry, a second list request runs and its earliest-expiring entry feeds
 * the floating tel button. The onEventMainThread handlers let other code select a tab, hide that
 * button or refresh the label.
 */
package com.pribelio.usereasyhin.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.SearchDoctorCopeActivity;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.request.TelConsultListRequest;
import com.pribelio.usereasyhin.request.TelConsultListRequest2;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.event.IntPair;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.view.TelFloatButtonView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 问诊Fragment
 */
public class ConsultFragment extends UserBaseFragment {
    public static final String TAG = ConsultFragment.class.getSimpleName();
    private TextView patientText, descText, changePatientText;
    private RadioGroup consultGroup;
    private RadioButton fastRadio, messageRadio;
    private ImageView clinicNewIcon;
    private TelFloatButtonView telFloatButton;
    private EmergencyConfig emergencyConfig;

    /**
     * The child fragment that switchFragment last showed, hidden at the start of the next switch;
     * it stays null until the first tab check in initViews.
     */
    private Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view wiring and the config subscription run only when detachContentView()
        // returns null; otherwise all of that setup is skipped and only the base result is
        // returned.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_consult, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            // The config arrives after initViews has already checked the fast tab, and at that
            // point showDescription hid the banner because emergencyConfig was still null. On
            // success the banner is redrawn only if fast is still selected, so the message tab's
            // banner stays hidden until that tab is selected again.
            ConfigFileManager.getEmergencyConfig().subscribe(new EHSingleObserve<EmergencyConfig>() {
                @Override
                public void onSuccess(EmergencyConfig emergencyConfig) {
                    ConsultFragment.this.emergencyConfig = emergencyConfig;
                    if (fastRadio.isChecked()) {
                        showDescription(FAST_POSITION);
                    }
                }
            });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, this re-applies the tracking path and the visibility of
        // the change link for the selected tab; the clinic tab sets no path.
        if (consultGroup.getCheckedRadioButtonId() == R.id.rb_fast) {
            PathTracker.setSecondPath(7);
            changePatientText.setVisibility(View.VISIBLE);
        } else if (consultGroup.getCheckedRadioButtonId() == R.id.rb_message) {
            PathTracker.setSecondPath(8);
            changePatientText.setVisibility(View.VISIBLE);
        } else if (consultGroup.getCheckedRadioButtonId() == R.id.rb_clinic) {
            changePatientText.setVisibility(View.GONE);
        }
        // Runs on every resume, so the floating button is rebuilt from fresh server lists each
        // time.
        requestTelConsult();
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_doctor_search).setOnClickListener(this);
        patientText = (TextView) view.findViewById(R.id.text_patient);
        clinicNewIcon = (ImageView) view.findViewById(R.id.img_clinic_new);
        changePatientText = (TextView) view.findViewById(R.id.text_patient_change);
        changePatientText.setOnClickListener(this);
        // This reads patientText and changePatientText, so it must stay after both are assigned
        // above.
        updatePatientLabel(PatientTypeUtil.getPatientType());
        descText = (TextView) view.findViewById(R.id.text_consult_desc);
        consultGroup = (RadioGroup) view.findViewById(R.id.rg_consult);
        fastRadio = (RadioButton) view.findViewById(R.id.rb_fast);
        messageRadio = (RadioButton) view.findViewById(R.id.rb_message);
        // The listener is attached before fastRadio.setChecked(true), so that check runs
        // onCheckedChanged, which adds the first child fragment and sets the banner; if the order
        // is swapped, the container starts empty.
        consultGroup.setOnCheckedChangeListener(checkedChangeListener);
        fastRadio.setChecked(true);
        telFloatButton = (TelFloatButtonView) view.findViewById(R.id.tel_float_button);
        telFloatButton.setActivity(getActivity());
        SharePreferenceUtil.getLong(EHApp.getInstance(), "key_clinic_new_last_show_time");
    }

    /**
     * These are only the switch keys of showDescription and are unrelated to the RadioButton ids.
     */
    private static final int FAST_POSITION = 0;
    private static final int MESSAGE_POSITION = 1;
    private static final int CLINIC_POSITION = 2;

    /**
     * The timestamp is written only when the badge is actually visible, so repeated clinic
     * selections do not move the stored time.
     */
    private void hideClinicNewIcon() {
        if (clinicNewIcon.getVisibility() == View.VISIBLE) {
            clinicNewIcon.setVisibility(View.GONE);
            SharePreferenceUtil.putLong(EHApp.getInstance(), "key_clinic_new_last_show_time", System.currentTimeMillis());
        }
    }

    /**
     * With no config yet, the banner is hidden for every position. The fast and message positions
     * show their config text with the ask icon on a grey background, or hide the banner when that
     * text is empty, and both show the change link and relabel from the current patient type. The
     * clinic position hides both and puts fixed text in patientText.
     */
    private void showDescription(int position) {
        if (emergencyConfig == null) {
            descText.setVisibility(View.GONE);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_ask);
        // setCompoundDrawables draws a drawable within its own bounds, so without this setBounds
        // call the icon would have empty bounds and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (position) {
            case FAST_POSITION:
                if (!TextUtils.isEmpty(emergencyConfig.getEmergencyDesc())) {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(emergencyConfig.getEmergencyDesc());
                    descText.setBackgroundColor(Color.parseColor("#EBEBEB"));
                    descText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    descText.setVisibility(View.GONE);
                }
                changePatientText.setVisibility(View.VISIBLE);
                updatePatientLabel(PatientTypeUtil.getPatientType());
                break;
            case MESSAGE_POSITION:
                if (!TextUtils.isEmpty(emergencyConfig.getFreeDesc())) {
                    descText.setVisibility(View.VISIBLE);
                    // At night the message banner replaces freeDesc with a fixed HTML notice, a
                    // dark background and the night icon. It does so only when freeDesc is
                    // non-empty; an empty freeDesc hides the banner even at night.
                    if (ValidationUtils.isNightTime()) {
                        descText.setText(Html.fromHtml("<font color='#FFFFFF'>夜间时间 </font><font color='#FBD334'>23:00-凌晨7:00</font> <font color='#FFFFFF'> ，回复可能会延时</font>"));
                        descText.setBackgroundColor(Color.parseColor("#2D3864"));
                        Drawable nightDrawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_night_mode);
                        nightDrawable.setBounds(0, 0, nightDrawable.getMinimumWidth(), nightDrawable.getMinimumHeight());
                        descText.setCompoundDrawables(nightDrawable, null, null, null);
                    } else {
                        descText.setText(emergencyConfig.getFreeDesc());
                        descText.setBackgroundColor(Color.parseColor("#EBEBEB"));
                        descText.setCompoundDrawables(drawable, null, null, null);
                    }
                } else {
                    descText.setVisibility(View.GONE);
                }
                changePatientText.setVisibility(View.VISIBLE);
                updatePatientLabel(PatientTypeUtil.getPatientType());
                break;
            case CLINIC_POSITION:
                descText.setVisibility(View.GONE);
                changePatientText.setVisibility(View.GONE);
                patientText.setText("诊所预约");
                break;
        }
    }

    /**
     * The search button opens SearchDoctorCopeActivity with argument 1 and logs a once-per-day UV
     * event. The change link only toggles the patient type: the label is not updated here but
     * through the event-18 handler or the next showDescription.
     */
    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_doctor_search:
                SearchDoctorCopeActivity.start(getActivity(), 1);
                EventTracker.getInstance().trackUvOncePerDay(this.getClass().getSimpleName(), "btn_doctor_search");
                break;
            case R.id.text_patient_change:
                PatientTypeUtil.togglePatientType();
                break;
        }
    }

    /**
     * A patientType of 1 selects the first label pair; any other value, including unknown ones,
     * selects the second.
     */
    private void updatePatientLabel(int patientType) {
        if (patientType == 1) {
            patientText.setText("儿科");
            changePatientText.setText("切换到产科");
        } else {
            patientText.setText("产科");
            changePatientText.setText("切换到儿科");
        }
    }

    /**
     * For each tab this logs the click, switches the child fragment, sets the tracking path and
     * report segment ("02" for fast, "01" for message) and redraws the banner. The clinic tab sets
     * neither path nor segment, so the previous tab's values remain, and it clears the new badge
     * instead.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_fast) {
                EventTracker.getInstance().trackProductClickFlag(TAG, "极速", true);
                switchFragment(EmergencyConsultFragment.class, EmergencyConsultFragment.class.getSimpleName());
                PathTracker.setSecondPath(7);
                ReportManager.getLoginReporter().replaceLastSegment("02");
                showDescription(FAST_POSITION);
            } else if (checkedId == R.id.rb_message) {//留言
                EventTracker.getInstance().trackProductClickFlag(TAG, "留言", true);

                switchFragment(FreeConsultFragment.class, FreeConsultFragment.class.getSimpleName());
                PathTracker.setSecondPath(8);
                ReportManager.getLoginReporter().replaceLastSegment("01");
                showDescription(MESSAGE_POSITION);
            } else if (checkedId == R.id.rb_clinic) {//门诊
                EventTracker.getInstance().trackProductClickFlag(TAG, "门诊", true);
                switchFragment(ClinicFragment.class, ClinicFragment.class.getSimpleName());
                showDescription(CLINIC_POSITION);
                hideClinicNewIcon();
            }
        }
    };

    /**
     * Event 44 hides the button only when it is currently visible; event 18 relabels without
     * touching the banner; any other value is ignored.
     */
    public void onEventMainThread(Integer event) {
        if (event == 39) {//重新获取电话预约提醒列表
            requestTelConsult();
        } else if (event == 44) {
            if (telFloatButton != null && telFloatButton.isVisible())
                telFloatButton.hide();
        } else if (event == 18) {
            updatePatientLabel(PatientTypeUtil.getPatientType());
        }
    }

    /**
     * 获取电话预约咨询
     */
    private void requestTelConsult() {
        // Takes the first entry whose consult type is 0, in list order, shows it on the floating
        // button and stops. For example, types [2, 0, 0] show index 1. A null list, an empty list
        // or one with no type-0 entry falls through to requestFirstConsult. A failure only toasts
        // the message and leaves the button as it was.
        TelConsultListRequest2 telConsultRequest2 = new TelConsultListRequest2(getActivity());
        telConsultRequest2.registerListener(221, new Request.SuccessResponseListener<List<TelConsult>>() {
            @Override
            public void onSuccess(int status, List<TelConsult> response) {
                if (response == null || response.size() == 0) {
                    requestFirstConsult();
                } else {
                    int count = response.size();
                    for (int i = 0; i < count; i++) {
                        if (response.get(i).getConsultType() == 0) {
                            telFloatButton.setVisibility(View.VISIBLE);
                            telFloatButton.setData(response.get(i));
                            return;
                        }
                    }//end of for loop
                    requestFirstConsult();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int errorCode, int serviceCode, int status, String msg) {
                ToastUtils.showToast(msg);
            }
        });
        telConsultRequest2.setUpdateType(1);
        telConsultRequest2.setUpdateTime(0L);
        telConsultRequest2.submit();
    }

    /**
     * 获取咨询电话成功的提示
     */
    private void requestFirstConsult() {
        // On a non-empty result this stores start_time, sorts entries ascending by expire time and
        // shows the first one. For example, expire times 300, 100, 200 sort to 100, 200, 300, and
        // the entry with 100 is shown. A null or empty result hides the button.
        TelConsultListRequest telConsultRequest = new TelConsultListRequest(getActivity());
        telConsultRequest.registerListener(227,
                new Request.SuccessResponseListener<List<TelConsult>>() {
                    @Override
                    public void onSuccess(int status, List<TelConsult> response) {
                        if (response != null && response.size() > 0) {
                            SharePreferenceUtil.putLong(getActivity(), "start_time", System.currentTimeMillis());
                            Collections.sort(response, new Comparator<TelConsult>() {
                                @Override
                                public int compare(TelConsult telConsult1, TelConsult telConsult2) {
                                    // Comparing with > and < instead of subtracting avoids
                                    // overflowing the int return value when the long expire times
                                    // are far apart.
                                    return telConsult1.getExpireTime() > telConsult2.getExpireTime() ? 1
                                            : (telConsult1.getExpireTime() < telConsult2.getExpireTime() ? -1 : 0);
                                }
                            });
                            telFloatButton.setVisibility(View.VISIBLE);
                            telFloatButton.setData(response.get(0));
                        } else {
                            telFloatButton.setVisibility(View.GONE);
                        }
                    }
                },
                new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int errorCode, int serviceCode, int status, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
        telConsultRequest.submit();
    }

    /**
     * A first value of 1 selects the fast tab, 6 or 9 select the message tab, and any other value
     * is ignored. setChecked fires the group listener, which does the switch, unless the button is
     * already checked. The null checks cover events that arrive before initViews has run.
     */
    public void onEventMainThread(IntPair intPair) {
        if (intPair.first == 1) {
            if (fastRadio != null) {
                fastRadio.setChecked(true);
            }
        } else if (intPair.first == 6 || intPair.first == 9) {
            if (messageRadio != null)
                messageRadio.setChecked(true);
        }
    }

    /**
     * Looking each child up by tag reuses it, so its state survives tab switches;
     * Fragment.instantiate builds it by class name with no arguments only on first use. The
     * transaction uses commit(), so it runs asynchronously.
     */
    private void switchFragment(Class<?> clz, String tag) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        //首先隐藏前一个Fragment
        if (currentFragment != null)
            fragmentTransaction.hide(currentFragment);
        currentFragment = getChildFragmentManager().findFragmentByTag(tag);
        if (currentFragment != null) {
            fragmentTransaction.show(currentFragment);
        } else {
            try {
                currentFragment = Fragment.instantiate(getContext(), clz.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragmentTransaction.add(R.id.fragment_container, currentFragment, tag);
        }
        fragmentTransaction.commit();
    }
}
