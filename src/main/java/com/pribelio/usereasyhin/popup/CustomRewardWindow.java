/*
 * Popup where the user types a reward message and an amount; it checks the amount and reports it
 * to a Listener in fen. Confirm or the keyboard's send action run isMoneyValid, and only on
 * success submitReward. submitReward fills in a default message if needed, converts yuan to fen,
 * calls the listener and closes the window. Cancel closes without calling the listener.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * 自定义打赏
 */
public class CustomRewardWindow extends BasePopupWindow implements View.OnClickListener {
    private TextView countView;

    private EditText titleInput;
    private EditText moneyInput;

    private Listener rewardListener;

    /**
     * Shared by both fields. It consumes the send action even when the amount fails the check, and
     * returns false for other actions so default handling applies.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (isMoneyValid()) {
                    submitReward();
                }
                return true;
            }
            return false;
        }
    };

    public CustomRewardWindow(Context context, Listener listener) {
        super(context);
        rewardListener = listener;
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(getContext(), R.layout.window_custom_reward, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);

        titleInput = (EditText) contentView.findViewById(R.id.et_reward_text);
        titleInput.setOnEditorActionListener(editorActionListener);
        titleInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the typed length out of 30, e.g. "12/30". countView is bound a few lines
                // later, which works because this only fires on later edits.
                countView.setText(s.length() + "/30");
            }
        });

        moneyInput = (EditText) contentView.findViewById(R.id.et_reward_money);
        moneyInput.setOnEditorActionListener(editorActionListener);
        countView = (TextView) contentView.findViewById(R.id.text_count);

        SpannableString hintString = new SpannableString("最少6元");
        // The true flag makes 18 a dip size. The span covers the whole hint.
        hintString.setSpan(new AbsoluteSizeSpan(18, true), 0, hintString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyInput.setHint(new SpannableString(hintString));
        return contentView;
    }

    @Override
    public void showAtLocation(View view, int gravity, int x, int y) {
        super.showAtLocation(view, gravity, x, y);
        // Focus moves to the amount field each time the window is shown.
        moneyInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (isMoneyValid()) {
                submitReward();
            }
        } else {
            // Any other clicked view, such as btn_cancel, closes the window with no callback.
            dismissNow();
        }
    }

    private boolean isMoneyValid() {
        String moneyString = moneyInput.getText().toString().trim();
        // Empty or whitespace-only input gets a toast. Unparseable text such as "abc" fails in the
        // parse below and returns false with no toast.
        if (moneyString.isEmpty()) {
            ToastUtils.showToast("金额不能为空");
            return false;
        }
        try {
            float money = Float.parseFloat(moneyInput.getText().toString());
            // Amounts below 6 are rejected: "5.5" fails and "6" passes.
            if (money < 6f) {
                ToastUtils.showToast("您最少需要输入6元");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only called after isMoneyValid() has accepted the amount, so the parse below does not meet
     * empty input.
     */
    private void submitReward() {
        String title = titleInput.getText().toString().trim();
        if (EHUtils.isNullOrEmpty(title)) {
            // Default message used when the title is blank after trimming.
            title = "给您点赞，棒棒哒！";
        }
        // Converts yuan to fen and rounds rather than truncates, so a product like 6.66 × 100 that
        // lands just off 666 still becomes 666.
        int money = (int) Math.round(Double.valueOf(moneyInput.getText().toString()) * 100d);
        if (rewardListener != null) {
            rewardListener.onCustomReward(title, money);
        }
        dismissNow();
    }

    public interface Listener {
        void onCustomReward(String title, int money);
    }
}
