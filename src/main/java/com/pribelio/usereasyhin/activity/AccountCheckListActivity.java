/*
 * Shows the accounts linked to the signed-in user and lets them upgrade by confirming one of those
 * accounts. On creation, requestAccountList fetches the list and its success callback stores the
 * mobile number and adds one row per account whose type is 1 to 4. Each row's button opens a
 * confirmation dialog; confirming calls verifyAccount, which submits a register-status request for
 * that row's uin. On success the screen goes to the home page if that uin matches the current
 * user's; otherwise it offers a choice between logging in again and going home.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.RegisterStatusRequest;
import com.pribelio.usereasyhin.request.AccountAboutRequest;
import com.pribelio.usereasyhin.entity.AccountAboutListEntity;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

/**
 * 账号升级
 */
public class AccountCheckListActivity extends BaseActivity  {

    /**
     * Container for the account rows; it is filled only by the list request's success callback.
     */
    private LinearLayout listLayout;
    /**
     * Set from the list response before any row exists, so every row's dialog receives the server
     * value, not this empty default.
     */
    private String mobileNum = "";


    /**
     * 启动
     *
     * @param context
     */
    public static void start(Context context) {
        // The intent carries no extras because the screen loads all of its data itself.
        Intent starter = new Intent(context, AccountCheckListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_check_list);
        initViews();
        initListeners();
        // This order is required: listLayout must be looked up before the request callback adds
        // rows to it.
        loadData();
    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView titleText, Button saveBut,
                               ImageView actionImg) {
        super.initTitleBar(backImg, titleText, saveBut, actionImg);
        titleText.setText("账号升级");
        backImg.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        listLayout = (LinearLayout) findViewById(R.id.account_check_layout);
    }

    private void initListeners() {
    }

    private void loadData() {
        requestAccountList();
    }

    /**
     * Inflates one row and fills it from the account type; a type outside 1 to 4 would leave
     * iconId 0 and an empty label, but handleAccountList passes only 1 to 4.
     */
    private View createAccountView(final AccountAboutListEntity.AccountListInfo info) {
        View child = View.inflate(this, R.layout.item_account_check, null);
        ImageView icon = (ImageView) child.findViewById(R.id.account_check_icon);
        TextView type = (TextView) child.findViewById(R.id.account_check_type);
        TextView name = (TextView) child.findViewById(R.id.account_check_name);
        Button submit = (Button) child.findViewById(R.id.account_check_btn);

        // The listener captures this row's info, so the dialog and the later verification act on
        // exactly this account.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerifyDialog(info);
            }
        });

        int iconId = 0;
        String typeStr = "";
        switch (info.getAccountType()) {
            case 4:
                iconId = R.mipmap.icon_account_check_phone;
                typeStr = "手机: ";
                break;
            case 1:
                iconId = R.mipmap.icon_account_check_wechat;
                typeStr = "微信: ";
                break;
            case 3:
                iconId = R.mipmap.icon_account_check_qq;
                typeStr = "QQ: ";
                break;
            case 2:
                iconId = R.mipmap.icon_account_check_sina;
                typeStr = "微博: ";
                break;
        }

        icon.setImageResource(iconId);
        type.setText(typeStr);
        name.setText(info.getUserName());
        return child;
    }

    /**
     * 请求关联账号列表
     */
    private void requestAccountList() {
        AccountAboutRequest request = new AccountAboutRequest(this);

        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int id, Object response) {
                handleAccountList(id, (AccountAboutListEntity) response);
            }

            // Hides the loading indicator, keeps the mobile number for later dialogs, then appends
            // rows in server order and silently skips other account types; an empty list leaves
            // the layout empty.
            public void handleAccountList(int id, AccountAboutListEntity entity) {
                hideLoading();
                List<AccountAboutListEntity.AccountListInfo> account = entity.getAccountList();
                mobileNum = entity.getMobileNum();
                for (int i = 0; i < account.size(); i++) {
                    AccountAboutListEntity.AccountListInfo info = account.get(i);
                    switch (info.getAccountType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            listLayout.addView(createAccountView(info));
                            break;
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int id, int resId, int status, String message) {
                // The server message is shown and any rows already in the layout stay as they are.
                ToastUtils.showToast(message);
                hideLoading();
            }
        });
        // The list is requested for the uin of the user currently held by the application.
        request.setUserUin(EHApp.getInstance().getUserUin());
        request.submit();
    }


    /**
     * Shows the row's user name, the stored mobile number and the account type; only the confirm
     * button goes on to verifyAccount.
     */
    private void showVerifyDialog(final AccountAboutListEntity.AccountListInfo info) {
        DialogHelper.showAccountSelectDialog(this, info.getUserName()
                , mobileNum, info.getAccountType(), new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        verifyAccount(info);
                    }
                });
    }

    /**
     * The first button restarts login clearing the activities above it; the second opens the home
     * page.
     */
    private void showAccountChoiceDialog() {
        DialogHelper.showSwitchAccountDialog(this, new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                LoginActivity.startClearTop(AccountCheckListActivity.this);
            }
        }, new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                HomePageActivity.start(AccountCheckListActivity.this);
            }
        });
    }

    // 点击账号升级按钮验证
    private void verifyAccount(final AccountAboutListEntity.AccountListInfo info) {

        RegisterStatusRequest request = new RegisterStatusRequest(this);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int id, Object response) {
                handleVerifyResult(id, (RegisterRequest.CommonResult) response);
            }

            // The result object is not inspected; only the uin comparison decides the route, e.g.
            // current uin 100 and row uin 100 goes home, while row uin 200 opens the choice
            // dialog.
            public void handleVerifyResult(int id, RegisterRequest.CommonResult result) {
                hideLoading();
                if (info.getUserUin() == EHApp.getInstance().getUserUin()) {
                    // 相同账号 跳转首页
                    HomePageActivity.start(AccountCheckListActivity.this);
                } else {
                    // 不同账号 用户切换
                    showAccountChoiceDialog();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int id, int resId, int status, String message) {
                ToastUtils.showToast(message);
                hideLoading();
            }
        });
        // Unlike the list request, this request uses the selected row's uin, cast to int, and not
        // the signed-in user's uin.
        request.setUserUin((int) (info.getUserUin()));
        request.submit();
    }
}
