/*
 * Shows one consultation's chat and the actions around it, on top of a chat screen parent whose
 * fields (consult, sheetId, listView, chatPresenter and the bottom views) this class reads and
 * updates. The static starters put the Consult, a request code and a from value into the intent.
 * EventBus events keep the screen in step: a ConsultIndex refreshes the consult, its suggestion
 * block and its messages, and an Integer 36 marks the consult as rated. Network outcomes come back
 * by request code through onSuccess2 and onFailure2, and each branch changes the local Consult,
 * saves it with ConsultManager or opens another screen. A referral success stores a new Consult
 * and reopens this screen on it.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pribelio.common.protocol.DiagnosisListRequest;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.request.ConsultMessageRequest;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.ReferralStatusEntity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.ConsultMessageHelper;
import com.pribelio.usereasyhin.utils.NotificationHelper;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ConsultDescActivity extends ChatFreeActivity {

    /**
     * Marks the launch with from = 0. Only a from value of 1 makes showNotificationGuideIfNeeded
     * consider the notification guide.
     */
    public static void startForResult(Activity activity, int requestCode, Consult consult) {

        Intent intent = new Intent(activity, ConsultDescActivity.class);
        intent.putExtra("Consult", consult);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("from", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a record of the old consult list: its fields are copied into a Consult, which goes to
     * startForResult.
     */
    public static void start(Activity activity, int requestCode, DiagnosisListRequest.DiagnosisEntity entity) {
        Consult consult = new Consult();
        consult.setConsultId(entity.getSheet_id());
        consult.setUnreadCount(entity.getUnread_num());
        consult.setIsReply(entity.getReply());
        consult.setMessageContent(entity.getMsg_content());
        consult.setSymptomList(entity.getSymp_list());
        consult.setImageList(entity.getPic_list());
        consult.setCreateTime(entity.getCreate_time());
        consult.setConsultState(entity.getRecord_state());
        consult.setLastReplyTime(entity.getRecord_last_rsp_time());
        consult.setLastReplyContent(entity.getDoctor_resp());
        consult.setDoctorId(entity.getDoctor_id());
        consult.setDoctorAddress(entity.getDoctor_addr());
        consult.setDoctorName(entity.getDoctor_name());
        consult.setDoctorAvatar(entity.getDoctor_headimg());
        consult.setDoctorAnalysis(entity.getDoctor_analysis());
        consult.setDoctorSuggest(entity.getDoctor_advice());
        consult.setIsClickSuggest(entity.getIs_click_suggest());
        startForResult(activity, requestCode, consult);
    }

    /**
     * Same as startForResult except that the caller picks from; passing 1 lets the notification
     * guide appear on create when notifications are off.
     */
    public static void startForResultFrom(Activity activity, int requestCode, Consult consult, int from) {

        Intent intent = new Intent(activity, ConsultDescActivity.class);
        intent.putExtra("Consult", consult);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Switches this screen to another consult, as after a referral or once the sheetId consult
     * arrives. It uses startActivity, so no result comes back, requestCode only travels as an
     * extra, and no from extra is set.
     */
    public static void startClearTop(Activity activity, int requestCode, Consult consult) {

        Intent intent = new Intent(activity, ConsultDescActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("Consult", consult);
        intent.putExtra("requestCode", requestCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate. consult must be set by the time super.onCreate returns,
        // because the next line reads its id.
        ActivityManager.getInstance().popActivity(getClass());
        super.onCreate(savedInstanceState);
        loadAskState(consult.getConsultId());
        showNotificationGuideIfNeeded();
    }

    /**
     * The guide can only appear on launches with from = 1, and only while the app's notifications
     * are off.
     */
    private void showNotificationGuideIfNeeded() {
        if (fromSource == 1 && !NotificationHelper.isNotificationEnabled(this)) {
            // 通知开关关闭时引导开启
            NotificationHelper.showNotificationGuideDialog(this);
        }
    }

    /**
     * Handles an updated consult index on the main thread. If the index holds this consult, the
     * field is replaced by the index copy. The suggestion block is then hidden when feedback
     * resource, analysis and suggestion are all empty, and rebound otherwise. If the index lists
     * this consult id, the messages reload and, after 500 ms, the list scrolls to its last row.
     */
    public void onEventMainThread(ConsultIndex consultIndex) {

        // The id is read before the field can be replaced, so both lookups and loadAskState use
        // the id the screen currently shows.
        long consultId = consult.getConsultId();
        loadAskState(consultId);
        if (consultIndex.hasConsult(consultId)) {
            consult = consultIndex.getConsult(consultId);
            if (TextUtils.isEmpty(consult.getFeedbackResource())
                    && TextUtils.isEmpty(consult.getDoctorAnalysis())
                    && TextUtils.isEmpty(consult.getDoctorSuggest())) {
                suggestLayout.setVisibility(View.GONE);
            } else {
                bindSuggestContent();
            }
        }
        if (consultIndex.hasConsultId(consultId)) {
            reloadMessages();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getCount());
                }
            }, 500);
        }
        // The complete-info header is removed once the consult has a last reply, or whenever
        // replying is not allowed (isCanReply other than 1).
        if ((!TextUtils.isEmpty(consult.getLastReplyContent()) && completeInfoView != null)
                || consult.getIsCanReply() != 1) {
            listView.removeHeaderView(completeInfoView);
        }
        // sheetId is set by a 437 success. Once the index holds that consult, event 5 is posted
        // and the screen restarts on it.
        if (consultIndex.hasConsult(sheetId)) {
            // This local shadows the consult field, so the consult the current screen shows is
            // left unchanged.
            Consult consult = consultIndex.getConsult(sheetId);
            EventBus.getDefault().post(5);
            startClearTop(this, 1001, consult);
        }
    }

    /**
     * Event 36 means the consult has been rated. The thank entry hides and isComment becomes 1 on
     * the in-memory consult, which is not saved here. Offline messages are then synced off the
     * main thread.
     */
    public void onEventMainThread(Integer msgWhat) {
        if (msgWhat == 36) {
            thankView.setVisibility(View.GONE);
            consult.setIsComment(1);
            ThreadUtils.runOnAsyncHandler(new Runnable() {
                @Override
                public void run() {
                    ConsultMessageHelper.getInstance().syncOfflineMessages(null);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns act. 10011 and 10111 both refresh the user name shown in
        // messages. 4231 is the request code PayActivity is started with in the 439 branch, whose
        // stored order supplies the order number here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10011:
                case 10111:
                    messageAdapter.setUserName(UserManager.getPersonalInfo().getClientName());
                    messageAdapter.notifyDataSetChanged();
                    break;
                case 4231:
                    chatPresenter.loadSheetId(order.getOrderNumber(), consult.getConsultId());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            // Dismissing the suggestion bar jumps the list to its first row and persists
            // isClickSuggest = 1 in the stored consult.
            case R.id.chat_suggest_rl:
                suggestBar.setVisibility(View.GONE);
                listView.setSelection(0);
                consult.setIsClickSuggest(1);
                ConsultManager.saveConsult(consult);
                break;
            case R.id.btn_ask_question:
                AskQuestionActivity.start(this, consult.getConsultId());
                break;
            case R.id.chat_thank_tv:
                DoctorEvaluateActivity.start(this, consult);
                break;
            case R.id.btn_again_ask:
            case R.id.chat_again_ask:
                DoctorProfileActivity.start(this, consult.getDoctorId());
                break;
            case R.id.btn_reward:
                //打赏
                chatPresenter.rewardDoctor(consult);
                break;
            case R.id.chat_referral_tv:
                // A missing or non-numeric dep_id falls back to 0.
                chatPresenter.submitConsult(consult, StringUtils.parseIntOrDefault(referralStatus.getDep_id(), 0));
                break;
        }
    }

    /**
     * Handles a successful referral. The stored copy of the current consult gets the referral
     * JSON, with status set to "2". A new Consult is then built from the result (id, doctor
     * fields, times, department, praise rate, date text) and from the patient and question fields
     * of the current consult. It is marked open for replies, saved, and opened in place of this
     * screen after event 5 is posted.
     */
    private void saveReferralConsult(ConsultMessageRequest.ConsultMessageResult result) {
        hideLoading();
        // 更新原字段
        Consult storedConsult = ConsultManager.findById(consult.getConsultId());
        if (storedConsult != null) {
            storedConsult.setReferralInfo(toStatusJson(referralStatus));
        }
        ConsultManager.saveConsult(storedConsult);

        // 新增一条咨询
        Consult consult = new Consult();
        consult.setConsultId(result.getMsgId());
        consult.setMessageContent(this.consult.getMessageContent());
        consult.setImageList(this.consult.getImageList());
        consult.setLastReplyTime(result.getLastResponseTime());
        consult.setDoctorId(result.getDoctorId());
        consult.setDoctorName(result.getDoctorName());
        consult.setDoctorAddress(result.getDoctorAddr());
        consult.setDoctorAvatar(result.getDoctorAvatar());
        consult.setCreateTime(result.getCreateTime());
        consult.setDoctorPraiseRate(result.getPraiseRate());
        consult.setDoctorDepartment(result.getDoctorDep());
        consult.setPatientType(this.consult.getPatientType());
        consult.setBabyGender(this.consult.getBabyGender());
        consult.setMomAge(this.consult.getMomAge());
        consult.setPatientDate(result.getDateDescription());
        consult.setIsCanReply(1);
        consult.setConsulterId(this.consult.getConsulterId());
        consult.setConsulterName(this.consult.getConsulterName());
        consult.setConsulterAvatar(this.consult.getConsulterAvatar());
        consult.setProblem(this.consult.getProblem());
        consult.setSymptoms(this.consult.getSymptoms());
        consult.setBeenHospital(this.consult.getBeenHospital());
        ConsultManager.saveConsult(consult);
        // Event 5 is posted before the restart, as in the ConsultIndex handler.
        EventBus.getDefault().post(5);
        startClearTop(this, 1001, consult);
    }

    @Override
    public void onSuccess2(int requestCode, Object obj) {
        super.onSuccess2(requestCode, obj);
        switch (requestCode) {
            // obj is a Consume. Appeal status 1 opens the appeal screen in mode 1, status 2 shows
            // the expired-window toast, and any other value shows the already-applied toast.
            case 216: {
                // 申请退款
                if (((Consume) obj).getAppealStatus() == 1) {
                    AppealActivity.start(this, (Consume) obj, 1);
                } else if (((Consume) obj).getAppealStatus() == 2) {
                    ToastUtils.showToast("已经超过了3天申请退款期!");
                } else {
                    ToastUtils.showToast("您已经申请退款，不可以重复申请!");
                }
                break;
            }
            case 369: {
                // obj is a message list. A non-empty list is merged with flag false; the
                // pull-to-refresh ends only after the merge, and the list then scrolls to the
                // bottom. An empty list just ends the refresh.
                if (((ArrayList) obj).size() > 0) {
                    ConsultMessageHelper.updateMessages((ArrayList) obj, false, new ConsultMessageHelper.UpdateCallback() {
                        @Override
                        public void onDone() {
                            refreshList.refreshComplete();
                            listView.smoothScrollToPosition(listView.getCount());
                        }
                    });
                } else {
                    refreshList.refreshComplete();
                }
                break;
            }
            case 382: {
                // The returned consult replaces the field and is stored. isComment 0 means not yet
                // rated, so the rating screen opens; otherwise the ask state is refreshed. The
                // suggestion block is rebound in both cases.
                consult = (Consult) obj;
                ConsultManager.saveConsult(consult);
                if (consult.getIsComment() == 0) {
                    // 转到评价页面
                    DoctorEvaluateActivity.start(this, consult);
                } else {
                    // 刷新操作
                    refreshAskState();
                }
                bindSuggestContent();
                break;
            }
            case 437: {

                // Only a positive id is kept. An id of 0 or less leaves sheetId unchanged and
                // skips the message service call.
                if ((Long) obj > 0) {
                    sheetId = (long) obj;
                    chatPresenter.notifyMessageService();
                }
                break;
            }
            case 439: {

                // The order is kept in the field because the 4231 branch of onActivityResult reads
                // its order number after payment.
                if (obj != null) {
                    order = (EHOrder) obj;
                    PayActivity.start(this, order, 4231);
                }
                break;
            }
            case 443: {
                // Tracks the referral click under this class's simple name before the new consult
                // is stored.
                EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "referral");
                // 保存一条新问诊
                saveReferralConsult((ConsultMessageRequest.ConsultMessageResult) obj);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, int errorType, int errorCode, String msg) {
        super.onFailure2(requestCode, errorType, errorCode, msg);
        switch (requestCode) {
            case 216:
            case 437:
            case 439:
                ToastUtils.showToast(msg);
                break;
            case 369: {
                // An errorType above -4 shows the generic network text, and -4 or below shows the
                // server message. The refresh is ended either way so the list does not stay in its
                // refreshing state.
                if(errorType > -4){
                    ToastUtils.showToastResource(R.string.network_exception);
                } else {
                    ToastUtils.showToast(msg);
                }
                refreshList.refreshComplete();
                break;
            }
            case 382:{
                // Error 1018 closes the consult locally: replies are disabled, isComment becomes
                // 2, state becomes 1, and the consult is saved. The ask button, thank entry and
                // reply bar hide, the bottom layout shows, the draft is cleared, and RESULT_OK is
                // set for the caller.
                if (errorCode == 1018) {
                    consult.setIsCanReply(0);
                    consult.setIsComment(2);
                    consult.setConsultState(1);
                    ConsultManager.saveConsult(consult);
                    // 界面更新
                    askQuestionButton.setVisibility(View.GONE);
                    thankView.setVisibility(View.GONE);
                    bottomBarLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    clearDraft();
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.showToast(msg);
                }
                break;
            }
            case 443: {
                // Without a network, only the network toast shows. Error 50011 asks for
                // confirmation and then calls queryFreePrice for the same department and consult.
                // Any other error shows the server message.
                if (!NetWorkUtil.IsNetWorkEnable(this)) {
                    // 没网络显示 网络错误
                    ToastUtils.showToastResource(R.string.network_exception);
                } else if (errorCode == 50011) {
                    DialogHelper.showTransferConfirmDialog(this, new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            // As on the click path, a missing or non-numeric dep_id falls back to
                            // 0 here instead of throwing.
                            chatPresenter.queryFreePrice(StringUtils.parseIntOrDefault(referralStatus.getDep_id(), 0), consult);
                        }
                    });
                } else {
                    ToastUtils.showToast(msg);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets the entity's status to "2" in place, so the referralStatus field itself changes, and
     * then serializes it. If this throws, the stack trace is printed and an empty string is
     * returned.
     */
    private String toStatusJson(ReferralStatusEntity statusEntity) {
        String statusJson = "";
        try {
            statusEntity.setStatus("2");
            statusJson = JsonUtils.toJson(statusEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusJson;
    }
}
