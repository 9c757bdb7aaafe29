/*
 * Shows a paged list of system messages in a pull-to-refresh list, each page fetched by a GET
 * request carrying a page query parameter. Pull-down resets pageNum to 1 and load-more increments
 * it, and both call loadMessages, whose callback replaces the adapter's items for page 1 and
 * appends them for later pages while switching load-more, empty and loading states. pageNum is
 * shared by the listeners and callbacks: when a later page fails to parse or load, it is stepped
 * back. Tapping a row sends its URL to UrlRouter, with a web view as the fallback.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.SystemMsgAdapter;
import com.pribelio.usereasyhin.entity.SystemMsgEntity;
import com.pribelio.usereasyhin.manager.NotificationStatus;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

public class SystemMsgActivity extends VolleyActivity {
    private PullToRefreshListView refreshListView;
    private SystemMsgAdapter msgAdapter;
    /**
     * Page to request next; 1 means a fresh first page. It is changed before the request is sent,
     * so the callbacks read the page that was actually asked for.
     */
    private int pageNum = 1;
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SystemMsgActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView titleLeftIcon, TextView titleText, Button titleRightButton, ImageView titleRightIcon) {
        super.initTitleBar(titleLeftIcon, titleText, titleRightButton, titleRightIcon);
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleText.setText("系统消息");
    }

    private void initViews() {
        refreshListView = findViewById(R.id.view_pull_to_refresh);
        // The adapter starts with no items; rows arrive only through replaceItems or appendItems
        // in the response callback.
        msgAdapter = new SystemMsgAdapter(this, null);
        refreshListView.getListView().setAdapter(msgAdapter);
        refreshListView.setOnPullToRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                pageNum = 1;
                loadMessages();
            }

            @Override
            public void onLoadMore() {
                // Going from 1 to 2 here makes the callback take its later-page branch, which
                // appends rows instead of replacing them.
                pageNum++;
                loadMessages();
            }
        });
        refreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemMsgEntity entity = (SystemMsgEntity) msgAdapter.getItem(position);
                String url = entity.getSystem_msg_url();
                if(!TextUtils.isEmpty(url)){
                    // When UrlRouter returns true nothing more is done here; only a false result
                    // opens the URL in WebViewActivity titled "详情".
                    if(UrlRouter.handleUrlWithFlag(SystemMsgActivity.this,url,false)){
                    }else {
                        WebViewActivity.start(SystemMsgActivity.this,"详情",url);
                    }
                }
            }
        });
        // The first page is requested as soon as the views are set up, because pageNum starts at
        // 1.
        loadMessages();
        showNetworkError();
    }

    private void loadMessages() {
        // For example, pageNum 3 requests systemMsgUrl followed by "?page=3".
        String url = ApiUrls.systemMsgUrl + "?page=" + pageNum;
        LogUtils.d("url-->" + url);
        ApiRequest listRequest = new ApiRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseMessages((String) response);
            }

            public void parseMessages(String response) {
                try {
                    // The body must contain a "result" object; if it does not, getJSONObject
                    // throws and the catch block below restores the list state.
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    // Code 1005 on page 1 clears all rows and turns off load-more; on a later page
                    // it only ends load-more and keeps the rows.
                    if (result.optInt("err_code") == 1005) {
                        if (pageNum == 1) {
                            refreshListView.refreshComplete();
                            refreshListView.setLoadMoreEnable(false);
                            refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
                            showNoNetwork();
                            msgAdapter.clearItems(true);
                        } else {
                            refreshListView.loadMoreComplete();
                            refreshListView.setLoadMoreEnable(false);
                            hideLoading();
                        }
                    } else {
                        List<SystemMsgEntity> msgList = JsonUtils.fromJsonList(result.optString("system_msg"), SystemMsgEntity.class);
                        if (msgList != null) {
                            if (pageNum == 1) {
                                refreshListView.refreshComplete();
                                if (msgList.isEmpty()) {
                                    refreshListView.setLoadMoreEnable(false);
                                    refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
                                    showNoNetwork();
                                } else {
                                    // On a non-empty first page, the id of the first entry is
                                    // passed to NotificationStatus.updateLastSystemMsg.
                                    NotificationStatus.updateLastSystemMsg(SystemMsgActivity.this,msgList.get(0).getSystem_msg_id());
                                    // With 10 or more items, load-more is turned on and its footer
                                    // is shown; with 7 items, load-more stays off.
                                    if (msgList.size() >= 10) {
                                        refreshListView.setLoadMoreEnable(true);
                                        refreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                                    } else {
                                        refreshListView.setLoadMoreEnable(false);
                                    }
                                    hideLoading();
                                }
                                // Replacing happens even for an empty list, so a refresh that
                                // returns nothing removes the old rows.
                                msgAdapter.replaceItems(msgList,true);
                            } else {
                                refreshListView.loadMoreComplete();
                                // An empty later page stops further load-more but keeps every row
                                // already shown.
                                if (msgList.isEmpty()) {
                                    refreshListView.setLoadMoreEnable(false);
                                    hideLoading();
                                } else {
                                    msgAdapter.appendItems(msgList,true);
                                    hideLoading();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed later page rolls pageNum back, for example from 3 to 2, and turns
                    // load-more off.
                    if (pageNum > 1) {
                        pageNum--;
                        refreshListView.loadMoreComplete();
                        refreshListView.setLoadMoreEnable(false);
                    } else {
                        refreshListView.refreshComplete();
                    }
                    hideLoading();
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int error) {
                // Network errors follow the same rollback as parse failures, so pageNum again
                // matches the last page that loaded.
                if (pageNum > 1) {
                    pageNum--;
                    refreshListView.loadMoreComplete();
                    refreshListView.setLoadMoreEnable(false);
                    hideLoading();
                } else {
                    refreshListView.refreshComplete();
                    ToastUtils.showToastResource(R.string.network_exception);
                    // On the first page, error 1000 with an empty adapter shows the empty state;
                    // in every other case the existing rows stay and loading is hidden.
                    if(error == 1000 && msgAdapter.getCount() == 0){
                        showEmpty();
                    }else {
                        hideLoading();
                    }
                }
            }
        });
        // The request only goes out once it is handed to addRequest, which VolleyActivity
        // provides.
        addRequest(listRequest);
    }


}
