/*
 * Shows health advice for the user's current mom or baby patient and period: a left list of groups
 * fetched for the period, and a two-column grid of tags for the selected group. onCreate reads the
 * PatientPeriod data, builds the views and queues the group request; when that data exists,
 * applyHomePatient picks the patient and writes its id, period and type into the shared UserConfig
 * before refreshPatientInfo fills the header. The period lives in PregnancyProgress's week, which
 * both requests send as period_id. Picking a period in the popup, or an Integer 50 on EventBus,
 * reloads the groups, and each successful group response loads the first group's tags.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.view.StateLayout;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.BabyPeriodAdapter;
import com.pribelio.usereasyhin.adapter.EncyHealthLeftAdapter;
import com.pribelio.usereasyhin.adapter.EncyHealthTagAdapter;
import com.pribelio.usereasyhin.adapter.MomPeriodAdapter;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.entity.EncyHealthGroup;
import com.pribelio.usereasyhin.entity.EncyHealthGroupList;
import com.pribelio.usereasyhin.entity.EncyHealthTag;
import com.pribelio.usereasyhin.entity.EncyclopediaHealth;
import com.pribelio.usereasyhin.entity.EncyclopediaHealthFirstTag;
import com.pribelio.usereasyhin.entity.EncyclopediaHealthSecondTag;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.popup.PeriodWindow;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.GsonConverter;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handling comes through the base class's handleClick (views register `this`), while taps on
 * the left group list arrive through onItemClick.
 */
public class EncyclopediasHealthAdviceActivity extends VolleyActivity implements AdapterView.OnItemClickListener {

    /**
     * Taken from UserConfigHolder in initViews and changed in place by applyHomePatient and
     * switchPatient; only applyHomePatient writes it back with setConfig.
     */
    private UserConfig userConfig;
    private TextView patientAgeView;

    private TextView showLineView;

    /**
     * Created on the first showPeriodPopup call and reused afterwards, so its two period listeners
     * are attached only once.
     */
    private PeriodWindow periodPopup;
    private TextView switchPatientView;
    /**
     * Overlay made visible when the period popup opens and hidden again by the popup's dismiss
     * listener.
     */
    private FrameLayout bgWindowLayout;
    private View periodArrowView;
    private TextView periodTextView;

    private String currentPatientName;

    //适配左边
    private EncyHealthLeftAdapter groupAdapter;


    //适配右边
    private EncyHealthTagAdapter tagAdapter;


    //提示用户没有内容
    private FrameLayout emptyHealthLayout;
    private TextView patientNameView;
    private TextView patientPeriodView;
    /**
     * Set only by applyHomePatient; refreshPatientInfo returns early while it is still null.
     */
    private PatientPeriod.Patient currentPatient;
    /**
     * Flattened headings, placeholders and tags handed to tagAdapter; fillHealthList clears and
     * rebuilds it on each tag response.
     */
    private List<EncyHealthTag> tagList;
    private PatientPeriod patientPeriod;
    /**
     * Covers only the right-hand grid, unlike the inherited stateLayout that loadHealthGroups pads
     * and drives.
     */
    private StateLayout tagStateLayout;


   public static void launch(Activity activity)
    {
        activity.startActivity(new Intent(activity,EncyclopediasHealthAdviceActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is null, the header is never filled and switchPatient does nothing.
        patientPeriod=PatientPeriodManager.getPatientPeriod();
        inflateContent(R.layout.activity_encyclopedias_health_advice,false);
        initViews();

        // The group URL is built here, before applyHomePatient calls PregnancyProgress.setWeek, so
        // it uses the week left by initViews.
        loadHealthGroups();
        if (patientPeriod != null) {
            applyHomePatient();
            refreshPatientInfo();
        }
    }

    private void initViews() {
        showLineView=(TextView)findViewById(R.id.tv_show_line);
        patientNameView = (TextView) findViewById(R.id.patient_name);
        patientAgeView = (TextView) findViewById(R.id.patient_age);
        patientPeriodView = (TextView) findViewById(R.id.patient_period);
        switchPatientView = (TextView) findViewById(R.id.patient_switch);

        emptyHealthLayout = (FrameLayout) findViewById(R.id.layout_empty_health);
        bgWindowLayout = (FrameLayout) findViewById(R.id.fl_bg_window);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.layout_period).setOnClickListener(this);
        periodArrowView = findViewById(R.id.image_period_arrow);
        periodTextView = (TextView) findViewById(R.id.text_period);
        userConfig = UserConfigHolder.getConfig();
        setPeriodText(userConfig.currentPeriodName);

        // Seeds PregnancyProgress from the stored config: type 0 gets a fixed day of 6, any other
        // type gets the computed baby months.
        PregnancyProgress.setMonthAndWeek(userConfig.type, userConfig.currentPeriodId);
        PregnancyProgress.setTitle(userConfig.currentPeriodName);
        if(userConfig.type==0)
        {
            PregnancyProgress.setDay(6);
        }else
        {
            PregnancyProgress.setDay(PregnancyProgress.computeBabyMonths());
        }



        // Must exist before any tag response arrives, because fillHealthList clears it.
        tagList = new ArrayList<>();
        tagStateLayout = (StateLayout) findViewById(R.id.state_layout);
        ListView leftListView = (ListView) findViewById(R.id.list_left);
        groupAdapter = new EncyHealthLeftAdapter(this, null);
        // Index 0 matches loadHealthGroups, which always loads the tags of the first group;
        // onItemClick ignores taps on the row already selected.
        groupAdapter.setSelectedIndex(0);
        leftListView.setAdapter(groupAdapter);
        leftListView.setOnItemClickListener(this);//list_left的点击事件

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns; fillHealthList pads each section to an even item count so headings and tags
        // line up with this span.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        tagAdapter = new EncyHealthTagAdapter(this, null);
        recyclerView.setAdapter(tagAdapter);

        switchPatientView.setOnClickListener(this);
    }

    private void setPeriodText(String periodName) {
        periodTextView.setText(periodName);
    }
    /**
     * EventBus delivers posted Integers here on the main thread; only 50 triggers a reload, and
     * any other value, such as the 76 switchPatient posts, is ignored.
     */
    public void onEventMainThread(Integer category) {
        if (category.intValue() == 50) {
            loadHealthGroups();
        }
    }


    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.layout_period:
                showPeriodPopup(v);
                EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "layout_period");
                break;
            case R.id.patient_switch:
                switchPatient();
                break;
        }
    }




    /**
     * Moves the home patient to the next entry, wrapping to the start. With three patients and the
     * home at index 2, it jumps to index 0. An id not found makes findPatientIndex return 0, so
     * the switch lands on index 1.
     */
    private void switchPatient() {

        if (patientPeriod != null) {
            int index = findPatientIndex(userConfig.homePatientId);
            int lastIndex = patientPeriod.getPatientList().size()-1;
            // A lastIndex of -1 means the patient list is empty, so there is no patient to switch to.
            if (lastIndex == -1) {
                ToastUtils.showToast("切换对象失败");
                return;
            }
            int type;
            if (index == lastIndex) {
                userConfig.homePatientId = patientPeriod.getPatientList().get(0).id;
                type = patientPeriod.getPatientList().get(0).type;
            } else {
                userConfig.homePatientId = patientPeriod.getPatientList().get(index + 1).id;
                type = patientPeriod.getPatientList().get(index + 1).type;
            }
            // applyHomePatient must run first so currentPatient and the config hold the new
            // patient before the header and period text read them.
            applyHomePatient();
            refreshPatientInfo();
            setPeriodText(userConfig.currentPeriodName);
            EventBus.getDefault().post(76);
            EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "在保健建议中---切换" + (type == 0 ? "妈妈" : "宝宝"), true);
        }
    }

    /**
     * Fills the header for currentPatient. The switch label names the type of the next patient in
     * cyclic order. With [mom, baby] and the mom as home, it shows the baby variant; with a single
     * patient, it names that patient's own type.
     */
    private void refreshPatientInfo() {
        if (patientPeriod == null) {
            ToastUtils.showToast("获取时期数据失败");
            return;
        }
        if (currentPatient == null) {
            com.apkfuns.logutils.LogUtils.e("获取病患对象失败");
            return;
        }
        int index = findPatientIndex(userConfig.homePatientId);
        int nextIndex = index;
        if (index == patientPeriod.getPatientList().size() - 1) {
            nextIndex = 0;
        } else {
            nextIndex++;
        }
        switchPatientView.setText(patientPeriod.getPatientList().get(nextIndex).type == 0 ? "切换妈妈" : "切换宝宝");

        List<PatientPeriod.Period> list;
        // Type 0 (mom) takes its name from the user profile and its age text from the pregnancy
        // week; the divider is hidden when that text is empty.
        if (currentPatient.type == 0) {
            //妈妈
            list = patientPeriod.getMomPeriodList();
            currentPatientName = UserManager.getPersonalInfo().getClientName();
            String pregnancy = UserManager.getPregnancyWeekText();
            showLineView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(pregnancy))
            {
                pregnancy="("+pregnancy+")";
            }else
            {showLineView.setVisibility(View.GONE);}
            patientAgeView.setText(pregnancy);
        } else {
            //宝宝
            list = patientPeriod.getBabyPeriodList();
            // Looks up the baby by patient id. When none is found, the name and age views keep
            // whatever they showed before.
            Baby baby = BabyManager.getBabyById(currentPatient.id);
            if (baby != null) {
                showLineView.setVisibility(View.VISIBLE);
                currentPatientName = baby.getName();
                patientAgeView.setText("(" + baby.getBabyAge() + ")");
            }
        }
        patientNameView.setText(currentPatientName);
        patientPeriodView.setText(currentPatient.periodName);
        // The index only checks that the period exists in the type's list; if it does, the month
        // is set to 2 for config type 0 and 1 otherwise.
        index = findPeriodIndex(list, currentPatient.periodId);
        if (index == -1) {
            ToastUtils.showToast("找不到病患对象对应的时期");
        } else {
            PregnancyProgress.setMonth(userConfig.type == 0 ? 2 : 1);
        }
    }
    /**
     * A homePatientId of 0 selects the first patient. Any other id is resolved by
     * findPatientIndex, which falls back to index 0 when the id is missing. The chosen patient's
     * id, period id, period name and type are copied into the config and saved, and its period id
     * becomes the PregnancyProgress week.
     */
    private void applyHomePatient() {
        if (patientPeriod != null) {
            PatientPeriod.Patient patient = null;
            if (userConfig.homePatientId == 0) {
                //默认第一个patient
                patient = patientPeriod.getPatientList().get(0);
            } else {
                int index = findPatientIndex(userConfig.homePatientId);
                patient = patientPeriod.getPatientList().get(index);
            }
            if (patient != null) {
                userConfig.homePatientId = patient.id;
                userConfig.currentPeriodId = patient.periodId;
                userConfig.currentPeriodName = patient.periodName;
                userConfig.type = patient.type;
                UserConfigHolder.setConfig(userConfig);
                currentPatient = patient;
                setPeriodText(currentPatient.periodName);
                PregnancyProgress.setWeek(patient.periodId);
            }
        }
    }

    /**
     * Linear search by period id; returns -1 when no entry matches, including for an empty list.
     */
    private int findPeriodIndex(List<PatientPeriod.Period> list, int periodId) {
        int index = -1;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).periodId == periodId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns 0, not -1, when the id is absent or patientPeriod is null, so callers index the
     * first patient in those cases.
     */
    private int findPatientIndex(int patientId) {
        int index = 0;
        if (patientPeriod != null) {
            int count = patientPeriod.getPatientList().size();
            for (int i = 0; i < count; i++) {
                if (patientPeriod.getPatientList().get(i).id == patientId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    private void showPeriodPopup(View v) {
        if (periodPopup == null) {
            periodPopup = new PeriodWindow(this);
            periodPopup.setBabyListener(new BabyPeriodAdapter.BabyPeriodSelectListener() {
                @Override
                public void onPeriodSelected(int periodId, String periodName) {

                    setPeriodText(periodName);
                    PregnancyProgress.setWeek(periodId);
                    //加载数据
                    loadHealthGroups();
                    periodPopup.dismiss();
                }
            });
            periodPopup.setMomListener(new MomPeriodAdapter.MomPeriodSelectListener() {
                @Override
                public void onPeriodSelected(int periodId, String periodName) {
                    setPeriodText(periodName);
                    PregnancyProgress.setWeek(periodId);
                    //加载数据
                    loadHealthGroups();
                    periodPopup.dismiss();
                }
            });
        }
        // Both adapters are preselected from the same week value, whichever type is current.
        periodPopup.setMomSelection(PregnancyProgress.getWeek());
        periodPopup.setBabySelection(PregnancyProgress.getWeek());
        // Turns the arrow 180 degrees on open; the dismiss listener turns it again, so it points
        // back after each open and close.
        rotatePeriodArrow();
        // The listener is set again on every open, replacing the previous one.
        periodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotatePeriodArrow();
                bgWindowLayout.setVisibility(View.GONE);
            }
        });
                    // Drops the popup below the period row, shifted 15dp right with no vertical
                    // offset.
                    periodPopup.showAsDropDown(v, EHUtils.dipToPx(15), -EHUtils.dipToPx(0));
        bgWindowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds to the current rotation rather than setting it, so each pair of calls returns the arrow
     * to its previous direction.
     */
    private void rotatePeriodArrow() {
        periodArrowView.setRotation(180 + periodArrowView.getRotation());
    }
    /**
     * groupAdapter is null until initViews runs, so a call made before then sends no request.
     */
    private void loadHealthGroups() {

        if(groupAdapter!=null)
        {
            stateLayout.setPadding(0, 240, 0, 0);
            showNetworkError();
            // The period is sent as PregnancyProgress's week, which the period popup and
            // applyHomePatient update.
            String url = ApiUrls.healthGroupListUrl+"period_id="+PregnancyProgress.getWeek();
            LogUtils.debug("xu","url:"+url);
            addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public  void onResponse(String response) {
                    hideLoading();
                    HttpDataPackage<EncyHealthGroupList> pkg = GsonConverter.fromJson(response, new TypeToken<HttpDataPackage<EncyHealthGroupList>>() {
                    });
                    // Success needs a parsed package, a result and errCode 0. A non-empty list
                    // replaces the groups and loads the first group's tags; anything else shows
                    // the empty overlay.
                    if (pkg != null && pkg.getResult() != null && pkg.getResult().getErrCode() == 0) {
                        List<EncyHealthGroup> groupList = pkg.getResult().getList();
                        if (EHUtils.isListNotEmpty(groupList)) {
                            emptyHealthLayout.setVisibility(View.GONE);
                            groupAdapter.replaceItems(groupList,true);
                            String groupId=groupList.get(0).getGroupId();
                            loadHealthAdvice(groupId);//加载组的第一条数据

                        } else {
                            emptyHealthLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyHealthLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(int code) {
                    // On a request error, the inherited empty state is shown, and the group list
                    // keeps its old items.
                    showEmpty();
                }
            }));
        }
    }

    /**
     * Fetches the tags for one group in the current period. Success hides the grid's state layout
     * and rebuilds the grid; a nonzero errCode or a request error shows the empty view instead.
     */
    private void loadHealthAdvice(String groupId) {
        String url = ApiUrls.healthTagListUrl + "group_id=" + groupId + "&period_id=" + PregnancyProgress.getWeek();
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HttpDataPackage<EncyclopediaHealth> pkg = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<EncyclopediaHealth>>() {
                });
                if (pkg != null && pkg.getResult() != null && pkg.getResult().getErrCode() == 0) {
                    showTagContent();
                    fillHealthList(pkg.getResult());
                } else {
                    showEmptyView(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                showEmptyView(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
            }
        }));
    }

    /**
     * 填充健康贴士列表
     */
    private void fillHealthList(EncyclopediaHealth encyclopediaHealth) {

        // Each first-level tag is followed by an empty first-level placeholder, so a heading fills
        // a whole two-column row. Its second-level tags come next, plus one empty tag when their
        // count is odd. For example, a heading with 3 tags adds heading, blank, 3 tags and blank:
        // 6 items in three rows.
        tagList.clear();
        List<EncyclopediaHealthFirstTag> firstTagList = encyclopediaHealth.getHealthList();
        if (EHUtils.isListNotEmpty(firstTagList)) {
            int firstSize = firstTagList.size();
            for (int i = 0; i < firstSize; i++) {
                EncyclopediaHealthFirstTag firstTag = firstTagList.get(i);
                tagList.add(firstTag);
                //补一个空的一级标签占位
                tagList.add(new EncyclopediaHealthFirstTag());

                List<EncyclopediaHealthSecondTag> secondTagList = firstTag.getSecondTagList();
                if (EHUtils.isListNotEmpty(secondTagList)) {
                    tagList.addAll(secondTagList);
                    if (secondTagList.size() % 2 == 1) {
                        //凑够是双数 ，不够补齐
                        tagList.add(new EncyclopediaHealthSecondTag());
                    }
                }
            }
        } else {
            // With no first-level tags, the empty state is shown, and the cleared list still
            // reaches the adapter below.
            showEmptyHealth();
        }
        // Runs in every case, so an empty response also clears the tags shown before.
        tagAdapter.replaceItems(tagList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selected row is updated before loading, so repeated taps on it send no request.
        if (position != groupAdapter.getSelectedIndex()) {
            groupAdapter.setSelectedIndex(position);
            loadHealthAdvice(groupAdapter.getItem(position).getGroupId());
        }
    }

    public void showEmptyHealth() {
        tagStateLayout.showEmpty("", "抱歉,暂时还没有内容");
    }

    public void showTagContent() {
        tagStateLayout.hide();
    }

    /**
     * Re-runs the group request, which in turn reloads the first group's tags on success.
     */
    @Override
    public void clickReload(View view) {
        super.clickReload(view);
        loadHealthGroups();
    }
}
