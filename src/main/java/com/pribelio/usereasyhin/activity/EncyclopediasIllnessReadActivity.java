/*
 * Shows the illness-reading screen: a header for the selected patient (mom or baby), a period
 * picker, a row of topic icons and a two-column grid of case labels for the current period.
 * onCreate reads the period data, binds the views and seeds PregnancyProgress from the saved user
 * config. When period data exists, it then picks the home patient and refreshes the header before
 * loading. Both network requests send PregnancyProgress.getWeek() as period_id, so that shared
 * week is what links patient switching and period picking to the content fetched. The same
 * userConfig object is changed and saved by patient selection, and data is reloaded on event code
 * 50 or the reload button.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.BabyPeriodAdapter;
import com.pribelio.usereasyhin.adapter.EncyclopediaCaseAdapter;
import com.pribelio.usereasyhin.adapter.MomPeriodAdapter;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.entity.EncyclopediaCaseIconEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaCaseLabelEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaCaseResetEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.fragment.EncyclopediaCaseFragment;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.popup.PeriodWindow;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百科-病症解读
 */
public class EncyclopediasIllnessReadActivity extends VolleyActivity {

    /**
     * Read once in onCreate. It is null when PatientPeriodManager has nothing, and then
     * selectHomePatient, refreshPatientInfo and switchPatient do nothing.
     */
    private PatientPeriod patientPeriodData = null;
    /**
     * Set only by selectHomePatient, so it stays null without period data; refreshPatientInfo then
     * logs and returns.
     */
    private PatientPeriod.Patient patient;
    /**
     * Fetched in initViews. selectHomePatient and switchPatient write into this same object and
     * selectHomePatient saves it back, so initViews must run before either of them.
     */
    private UserConfig userConfig;

    private GridView gridView;
    private TextView periodText,switchButton, patientName, periodNameView, patientAge, lineView;
    /**
     * Assigned only in refreshPatientInfo; if a baby is not found by BabyManager, it keeps the
     * previously shown name.
     */
    private String displayName; //显示用的名
    private FrameLayout emptyLayout;
    private LinearLayout iconLayout;
    /**
     * Created empty in initViews; loadLabelData returns early while it is null, and each
     * successful response replaces all of its items.
     */
    private EncyclopediaCaseAdapter labelAdapter;

    private View periodArrow;
    /**
     * Dim overlay shown while the period popup is open and hidden again by the popup's dismiss
     * listener.
     */
    private FrameLayout bgWindow;


    /**
     * Passes no extras: all state comes from the managers and the saved config.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EncyclopediasIllnessReadActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patientPeriodData = PatientPeriodManager.getPatientPeriod();
        inflateContent(R.layout.activity_encyclopedias_illness_read, false);
        // Must precede selectHomePatient, which reads userConfig, and loadData, whose loaders
        // return early while iconLayout or labelAdapter is unbound.
        initViews();
        // Without period data, the header keeps what initViews set from the saved config.
        if (patientPeriodData != null) {
            selectHomePatient();
            refreshPatientInfo();
        }
        // Request URLs are built right here, so they use the selected patient's week, or the
        // saved config's week when there is no period data.
        loadData();
    }

    /**
     * Each loader reads the week when called, so a reload after a patient or period change sends
     * the new period_id. Only the label request shows the loading indicator, but both responses
     * hide it.
     */
    private void loadData() {
        //获取icon
        loadIconData();
        //获取label
        loadLabelData();
    }


    //刷新当前病人信息
    private void refreshPatientInfo() {
        if (patientPeriodData == null) {
            ToastUtils.showToast("获取时期数据失败");
            return;
        }
        if (patient == null) {
            LogUtils.e("获取病患对象失败");
            return;
        }
        //判定切换宝宝还是妈妈
        int index = getPatientIndex(userConfig.homePatientId);
        // Finds the patient the switch button would move to, with the same wrap-around as
        // switchPatient: with three patients and the home one at index 2, the next is index 0. The
        // text names that patient's type, and type 0 reads as mom.
        if (index == (patientPeriodData.getPatientList().size() - 1)) {
            index = 0;
        } else {
            index++;
        }
        switchButton.setText(patientPeriodData.getPatientList().get(index).type == 0 ? "切换妈妈" : "切换宝宝");

        //刷新
        List<PatientPeriod.Period> list = null;
        // Type 0 takes the mom branch: periods from the mom list, name from personal info and age
        // from the pregnancy-week text. An empty text hides the separator and leaves the age
        // blank.
        if (patient.type == 0) {
            list = patientPeriodData.getMomPeriodList();
            displayName = UserManager.getPersonalInfo().getClientName();
            String ageStr = UserManager.getPregnancyWeekText();
            lineView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ageStr)) {
                ageStr = "(" + ageStr + ")";
            } else {
                lineView.setVisibility(View.GONE);
            }
            patientAge.setText(ageStr);
        } else {
            list = patientPeriodData.getBabyPeriodList();
            // Baby branch: if the id is not found, name, age and separator stay as the previous
            // call left them.
            Baby baby = BabyManager.getBabyById(patient.id);
            if (baby != null) {
                lineView.setVisibility(View.VISIBLE);
                displayName = baby.getName();
                patientAge.setText("(" + baby.getBirthday() + ")");
            }
        }
        patientName.setText(displayName);
        periodNameView.setText(patient.periodName);
        // The index only checks that the patient's period is in its list. On -1 a toast is shown
        // and the month is left unchanged; otherwise the month is set to 2 for a type-0 config and
        // 1 for any other type.
        int periodIndex = getPeriodIndex(list, patient.periodId);
        if (periodIndex == -1) {
            ToastUtils.showToast("找不到病患对象对应的时期");
        } else {
            PregnancyProgress.setMonth(userConfig.type == 0 ? 2 : 1);
        }
    }

    //选择首页病患
    private void selectHomePatient() {
        if (patientPeriodData != null) {
            PatientPeriod.Patient selectedPatient = null;
            // An id of 0 means no patient has been chosen, so the first one is used. Otherwise
            // getPatientIndex also falls back to index 0 when the id is missing.
            if (userConfig.homePatientId == 0) {
                //未关联
                selectedPatient = patientPeriodData.getPatientList().get(0);
            } else {
                //已选择
                int index = getPatientIndex(userConfig.homePatientId);
                selectedPatient = patientPeriodData.getPatientList().get(index);
            }
            if (selectedPatient != null) {
                // Copies the chosen patient's id, period and type into the shared config and saves
                // it, so initViews on a later visit starts from this patient.
                userConfig.homePatientId = selectedPatient.id;
                userConfig.currentPeriodId = selectedPatient.periodId;
                userConfig.currentPeriodName = selectedPatient.periodName;
                userConfig.type = selectedPatient.type;
                UserConfigHolder.setConfig(userConfig);
                patient = selectedPatient;
                setPeriodName(patient.periodName);
                // Sets the week here, so later loads request this patient's period.
                PregnancyProgress.setWeek(selectedPatient.periodId);
            }
        }
    }

    //获取病患的index
    private int getPatientIndex(int patientId) {
        // Linear scan. It returns 0 both for the first patient and for no match or no data, so an
        // unknown id selects the first patient.
        if (patientPeriodData != null) {
            int size = patientPeriodData.getPatientList().size();
            for (int i = 0; i < size; i++) {
                if (patientPeriodData.getPatientList().get(i).id == patientId) {
                    return i;
                }
            }
        }
        return 0;
    }

    //获取时期的index
    private int getPeriodIndex(List<PatientPeriod.Period> periodList, int periodId) {
        // Returns -1 when no period in the list has the id.
        int size = periodList.size();
        for (int i = 0; i < size; i++) {
            if (periodList.get(i).periodId == periodId) {
                return i;
            }
        }
        return -1;
    }

    //初始化界面
    private void initViews() {

        lineView = (TextView) findViewById(R.id.tv_show_line);
        patientName = (TextView) findViewById(R.id.patient_name);
        patientAge = (TextView) findViewById(R.id.patient_age);
        periodNameView = (TextView) findViewById(R.id.patient_period);
        switchButton = (TextView) findViewById(R.id.patient_switch);
        emptyLayout = (FrameLayout) findViewById(R.id.layout_empty_health);
        bgWindow = (FrameLayout) findViewById(R.id.fl_bg_window);
        // The activity itself is the listener; presses are dispatched in handleClick.
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.layout_period).setOnClickListener(this);
        periodArrow = findViewById(R.id.image_period_arrow);
        periodText = (TextView) findViewById(R.id.text_period);
        //显示孕期
        userConfig = UserConfigHolder.getConfig();
        setPeriodName(userConfig.currentPeriodName);
        PregnancyProgress.setMonthAndWeek(userConfig.type, userConfig.currentPeriodId);
        PregnancyProgress.setTitle(userConfig.currentPeriodName);
        // A type-0 config sets day 6; any other type sets the day from computeBabyMonths.
        if (userConfig.type == 0) {
            PregnancyProgress.setDay(6);
        } else {
            PregnancyProgress.setDay(PregnancyProgress.computeBabyMonths());
        }


        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setHorizontalSpacing(0);
        gridView.setPadding(0, 0, 0, 0);
        // Two columns match buildCaseItems, which pairs each header with a blank item so that
        // headers fill whole rows.
        gridView.setNumColumns(2);
        gridView.setFocusable(false);
        // Starts with a null item list; filled by the label response.
        labelAdapter = new EncyclopediaCaseAdapter(this, null);
        gridView.setAdapter(labelAdapter);

        iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
        switchButton.setOnClickListener(this);
    }

    //更新时期名字
    private void setPeriodName(String name) {
        periodText.setText(name);
    }

    /**
     * EventBus handler for Integer events, run on the main thread. Only code 50 reloads; the 76
     * posted by switchPatient is ignored here.
     */
    public void onEventMainThread(Integer eventCode) {
        if (eventCode == 50) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        // Dispatches by view id; other ids fall through with only the base handling.
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;

            case R.id.layout_period: //选择时期
                showPeriodPopup(v);
                // Tracked after the popup is shown, under this activity's simple class name.
                EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "layout_period--showPeriodWindow");
                break;

            case R.id.patient_switch: //切换病患
                switchPatient();
                break;
        }
    }

    // 切换病人
    private void switchPatient() {
        if (patientPeriodData == null) {
            return;
        }
        // Example: with patients [mom 10, baby 20] and home id 20, index is 1, the last index, so
        // home becomes 10 with type 0.
        int index = getPatientIndex(userConfig.homePatientId);
        int size = patientPeriodData.getPatientList().size();
        int type;
        if (size == 0) {
            ToastUtils.showToast("切换对象失败");
            return;
        } else if (index == (--size)) {
            userConfig.homePatientId = patientPeriodData.getPatientList().get(0).id;
            type = patientPeriodData.getPatientList().get(0).type;
        } else {
            userConfig.homePatientId = patientPeriodData.getPatientList().get(index + 1).id;
            type = patientPeriodData.getPatientList().get(index + 1).type;
        }
        // 切换病患
        selectHomePatient();
        refreshPatientInfo();
        setPeriodName(userConfig.currentPeriodName);
        // Broadcasts code 76 to other subscribers after the switch.
        EventBus.getDefault().post(76);

        String name = type == 0 ? "妈妈" : "宝宝";
        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "在病症解读中---切换" + name, true);
    }

    /**
     * Created on first open and reused on every later open.
     */
    private PeriodWindow periodPopup;
    private void showPeriodPopup(View v) {
        if (periodPopup == null) {
            periodPopup = new PeriodWindow(this);
            // Both listeners only update the label and the PregnancyProgress week, then dismiss;
            // the next loadData sends that week.
            periodPopup.setMomListener(new MomPeriodAdapter.MomPeriodSelectListener() {
                @Override
                public void onPeriodSelected(int PeriodId, String periodName) {
                    setPeriodName(periodName);
                    PregnancyProgress.setWeek(PeriodId);
                    periodPopup.dismiss();
                }
            });
            periodPopup.setBabyListener(new BabyPeriodAdapter.BabyPeriodSelectListener() {
                @Override
                public void onPeriodSelected(int PeriodId, String periodName) {
                    setPeriodName(periodName);
                    PregnancyProgress.setWeek(PeriodId);
                    periodPopup.dismiss();
                }
            });
        }
        // Both adapters get the current week each time the popup opens, so the highlight follows
        // switches made elsewhere.
        periodPopup.setMomSelection(PregnancyProgress.getWeek());
        periodPopup.setBabySelection(PregnancyProgress.getWeek());
        // Turns the arrow on open; the dismiss listener turns it again, so each open and close
        // pair restores it.
        rotateArrow();
        //监听事件隐藏事件指示
        periodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow();
                bgWindow.setVisibility(View.GONE);
            }
        });
        bgWindow.setVisibility(View.VISIBLE);
        // Dropped below the tapped layout, shifted 15dp right with no vertical offset.
        periodPopup.showAsDropDown(v, EHUtils.dipToPx(15), -EHUtils.dipToPx(0));
    }

    private void rotateArrow() {
        // Adds 180 degrees, so two calls return the arrow to its start.
        periodArrow.setRotation(periodArrow.getRotation() + 180.0f);
    }

    /**
     * 获取icon数据
     */
    private void loadIconData() {
        // Stops here if initViews has not bound the icon row yet, as its saved week may be
        // replaced by the selected patient's.
        if (iconLayout == null) {
            return;
        }
        String iconUrl = ApiUrls.iconListUrl;
        Map<String, String> params = new HashMap<>();

        // The current week becomes the period_id query value.
        params.put("period_id", String.valueOf(PregnancyProgress.getWeek()));

        String url = iconUrl + "?" + HttpUtils.joinParams(params);
        ApiRequest request = new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hides the indicator shown by loadLabelData.
                        EncyclopediasIllnessReadActivity.this.hideLoading();
                        //解析Icon数据
                        HttpDataPackage<EncyclopediaCaseIconEntity> httpDataPackage = JsonUtils.fromJson(response,new TypeToken<HttpDataPackage<EncyclopediaCaseIconEntity>>(){});
                        // Only errCode 0 is accepted. An unparsable response or any other code
                        // leaves the icon row untouched, with no message.
                        if (httpDataPackage != null && httpDataPackage.getResult() != null && httpDataPackage.getResult().getErrCode() == 0) {
                            List<EncyclopediaCaseIconEntity.PeriodIconListBean> data = httpDataPackage.getResult().getPeriodIconList();
                            showIcons(data);
                        }


                    }

                }, new ApiRequest.ErrorListener() {

            @Override
            public void onError(int errorCode) {
                // Shows only a toast; the label request is the one that shows the network-error
                // state.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
            }
        });
        addRequest(request);
    }

    /**
     * 显示icon数据
     *
     * @param data
     */
    private void showIcons(List<EncyclopediaCaseIconEntity.PeriodIconListBean> data) {
        if (iconLayout == null)
            return;
        // Clears earlier icons so a reload does not append duplicates.
        iconLayout.removeAllViews();
        if (ValidationUtils.isNotEmpty(data)) {
            emptyLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty list hides the row but leaves emptyLayout alone; the label response decides
            // that.
            iconLayout.setVisibility(View.GONE);
            return;
        }
        View view;
        ImageView image;
        TextView text;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            // Each cell gets weight 1, so the icons share the row's leftover width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // Final so the click listener below can capture this item.
            final EncyclopediaCaseIconEntity.PeriodIconListBean medicineTerm = data.get(i);
            // Inflated with the application context and no parent; the params are given in
            // addView.
            view = View.inflate(EHApp.getInstance(), R.layout.item_encyclopedia_case_icon, null);
            image = (ImageView) view.findViewById(R.id.icon);
            text = (TextView) view.findViewById(R.id.text);
            ImageLoader.loadImage(image, medicineTerm.getIconUrl(), R.drawable.img_airticle_list);
            text.setText(medicineTerm.getIconTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick drops rapid repeat taps so only one page opens.
                    if (!UiUtils.isFastClick()) {
                        // Opens the icon's link with its title, the value -2, a question title
                        // built from the icon title, its share data and EncyclopediaCaseFragment's
                        // name as source.
                        ArticleDetailsWebActivity.startWithSummary(EncyclopediasIllnessReadActivity.this, medicineTerm.getIconLink(), medicineTerm.getIconTitle(), -2, buildAskTitle(medicineTerm.getIconTitle()), medicineTerm.getIconShare(), EncyclopediaCaseFragment.class.getSimpleName());
                        EventTracker.getInstance().trackProductClickFlag(EncyclopediaCaseFragment.class.getSimpleName(), "病例icon", true);
                    }
                }
            });
            iconLayout.addView(view, layoutParams);
        }
    }

    /**
     * 生成提问标题
     *
     * @param diseaseName 疾病名字
     */
    public static String buildAskTitle(String diseaseName) {
        // Wraps the name in # marks before the fixed suffix: "X" gives "#X#怎么办？示例应用认证名医为你解答".
        return "#" + diseaseName + "#" + "怎么办？示例应用认证名医为你解答";
    }

    /**
     * 获取Label数据
     */
    private void loadLabelData() {
        if (labelAdapter == null) {
            return;
        }
        // stateLayout comes from the base class; it gets a 240 px top padding before the loading
        // indicator is shown.
        stateLayout.setPadding(0, 240, 0, 0);
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("period_id", String.valueOf(PregnancyProgress.getWeek()));
        String url = ApiUrls.medicalRecordCaseDetailUrl + "?" + HttpUtils.joinParams(params);
        ApiRequest request = new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        EncyclopediasIllnessReadActivity.this.hideLoading();
                        //解析Label数据
                        HttpDataPackage<EncyclopediaCaseLabelEntity> httpDataPackage = JsonUtils.fromJson(response,new TypeToken<HttpDataPackage<EncyclopediaCaseLabelEntity>>(){});
                        if (httpDataPackage != null && httpDataPackage.getResult() != null && httpDataPackage.getResult().getErrCode() == 0) {
                            List<EncyclopediaCaseLabelEntity.ListBean> data = httpDataPackage.getResult().getList();
                            // An empty list shows emptyLayout, and the grid keeps its previous
                            // items.
                            if (ValidationUtils.isNotEmpty(data)) {
                                emptyLayout.setVisibility(View.GONE);
                                // Replaces every item with the flattened list, then resizes the
                                // grid for the new count.
                                labelAdapter.replaceItems(buildCaseItems(data), true);
                                fixGridViewHeight(gridView);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }, new ApiRequest.ErrorListener() {

            @Override
            public void onError(int errorCode) {
                // Switches to the base class's network-error state, from which clickReload can
                // retry.
                showNetworkError();
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
            }
        });
        addRequest(request);
    }

    /**
     * 将label数据整理为两列的列表项
     *
     * @param data
     * @return 一、二级标签各补一个空项，三级标签个数为奇数时补一个空项
     */
    private List<EncyclopediaCaseResetEntity> buildCaseItems(List<EncyclopediaCaseLabelEntity.ListBean> data) {
        // Flattens the type, group and case tree into two-column cells. Example: one type with one
        // group of 3 cases gives [type, blank, group, blank, c1, c2, c3, blank], which is 8 items
        // in 4 rows. A type with no groups adds just its 2 cells.
        EncyclopediaCaseResetEntity medicineCaseItemFirst;
        EncyclopediaCaseResetEntity medicineCaseItemSecond;
        List<EncyclopediaCaseResetEntity> medicineCaseItems = new ArrayList<>();
        for (EncyclopediaCaseLabelEntity.ListBean listBean : data) {
            //一级标签
            String labelOneName = listBean.getSymbolsTypeName();
            medicineCaseItemFirst = new EncyclopediaCaseResetEntity();
            // Header cells use caseId "0" and filler cells use ""; cases keep their own ids.
            medicineCaseItemFirst.setCaseId("0");
            medicineCaseItemFirst.setCaseUrl("");
            medicineCaseItemFirst.setDoctorAvatar("");
            medicineCaseItemFirst.setCaseName(labelOneName);
            medicineCaseItemFirst.setTagLevel(1);
            medicineCaseItems.add(medicineCaseItemFirst);

            //一级标签空格
            medicineCaseItemSecond = new EncyclopediaCaseResetEntity();
            medicineCaseItemSecond.setCaseId("");
            medicineCaseItemSecond.setCaseUrl("");
            medicineCaseItemSecond.setDoctorAvatar("");
            medicineCaseItemSecond.setCaseName("");
            medicineCaseItemSecond.setTagLevel(1);
            medicineCaseItems.add(medicineCaseItemSecond);

            for (EncyclopediaCaseLabelEntity.ListBean.SymbolsCaseListGroupBean symbolsCaseListGroupBean : listBean.getSymbolsCaseListGroup()) {
                //二级标签
                String labelTwoName = symbolsCaseListGroupBean.getItemListName();
                medicineCaseItemFirst = new EncyclopediaCaseResetEntity();
                medicineCaseItemFirst.setCaseId("0");
                medicineCaseItemFirst.setCaseUrl("");
                medicineCaseItemFirst.setDoctorAvatar("");
                medicineCaseItemFirst.setCaseName(labelTwoName);
                medicineCaseItemFirst.setTagLevel(2);
                medicineCaseItems.add(medicineCaseItemFirst);

                //二级标签空格
                medicineCaseItemSecond = new EncyclopediaCaseResetEntity();
                medicineCaseItemSecond.setCaseId("");
                medicineCaseItemSecond.setCaseUrl("");
                medicineCaseItemSecond.setDoctorAvatar("");
                medicineCaseItemSecond.setCaseName("");
                medicineCaseItemSecond.setTagLevel(2);
                medicineCaseItems.add(medicineCaseItemSecond);

                //获取三级标签
                int i = 0;
                for (EncyclopediaCaseLabelEntity.ListBean.SymbolsCaseListGroupBean.CaseListBean caseListBean : symbolsCaseListGroupBean.getCaseList()) {
                    i++;
                    medicineCaseItemFirst = new EncyclopediaCaseResetEntity();
                    medicineCaseItemFirst.setCaseId(caseListBean.getCaseId());
                    medicineCaseItemFirst.setCaseUrl(caseListBean.getCaseUrl());
                    medicineCaseItemFirst.setDoctorAvatar(caseListBean.getDoctorAvatar());
                    medicineCaseItemFirst.setCaseName(caseListBean.getfDiseaseName());
                    medicineCaseItemFirst.setTagLevel(3);
                    medicineCaseItems.add(medicineCaseItemFirst);
                }
                // Pads an odd count so the next group header starts at column 0: 3 cases plus 1
                // blank make 2 full rows.
                if (i % 2 == 1) {
                    medicineCaseItemFirst = new EncyclopediaCaseResetEntity();
                    medicineCaseItemFirst.setCaseId("");
                    medicineCaseItemFirst.setCaseUrl("");
                    medicineCaseItemFirst.setDoctorAvatar("");
                    medicineCaseItemFirst.setCaseName("");
                    medicineCaseItemFirst.setTagLevel(3);
                    medicineCaseItems.add(medicineCaseItemFirst);
                }
            }

        }

        return medicineCaseItems;
    }

    /**
     * 按每行第一项的高度设置gridview高度
     *
     * @param gridView
     */
    public static void fixGridViewHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        //两列共用一个adapter，每行只取第一项的高度，步长为2
        for (int i = 0, len = listAdapter.getCount(); i < len; i += 2) {
            View childView = listAdapter.getView(i, null, gridView);
            //measure后就得到了item的宽和高
            childView.measure(0, 0);
            totalHeight += childView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // A fixed height covering all rows, so the grid lays out every row at once.
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    @Override
    public void clickReload(View v) {
        // Reloads both icons and labels with the current week.
        super.clickReload(v);
        loadData();
    }
}
