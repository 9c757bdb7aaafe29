/*
 * Shows a paged carousel of up to five doctors and up to two frequent-problem images, filled by
 * two network requests that start as soon as the view is built. loadDoctors passes the first
 * doctors to showDoctors, which builds the pager adapter and wires the ask and page taps.
 * getFrequentProblem stores the problem list in a field, which the click handlers read later to
 * open one problem's page or the full list. A failed request leaves the views as they are, and
 * startLoop and stopLoop let the host start and stop the carousel's auto scroll.
 */
package com.pribelio.usereasyhin.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.MoreFreeDoctorActivity;
import com.pribelio.usereasyhin.activity.MoreFrequentProblemActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.FreeDoctorPagerAdapter;
import com.pribelio.usereasyhin.request.FreeDoctorsRequest;
import com.pribelio.usereasyhin.entity.FreeDoctor;
import com.pribelio.usereasyhin.entity.FreeDoctors;
import com.pribelio.usereasyhin.entity.FrequentProblemEntity;
import com.pribelio.usereasyhin.entity.FrequentProblemResultEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播加载专家列表
 */
public class FreeConsultLoopDoctorListView extends LinearLayout implements View.OnClickListener {
    private StarDoctorView starDoctorView;
    private LinearLayout problemLayout;
    private TextView moreText;
    private RoundedImageView firstImage, secondImage;
    /**
     * Kept from the constructor and cast to BaseActivity or Activity in the tap handlers, so the
     * view must be hosted by such an activity.
     */
    private Context context;

    /**
     * Filled by the problem request and null until it answers; the click handlers read it.
     */
    private ArrayList<FrequentProblemEntity> problems;
    /**
     * Full doctor list from the last response; the carousel shows at most the first five.
     */
    private List<FreeDoctor> doctors;

    public FreeConsultLoopDoctorListView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FreeConsultLoopDoctorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FreeConsultLoopDoctorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        moreText.setOnClickListener(this);
        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
    }

    private void initViews() {
        // The children must exist before refresh, since both responses write into them.
        inflate(getContext(), R.layout.view_loop_free_doctor, this);
        starDoctorView = (StarDoctorView) findViewById(R.id.sd_view);
        problemLayout = (LinearLayout) findViewById(R.id.layout_problem);
        moreText = (TextView) findViewById(R.id.text_more);
        firstImage = (RoundedImageView) findViewById(R.id.img_1);
        secondImage = (RoundedImageView) findViewById(R.id.img_2);
        bindClickListeners();
        refresh();
    }

    /**
     * Starts both requests again; each updates its own part of the view when it answers.
     */
    public void refresh() {
        loadDoctors(PatientTypeUtil.getPatientType());
        getFrequentProblem();
    }

    /**
     * 获取常见问题
     */
    private void getFrequentProblem() {
        Map<String, String> map = new HashMap<>();
        // The problem request uses the other patient type: 1 becomes 2 and any other value becomes
        // 1.
        map.put("patient_type", String.valueOf(PatientTypeUtil.getPatientType() == 1 ? 2 : 1));
        String url = ApiUrls.frequentProblemUrl + "?" + HttpUtils.joinParams(map);
        com.apkfuns.logutils.LogUtils.d("url-->" + url);
        RequestQueueManager.getInstance().getRequestQueue().add(new ApiRequest(ApiRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseFrequentProblems(response);
            }

            public void parseFrequentProblems(String json) {
                try {
                    HttpDataPackage<FrequentProblemResultEntity> dataPackage = JsonUtils.fromJson(json, new TypeToken<HttpDataPackage<FrequentProblemResultEntity>>() {
                    });
                    // A null package or result leaves the current problem views unchanged.
                    if (dataPackage != null && dataPackage.getResult() != null) {
                        //解析常见问题
                        problems = dataPackage.getResult().getProblemList();
                        if (problems != null && problems.size() != 0) {
                            problemLayout.setVisibility(View.VISIBLE);
                            // Two or more problems show the second image, and more than two also
                            // show the more link. A single problem hides the second image with
                            // INVISIBLE so it keeps its space.
                            if (problems.size() > 1) {
                                secondImage.setVisibility(View.VISIBLE);
                                ImageLoader.loadAdImage(secondImage, problems.get(1).getSmallImg());
                                if (problems.size() > 2) {
                                    moreText.setVisibility(View.VISIBLE);
                                } else {
                                    moreText.setVisibility(View.GONE);
                                }
                            } else {
                                moreText.setVisibility(View.GONE);
                                secondImage.setVisibility(INVISIBLE);
                            }
                            ImageLoader.loadAdImage(firstImage, problems.get(0).getSmallImg());
                        } else {
                            // An empty or missing list hides the whole problem area.
                            problemLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or view error is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        }, new ApiRequest.ErrorListener() {

            @Override
            public void onError(int errorCode) {
            }
        }));
    }

    /**
     * maxNum must not exceed doctors.size(); the caller passes the smaller of the size and 5. The
     * copied page list is what the tap listeners index into, so positions match the pages shown.
     */
    private void showDoctors(final List<FreeDoctor> doctors, int maxNum) {
        if (doctors != null) {
            final List<FreeDoctor> pageDoctors = new ArrayList<>();
            for (int i = 0; i < maxNum; i++) {
                pageDoctors.add(doctors.get(i));
            }
            FreeDoctorPagerAdapter adapter = new FreeDoctorPagerAdapter(context, pageDoctors);
            if (pageDoctors.size() == 0) {
                starDoctorView.setVisibility(GONE);
            } else {
                starDoctorView.setVisibility(VISIBLE);
            }

            // The more link is rebound on every call, replacing the earlier listener.
            if (starDoctorView.getMoreText() != null) {
                starDoctorView.getMoreText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMoreDoctors();
                    }
                });
            }

            adapter.setAskClickListener(new FreeDoctorPagerAdapter.OnAskClickListener() {
                @Override
                public void onAskClick(View v, final int position) {
                    // Drops a repeated tap so one tap starts only one consult flow.
                    if (NoDoubleClickUtlis.isDoubleClick()) {
                        return;
                    }

                    // Needs the context to be a BaseActivity for this cast.
                    ConsultNavigator.loadDoctorAndConsult(pageDoctors.get(position).getDocId(), (BaseActivity) context);
                }
            });

            adapter.setPageClickListener(new FreeDoctorPagerAdapter.OnPageClickListener() {
                @Override
                public void onPageClick(View v, final int position) {
                    if (NoDoubleClickUtlis.isDoubleClick()) {
                        return;
                    }
                    DoctorProfileActivity.start(context, pageDoctors.get(position).getDocId());
                }
            });

            // The adapter, page dots and page count all use the same size, and each new list
            // returns the pager to page 0.
            starDoctorView.setAdapter(adapter);
            starDoctorView.setupPoints(pageDoctors.size());
            starDoctorView.setPageCount(pageDoctors.size());
            if (pageDoctors.size() == 0) {
                starDoctorView.setVisibility(GONE);
            } else {
                starDoctorView.setViewPagerItem(0);
                starDoctorView.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * 请求后台接口获取专家列表
     */
    private void loadDoctors(final int patientType) {
        FreeDoctorsRequest request = new FreeDoctorsRequest(context);
        // Only the first page is requested, with the patient type as the platform type.
        request.setPageIndex(1);
        request.setPlatformType(patientType);
        request.registerListener(0, new Request.SuccessResponseListener() {

            @Override
            public void onSuccess(int id, Object response) {
                onSuccessDoctors(id, (FreeDoctors) response);
            }

            public void onSuccessDoctors(int id, FreeDoctors result) {
                // Example: 8 doctors give 5 pages, and 3 doctors give 3.
                int maxNum = result.getDoctorList().size() <= 5 ? result.getDoctorList().size() : 5;
                doctors = result.getDoctorList();
                showDoctors(doctors, maxNum);
            }

        }, new Request.FailResponseListener() {

            @Override
            public void onFailure(int id, int localErrorCode, int serviceErrorCode, String errMsg) {
            }
        });
        request.submit();
    }


    /**
     * 查看更多专家
     */
    private void openMoreDoctors() {
        // Drops a repeated tap; the cast below needs an Activity context.
        if (NoDoubleClickUtlis.isDoubleClick()) {
            return;
        }

        MoreFreeDoctorActivity.start((Activity) context, true);
    }

    /**
     * 开始滚动
     */
    public void startLoop() {
        if (starDoctorView != null) {
            starDoctorView.startAutoScroll();
        }
    }

    /**
     * 停止滚动
     */
    public void stopLoop() {
        if (starDoctorView != null) {
            starDoctorView.stopAutoScroll();
        }
    }

    @Override
    public void onClick(View v) {
        // 一次点击有效
        if (UiUtils.isFastClick()) {
            // Fast repeated taps are dropped before tracking, so each counted tap opens at most
            // one screen.
            return;
        }

        // Logs the tap with this class's simple name and the tapped view's id.
        EventTracker.getInstance().trackEventById("common_btn_click", getClass().getSimpleName(), v.getId());
        switch (v.getId()) {
            case R.id.img_1: {//常见问题
                openProblemUrl(v.getId());
            }
            break;
            case R.id.img_2: {//常见问题
                openProblemUrl(v.getId());
            }
            break;
            case R.id.text_more: { //更多问题
                // The problem list is passed as it is and may still be null if the request has not
                // answered.
                if (getContext() instanceof Activity)
                    MoreFrequentProblemActivity.start((Activity) getContext(), problems);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 打开常见问题
     */
    private void openProblemUrl(int id) {
        // Starts empty, so a missing problem or a blank url opens nothing; img_1 maps to the first
        // problem and img_2 to the second.
        String url = "";
        if (id == R.id.img_1) {
            if (problems != null && problems.size() > 0) {
                url = problems.get(0).getUrl();
            }
        } else if (id == R.id.img_2) {
            if (problems != null && problems.size() > 1) {
                url = problems.get(1).getUrl();
            }
        }
        if (getContext() instanceof Activity && !TextUtils.isEmpty(url)) {
            WebViewActivity.start((Activity) getContext(), "常见问题", url);
        }
    }

}
