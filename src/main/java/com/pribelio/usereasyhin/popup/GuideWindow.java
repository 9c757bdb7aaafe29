/*
 * Builds the guide as a single centred white text on a translucent black backdrop filling the
 * window, and closes the window through dismissNow on a tap anywhere on it.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Full-screen guide over the home page; a tap anywhere closes it.
 */
public class GuideWindow extends BasePopupWindow {

    public GuideWindow(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        TextView guide = new TextView(getContext());
        // ARGB colour: alpha 0xAA (170 of 255, about two-thirds opaque) over black.
        guide.setBackgroundColor(0xAA000000);
        guide.setTextColor(Color.WHITE);
        guide.setGravity(Gravity.CENTER);
        guide.setText("点击头像切换宝宝或妈妈\n\n点击任意位置关闭");
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNow();
            }
        });
        return guide;
    }
}
