/*
 * Shows the history of emergency consultations for the consulter held in Constants.info_id and
 * Constants.info_from. The local database, read through ConversationManager, is the only source
 * the list is filled from. Server pages fetched with ConversationUpdateRequest are saved to the
 * database and then reloaded from it. A pull-down refresh first runs
 * ChatMessageManager.notifyUnreadMessages in the background, then reloads local rows and decides
 * whether to fetch more from the server. EventBus integers 17 and 11 reload from the database. A
 * RecordHeadInfoBean switches the consulter and refreshes the list. Tapping a row checks its order
 * through ConsultStateNotifier while a loading state is shown.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EmergencyRecordAdapter;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.request.ConversationUpdateRequest;
import com.pribelio.usereasyhin.entity.RecordHeadInfoBean;
import com.pribelio.usereasyhin.manager.ChatMessageManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 历史急诊
 */
public class EmergencyRecordFragment extends UserBaseFragment implements PullToRefreshListView.RefreshListener {
    private EmergencyRecordAdapter adapter;
    private PullToRefreshListView listView;
    private View emptyView;

    private GetPersonalInfoRequest.PersonalInfoEntity personalInfo;

    public static Fragment newInstance() {

        return new EmergencyRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_emergency_record_list, container, false);
            wrapWithStateLayout(view);
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("", "EmergencyRecordFragment--onActivityCreated");
        //用户信息
        personalInfo = UserManager.getPersonalInfo();
        // Loads only when the adapter holds nothing. Local rows are shown first; if the database
        // has none, the error-page state is shown and the load-more footer hidden.
        if (adapter.isEmpty()) {
            LogUtils.debug("", "EmergencyRecordFragment--onActivityCreated---info_id:" + Constants.info_id);
            loadLocalConversations(Constants.info_id,Constants.info_from);
            if (adapter.isEmpty()) {
                showErrorPage();
                listView.setLoadMoreFooterViewVisibility(View.GONE);
            }
            // Asks the list to auto-refresh whether or not local rows were found.
            listView.autoRefresh();
        }
    }

    private void initViews(View view) {
        adapter = new EmergencyRecordAdapter(getActivity(), null);
        emptyView = view.findViewById(R.id.layout_empty);
        listView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);
        listView.getListView().setBackgroundColor(getResources().getColor(R.color.eh_light_gray));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeated taps.
                if (UiUtils.isFastClick()) {
                    return;
                }
                EventTracker.getInstance().trackProductClickByName(EmergencyRecordFragment.class.getSimpleName(), "record");
                Conversation conv = adapter.getItem(position);
                EventBus.getDefault().post(Constants.UPDATE_STATUE_HEAD_BEAN);
                // Both callbacks clear the loading state, so success and failure alike return to
                // content.
                showLoading();
                ConsultStateNotifier.checkOrder(getActivity(), conv, new ConsultStateNotifier.OrderCallback() {
                    @Override
                    public void onSuccess() {
                        showContent();
                    }

                    @Override
                    public void onFailure() {
                        showContent();
                    }
                });
            }
        });
    }


    @Override
    public void onPullDownRefresh() {
        LogUtils.debug("", "onRefresh()--");
        // notifyUnreadMessages runs off the main thread, while the list work in onPostExecute runs
        // back on it.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                ChatMessageManager.notifyUnreadMessages();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                listView.refreshComplete();
                if (adapter != null && adapter.getItems() != null) {
                    // Empties the adapter's item list so the branch below can rebuild it from the
                    // database.
                    adapter.getItems().clear();
                }
                if (adapter.isEmpty()) {
                    LogUtils.debug("", "onPostExecute--mAdapter.isEmpty()");
                    loadLocalConversations(Constants.info_id,Constants.info_from);
                    if (adapter.isEmpty()) {
                        LogUtils.debug("", "本地数据为空---");
                        if (NetWorkUtil.IsNetWorkEnable(app)) {          //如果网络可用,那么加载数据,如网络不可用,那么只在错误页面显示网路错误
                            showEmpty();
                            // With no local rows, a server page is requested at once and the
                            // footer is hidden.
                            onLoadMore();
                            listView.setLoadMoreFooterViewVisibility(View.GONE);
                        } else {
                            showNetworkError();
                        }
                        // Returning skips the showContent call at the end, which would hide the
                        // empty view that showEmpty just showed.
                        return;
                    } else if (adapter.getItems().size() >= 10) {
                        listView.setLoadMoreEnable(true);
                        listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                    } else {
                        onLoadMore();
                    }
                } else {
                    LogUtils.debug("", "onPostExecute--不是-----mAdapter.isEmpty()");
                    if (adapter.getItems().size() >= 10) {
                        listView.setLoadMoreEnable(true);
                        listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                    }
                }
                showContent();
            }

        }.execute();
    }

    @Override
    public void onLoadMore() {

        //数据库读取数据
        long updateMinTime = getMinUpdateTime(Constants.info_id,Constants.info_from);
        LogUtils.debug("", "onLoadMore---");
        // Request code 2 marks a load-more so the callbacks take that branch; the limit argument
        // is also 2.
        requestConversations(2, updateMinTime, 2,Constants.info_id,Constants.info_from);

    }

    @Override
    public void onReload(View view) {
        // Reloading from the state layout follows the same path as a pull-down refresh.
        super.onReload(view);
        onPullDownRefresh();
    }

    /**
     * 最小更新时间
     */
    private long getMinUpdateTime(int info_id, int info_from) {
        long lastTime;

        if (adapter.isEmpty()) {
            lastTime = 0;
        } else {
            LogUtils.debug("", "急诊--getMinUpdateTime----count:" + (adapter.getCount() - 1) + ",,,,time:" + adapter.getItem(adapter.getCount() - 1).getDoctorId());
            lastTime = ConversationManager.getMinTime(info_id, info_from);
        }
        return lastTime;
    }

    /**
     * 从本地数据库读取历史急诊数据
     */
    private void loadLocalConversations(int info_id, int info_from) {
        // Startup data and server results both reach the list only through this query for the
        // given consulter.
        List<Conversation> list = ConversationManager.queryConversations(info_id, info_from);
        LogUtils.debug("", "loadDataFromDatabase-------------");
        if (adapter != null) {
            adapter.replaceItems(list, true);
        }
    }

    /**
     * 请求急诊问诊记录
     * @param minTime 最小更新时间
     */
    private void requestConversations(int request_code, long minTime, int limit, final int info_id, final int info_from){

        //请求急诊问诊记录信息
        Request request = new ConversationUpdateRequest(minTime, limit, info_id, info_from);
        request.registerListener(request_code
                , new Request.SuccessResponseListener<List<Conversation>>() {
                    @Override
                    public void onSuccess(int requestCode, List<Conversation> result) {
                        LogUtils.debug("", "onSuccess--");

                        // Only load-more results with code 2 are handled; a success with any other
                        // code does nothing.
                        if (requestCode == 2) {//加载更多
                            LogUtils.debug("", "onSuccess---------1----------");
                            listView.loadMoreComplete();

                            // An empty page means there are no more records, so paging is switched
                            // off and the footer hidden.
                            if (result.isEmpty()) {//没有数据了

                                LogUtils.debug("", "onSuccess---------2----------");
                                listView.setLoadMoreEnable(false);
                                listView.setLoadMoreFooterViewVisibility(View.GONE);
                            } else {

                                LogUtils.debug("", "onSuccess---------3----------");
                                listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                                listView.setLoadMoreEnable(true);
                                // Results are written to the database and the list is reloaded
                                // from it, rather than appended to the adapter directly.
                                saveAndReload(result, info_id, info_from);
                            }
                        }
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestCode, int errorCode, int reason, String msg) {
                        // The server message is shown as a toast on every failure, before the
                        // handling for each code.
                        ToastUtils.showToast(msg);
                        LogUtils.debug("", "onFailure--");
                        // Code 1 ends a refresh and keeps existing rows on screen if there are
                        // any; code 2 ends a load-more and turns further paging off.
                        if (requestCode == 1) {
                            listView.refreshComplete();
                            if (adapter.isEmpty()) {
                                showNetworkError();
                            } else {
                                showContent();
                            }
                        } else if (requestCode == 2) {
                            listView.loadMoreComplete();
                            listView.setLoadMoreEnable(false);
                            showContent();
                        }
                    }
                });
        request.submit();

    }

    /**
     * 保存到本地数据库并且更新数据
     */
    private void saveAndReload(List<Conversation> result, int info_id, int info_from) {
        // Saving must come before the reload, because loadLocalConversations reads only the
        // database.
        ConversationManager.saveAll(result);
        loadLocalConversations(info_id,info_from);
    }

    @Override
    public void showEmpty() {
        //不显示空白页
        super.showContent();
        if (emptyView != null) {
            if (adapter != null && adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (emptyView != null) {
            // showEmpty calls super.showContent directly, so it bypasses this hiding step.
            emptyView.setVisibility(View.GONE);
        }
    }


    public void onEventMainThread(Integer finish) {

        // 17 and 11 reload from the database only, without a server request; other integers are
        // ignored.
        if (finish == 17 || finish == 11) {
            loadLocalConversations(Constants.info_id,Constants.info_from);
        }

    }

    public void onEventMainThread(RecordHeadInfoBean recordHeadInfoBean) {
        LogUtils.debug("", "急诊--onEventMainThread------minfo:" + recordHeadInfoBean.getConsulter_type());
        if (recordHeadInfoBean != null) {
            // The consulter id and type go into shared Constants fields, which every later query
            // and request in this fragment reads before the list auto-refreshes.
            Constants.info_id = recordHeadInfoBean.getConsulter_id();
            Constants.info_from = recordHeadInfoBean.getConsulter_type();
            listView.autoRefresh();
        }
    }
}
