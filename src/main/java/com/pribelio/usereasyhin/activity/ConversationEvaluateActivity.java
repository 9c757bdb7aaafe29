/*
 * Lets the user rate a conversation as helpful or not, add an optional comment, and submit it from
 * the title bar button. The conversation comes from the intent on first launch and from saved
 * state after recreation. On success, a dialog shows the server's message, the conversation is
 * marked with message type 1, saved, and event 17 is posted on EventBus. On failure, a toast shows
 * either a network message or the server's error text.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.request.SubmitEvaluationRequest;
import com.pribelio.usereasyhin.ui.dialog.EvaluateDialog;
import com.pribelio.usereasyhin.utils.ToastUtils;

public class ConversationEvaluateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        Request.FailResponseListener, Request.SuccessResponseListener
{

    private CheckBox goodCheck;
    private CheckBox badCheck;
    TextView wordCountView;
    EditText commentEdit;
    private Conversation conversation;
    public static void start(Activity context, Conversation conversation)
    {
        Intent intent = new Intent(context, ConversationEvaluateActivity.class);
        intent.putExtra("conversation", conversation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_evaluate);
        // Recreation reads the conversation back from the bundle written in onSaveInstanceState
        // instead of the intent.
        if (savedInstanceState == null)
        {
            conversation = getIntent().getParcelableExtra("conversation");
        }
        else
        {
            conversation = savedInstanceState.getParcelable("conversation");
        }
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable("conversation", conversation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleView, Button menuText, ImageView menuDrawable)
    {
        super.initTitleBar(backIcon, titleView, menuText, menuDrawable);
        backIcon.setVisibility(View.VISIBLE);
        titleView.setText("评价");
        menuText.setText(R.string.submit);
        menuText.setTextColor(getResources().getColorStateList(R.color.selector_main_text));
        menuText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTitleRightClick(View view)
    {
        super.onTitleRightClick(view);
        // Message type 1 is what onEvaluateSuccess sets, so a second submit is blocked and only
        // logged.
        if (conversation.getMessageType() == 1)
        {
            LogUtils.d("已经评价过");
        }
        else
        {
            submitEvaluate();
        }
    }

    private void initViews()
    {
        goodCheck = (CheckBox) findViewById(R.id.evaluate_good_cb);
        badCheck = (CheckBox) findViewById(R.id.evaluate_bad_cb);
        commentEdit = (EditText) findViewById(R.id.evaluate_commment_et);
        wordCountView = (TextView) findViewById(R.id.evaluate_wordNum_tv);

        // Puts the cursor after any text already in the field.
        commentEdit.setSelection(commentEdit.getText().toString().length());

        goodCheck.setOnCheckedChangeListener(this);
        badCheck.setOnCheckedChangeListener(this);

        commentEdit.addTextChangedListener(new CommentTextWatcher(this));

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            // The two boxes act like a radio pair. Checking one unchecks the other, which calls
            // back here with false and only confirms that state. Both can be unchecked, which
            // submitEvaluate rejects.
            case R.id.evaluate_good_cb:
                goodCheck.setChecked(isChecked);
                if (isChecked)
                {
                    badCheck.setChecked(false);
                }
                break;
            case R.id.evaluate_bad_cb:
                badCheck.setChecked(isChecked);

                if (isChecked)
                {
                    goodCheck.setChecked(false);
                }
                break;
        }

    }

    private void submitEvaluate()
    {
        SubmitEvaluationRequest request = new SubmitEvaluationRequest();
        request.setConversationId(conversation.getConsultId());
        request.setDoctorUin(conversation.getUnreadCount());
        request.setComment(commentEdit.getText().toString());
        // Helpful sends 1 and not helpful sends 0. With neither checked, a toast appears and no
        // request is sent.
        if (goodCheck.isChecked())
        {
            request.setIsPraise(1);
        }
        else if (badCheck.isChecked())
        {
            request.setIsPraise(0);
        }
        else
        {
            ToastUtils.showToast("请先选择医生是否有帮助");
            return;
        }
        // This activity takes both outcomes for request id 1. The loading view shown next is
        // hidden in each.
        request.registerListener(1, this, this);
        showLoading("正在提交");
        request.submit();
    }

    @Override
    public void onFailure(int requestId, int errorType, int errorCode, String error)
    {
        hideLoading();
        // An errorType value above -4 shows the generic network message. Lower values show the
        // server's error text.
        if (errorType > -4)
        {
            ToastUtils.showToastResource(R.string.network_exception);
        }
        else
        {
            ToastUtils.showToast(error);
        }
    }

    @Override
    public void onSuccess(int method, Object result)
    {
        // A successful result is the server's message string, which is shown in the dialog.
        onEvaluateSuccess(method, (String) result);
    }

    public void onEvaluateSuccess(int method, String result)
    {
        hideLoading();
        showEvaluateDialog(result);
        conversation.setMessageType(1);
        // The saved conversation returned by the manager replaces the field, so later checks see
        // the stored copy.
        conversation = ConversationManager.saveConversation(conversation);
        de.greenrobot.event.EventBus.getDefault().post(17);
    }

    private void showEvaluateDialog(String result)
    {
        EvaluateDialog dialog = new EvaluateDialog(this);
        dialog.setDoctorName(conversation.getDoctorAvatar());
        dialog.setMessage(result);
        dialog.setOnConfirmListener(view -> onDialogConfirm(dialog, view));
        // The request may finish after the screen starts closing, and a dialog is only shown while
        // the activity is not finishing.
        if (!isFinishing())
        {
            dialog.show();
        }
    }

    /**
     * Confirming closes both the dialog and the screen.
     */
    private void onDialogConfirm(EvaluateDialog dialog, View view)
    {
        dialog.dismiss();
        finish();
    }
}
