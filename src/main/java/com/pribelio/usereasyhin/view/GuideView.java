/*
 * Full-screen overlay built in code: a translucent dark background with a centred hint. A tap
 * removes it from its parent.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * First-run guide laid over the home screen: a dimmed cover with a hint; a tap anywhere takes it
 * away.
 */
public class GuideView extends FrameLayout {

    public GuideView(Context context) {
        super(context);
        setBackgroundColor(0xB3000000);
        // Clickable so touches are taken here instead of reaching the screen underneath.
        setClickable(true);
        // Match-parent params are set here so the view fills any parent it is added to without
        // params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView hint = new TextView(context);
        hint.setText("点击任意位置关闭引导");
        hint.setTextColor(0xFFFFFFFF);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parent that is not a ViewGroup cannot remove it, so in that case the tap does
                // nothing.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(GuideView.this);
                }
            }
        });
    }
}
