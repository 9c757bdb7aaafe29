/*
 * Runs a doctor follow-up chat for one PlanConsult, restored from saved state or the launching
 * intent. Pull-down loads messages older than the oldest one shown, and falls back to an initial
 * message page for the doctor when an empty list comes back. An Integer event of 65 reloads the
 * list and re-fetches the consult. The bottom area is either an ask button, whose label and
 * enabled state follow the consult's flags, or an accept bar that fetches the pay state and opens
 * PayActivity when payment is due. Replies written in PlanConsultQuestionActivity come back
 * through onActivityResult, are shown at once, sent, and stored with their send status.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.PlanConsultMessageAdapter;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.request.OrderPayStateRequest;
import com.pribelio.usereasyhin.request.PlanMessageRequest;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.PlanConsultMessageResult;
import com.pribelio.usereasyhin.utils.PlanConsultUtil;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：聊天页面
 */
public class PlanChatActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView refreshLayout;
    private ListView listView;
    private Button askButton;
    private LinearLayout acceptLayout;
    private TextView acceptText;

    /**
     * The consult this chat belongs to; refreshConsult replaces it with the latest copy, and it is
     * written to the bundle and to the database on destroy.
     */
    private PlanConsult consult;

    private PlanConsultMessageAdapter adapter;
    /**
     * True until the first pull-down load has prepended messages, so the list scrolls to the
     * bottom only once.
     */
    private boolean firstLoad = true;
    /**
     * Pay state of the follow-up order, cached after fetchConsultDetail so later accept taps with
     * payState 0 skip the fetch; cleared when PayActivity returns a paid order.
     */
    private OrderPayStateRequest.OrderPayStateResult order;

    public static void start(Activity activity, PlanConsult consult) {
        Intent intent = new Intent(activity, PlanChatActivity.class);
        intent.putExtra("key_plan_consult", consult);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            consult = savedInstanceState.getParcelable("key_plan_consult");
        } else {
            Intent intent = getIntent();
            consult = intent.getParcelableExtra("key_plan_consult");
        }
        if (consult == null) {
            ToastUtils.showToast("问诊单为空");
        } else {
            setContentView(R.layout.activity_plan_chat);
            initViews();
            initListeners();
            // Views and listeners must exist before autoRefresh and updateConsultState, since both
            // touch them.
            refreshLayout.autoRefresh();
            updateConsultState();
        }
    }

    /**
     * With getIsNeedAccept 0 the ask button shows. If record state is 0 and can-ask is 1, it is
     * enabled with the remaining count. If record state is 0 and can-ask is any other value, it is
     * disabled and shows a waiting text with the count, or a used-up text when the count is 0 or
     * below. Any non-zero record state disables it with a fixed text. Otherwise the accept bar
     * shows.
     */
    private void updateConsultState() {
        if (consult.getIsNeedAccept() == 0) {
            acceptLayout.setVisibility(View.GONE);
            askButton.setVisibility(View.VISIBLE);
            if (consult.getRecordState() == 0) {
                if (consult.getIsCanAsk() == 1) {
                    askButton.setText("回复医生（您剩余" + consult.getLeftCount() + "次回复次数）");
                    askButton.setEnabled(true);
                } else {
                    askButton.setEnabled(false);
                    if (consult.getLeftCount() > 0) {
                        askButton.setText("等待医生回复（您剩余" + consult.getLeftCount() + "次回复次数）");
                    } else {
                        askButton.setText("三次回复次数已用完");
                    }
                }
            } else {
                askButton.setEnabled(false);
                askButton.setText("医生未发起随访");
            }
        } else {
            acceptLayout.setVisibility(View.VISIBLE);
            askButton.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            // A price of 0 omits the amount; any other price, kept in cents, is converted by
            // centsToYuan and followed by the yuan unit before the fixed label.
            if (consult.getPrice() != 0) {
                builder.append(StringUtils.centsToYuan(consult.getPrice())).append("元");
            }
            builder.append("开启医生随访");
            acceptText.setText(builder);
        }
    }

    /**
     * The cutoff time is Long.MAX_VALUE on refresh or when the list is empty; otherwise it is the
     * create time of item 0, the top of the list. Each non-empty result is reversed before use. A
     * refresh clears the adapter and appends the result. A pull-down prepends it.
     */
    private void loadMessages(final boolean refresh) {
        long time = Long.MAX_VALUE;
        if (!refresh && adapter.getCount() > 0) {
            time = adapter.getItem(0).getCreateTime();
        }
        PlanConsultUtil.fetchMessages(consult, time).subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object o) {
                List<PlanConsultMessage> list = (List<PlanConsultMessage>) o;
                super.onSuccess(list);
                if (list != null) {
                    if (list.size() > 0) {
                        Collections.reverse(list);
                        if (refresh) {// 刷新时全部清空后做添加操作
                            adapter.clearItems(false);
                            adapter.appendItems(list, true);
                        } else {
                            adapter.prependMessages(list);
                            // Only the first pull-down page scrolls to the bottom; later pages are
                            // prepended without scrolling.
                            if (firstLoad) {
                                scrollToBottom();
                                firstLoad = false;
                            }
                        }
                        refreshLayout.refreshComplete();
                    } else if (!refresh) {// 加载为空就查询初始化数据
                        PlanConsultUtil.fetchMessagePage(consult.getDoctorId()).subscribe(new EHSingleObserve() {
                            @Override
                            public void onSuccess(Object o) {
                                PlanConsultMessageResult result = (PlanConsultMessageResult) o;
                                super.onSuccess(result);
                                if (result != null) {
                                    List<PlanConsultMessage> list = result.getMsgList();
                                    if (list != null && list.size() > 0) {
                                        Collections.reverse(list);
                                        adapter.prependMessages(list);
                                    }
                                }
                                // refreshComplete is called on both success and error of the fallback
                                // fetch.
                                refreshLayout.refreshComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                refreshLayout.refreshComplete();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.refreshComplete();
            }
        });
    }

    private void initListeners() {
        // Pull-down loads older history; load-more is disabled in initViews, so onLoadMore has
        // nothing to do.
        refreshLayout.setOnPullToRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                loadMessages(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        askButton.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(ImageView titleLeftIcon, TextView titleTextView, Button titleRightButton, ImageView titleRightIcon) {
        super.initTitleBar(titleLeftIcon, titleTextView, titleRightButton, titleRightIcon);
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleTextView.setText(consult.getDoctorName() + "医生");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_plan_consult", consult);
    }

    private void initViews() {
        refreshLayout = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        listView = refreshLayout.getListView();
        askButton = (Button) findViewById(R.id.btn_ask);
        acceptLayout = (LinearLayout) findViewById(R.id.layout_accept);
        acceptText = (TextView) findViewById(R.id.text_accept);
        // The adapter starts with no items; its item 0 later serves as the paging cutoff in
        // loadMessages.
        adapter = new PlanConsultMessageAdapter(this, null, consult);
        listView.setAdapter(adapter);
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setLoadMoreFooterViewVisibility(View.GONE);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_ask:// 提问
                // 9030 is the request code matched in onActivityResult to send the written reply.
                PlanConsultQuestionActivity.start(this, consult.getDoctorId(), 9030);
                break;
            case R.id.layout_accept:// 接受医生随访
                onAcceptClick();
                break;
        }
    }

    private void onAcceptClick() {
        // A cached order still at payState 0 goes straight to payment without refetching;
        // otherwise the pay state is fetched under a loading view.
        if (order != null && order.payState == 0) {
            onOrderReady();
        } else {
            showLoading();
            PlanConsultUtil.fetchConsultDetail(this, consult.getDoctorId()).subscribe(new EHSingleObserve() {
                @Override
                public void onSuccess(Object o) {
                    OrderPayStateRequest.OrderPayStateResult data = (OrderPayStateRequest.OrderPayStateResult) o;
                    super.onSuccess(data);
                    order = data;
                    onOrderReady();
                    hideLoading();
                    // Runs after onOrderReady, so when payment is due PayActivity has already been
                    // started.
                    PlanConsultUtil.submitAndOpenRecords(PlanChatActivity.this, null, false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideLoading();
                }
            });
        }
    }

    private void onOrderReady() {
        // Any other pay state only refreshes the bottom area; the pay screen's result returns
        // under request code 9029.
        if (order.payState == 0) {// 支付订单
            PayActivity.start(this, order.order, 9029);
        }
        updateConsultState();
    }

    /**
     * Appends the message before the request so it shows at once. Success marks it status 1 and
     * failure marks it status 2 and toasts the server message. Either way the message is saved
     * asynchronously after the list is redrawn.
     */
    public void sendMessage(final PlanConsultMessage message, boolean update) {
        adapter.appendItem(message, true);
        String msgContent = buildMessageJson(message);
        LogUtils.d("msgContent-->" + msgContent);
        LogUtils.d("start send..");
        PlanMessageRequest request = new PlanMessageRequest(this, consult.getDoctorId(), msgContent);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int tag, Object response) {
                PlanMessageRequest.MessageResult result = (PlanMessageRequest.MessageResult) response;
                message.setStatus(1);
                // The server's msgId goes into createTime, the field loadMessages reads as its
                // paging cutoff.
                message.setCreateTime(result.msgId);
                adapter.notifyDataSetChanged();
                DatabaseHelper.getPlanConsultMessageStore().saveAsync(message);
                LogUtils.d("sendMessage success!");
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int tag, int statusCode, int errorId, String errMsg) {
                message.setStatus(2);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(errMsg);
                DatabaseHelper.getPlanConsultMessageStore().saveAsync(message);
                LogUtils.d("sendMessage failure!");
            }
        });
        request.submit();
    }

    /**
     * Builds msg_type 0 with type, text and pics nested under msg_content; on any JSON exception
     * the method returns null, and that null is sent as the request content.
     */
    private String buildMessageJson(PlanConsultMessage message) {
        String msgContent = null;
        try {
            JSONObject object = new JSONObject();
            object.put("msg_type", 0);
            JSONObject content = new JSONObject();
            content.put("type", message.getType());
            content.put("text", message.getText());
            content.put("pics", new JSONArray(message.getPics()));
            object.put("msg_content", content);
            msgContent = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgContent;
    }

    /**
     * 接收聊天界面消息列表更新通知
     */
    public void onEventMainThread(Integer message) {
        // Only the Integer 65 is handled: it reloads the whole list and re-fetches the consult so
        // the bottom area reflects its latest flags.
        switch (message) {
            case 65:
                loadMessages(true);
                refreshConsult();
                break;
        }
    }

    private void refreshConsult() {
        PlanConsultUtil.fetchConsultsByPatient(consult).subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object o) {
                PlanConsult latest = (PlanConsult) o;
                super.onSuccess(latest);
                // A null result keeps the current consult and bottom area unchanged.
                if (latest != null) {
                    consult = latest;
                    updateConsultState();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 9030:
                    if (data != null) {
                        // The question screen returns the typed text under "text" and the uploaded
                        // picture urls under "pics".
                        sendTextAndPicMessage(data.getStringExtra("text"), data.getStringArrayListExtra("pics"));
                        LogUtils.d("onActivityResult sendTextAndPicMessage");
                    }
                    break;
                case 9029:
                    if (data != null) {
                        EHOrder paidOrder = data.getParcelableExtra("order");
                        if (paidOrder != null) {
                            // Clearing the cache makes the next accept tap fetch the pay state
                            // again.
                            order = null;
                        }
                    }
                    break;
            }
        }
    }

    private void sendTextAndPicMessage(String text, ArrayList<String> pics) {
        PlanConsultMessage message = PlanConsultUtil.buildMessage(consult.getDoctorId(), text, pics);
        sendMessage(message, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (consult != null) {
            // The consult is saved synchronously with an unread count of 0 before being posted,
            // then the Integer 68 is posted even when consult is null.
            consult.setUnreadCount(0);
            DatabaseHelper.getPlanConsultStore().save(consult);
            EventBus.getDefault().post(consult);
        }
        EventBus.getDefault().post(68);
    }

    private void scrollToBottom() {
        if (listView != null) {
            // After 500 ms, selecting getCount(), one past the last index, moves the list to its
            // end.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount());
                }
            }, 500);
        }
    }
}
