/*
 * First withdrawal step. It takes an amount in yuan, converts it to cents and compares it with the
 * balance in cents from the "balance" extra, which is kept across recreation through the saved
 * state. A text watcher enables the next button only for an amount above zero and not above the
 * balance, and shows the warning when the balance is exceeded. The next button opens
 * CashOutNextActivity with the amount in cents, and an integer event of 20 closes this screen.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.StringUtils;

/**
 * 提现第一步，输入金额
 */

public class CashOutActivity extends BaseActivity {
    private int balance;// 最大提现金额
    private EditText amountInput;// 输入提现金额
    private Button nextButton;// 下一步
    private TextView unitText;
    private TextView warnText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        // The balance is read before initViews, which puts it into the input hint.
        readBalance(savedInstanceState);
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView back, TextView title, Button right, ImageView share) {
        super.initTitleBar(back, title, right, share);
        title.setText(R.string.cash_out);
        back.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        amountInput = (EditText) findViewById(R.id.edit);
        amountInput.setHint(getString(R.string.cash_out_max, StringUtils.centsToYuan(balance)));
        unitText = (TextView) findViewById(R.id.text_unit);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        warnText = (TextView) findViewById(R.id.text_warn);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with a balance of 5000: "60" gives 6000, which is over the balance, so
                // the button is off and the warning shows. "0" passes the first check, but the
                // second one turns the button off, with no warning.
                int cents = getAmountInCents();
                if (cents > balance) {
                    // 超过可提现金额
                    nextButton.setEnabled(false);
                    warnText.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setEnabled(true);
                    warnText.setVisibility(View.INVISIBLE);
                }
                if (cents <= 0) {
                    nextButton.setEnabled(false);
                }
                // 设置颜色
                if (amountInput.getText().length() > 0) {
                    unitText.setTextColor(getResources().getColor(R.color.eh_red));
                } else {
                    unitText.setTextColor(getResources().getColor(R.color.eh_dark_gray));
                }
            }
        });
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // 下一步
                CashOutNextActivity.start(this, getAmountInCents());
                break;
        }
    }

    /**
     * Yuan text becomes cents by multiplying by 100 and rounding, so "12.5" gives 1250. The
     * rounded long is cast to int.
     */
    private int getAmountInCents() {
        String yuanInput = amountInput.getText().toString();
        return (int) Math.round(StringUtils.parseDoubleOrDefault(yuanInput, 0.0) * 100);
    }

    /**
     * The saved state is preferred on recreation. The intent extra, with a default of 0, is used
     * on first start; both use the "balance" key.
     */
    private void readBalance(Bundle bundle) {
        if (bundle != null) {
            balance = bundle.getInt("balance");
        } else {
            balance = getIntent().getIntExtra("balance", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("balance", balance);
    }

    /**
     * CashOutNextActivity posts the integer 20 after a successful withdrawal, and this step then
     * finishes as well.
     */
    public void onEventMainThread(Integer event) {
        if (event == 20) {
            finish();
        }
    }
}
