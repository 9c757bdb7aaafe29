/*
 * Attaches to text views through long-press listeners. A long press stores the pressed view as the
 * target and shows the bubble centered above it. A tap on the bubble puts the target's text on the
 * clipboard, shows a toast and closes the bubble.
 */
package com.pribelio.usereasyhin.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * A "复制" bubble over a long-pressed text; tapping it copies the text to the clipboard.
 */
public class CopyWindow extends PopupWindow implements View.OnLongClickListener, View.OnClickListener {

    private final Context context;
    /**
     * One window can serve several bound views: each long press replaces the target, and the
     * target stays set after the bubble closes.
     */
    private TextView target;

    public CopyWindow(Context context) {
        super(context);
        this.context = context;
        TextView copyView = new TextView(context);
        int padding = DensityUtil.dip2px(10);
        copyView.setPadding(padding * 2, padding, padding * 2, padding);
        copyView.setText("复制");
        copyView.setTextColor(Color.WHITE);
        copyView.setBackgroundColor(0xCC333333);
        copyView.setOnClickListener(this);
        setContentView(copyView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A long press on the view shows the bubble above it.
     */
    public void bindTo(TextView textView) {
        textView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        target = (TextView) v;
        View content = getContentView();
        // The bubble is measured by hand because it has not been laid out yet, and its size is
        // needed for the offsets.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For a view 300 px wide and 60 px tall with a 100 by 40 px bubble, xoff is 100 and yoff
        // is -100, which puts the bubble's top 40 px above the view.
        showAsDropDown(v, (v.getWidth() - content.getMeasuredWidth()) / 2,
                -v.getHeight() - content.getMeasuredHeight());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (target != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", target.getText()));
            ToastUtils.showToast("已复制");
        }
        dismiss();
    }
}
