/*
 * Combines two ItemTabView tabs, one for the baby and one for the mom, with a MenuView per tab,
 * and shows only the selected tab's menu. selectedTab is 1 for the baby and 2 for the mom. It is
 * restored from shared preferences under key_patient_type when the view is built, and written back
 * after each tab click. setPatient fills each tab's text, icons and menu list from the
 * PatientWrap, choosing questionnaire menus or department menus by its flag. Both menus share one
 * OnMenuChangeListener.
 */
package com.pribelio.usereasyhin.view.multi_tab_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.DepartmentData;
import com.pribelio.usereasyhin.entity.Patient;
import com.pribelio.usereasyhin.entity.PatientWrap;

import java.util.List;

/**
 * 综合Tab页+Menu菜单
 */
public class MultiTabView extends LinearLayout implements View.OnClickListener {


    private ItemTabView babyTab;
    private ItemTabView momTab;

    private MenuView babyMenu;
    private MenuView momMenu;

    private PatientWrap patientWrap;

    private int selectedTab = 1;

    public MultiTabView(Context context) {
        super(context);
        initView();
    }

    public MultiTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        View.inflate(getContext(), R.layout.view_multi_tab_view, this);
        babyTab = (ItemTabView) findViewById(R.id.tab_baby);
        babyTab.setOnClickListener(this);
        momTab = (ItemTabView) findViewById(R.id.tab_mom);
        momTab.setOnClickListener(this);
        babyMenu = (MenuView) findViewById(R.id.menu_baby);
        momMenu = (MenuView) findViewById(R.id.menu_mom);
        // Defaults to 1 when nothing is stored; any stored value other than 1 selects the mom tab.
        selectedTab = SharePreferenceUtil.getInt(getContext(),"key_patient_type",1);
        if(selectedTab == 1){
            selectBabyTab();
        }else {
            selectMomTab();
        }

    }

    public void setPatient(PatientWrap patientWrap,boolean isQuestionnaireInquiry){
        // A null wrap is ignored. A missing baby or mom skips only that side, leaving its tab and
        // menu as they were.
        if(patientWrap == null) return;
        this.patientWrap = patientWrap;
        setupBabyView(isQuestionnaireInquiry);
        setupMomView(isQuestionnaireInquiry);

    }

    /**
     * 宝宝信息以及相应Menu
     */
    private void setupBabyView(boolean isQuestionnaireInquiry){
        Patient baby = patientWrap.getBaby();
        if(baby == null) return;
        babyTab.setItemText(baby.getName());
        babyTab.setImageUrls(baby.getIconUrl(),baby.getSelectedIconUrl());
        // The converted list goes through MenuView.setMenuList, which ignores null or empty
        // results and keeps any previous menu.
        List<DepartmentData.BodySymptomItem> list = isQuestionnaireInquiry
                ? MenuDataConverter.toQuestionnaireMenus(baby.getQuestionnaireList())
                : MenuDataConverter.toDepartmentMenus(baby.getDepartmentList());
        babyMenu.setMenuList(list);
    }

    /**
     * 宝妈信息以及相应Menu
     */
    private void setupMomView(boolean isQuestionnaireInquiry){
        Patient mom = patientWrap.getMom();
        if(mom == null) return;
        momTab.setItemText(mom.getName());
        momTab.setImageUrls(mom.getIconUrl(), mom.getSelectedIconUrl());
        List<DepartmentData.BodySymptomItem> list = isQuestionnaireInquiry
                ? MenuDataConverter.toQuestionnaireMenus(mom.getQuestionnaireList())
                : MenuDataConverter.toDepartmentMenus(mom.getDepartmentList());
        momMenu.setMenuList(list);
    }


    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Maps selectedTab to a patient: 1 gives the baby and any other value gives the mom.
     * setPatient must already have set patientWrap.
     */
    public Patient getCurrentPatient(){
        return selectedTab == 1
                ? patientWrap.getBaby()
                : patientWrap.getMom();
    }



    public void setOnMenuChangeListener(MenuView.OnMenuChangeListener menuChangeListener){
        momMenu.setOnMenuChangeListener(menuChangeListener);
        babyMenu.setOnMenuChangeListener(menuChangeListener);
    }


    @Override
    public void onClick(View v) {
        // Any click that does not come from tab_baby is treated as the mom tab. The operation
        // record receives the tab number, 1 or 2, matching selectedTab.
        if(v.getId() == R.id.tab_baby){
            selectBabyTab();
            UserOperationRecord.getInstance().addRecord(20016,1);//统计用户操作
        }else {
            selectMomTab();
            UserOperationRecord.getInstance().addRecord(20016, 2);//统计用户操作
        }
        // The tab is saved after selection so that the next MultiTabView built restores it.
        SharePreferenceUtil.putInt(getContext(), "key_patient_type", selectedTab);
    }

    /**
     * Both tabs and both menus are set each time, so exactly one tab is checked and exactly one
     * menu is visible.
     */
    private void selectBabyTab(){
        selectedTab = 1;
        babyTab.setChecked(true);
        momTab.setChecked(false);
        momMenu.setVisibility(View.GONE);
        babyMenu.setVisibility(View.VISIBLE);
    }
    private void selectMomTab(){
        selectedTab = 2;
        babyTab.setChecked(false);
        momTab.setChecked(true);
        momMenu.setVisibility(View.VISIBLE);
        babyMenu.setVisibility(View.GONE);
    }

}
