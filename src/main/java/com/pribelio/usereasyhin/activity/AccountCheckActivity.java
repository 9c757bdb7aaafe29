/*
 * Screen shown when the user's phone number is bound to several accounts. It states the number, in
 * red and bold, and its button opens AccountCheckListActivity so the user can pick one account.
 * The user cannot go back from here: the title-bar back control only offers a return to login,
 * which clears the local user data.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;

public class AccountCheckActivity extends VolleyActivity {
    private TextView checkButton;
    private TextView checkTitleText;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountCheckActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this screen be started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off so the gesture cannot close the screen either.
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_account_check);
        initViews();
        bindListeners();
        initContent();
    }

    @Override
    protected void initTitleBar(ImageView imgBack, TextView txtTitle, Button btnAction, ImageView imgSetting) {
        super.initTitleBar(imgBack, txtTitle, btnAction, imgSetting);
        txtTitle.setText("账号升级");
        imgBack.setVisibility(View.VISIBLE);
    }

    /**
     * The title-bar back button does not close the screen. It offers to return to login, and
     * confirming clears the local user data and opens the login screen.
     */
    @Override
    protected void onBackClick(View v) {
        DialogHelper.showReturnToLoginDialog(this, new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                UserManager.clearLocalData(AccountCheckActivity.this);
                LoginActivity.startClearTop(AccountCheckActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        checkButton = (TextView) findViewById(R.id.account_check_btn);
        checkTitleText = (TextView) findViewById(R.id.account_check_title);
    }

    private void bindListeners() {
        checkButton.setOnClickListener(this);
    }

    private void initContent() {
        // The number comes from the saved personal info; an empty number leaves the text without
        // styling.
        String phone = UserManager.getPersonalInfo().getPhone();
        String checkTitleContent = "检测到手机号" + phone + "已被多个账号绑定了,请选择一个账号唯一绑定该手机号";
        SpannableString checkTitleSpan = new SpannableString(checkTitleContent);
        if (!TextUtils.isEmpty(phone)) {
            // Both spans cover the first place the number appears in the text, from indexOf(phone)
            // to that index plus the number's length. Example: an 11-digit number placed after the
            // 6-character prefix spans indexes 6 to 17.
            checkTitleSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.eh_red)), checkTitleContent.indexOf(phone),
                    checkTitleContent.indexOf(phone) + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            checkTitleSpan.setSpan(bold, checkTitleContent.indexOf(phone), checkTitleContent.indexOf(phone) + phone.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        checkTitleText.setText(checkTitleSpan);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.account_check_btn:
                AccountCheckListActivity.start(this);
                break;
        }
    }
}
