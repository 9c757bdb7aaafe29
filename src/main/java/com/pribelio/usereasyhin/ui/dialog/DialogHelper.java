/*
 * Builds and shows the app's modal prompts through static methods. Each one creates a BaseDialog,
 * sets an avatar, body text and sometimes a tips line, adds up to two buttons, and shows it. Most
 * of them show it only when the host activity is not finishing. Body text is often a
 * SpannableString whose color, weight or size ranges are found with indexOf on literals inside the
 * message, so the literal and the message must stay in step. Several dialogs read the current
 * conversation from ConversationManager. Button listeners post on the default EventBus, start
 * activities, route a URL, or open the customer-service flow, which waits for EmergencyConfig
 * before building its own dialog.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.EmergencyChatActivity;
import com.pribelio.usereasyhin.activity.EmergencyEvaluateActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.NewConsumeActivity;
import com.pribelio.usereasyhin.adapter.AppointTypeAdapter;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.event.HomeTabMenu;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.UrlRouter;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Holds no fields or state. Every method is static and builds a new dialog on each call, so
 * calling one twice stacks two dialogs.
 */
public class DialogHelper {

    /**
     * 使用不同按钮常用组合
     *
     * @param activity
     * @param resId
     * @param message
     * @param negative
     * @param negativeClick
     * @param positive
     * @param positiveClick
     */
    public static void showDialogWithButtons(Activity activity, int resId, String message, String negative, BaseDialog.ButtonClickListener negativeClick, String positive, BaseDialog.ButtonClickListener positiveClick) {
        final Activity ac = activity;
        BaseDialog dialog = new BaseDialog(ac);
        dialog.setAvatarResource(resId);
        dialog.setContentText(message);

        // A button is added only when its label is non-empty, so a null or empty label drops that
        // button and its listener together.
        if (!TextUtils.isEmpty(negative)) dialog.setNegativeButton(negative, negativeClick);
        if (!TextUtils.isEmpty(positive)) dialog.setPositiveButton(positive, positiveClick);

        // Showing a window for an activity that is finishing can fail with a bad window token, so
        // the dialog is built but silently not shown in that case.
        if (!ac.isFinishing()) dialog.show();
    }

    /**
     * 显示退款成功的弹出框
     *
     * @param activity
     */
    public static void showRefundSuccessDialog(Activity activity) {
        final Activity ac = activity;
        BaseDialog dialog = new BaseDialog(ac);
        dialog.setAvatarResource(R.drawable.img_refund);
        String message = activity.getResources().getString(R.string.refund_success);

        // The refund_success text must contain this phrase, because the red span starts at its
        // index and runs for exactly four characters, the length of the searched literal.
        int colorIndex = message.indexOf("我的账单");
        SpannableString span = new SpannableString(message);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ac, R.color.eh_red)), colorIndex, colorIndex + 4, 0);

        dialog.setContentText(span);

        dialog.setPositiveButton("确定", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                // Outside NewConsumeActivity the button opens that screen. Inside it, no second
                // instance is started and the integer 34 is posted on the EventBus for subscribers
                // that take Integer events.
                if (!(ac instanceof NewConsumeActivity)) {
                    NewConsumeActivity.start(ac);
                } else {
                    EventBus.getDefault().post(34);
                }
            }
        });

        if (!ac.isFinishing()) dialog.show();
    }

    /**
     * 急诊结束对话框
     *
     * @param activity
     */
    public static void showEndConsultDialog(Activity activity, BaseDialog.ButtonClickListener endConsultListener) {
        final Activity ac = activity;
        BaseDialog dialog = new BaseDialog(ac);
        dialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        dialog.setContentText("我已获得满意的医生问答，可以结束本次问医服务了。");

        // The ending action is on the negative button. The continue button gets a null listener,
        // so this helper gives it no action of its own.
        dialog.setNegativeButton("结束问医", endConsultListener);
        dialog.setPositiveButton("继续问医", null);

        if (!ac.isFinishing()) dialog.show();
    }

    /**
     * 医生网络状态不好时弹出框提示
     *
     * @param activity
     */
    public static void showNoWifiDialog(final Activity activity) {
        // Requires a current conversation, because it is dereferenced with no check.
        final Conversation conversation = ConversationManager.getCurrentConversation();
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_dialog_nowifi);

        // markStart is the index of the first "(" in the whole string, and the doctor value is
        // prepended, so the gray and size spans run from the refund note's opening bracket to the
        // end.
        String content = conversation.getDoctorAvatar() + "医生现在网络不好，亲爱的妈咪换个医生吧。\n(若已付款，我们将把款项退还给您。)";
        int markStart = content.indexOf("(");
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_dark_gray)),
                markStart, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The true flag makes 12 a density-independent size rather than raw pixels.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), markStart, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setContentText(spannableString);

        dialog.setPositiveButton("继续问医", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                // In the chat screen onBackPressed runs first to leave it. HomeTabMenu(2, 1) is
                // then posted before HomePageActivity.start, so it reaches the subscribers
                // registered at that moment.
                if (activity instanceof EmergencyChatActivity) {
                    activity.onBackPressed();
                }
                HomeTabMenu menu = new HomeTabMenu(2, 1);
                EventBus.getDefault().post(menu);
                HomePageActivity.start(activity);
            }
        });

        dialog.setNegativeButton("取消", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                // Cancel also leaves the chat screen when the dialog sits on it. On any other
                // activity it adds no action.
                if (activity instanceof EmergencyChatActivity) {
                    ((EmergencyChatActivity) activity).onBackPressed();
                }
            }
        });

        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * 显示问医结束提示框
     *
     * @param activity
     */
    public static void showTimeoutDialog(final Activity activity) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        dialog.setContentText("时间到，本次极速问医服务已结束。");

        dialog.setNegativeButton("确定", null);
        dialog.setPositiveButton("评价医生", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                EventTracker.getInstance().trackProductClickByName("TimeoutDialog", "评价医生");
                // The conversation is looked up when the button is pressed, not when the dialog is
                // built, so it evaluates whichever conversation is current at click time.
                EmergencyEvaluateActivity.start(activity, ConversationManager.getCurrentConversation());
            }
        });

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 医生接诊成功提示框
     *
     * @param activity
     */
    public static void showDoctorConnectedDialog(final Activity activity) {
        // The conversation is captured now, so the button opens it even if the current one changes
        // before the click.
        final Conversation conversation = ConversationManager.getCurrentConversation();
        BaseDialog dialog = new BaseDialog(activity);
        // As in showNoWifiDialog, the conversation is dereferenced without a check, so a current
        // conversation must exist before calling.
        dialog.loadAvatar(conversation.getDoctorDepartment());
        dialog.setContentText("亲爱的妈咪，我已经接诊啦，快来向我提问吧。");

        dialog.setPositiveButton("开始提问", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                EmergencyChatActivity.start(activity, conversation);
            }
        });

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 支付超时弹出框
     *
     * @param activity
     */
    public static void showPayTimeoutDialog(Activity activity) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.drawable.pop_timeover);
        String msg = "您的付款已超时，本次付款失败，请重新选择医生问医。\n(款项已退还到“我 - 我的钱包”，问医券已退还到“我 - 我的卡券”)";

        SpannableString spannableString = new SpannableString(msg);
        // Gray color and the 12dp size start at the first "(" and run to the end, covering the
        // whole second line. The two red label spans below fall inside that range.
        int markStart = msg.indexOf("(");
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_dark_gray)), markStart,
                msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //红色 款项退还到“我 - 我的钱包”
        String walletStr = "我 - 我的钱包";
        // Each red range is located with indexOf on its literal and ends at that index plus the
        // literal's length. Both labels occur once in msg, inside the bracketed note.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_red)),
                msg.indexOf(walletStr), msg.indexOf(walletStr) + walletStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //红色 问医券已退还到“我 - 我的卡券”
        String couponStr = "我 - 我的卡券";
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_red)),
                msg.indexOf(couponStr), msg.indexOf(couponStr) + couponStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(12, true), markStart, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContentText(spannableString);

        // Only the chat screen gets a reselect-doctor button, with OK moved to the negative slot.
        // Elsewhere the dialog has a single OK button in the positive slot and no action.
        if (activity instanceof EmergencyChatActivity) {
            dialog.setPositiveButton("重选医生", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    HomeTabMenu menu = new HomeTabMenu(2, 1);
                    EventBus.getDefault().post(menu);
                    HomePageActivity.start(activity);
                }
            });

            dialog.setNegativeButton("确定", null);
        } else {
            dialog.setPositiveButton("确定", null);
        }

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 接诊超时弹出框
     *
     * @param activity
     */
    public static void showDoctorUnavailableDialog(Activity activity) {
        // The conversation is needed both for the avatar and the text now, and for the department
        // value later in the button, so it is captured once here.
        final Conversation conversation = ConversationManager.getCurrentConversation();
        BaseDialog dialog = new BaseDialog(activity);
        dialog.loadAvatar(conversation.getDoctorDepartment());
        String msg = conversation.getDoctorAvatar() + "医生暂时无法回复，换个医生提问吧!\n款项已退还到原路径（微信、支付宝付款金额退还至我－账户余额）";

        SpannableString spannableString = new SpannableString(msg);
        // This message has no ASCII "(", so the muted range is anchored on the refund sentence's
        // opening words instead. It runs from there to the end of the string.
        int markStart = msg.indexOf("款项已退");
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_dark_gray)), markStart,
                msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The search string uses the same full-width dash as msg. An ordinary hyphen would not
        // match, and the red range depends on this index.
        int redStart = msg.indexOf("我－账户余额");
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_red)),
                redStart, redStart + "我－账户余额".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(12, true), markStart, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContentText(spannableString);

        // In the chat screen the dismiss-only button is left out, so reselecting a doctor is the
        // only button there.
        final boolean isEmergencyChat = activity instanceof EmergencyChatActivity;
        dialog.setPositiveButton("重选医生", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                // Patient type is read at click time. The department_id parameter is taken from
                // getSickPeriod() of the conversation captured at build time.
                int type = PatientTypeUtil.getPatientType();
                // The route string gets patient_type and department_id appended as query values.
                // UrlRouter.handleUrl then dispatches it with this activity as context.
                UrlRouter.handleUrl(activity, "easyhinresume1797://web?url=http://dev.api.example/p/webapp/event/20151216/index.html&pageindex=1&patient_type=" + type + "&department_id=" + conversation.getSickPeriod());
            }
        });
        if (!isEmergencyChat) {
            dialog.setNegativeButton("暂不问医", null);
        }

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 显示警告提示框
     *
     * @param activity
     * @param msg
     * @param buttonClickListener
     */
    public static void showWarningDialog(Activity activity, String msg, BaseDialog.ButtonClickListener buttonClickListener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        dialog.setContentText(msg);
        dialog.setPositiveButton("确定", buttonClickListener);

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 显示没有检测到微信的提示框
     *
     * @param activity
     * @param buttonClickListener
     */
    public static void showWechatNotInstalledDialog(Activity activity, BaseDialog.ButtonClickListener buttonClickListener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_wechat);
        dialog.setContentText("您尚未安装微信，暂时无法使用支付功能，请下载安装。");
        dialog.setPositiveButton("确定", buttonClickListener);

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 显示医生信息弹出框
     *
     * @param dataObject
     * @param activity
     * @param buttonClickListener
     */
    public static void showDoctorInfoDialog(JSONObject dataObject, Activity activity, BaseDialog.ButtonClickListener buttonClickListener) {
        // Null data shows nothing and returns at once. Missing fields inside non-null data are
        // handled one by one below.
        if (null == dataObject) return;
        BaseDialog dialog = new BaseDialog(activity, true, true);
        dialog.setAvatarBorder(3, Color.parseColor("#FC7662"));
        // optString with a null fallback returns null when a key is absent. The null checks
        // further down depend on that.
        String avatar = dataObject.optString("doctor_img", null);
        String doctorName = dataObject.optString("doctor_name", null);
        String doctorTitle = dataObject.optString("doctor_title", null);
        String doctorAddr = dataObject.optString("doctor_addr", null);
        String doctorDep = dataObject.optString("doctor_dep", null);
        String tipsImg = dataObject.optString("bonus_img", null);
        // Image loads are skipped when EHUtils.isNullOrEmpty holds for the URL, so the avatar or
        // content image area keeps whatever BaseDialog shows by default.
        if (!EHUtils.isNullOrEmpty(avatar)) {
            dialog.loadAvatar(avatar);
        }
        if (!EHUtils.isNullOrEmpty(tipsImg)) {
            dialog.loadContentImage(tipsImg);
        }
        // The doctor line is set only when all four fields exist, otherwise the dialog has no
        // content text. Html.fromHtml shows the name first, then title, address and department two
        // small steps smaller in gray on a line break.
        if (doctorName != null && doctorTitle != null && doctorAddr != null && doctorDep != null) {
            final String curTitle = doctorName+ " <small><small><font color=\"#9B9B9B\">" + doctorTitle + "<br/>" + doctorAddr +" • " + doctorDep +"</small></small>";
            Spanned spannedTitle = Html.fromHtml(curTitle);
            dialog.setContentText(spannedTitle);
        }

        // The tips line is fixed and independent of dataObject. Only the price digit is tinted in
        // the same accent as the avatar border.
        Spanned tipsTitle = Html.fromHtml("一个月内可 <font color='#FC7662'>3</font>元使用极速问医服务1次");
        dialog.setTipsText(tipsTitle);

        dialog.setPositiveButton("立即问医", buttonClickListener);

        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * 显示联系客服弹出框
     */
    public static void showDefaultCustomerServiceDialog(final Activity activity){
        // The observer builds the dialog only after getEmergencyConfig delivers a value. The
        // result is cast to EmergencyConfig, and an empty service phone becomes "" so the dialog
        // still opens.
        EHSingleObserve observer = new EHSingleObserve() {
            @Override
            public void onSuccess(Object o) {
                EmergencyConfig config = (EmergencyConfig) o;
                final String phone ;
                if(!TextUtils.isEmpty(config.getServicePhone()))
                {
                    phone = config.getServicePhone();
                }
                else
                {
                    phone = "";
                }

                // The title comes from dialog_service_title, resolved at callback time from the
                // activity captured by the observer.
                final String title = activity.getString(R.string.dialog_service_title);
                showCustomerServicePhoneDialog(activity,phone,title);
            }
        };
        // Returns right after subscribing. Nothing is shown until onSuccess runs, so callers
        // cannot assume the dialog is visible when this returns.
        ConfigFileManager.getEmergencyConfig().subscribe(observer);
    }


    /**
     * 显示联系客服弹出框
     *
     * @param activity
     * @param title
     */
    public static void showCustomerServiceDialog(final Activity activity, final String title) {
        final String curTitle= title;
        // Same flow as showDefaultCustomerServiceDialog, except the title passed by the caller
        // replaces the dialog_service_title resource.
        EHSingleObserve observer = new EHSingleObserve() {
            @Override
            public void onSuccess(Object o) {
                EmergencyConfig config = (EmergencyConfig) o;
                final String phone ;
                if(!TextUtils.isEmpty(config.getServicePhone()))
                {
                    phone = config.getServicePhone();
                }
                else
                {
                    phone = "";
                }
             showCustomerServicePhoneDialog(activity,phone,curTitle);
            }
        };

        ConfigFileManager.getEmergencyConfig().subscribe(observer);


    }

    /**
     * 直接拨打客服电话
     */
    public static void showCustomerServicePhoneDialog(final Activity activity, final String phone,final String title){
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.drawable.img_customer_service);
        dialog.setAvatarSize(EHUtils.dipToPx(90), EHUtils.dipToPx(90));

        String onlineTime = activity.getString(R.string.dialog_service_online_time);
        // The body is the title, a newline, the phone, a newline and the online-hours text. The
        // span offsets below depend on this exact order.
        String phoneInfo = title + "\n" + phone + "\n" + onlineTime;

        SpannableString span = new SpannableString(phoneInfo);
        // Worked example: title of 2 chars, phone of 10 and hours of 8 give a length of 22. Red
        // and bold cover 2 to 22 (from the first newline on), 18dp covers 2 to 14 (newline, phone,
        // newline) and 10dp covers 14 to 22 (the hours).
        int phoneStartIndex = title.length();
        int length = phoneInfo.length();
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_red)),
                phoneStartIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), phoneStartIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(18, true), phoneStartIndex, length - onlineTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(10, true), length - onlineTime.length(), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 13 is the base size, but the absolute spans override it over their ranges, so only the
        // title is drawn at 13.
        dialog.setContentTextSize(13f);
        dialog.setContentText(span);
        String positiveStr = activity.getString(R.string.dialog_service_positive_btn);
        dialog.setPositiveButton(positiveStr, new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                // The call is placed only when PermissionUtil.requestPermission returns true.
                // 90004 is the request code passed with it, which the activity's permission-result
                // handling has to match for any later action.
                if (PermissionUtil.requestPermission(activity, Manifest.permission.CALL_PHONE, 90004)) {
                    // ACTION_CALL dials at once instead of opening the dialer, which is why the
                    // CALL_PHONE permission is checked first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    activity.startActivity(intent);
                }
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.cancel), null);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void showConfirmDialog(Activity activity, String msg, BaseDialog.ButtonClickListener buttonClickListener) {
        // Builds the same dialog as showWarningDialog: warning avatar, the message, and a single
        // OK button bound to the given listener.
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        dialog.setContentText(msg);
        dialog.setPositiveButton("确定", buttonClickListener);

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 提示编辑健康档案返回
     *
     * @param activity
     * @param confirmListener
     */
    public static void showReturnToFillInfoDialog(Activity activity, BaseDialog.ButtonClickListener confirmListener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        dialog.setContentText("亲爱的妈咪，一旦返回需要重新填写资料，您确认返回吗？");
        // The confirming action is wired to the negative button and cancel, with no listener, to
        // the positive one. showReturnToLoginDialog and showUnbindDialog use the same arrangement.
        dialog.setNegativeButton("确认", confirmListener);
        dialog.setPositiveButton("取消", null);

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 提示选择绑定账号
     *
     * @param activity
     * @param accountName
     * @param accountPhone
     * @param accountType
     * @param confirmListener
     */
    public static void showAccountSelectDialog(Activity activity, String accountName, String accountPhone, int accountType, BaseDialog.ButtonClickListener confirmListener) {
        String platformName = "手机";
        // Types 1 to 3 choose a platform label. Type 4 and any unknown type keep the initial
        // label, so case 4 behaves like having no case.
        switch (accountType) {
            case 1:
                platformName = "微信";
                break;
            case 2:
                platformName = "微博";
                break;
            case 3:
                platformName = "QQ";
                break;
            case 4:
                platformName = "手机";
                break;
        }

        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.drawable.ic_appeal);
        String completeAccountName = platformName + "账号: ";
        // The message reads: choose prompt, platform label with "账号: ", name, a newline, the
        // bound-phone label, phone, question mark.
        String completeString = "确定选择 " + completeAccountName +
                accountName + "\n唯一绑定手机号 " + accountPhone + " 吗?";
        SpannableString contentString = new SpannableString(completeString);
        // A light-black color covers the whole text first. The red spans below are added on top of
        // it for the account and phone.
        contentString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_light_black)), 0, completeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Highlighting is skipped for an empty name, since indexOf("") would be 0 and paint from
        // the start. The name offsets come from the first occurrence in completeString.
        if (!TextUtils.isEmpty(accountName)) {
            // Worked example: type 1 and name "abc" put the label "微信账号: " (6 chars) at index 5
            // and "abc" at 11. Red and bold then cover 5 to 14, the platform label together with
            // the name.
            contentString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_red)),
                    completeString.indexOf(completeAccountName), completeString.indexOf(accountName) + accountName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentString.setSpan(new StyleSpan(Typeface.BOLD),
                    completeString.indexOf(completeAccountName), completeString.indexOf(accountName) + accountName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The same guard applies to the phone. Its red and bold span starts at the phone's last
        // occurrence in the full text.
        if (!TextUtils.isEmpty(accountPhone)) {
            contentString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_red)),
                    completeString.lastIndexOf(accountPhone), completeString.lastIndexOf(accountPhone) + accountPhone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentString.setSpan(new StyleSpan(Typeface.BOLD),
                    completeString.lastIndexOf(accountPhone), completeString.lastIndexOf(accountPhone) + accountPhone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 15 is the base size for this dialog. It applies to the whole text because no size spans
        // are set here.
        dialog.setContentTextSize(15f);
        dialog.setContentText(contentString);

        dialog.setPositiveButton("就选它", confirmListener);
        dialog.setNegativeButton("容我想想", null);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 提示切换账号
     *
     * @param activity
     * @param changeListener
     * @param continueListener
     */
    public static void showSwitchAccountDialog(Activity activity, BaseDialog.ButtonClickListener changeListener, BaseDialog.ButtonClickListener continueListener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.drawable.ic_appeal);
        dialog.setContentText("您选择的账号与登录账号不一致,是否切换账号登录?");
        // These overloads also take a background selector and a text color, giving both buttons
        // white text on different backgrounds.
        dialog.setNegativeButton("更换账号", R.drawable.selector_dialog_confirm_button, R.color.white, changeListener);
        dialog.setPositiveButton("继续登录", R.drawable.selector_dialog_green_button, R.color.white, continueListener);

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 提示返回后需重新登录
     *
     * @param activity
     * @param confirmListener
     */
    public static void showReturnToLoginDialog(Activity activity, BaseDialog.ButtonClickListener confirmListener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.drawable.ic_appeal);
        dialog.setContentText("亲爱的妈咪，一旦返回需要重新登录，您确认返回吗？");
        dialog.setNegativeButton("确认", confirmListener);
        dialog.setPositiveButton("取消", null);

        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * 手机未查询到就诊记录弹出框
     *
     * @param activity
     * @param desc
     */
    public static void showNoClinicRecordDialog(Activity activity, String desc, BaseDialog.ButtonClickListener confirmListener) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        // desc is parsed as HTML, so callers may pass markup such as color tags. Plain text passes
        // through as is.
        dialog.setContentText(Html.fromHtml(desc));
        dialog.setTipsText(activity.getResources().getString(R.string.no_clinic_record));
        dialog.setTipsGravity(0);
        // Tips gravity 0 and size 14 are handed to BaseDialog, which interprets them.
        dialog.setTipsTextSize(14);
        dialog.setNegativeButton("联系客服", confirmListener);
        dialog.setPositiveButton("确认", null);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * VIP用户兑换成功后的弹出框
     *
     * @param activity
     * @param confirmListener
     */
    public static void showVipExchangeSuccessDialog(Activity activity, BaseDialog.ButtonClickListener confirmListener) {
        // Image-only layout: the avatar and content text are hidden, and the content image with
        // margins 70 and 40 plus the tips line carry the message.
        BaseDialog baseDialog = new BaseDialog(activity, true, false);
        baseDialog.setContentImageResource(R.mipmap.pop_get_vip);
        baseDialog.setTipsText("兑换会员卡成功\n您成为我们尊贵的VIP会员");
        baseDialog.setAvatarVisible(false);
        baseDialog.setContentVisible(false);
        baseDialog.setContentImageMargin(70, 40);
        baseDialog.setTipsTextSize(15);
        // 5dp is converted to pixels through the display metrics and used as extra line spacing
        // with multiplier 1, adding 5dp between the two tips lines.
        baseDialog.getTipsText().setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5f, activity.getResources().getDisplayMetrics()), 1f);
        baseDialog.setPositiveButton("确认", confirmListener);
        if (!activity.isFinishing()) {
            baseDialog.show();
        }
    }


    public static void showFinishDialog(final Activity activity, String msg) {
        // Delegates to showDialogWithButtons. Cancel has no listener and OK finishes the same
        // activity the dialog belongs to.
        showDialogWithButtons(activity, R.mipmap.ic_dialog_warning, msg, "取消", null, "确定", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                activity.finish();
            }
        });
    }


    /**
     * 解绑账号的弹窗
     *
     * @param activity
     * @param confirmListener
     */
    public static void showUnbindDialog(Activity activity, BaseDialog.ButtonClickListener confirmListener) {
        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.setContentText(activity.getResources().getString(R.string.unbind_tips));
        baseDialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        // Gravity 0 is passed to BaseDialog for the unbind text loaded from unbind_tips.
        baseDialog.setContentGravity(0);
        baseDialog.setNegativeButton("解绑", confirmListener);
        baseDialog.setPositiveButton("取消", null);
        if (!activity.isFinishing()) {
            baseDialog.show();
        }
    }

    /**
     * 电话问医超时的弹窗
     *
     * @param activity
     */
    public static void showTelOvertimeDialog(Activity activity) {
        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.setContentText(activity.getResources().getString(R.string.tel_overtime));
        baseDialog.setTipsText(activity.getResources().getString(R.string.tel_overtime_refund));
        baseDialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        baseDialog.setPositiveButton("确定", null);

        if (!activity.isFinishing()) {
            baseDialog.show();
        }
    }

    /**
     * 放弃支付的弹窗
     *
     * @param activity
     * @param type
     */
    public static BaseDialog showPayAbandonDialog(Activity activity, int type, BaseDialog.ButtonClickListener confirmListener) {
        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        String content;
        String rightButtonStr = "继续问医";
        // Types 11 and 16 choose their own text, and any other type uses the default text. Only
        // type 16 renames the right button, which otherwise keeps the continue-consulting label.
        if (type == 11) {
            content = "您确定要放弃付款，取消本次留言问医服务吗？";
        } else if (type == 16) {
            content = "您确定要放弃会员专享特权吗？";
            rightButtonStr = "继续付款";
        } else {
            content = "亲爱的妈咪，您确定要放弃得到医生立即回复的机会吗？";
        }
        baseDialog.setContentText(content);
        baseDialog.setNegativeButton("放弃付款", confirmListener);
        baseDialog.setPositiveButton(rightButtonStr, null);

        if (!activity.isFinishing()) {
            baseDialog.show();
        }

        // The dialog is returned even when the activity was finishing and it was never shown, so
        // callers can keep a reference and dismiss it later.
        return baseDialog;
    }

    /**
     * 转诊医生时, 免费问医次数已用完则提示确认是否付款
     *
     * @param activity
     */
    public static BaseDialog showTransferConfirmDialog(Activity activity, BaseDialog.ButtonClickListener confirmListener) {
        BaseDialog baseDialog = new BaseDialog(activity);
        // No avatar is set, so this dialog shows whatever BaseDialog displays without one.
        baseDialog.setContentText("该科室今天免费问医次数已经用完，需要付款才能进行转诊，请问是否继续转诊？");
        baseDialog.setNegativeButton("取消", null);
        baseDialog.setPositiveButton("继续转诊", confirmListener);

        if (!activity.isFinishing()) {
            baseDialog.show();
        }

        return baseDialog;
    }

    /**
     * 显示列表的dialog
     *
     * @param mContext
     */
    public static BottomDialog showSingleListDialog(Context mContext, final AppointTypeAdapter adapter) {
        // The bottom dialog is configured but not shown. The caller receives it and decides when
        // to display it.
        final BottomDialog bottomDialog = BottomDialog.newInstance(0.5f);

        View view = View.inflate(mContext, R.layout.single_list_view, null);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row click only records the position in the adapter. This listener does not
                // close the dialog or report the choice elsewhere.
                adapter.setSelectedPosition(position);
            }
        });
        bottomDialog.setCustomView(view);
        bottomDialog.setTitleText("请选择就诊类型");

        return bottomDialog;
    }

    /**
     * 解绑账号前的确定弹窗
     *
     * @param activity
     * @param confirmListener
     */
    public static void showUnbindConfirmDialog(Activity activity, BaseDialog.ButtonClickListener confirmListener, int unbindType) {
        String accountName = "";
        // Types other than 1 to 3 leave accountName at its empty default, and that empty value is
        // used in both places in the sentence.
        switch (unbindType) {
            case 1:
                accountName = "微信";
                break;
            case 2:
                accountName = "新浪微博";
                break;
            case 3:
                accountName = "QQ";
                break;
            default:
                break;
        }


        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        baseDialog.setContentText("您是否解绑" + accountName + "？解绑后您将不能使用" + accountName + "登录");
        baseDialog.setNegativeButton("取消", null);
        baseDialog.setPositiveButton("确定", confirmListener);

        if (!activity.isFinishing()) {
            baseDialog.show();
        }
    }

    /**
     * 绑定其它账号到本账号弹窗
     *
     * @param activity
     * @param confirmListener
     * @param unbindType
     */
    public static void showBoundOtherAccountDialog(Activity activity, BaseDialog.ButtonClickListener confirmListener, int unbindType) {
        String accountName = "";
        // Same mapping as showUnbindConfirmDialog, except there is no default branch. Unmatched
        // types still leave accountName empty.
        switch (unbindType) {
            case 1:
                accountName = "微信";
                break;
            case 2:
                accountName = "新浪微博";
                break;
            case 3:
                accountName = "QQ";
                break;
        }

        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.setAvatarResource(R.mipmap.ic_dialog_warning);
        baseDialog.setContentText("您的" + accountName + "号已绑定其它账号，是否解绑其它账号绑定本账号？");
        baseDialog.setNegativeButton("取消", null);
        baseDialog.setPositiveButton("确定", confirmListener);

        if (!activity.isFinishing()) {
            baseDialog.show();
        }
    }

    /**
     * 电话问医结束的弹窗
     *
     * @param activity
     */
    public static void showPhoneTimeoutDialog(final Activity activity) {
        BaseDialog baseDialog = new BaseDialog(activity);
        String content = "您的电话问医时间已到，无法重拨给医生，如您有疑问可<font color='#FC7662'>联系客服</font>";
        baseDialog.setAvatarResource(R.mipmap.icon_phone_time);
        // The HTML tints the contact phrase in the accent color, matching the label of the
        // positive button.
        baseDialog.setContentText(Html.fromHtml(content));

        baseDialog.setNegativeButton("我知道了", null);
        baseDialog.setPositiveButton("联系客服", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                // Starts the customer-service flow, which opens a second dialog only after the
                // config arrives.
                showDefaultCustomerServiceDialog(activity);
            }
        });

        baseDialog.show();
    }

    /**
     * 自定义显示一个图标的弹窗
     *
     * @param activity
     */
    public static void showServiceDialogWithIcon(final Activity activity, int resId, String content) {
        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.setAvatarResource(resId);
        baseDialog.setContentText(content);

        // Here contact is the negative button and acknowledge the positive one, the reverse of
        // showPhoneTimeoutDialog.
        baseDialog.setNegativeButton("联系客服", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                showDefaultCustomerServiceDialog(activity);
            }
        });
        baseDialog.setPositiveButton("我知道了", null);

        baseDialog.show();
    }

    public static void showFillDataDialog(Activity activity,String userName, BaseDialog.ButtonClickListener onClick) {

        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.setAvatarResource(R.mipmap.img_popup_data);
        // userName is joined as given. Java string concatenation renders a null name as the text
        // "null".
        String content ="亲爱的"+userName+"，\n请填写相关资料，即可加入健康计划哟！还差最后一步完成，如未填写或填写失败，该兑换码可反复兑换使用。";
        baseDialog.setContentText(content);
        // The only button is the fill-in action, and the given listener decides what filling in
        // does.
        baseDialog.setPositiveButton("去填写资料",onClick);

        baseDialog.show();
    }
}
