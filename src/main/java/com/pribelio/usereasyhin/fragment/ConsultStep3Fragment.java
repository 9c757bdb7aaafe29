/*
 * Lets the user pick one or more help topics from a string-array list, with the last entry
 * standing for free text, and turns the choice into a newline-joined string for the ResultListener
 * together with a price. The price comes from FreePriceRequest2 when the host supplies a doctor,
 * otherwise from FreePriceRequest for the host's sub-department; it is requested when the view is
 * built and again on submit while it is still 0. AppealReasonAdapter2 reports taps that toggle
 * each QuesType between 0 and 1, and updateSubmitState recomputes the button look after every tap
 * or edit. initViews must run before initData because it creates questionTypes and the adapter
 * that initData fills.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.ReportManager;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ConsultActivity;
import com.pribelio.usereasyhin.adapter.AppealReasonAdapter2;
import com.pribelio.usereasyhin.entity.FreePrice;
import com.pribelio.usereasyhin.entity.QuesType;
import com.pribelio.usereasyhin.request.FreePriceRequest;
import com.pribelio.usereasyhin.request.FreePriceRequest2;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊流程，提交病人需要请求医生帮助的问题
 */
public class ConsultStep3Fragment extends UserBaseFragment implements Request.FailResponseListener {

    private TextView submitButton;
    private AppealReasonAdapter2 adapter;
    private EditText editText;
    private FrameLayout editContainer;
    private TextView countText;
    private ResultListener listener;

    private List<QuesType> questionTypes;
    private ConsultActivity consultActivity;
    private Doctor doctor;
    /**
     * Last fetched price: 0 until a request succeeds, and handleSubmit treats 0 as a reason to ask
     * again.
     */
    private int price;

    public static ConsultStep3Fragment newInstance(ResultListener listener) {
        ConsultStep3Fragment fragment = new ConsultStep3Fragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The doctor is read once at creation; null selects the department price path everywhere
        // in this class.
        consultActivity = (ConsultActivity) getActivity();
        doctor = consultActivity.doctor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            // When cached content is reused, the list is not refilled and the price is not
            // requested again.
            View view = inflater.inflate(R.layout.fragment_question_type, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            initData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initData() {
        // 基本数据
        String[] reasons = getResources().getStringArray(R.array.question_type);
        // Every entry starts unselected (type 0); the array's last item is the free-text option.
        for (String reason : reasons) {
            QuesType type = new QuesType();
            type.setType(0);
            type.setStr(reason);
            questionTypes.add(type);
        }
        adapter.notifyDataSetChanged();

        // With neither a doctor nor a subDepartment no price request is made and price stays 0.
        if (doctor == null) {
            if (consultActivity.subDepartment != null) {
                loadFreePrice();
            }
        } else {
            loadDoctorPrice();
        }
    }

    private void loadFreePrice() {
        requestFreePrice(false);
    }

    private void loadDoctorPrice() {
        requestDoctorPrice(false);
    }

    /**
     * showTip false is the initial load: showErrorPage runs before the request and showContent on
     * success. showTip true comes from handleSubmit and answers with a toast or a submit instead.
     */
    private void requestDoctorPrice(final boolean showTip) {
        if (!showTip) {
            showErrorPage();
        }
        FreePriceRequest2 request = new FreePriceRequest2(doctor.getUin(), doctor.getDoctorPage());
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int identifier, Object object) {
                handlePrice(identifier, (FreePrice) object);
            }

            public void handlePrice(int identifier, FreePrice object) {
                price = object.getPrice();

                if (showTip) {
                    showPriceTip(object);
                } else {
                    showContent();
                }

                // Any positive price pushes report path "08", both on load and on submit.
                if (price > 0) {
                    ReportManager.getLoginReporter().pushPath("08");
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int identifier, int requestType, int errorType, String errorMessage) {
                ToastUtils.showToast(errorMessage);
                showNetworkError();
            }
        });
        request.submit();
    }

    private void requestFreePrice(final boolean showTip) {
        if (!showTip) {
            showErrorPage();
        }
        FreePriceRequest request = new FreePriceRequest(getActivity());
        request.setDepId(consultActivity.subDepartment.getId());
        request.registerListener(232, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int identifier, Object object) {
                handlePrice(identifier, (FreePrice) object);
            }

            public void handlePrice(int identifier, FreePrice object) {
                price = object.getPrice();

                // For the department price a positive price with priceMark 2 already toasts on the
                // initial load.
                if (price > 0 && object.getPriceMark() == 2) {
                    ToastUtils.showToast(getString(R.string.tips_run_out_free_count));
                }
                if (showTip) {
                    showPriceTip(object);
                } else {
                    showContent();
                }

                if (price > 0) {
                    ReportManager.getLoginReporter().pushPath("08");
                }
            }
        }, this);
        request.submit();
    }

    @Override
    public void onFailure(int identifier, int requestType, int errorType, String errorMessage) {
        // Keeps the content page and reports by toast: request types above -4 get the generic
        // network string, lower ones show the server's message.
        showContent();//这边用toast显示，不用切换页面
        if (requestType > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
        } else {
            ToastUtils.showToast(errorMessage);
        }
    }

    /**
     * A positive price only toasts by priceMark (1 or 2) and does not submit, so the user taps
     * again; that second tap reaches submitResult directly because price is now non-zero. A price
     * of 0 submits at once.
     */
    private void showPriceTip(FreePrice freePrice) {
        if (price > 0) {
            if (freePrice.getPriceMark() == 1) {
                ToastUtils.showToast(getString(R.string.tips_doc_free_run_out));
            } else if (freePrice.getPriceMark() == 2) {
                ToastUtils.showToast(getString(R.string.tips_run_out_free_count));
            }
        } else {
            submitResult();
        }
    }

    private void initViews(View view) {
        RecyclerView questionList = (RecyclerView) view.findViewById(R.id.ques_type_list);
        submitButton = (TextView) view.findViewById(R.id.submit_btn);
        editContainer = (FrameLayout) view.findViewById(R.id.edit_layout);
        editText = (EditText) view.findViewById(R.id.edit);
        countText = (TextView) view.findViewById(R.id.text_count);

        submitButton.setOnClickListener(this);

        questionTypes = new ArrayList<QuesType>();
        questionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AppealReasonAdapter2(getActivity(), questionTypes);
        questionList.setAdapter(adapter);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Counter shows the length over 50, e.g. "(12/50)".
                countText.setText("(" + s.length() + "/50)");
                updateSubmitState();
            }
        });

        adapter.setOnReasonSelectedListener(new AppealReasonAdapter2.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(int position) {
                // -1 skips the toggle; the entry is written back and the whole list redrawn.
                if (position != -1) {
                    QuesType current = questionTypes.get(position);

                    // 切换选中状态
                    if (current.getType() == 1) {
                        current.setType(0);
                    } else {
                        current.setType(1);
                    }
                    questionTypes.set(position, current);
                    adapter.notifyDataSetChanged();
                }

                // Only the last entry controls the free-text box: shown while selected, hidden
                // otherwise.
                if (position == questionTypes.size() - 1) {
                    QuesType current = questionTypes.get(position);
                    if (current.getType() == 1) { // 选中
                        editContainer.setVisibility(View.VISIBLE);
                    } else {
                        editContainer.setVisibility(View.GONE);
                    }
                }
                updateSubmitState();
            }
        });
    }

    /**
     * Only the first selected entry decides: if it is the free-text entry the button needs
     * non-blank text, otherwise any selection enables it; e.g. entry 0 plus the last entry
     * selected enables it whatever the text.
     */
    private void updateSubmitState() {
        boolean enable = false;
        int size = questionTypes.size();

        for (int i = 0; i < size; i++) {
            QuesType current = questionTypes.get(i);

            if (current.getType() == 1) {
                if (i == size - 1) {
                    if (editText.getText().toString().trim().length() > 0) {
                        enable = true;
                    }
                } else {
                    enable = true;
                }
                break;
            }
        }

        submitButton.setSelected(enable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                EventTracker.getInstance().trackUvOncePerDay(getClass().getSimpleName(), "submit_btn");
                handleSubmit();
                break;
        }
    }

    private void handleSubmit() {
        // A price of 0 re-requests in tip mode; any other price submits directly.
        if (price == 0) {
            if (doctor == null) {
                requestFreePrice(true);
            } else {
                requestDoctorPrice(true);
            }
        } else {
            submitResult();
        }
    }

    private void submitResult() {
        String resultString = "";
        boolean canSubmit = true;
        // Selected labels are joined in list order, and the free-text entry contributes the typed
        // text; e.g. entries 1 and 3 selected give "label1\nlabel3".
        for (int i = 0; i < questionTypes.size(); i++) {
            if (questionTypes.get(i).getType() == 1) {

                if (i == questionTypes.size() - 1) { // 最后一个
                    // This untrimmed five-character minimum is stricter than updateSubmitState,
                    // which accepts any non-blank text.
                    if (editText.getText().toString().length() < 5) { // 文字小于5个
                        canSubmit = false;
                    } else {
                        resultString = joinLines(resultString, editText.getText().toString());
                    }
                } else {
                    resultString = joinLines(resultString, questionTypes.get(i).getStr());
                }
            }
        }
        // An empty result means nothing was chosen and a false canSubmit means the free text was
        // too short; each gets its own toast.
        if (listener != null && !TextUtils.isEmpty(resultString) && canSubmit) {
            LogUtils.d("resultString -->" + resultString);
            listener.onResult(price, resultString);
        } else {
            if (canSubmit) {
                ToastUtils.showToast("请选择需要医生帮助的问题");
            } else {
                ToastUtils.showToast("亲爱妈咪请填写您想要获得的帮助（5-50字）");
            }
        }
    }

    private String joinLines(String src, String append) {
        // The first piece is returned without a leading newline.
        if (TextUtils.isEmpty(src)) {
            return src + append;
        } else {
            return src + "\n" + append;
        }
    }

    @Override
    public void onReload(View v) {
        // Reload repeats the initial-load request for the same doctor or department.
        super.onReload(v);
        if (doctor == null) {
            loadFreePrice();
        } else {
            loadDoctorPrice();
        }
    }

    public interface ResultListener {
        /**
         * price is the last fetched value and result is the newline-joined selection text.
         */
        void onResult(int price, String result);
    }
}
