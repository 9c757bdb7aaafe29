/*
 * Shows a patient chooser above two buttons and hands the selected consulter to the callback given
 * to newInstance, together with 1 for the been-to-hospital button or 0 for the other. Event 53
 * reloads the chooser.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.view.ChoosePatientView;

/**
 * 问诊引导Fragment
 */
public class ConsultStep1Fragment extends UserBaseFragment {
    private ChoosePatientView patientView;

    private OnConsulterSelectedListener listener;

    /**
     * The callback is kept in a field rather than in fragment arguments, so a copy recreated by
     * the system through the no-arg constructor has a null listener, and both buttons then do
     * nothing.
     */
    public static ConsultStep1Fragment newInstance(OnConsulterSelectedListener callback) {
        ConsultStep1Fragment fragment = new ConsultStep1Fragment();
        fragment.listener = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            // Inflates with a null parent, so the layout params of the root element are not
            // resolved against any container.
            View view = View.inflate(getActivity(), R.layout.fragment_consult_step1, null);
            wrapWithStateLayout(view);
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        TextView beenHospitalView = (TextView) view.findViewById(R.id.btn_been_hospital);
        beenHospitalView.setOnClickListener(this);
        beenHospitalView.setText(Html.fromHtml("我去医院就诊过" + "<font color='#9B9B9B'>" + "   (下一步)" + "</font>"));
        TextView notBeenHospitalView = (TextView) view.findViewById(R.id.btn_not_been_hospital);
        notBeenHospitalView.setOnClickListener(this);
        notBeenHospitalView.setText(Html.fromHtml("我没有去医院就诊过" + "<font color='#9B9B9B'>" + "   (下一步)" + "</font>"));
        patientView = (ChoosePatientView) view.findViewById(R.id.flow_consulter);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_been_hospital:
                if (listener != null) {
                    // Whatever getSelectedConsulter() returns is passed on without a check.
                    listener.onConsulterSelected(patientView.getSelectedConsulter(), 1);
                }
                break;
            case R.id.btn_not_been_hospital:
                if (listener != null) {
                    listener.onConsulterSelected(patientView.getSelectedConsulter(), 0);
                }
                break;
        }
    }

    public void onEventMainThread(Integer event) {
        if (event == 53) {
            patientView.refresh();
        }
    }

    /**
     * hadHospital is 1 from the been-to-hospital button and 0 from the other button.
     */
    public interface OnConsulterSelectedListener {
        /**
         * @param consulter 就诊人
         * @param hadHospital 就诊人就诊状态
         */
        void onConsulterSelected(Consulter consulter, int hadHospital);
    }
}
