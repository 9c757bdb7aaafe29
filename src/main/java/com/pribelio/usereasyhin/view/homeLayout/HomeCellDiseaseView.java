/*
 * Compound cell view that inflates view_home_content_cell_seven and keeps references to its parts.
 * These are a radio group with three buttons, a user block (avatar, name, age, text), a doctor
 * block (avatar, name, hospital, text) and a FlowLayout for disease entries. Both constructors run
 * initView once, right after inflation. Nothing here binds data or reacts to the radio group.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.wefika.flowlayout.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeCellDiseaseView extends LinearLayout{

    private Context context;
    private DiseaseCallBackListener callBackListener;
    /**
     * Holds the three buttons below, which are found by separate ids rather than through the
     * group.
     */
    private RadioGroup diseaseGroup;
    private RadioButton diseaseRadio1;
    private RadioButton diseaseRadio2;
    private RadioButton diseaseRadio3;
    //    内容区域
    private RelativeLayout contentLayout;
    //    用户头像
    private CircleImageView userAvatar;
    //    用户,年龄,和内容
    private TextView userNameText;
    private TextView userAgeText;
    private TextView userContentText;
    //    医生头像,姓名,医院,和内容
    private CircleImageView doctorAvatar;
    private TextView doctorNameText;
    private TextView doctorHospitalText;
    private TextView doctorContentText;
    // 疾病
    private FlowLayout diseaseLayout;



    public HomeCellDiseaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public HomeCellDiseaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * The avatars are cast to CircleImageView and the disease area to FlowLayout, so the layout
     * must use those library widgets for these ids. Otherwise the casts throw ClassCastException
     * when the view is built.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_seven,this);
        diseaseGroup = (RadioGroup) findViewById(R.id.group_disease);
        diseaseRadio1 = (RadioButton) findViewById(R.id.rb_disease_1);
        diseaseRadio2 = (RadioButton) findViewById(R.id.rb_disease_2);
        diseaseRadio3 = (RadioButton) findViewById(R.id.rb_disease_3);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        userAvatar = (CircleImageView) findViewById(R.id.img_user_avatar);
        userNameText = (TextView) findViewById(R.id.user_name);
        userAgeText = (TextView) findViewById(R.id.user_age);
        userContentText = (TextView) findViewById(R.id.user_content);
        doctorAvatar = (CircleImageView) findViewById(R.id.img_doctor_avatar);
        doctorNameText = (TextView) findViewById(R.id.doctor_name);
        doctorHospitalText = (TextView) findViewById(R.id.doctor_hospital);
        doctorContentText = (TextView) findViewById(R.id.doctor_content);
        diseaseLayout = (FlowLayout) findViewById(R.id.layout_disease);
    }


    //    回调接口
    public interface DiseaseCallBackListener{

    }
    /**
     * Only stores the listener, and a later call replaces it. The interface declares no methods.
     */
    public void setHomeDiseaseCallBackListener(DiseaseCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
