/*
 * Loads the department list for the current patient type and builds one pager page per department,
 * with a tab strip and a drop-down department popup. loadDepartments runs from initViews, from
 * onReload and on the Integer event 18. Its response either shows content or an empty message,
 * then hands the list to showDepartments, which replaces the pager adapter and creates the popup
 * once or refreshes its list. The popup and pager stay in step: picking in the popup moves the
 * pager, and opening the popup seeds it with the adapter's departments and the current page. The
 * popup's show and dismiss callbacks toggle the tab strip, arrow rotation and tip text.
 */
package com.pribelio.usereasyhin.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHLogUtils;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.TelDoctorListPageAdapter;
import com.pribelio.usereasyhin.entity.TelDepartment;
import com.pribelio.usereasyhin.popup.CityPopup;
import com.pribelio.usereasyhin.popup.DepartmentPopup;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.view.PagerTabScript;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 电话问诊 --> 应急医生列表 主页面
 */
public class TelDoctorListFragment extends VolleyFragment implements CityPopup.OnPopupStateListener {

    /**
     * 提示文字
     */
    private TextView tipsText;

    /**
     * 下拉箭头
     */
    private View arrowView;

    /**
     * Set in initViews; onEventMainThread uses a null check on this field and tabScript to skip
     * reloads before views exist.
     */
    private ViewPager viewPager;
    private PagerTabScript tabScript;
    /**
     * Rebuilt on every department response. The popup is created in the same step, so whenever
     * departmentPopup is non-null this field is non-null too.
     */
    private TelDoctorListPageAdapter pageAdapter;

    /**
     * 科室菜单
     */
    private DepartmentPopup departmentPopup;

    /**
     * Views are inflated and department loading starts only when detachContentView() returns null;
     * otherwise the base class returns the existing view without reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_emergency_consult, container, false);
            wrapWithStateLayout(view);
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        arrowView = view.findViewById(R.id.img_arrow);
        // The fragment is the arrow's click listener, and onViewClick below handles R.id.img_arrow
        // by toggling the department popup.
        arrowView.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selecting any page but the first posts the Integer event 44; returning to page 0
                // posts nothing.
                if (position != 0) {
                    EventBus.getDefault().post(44);
                }
            }
        });

        tabScript = (PagerTabScript) view.findViewById(R.id.view_indicator);
        tipsText = (TextView) view.findViewById(R.id.text_tips);

        // Called last, so viewPager, tabScript and tipsText are assigned before the response
        // reaches showDepartments.
        loadDepartments();
    }

    /**
     * 加载科室数据
     */
    private void loadDepartments() {
        final String url = ApiUrls.departmentListUrl + "?patient_type=" + PatientTypeUtil.getPatientType();
        addRequest(new ApiRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseDepartments(s);
            }

            public void parseDepartments(String s) {
                // An empty body shows the error view only when the network is unavailable;
                // otherwise the current view is left as it is.
                if (EHUtils.isNullOrEmpty(s)) {
                    if (!NetWorkUtil.IsNetWorkEnable(getActivity())) {
                        showNetworkError();
                    }
                } else {
                    try {
                        JSONObject result = new JSONObject(s);
                        // Expects {"result":{"departments":[...]}}. A missing key throws
                        // JSONException, which leads to the error view below.
                        JSONArray data = result.getJSONObject("result").getJSONArray("departments");
                        List<TelDepartment> departments = new ArrayList<TelDepartment>(data.length());
                        int length = data.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            TelDepartment department = new TelDepartment();
                            // optString yields an empty string for a missing id or name rather
                            // than throwing, so incomplete entries still become departments.
                            department.setId(jsonObject.optString("id"));
                            department.setName(jsonObject.optString("name"));
                            departments.add(department);
                        }

                        // An empty list shows the no-doctor message, but showDepartments still
                        // runs so the pager and popup are reset to the empty list.
                        if (!departments.isEmpty()) {
                            showContent();
                        } else {
                            showCodeMessage(R.mipmap.ic_no_doctor, "暂无医生", "该科室下暂时没有在线医生，请稍后再来...");
                        }

                        showDepartments(departments);

                    } catch (JSONException e) {
                        // Malformed JSON is logged and the error view is shown so the user can retry.
                        e.printStackTrace();
                        showNetworkError();
                    }
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                // Maps the numeric error code to a toast text and also switches to the error view,
                // from which onReload can retry.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
                showNetworkError();
            }
        }));
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.img_arrow:
                // Before the first successful load the popup is null and the arrow click does
                // nothing.
                if (departmentPopup != null) {
                    if (departmentPopup.isShowing()) {
                        departmentPopup.dismiss();
                    } else {
                        // Refreshes the popup's list and highlighted row from the live adapter and
                        // current page each time it opens.
                        departmentPopup.setDepartments(pageAdapter.getDepartments());
                        departmentPopup.setSelectedIndex(viewPager.getCurrentItem());
                        // Drops the popup below the tab strip, raised by 1 dp through the negative
                        // y offset.
                        departmentPopup.showAsDropDown(tabScript, 0, -DensityUtil.dip2px(1.0F));
                    }
                }
                break;
        }
    }

    private void showDepartments(List<TelDepartment> departments) {
        // Stops when getActivity() is null, since the setup below passes its result to the colour lookup and
        // the popup.
        if (getActivity() == null) {
            return;
        }
        // A new adapter replaces all pages on each load, and the tab strip is reset to index 0.
        pageAdapter = new TelDoctorListPageAdapter(getChildFragmentManager(), departments);
        viewPager.setAdapter(pageAdapter);
        tabScript.setCurrentSelectedIndex(0);
        tabScript.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tabScript.setTabBackground(R.drawable.selector_menu_item);
        tabScript.setSelectedTextColor(ContextCompat.getColor(getActivity(), R.color.eh_red));
        tabScript.setTextColor(getResources().getColor(R.color.eh_dark_gray));
        tabScript.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
        tabScript.setViewPager(viewPager);

        // The popup is built once and reused; later loads only swap its department list. Its
        // selection jumps the pager without smooth scrolling.
        if (departmentPopup == null) {
            departmentPopup = new DepartmentPopup(getActivity(), pageAdapter.getDepartments(), new DepartmentPopup.OnDepartmentSelectedListener() {
                @Override
                public void onDepartmentSelected(int index) {
                    viewPager.setCurrentItem(index, false);
                }
            });
            departmentPopup.setOnPopupStateListener(this);
        } else {
            departmentPopup.setDepartments(departments);
        }
    }

    /**
     * Receives Integer events on the main thread under greenrobot EventBus's method naming. Only
     * 18 reloads departments, and only after initViews has set the views.
     */
    public void onEventMainThread(Integer i) {
        switch (i) {
            case 18:
                if (viewPager != null && tabScript != null) {
                    loadDepartments();
                }
                break;
        }
    }

    @Override
    public void onPopupShown(String key) {
        tabScript.setVisibility(View.GONE);
        arrowView.animate().rotation(90).setDuration(200).start();
        tipsText.setText("请选择科室");
    }

    @Override
    public void onPopupDismissed(String key) {
        tabScript.setVisibility(View.VISIBLE);
        arrowView.animate().rotation(-90).setDuration(200).start();
        tipsText.setText("");
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Retries the department load and posts the Integer event 39.
        loadDepartments();
        EventBus.getDefault().post(39);
    }


    /**
     * Linear search comparing id against each department id parsed as an int. Unparseable ids
     * count as 0, so a call with 0 matches the first non-numeric id. The first match wins, and
     * with no match the page stays unchanged.
     */
    public void selectDepartment(int id) {
        if(pageAdapter == null || pageAdapter.getDepartments() == null || viewPager == null) return;
        for(int i = 0;i < pageAdapter.getDepartments().size();i++) {
            EHLogUtils.d("departmentId-->" + pageAdapter.getDepartments().get(i).getId());
            if (id == StringUtils.parseIntOrDefault(pageAdapter.getDepartments().get(i).getId(),0))
            {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
