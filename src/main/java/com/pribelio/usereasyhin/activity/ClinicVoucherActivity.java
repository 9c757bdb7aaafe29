/*
 * Shows the voucher screen as a placeholder only: after setting the layout, it displays an empty
 * view with an image and an upgrade notice, and the title bar has a visible back button and title.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

/**
 * 门诊券列表
 */
public class ClinicVoucherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clinic_voucher);

        showUpgradePlaceholder();
    }

    /**
     * 显示升级提示
     */
    private void showUpgradePlaceholder() {
        // Passes the image resource, a heading line and a detail line to the base class's empty
        // view.
        showEmptyView(R.mipmap.img_no_vip_card_default,
                "功能升级中",
                "门诊券会尽快发放");
    }

    @Override
    protected void initTitleBar(ImageView imgReturn, TextView textTitle, Button rightButton, ImageView imgMenu) {
        super.initTitleBar(imgReturn, textTitle, rightButton, imgMenu);

        imgReturn.setVisibility(View.VISIBLE);
        textTitle.setText("我的门诊券");
    }
}
