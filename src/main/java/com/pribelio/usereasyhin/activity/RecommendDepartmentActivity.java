/*
 * Lists the sub-departments passed in the intent and, when one is tapped, asks the server for that
 * department's state before moving on to QuestionActivity. A tap stores the choice and shows
 * loading; requestDepartmentState sends GetDepartmentStateRequest; onSuccess unboxes the Integer
 * result into onDepartmentState. The back-to-selection button posts event 5, opens
 * SelectedDepartmentActivity and finishes, and event 5 from elsewhere also closes this screen.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetDepartmentStateRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.RecommendDepartmentAdapter;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.ArrayList;

/**
 * <p/>
 * 参考科室页面
 * <br>
 */
public class RecommendDepartmentActivity extends BaseActivity implements Request.FailResponseListener, Request.SuccessResponseListener {

    /**
     * Kept across recreation through the bundle, and non-null once onCreate has run.
     */
    private ArrayList<SubDepartment> departments;
    private SubDepartment selectedDepartment;

    @Override
    public void onSuccess(int requestCode, Object content) {
        onDepartmentState(requestCode, (Integer) content);
    }

    public static void start(Context context, ArrayList<SubDepartment> departments) {
        Intent intent = new Intent(context, RecommendDepartmentActivity.class);
        intent.putParcelableArrayListExtra("department", departments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_department);
        if (savedInstanceState == null) {
            departments = getIntent().getParcelableArrayListExtra("department");
        } else {
            departments = savedInstanceState.getParcelableArrayList("department");
        }

        // A missing list becomes an empty one, so the adapter and the isEmpty check need no null
        // handling.
        if (departments == null) {
            departments = new ArrayList<>(0);
        }

        initList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("department", departments);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView backIv, TextView titleTv, Button nextBtn, ImageView searchIv) {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setText("2.参考科室");
    }


    private void initList() {
        RecyclerView listView = (RecyclerView) findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Row clicks reach handleClick, which reads the row's SubDepartment from its view tag.
        RecommendDepartmentAdapter adapter = new RecommendDepartmentAdapter(this, this);
        adapter.setData(departments);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_back_selected_department).setOnClickListener(this);
        if (departments.isEmpty()) findViewById(R.id.empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void handleClick(View v) {
        // The instanceof check ignores row clicks whose tag is not a SubDepartment.
        if (v.getId() == R.id.item_recommend_department && v.getTag() instanceof SubDepartment) {
            showLoading();
            this.selectedDepartment = (SubDepartment) v.getTag();
            requestDepartmentState();
        } else if (v.getId() == R.id.btn_back_selected_department) {
            // Records operation 20023, then posts event 5 so subscribed screens close before the
            // selection screen opens again.
            UserOperationRecord.getInstance().addRecord(20023, 0);
            de.greenrobot.event.EventBus.getDefault().post(5);
            SelectedDepartmentActivity.start(this);
            finish();
        }

    }

    private void requestDepartmentState() {
        UserOperationRecord.getInstance().addRecord(20022, 0);
        GetDepartmentStateRequest request = new GetDepartmentStateRequest(this);
        request.setDepartmentId(selectedDepartment.getId());
        request.registerListener(0, this, this);
        request.submit();
    }


    @Override
    public void onFailure(int requestCode, int statusCode, int errorCode, String errorMsg) {
        ToastUtils.showToast(errorMsg);
        hideLoading();
    }

    public void onDepartmentState(int requestCode, Integer content) {
        hideLoading();
        // State 1 opens QuestionActivity without a doctor, with the guide flag set and the patient
        // type stored in preferences (default 1). State 2 only toasts the number, and other values
        // only hide loading.
        if (content == 1) {
            QuestionActivity.startFromGuide(this,
                SharePreferenceUtil.getInt(this, "key_patient_type", 1), null, selectedDepartment, true);
        } else if (content == 2) {
            ToastUtils.showToast(String.valueOf(content));
        }
    }

    // 收到事件5时关闭页面
    public void onEventMainThread(Integer status) {
        if (5 == status) this.finish();
    }
}
