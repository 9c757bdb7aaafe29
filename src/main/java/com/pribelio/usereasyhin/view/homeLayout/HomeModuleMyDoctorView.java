/*
 * Compound module view that inflates view_home_content_one and keeps references to its root, a
 * container for the recent-doctor list and a tips text. Both constructors run initView once, right
 * after inflation. Nothing here adds doctor entries or sets the tips, and the listener is only
 * stored.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class HomeModuleMyDoctorView extends LinearLayout {

    private Context context;
    private MyDoctorCallBackListener callBackListener;
    private LinearLayout myDoctorLayout;
    /**
     * Typed as ViewGroup, so the layout may use any container type for layout_lately_doctor.
     */
    private ViewGroup doctorListLayout;
    private TextView tipsText;

    public HomeModuleMyDoctorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeModuleMyDoctorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Must run after super so that inflate attaches to this view. The root must be a LinearLayout
     * and the tips view a TextView, or the casts throw.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_one, this);
        myDoctorLayout = (LinearLayout) findViewById(R.id.home_content_one_layout);
        doctorListLayout = (ViewGroup) findViewById(R.id.layout_lately_doctor);
        tipsText = (TextView) findViewById(R.id.text_lately_doctor_tips);
    }


    //    回调接口
    public interface MyDoctorCallBackListener {

    }

    /**
     * Only stores the listener, and a later call replaces it. The interface declares no methods.
     */
    public void setHomeModuleMyDoctorCallBackListener(MyDoctorCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
