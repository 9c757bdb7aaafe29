/*
 * Lists emergency doctors for one department, with pull-to-refresh, its own empty view and an ask
 * button on each row that starts a chat. Refreshes can come from onCreateView, onStart, becoming
 * visible, a reload tap and a failed conversation request; onRefresh lets through at most one
 * every 30 seconds using lastRefreshTime, and handleListError clears that time so a retry is not
 * held back. Tapping ask records selectedDoctor, then either opens phone validation with request
 * code 149 or creates the conversation at once, and a result code of 150 later resumes
 * createConversation. A created conversation is stored through ConversationManager, sets the
 * consult state to 4 and opens the chat screen.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.GetEmergencyDoctorListRequest;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.EmergencyChatActivity;
import com.pribelio.usereasyhin.activity.ValidatePhoneActivity;
import com.pribelio.usereasyhin.adapter.DoctorListAdapter2;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.request.ConversationRequest2;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.AutoLoadMoreListView;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

import org.apache.http.util.TextUtils;

public class EmergencyDoctorListFragment extends UserBaseFragment
        implements AdapterView.OnItemClickListener, PullToRefreshListView.OnPullToRefreshListener {

    private PullToRefreshListView listView;
    /**
     * Made visible by showEmpty and hidden by showContent; both first call the base showContent,
     * so only this view tells the two states apart.
     */
    private View emptyView;

    private Department department;
    /**
     * The doctor whose ask button was tapped last; it is saved with the instance state so it is
     * still set when the phone-validation result returns and createConversation reads it.
     */
    private Doctor selectedDoctor;

    private DoctorListAdapter2 adapter;

    /**
     * The department is set on the field, not in arguments. It survives recreation only through
     * the "department" key that onSaveInstanceState(Bundle) writes and onCreate(Bundle) reads.
     */
    public static Fragment newInstance(Department department) {
        EmergencyDoctorListFragment f = new EmergencyDoctorListFragment();
        f.department = department;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            department = savedInstanceState.getParcelable("department");
            // selectedDoctor is also a plain field, so after recreation it comes back only from
            // this bundle.
            selectedDoctor = savedInstanceState.getParcelable("selectedDoctor");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the profile or chat screen asks for a reload,
        // which the 30-second window in onRefresh may drop.
        onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("department", department);
        outState.putParcelable("selectedDoctor", selectedDoctor);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View rootView = inflater.inflate(R.layout.fragment_emergency_doctor_list,
                    container, false);
            wrapWithStateLayout(rootView);
            initView(rootView);
            // onRefresh is also called from onStart() and setUserVisibleHint(boolean). The 30-second window in onRefresh
            // turns these back-to-back calls into one request.
            onRefresh();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.view_pull_to_refresh);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        // Deferred to the view's message queue rather than run now, so it happens after initView
        // has finished setting up the list.
        listView.post(this::adjustFooterMargin);
        adapter = new DoctorListAdapter2(getActivity(), null);
        adapter.setOnClickListener(this);
        listView.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.layout_list_empty);
    }

    final void adjustFooterMargin() {
        AutoLoadMoreListView listView = (AutoLoadMoreListView) this.listView.getListView();
        View footer = listView.getFooterView();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
        lp.bottomMargin = DensityUtil.dip2px(40);
        // The layout params object is changed in place and then set again, so the footer gets a
        // new layout with the 40-unit bottom margin from DensityUtil.dip2px.
        footer.setLayoutParams(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returns early when UiUtils.isFastClick() is true, so a rapid second tap opens nothing.
        if (UiUtils.isFastClick()) {
            return;
        }
        Doctor doctor = adapter.getItem(position);
        DoctorProfileActivity.start(getActivity(), doctor.getUin());
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view.getId() == R.id.text_ask) {
            // Stored before the phone check because the validation path only reaches
            // createConversation later, through onActivityResult.
            selectedDoctor = (Doctor) view.getTag();
            if (TextUtils.isEmpty(UserManager.getPersonalInfo().getPhone())) { // 未绑定手机号，跳转绑定
                ValidatePhoneActivity.startForResult(this, 149,
                        false, true);
            } else { // 已经绑定手机号，创建会话。
                createConversation();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // setUserVisibleHint can be called before the fragment is attached, so a refresh is asked
        // for only once isAdded() is true.
        if (visible && isAdded()) {
            onRefresh();
        }
    }

    private long lastRefreshTime;

    @Override
    public void onRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < 30 * 1000) { // 半分钟之内，无效刷新。
            // listView can still be null when this runs before initView, for example from
            // setUserVisibleHint.
            if (listView != null) {
                listView.refreshComplete();
            }
            return;
        }
        // Recorded before the request, so calls within the next 30 s are dropped even while it is
        // in flight; after a call at 0 ms, one at 10 000 ms returns early and one at 30 000 ms
        // goes through.
        lastRefreshTime = now;
        showLoading();

        loadDoctors(1);
    }

    @Override
    public void onLoadMore() {
        // Sends the same request as a refresh, only tagged 2, so its rows are appended instead of
        // replacing the list.
        loadDoctors(2);
    }

    private void loadDoctors(final int fetchType) {
        GetEmergencyDoctorListRequest r = new GetEmergencyDoctorListRequest(getActivity());
        r.registerListener(fetchType, (index, results) -> handleListResult(fetchType, index, results),
                (index, code, subCode, message) -> handleListError(fetchType, index, code, subCode, message));
        // department must already be set by newInstance or by the restored state; its id is the
        // only filter added to the request.
        r.setDepartmentId(department.getId());
        r.submit();
    }

    private void handleListResult(final int fetchType, int index, List results) {
        // A result can arrive when no view has been built; without listView and adapter there is
        // nothing to update.
        if (listView == null || adapter == null) {
            return;
        }

        if (fetchType == 1) {
            listView.refreshComplete();
            if (results.isEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
            // replaceItems also runs on an empty result, so old rows are cleared.
            adapter.replaceItems(results, true);
        } else if (fetchType == 2) {
            listView.loadMoreComplete();
            if (results.isEmpty()) {
                listView.setLoadMoreEnable(false);
            } else {
                adapter.appendItems(results, true);
            }
        }
    }

    final void handleListError(int fetchType, int index, int code, int subCode, String message) {
        ToastUtils.showToast(message);
        // showContent first hides the empty view; the network-error view then takes over only when
        // no rows remain.
        showContent();
        if (adapter != null && adapter.isEmpty()) {
            showNetworkError();
        }
        if (fetchType == 1 && listView != null) {
            listView.refreshComplete();
        }
        // Clearing the time lets the next refresh through at once, e.g. a reload tap right after a
        // failure.
        lastRefreshTime = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so any result of 150 starts a conversation with
        // selectedDoctor.
        if (resultCode == 150) {
            createConversation();
        }
    }

    @Override
    public void onReload(View view) {
        // Skips the base onReload, and onRefresh shows loading only when the 30-second window lets
        // the call through.
        onRefresh();
    }

    @Override
    public void showEmpty() {
        // Calls the base showContent rather than showEmpty, so the state layout stays on content
        // and only emptyView is made visible.
        super.showContent();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void createConversation() {
        // Loading stays on screen until openChat or onNetworkError replaces it.
        showLoading();

        ConversationRequest2 r = new ConversationRequest2(selectedDoctor.getUin());
        r.registerListener(0, (requestCode, conversation) -> openChat(requestCode, (Conversation) conversation),
                (requestCode, errorCode, reason, errorString) -> onNetworkError(requestCode, errorCode, reason, errorString));
        r.submit();
    }

    private void openChat(final int requestCode, Conversation conversation) {
        showContent();
        ConversationManager.updateConversation(conversation);

        // The static consultState is set before the chat screen starts, so anything reading
        // ConsultStateNotifier sees 4 once it opens.
        ConsultStateNotifier.consultState = 4;
        EmergencyChatActivity.start(getActivity(), conversation);
    }

    private void onNetworkError(int requestCode, int errorCode, int reason, String errorString) {
        ToastUtils.showToast(errorString);
        // With the network up, the doctor list is reloaded directly through loadDoctors, bypassing
        // the 30-second check in onRefresh; with no network, only the content view is restored.
        if (NetWorkUtil.IsNetWorkEnable(getActivity())) {
            loadDoctors(1);
        } else {
            showContent();
        }
    }
}
