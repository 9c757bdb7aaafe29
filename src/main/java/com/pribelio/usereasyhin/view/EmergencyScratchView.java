/*
 * Hosts a scratch-off card inflated from view_scratch and listens to its ScratchView. When the
 * ScratchView reports the erase is complete, the scratch layer is removed, the surrounding frame
 * is set to a fixed height and an optional callback is told. Progress reports are ignored.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;

public class EmergencyScratchView extends FrameLayout implements ScratchView.EraseStatusListener {
    private FrameLayout scratchLayout;
    private ScratchView scratchView;
    private EraseCompleteCallback callback;

    public EmergencyScratchView(Context context) {
        super(context);
        initView();
    }

    public EmergencyScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmergencyScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor. The layout is inflated into this frame, so the fields below can
     * only be found after inflation.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_scratch, this);
        scratchLayout = (FrameLayout) findViewById(R.id.scratch_layout);
        scratchView = (ScratchView) findViewById(R.id.scratch_view);
        scratchView.setEraseStatusListener(this);
        TextView textCashCouponTips = (TextView) findViewById(R.id.text_cash_coupon_tips);
        // Html.fromHtml turns the font tag into a coloured span inside the tip text.
        textCashCouponTips.setText(Html.fromHtml("到 <font color='#FC7662'>\"我的卡劵\"</font> 查看"));
    }

    @Override
    public void onScratchProgress(int percent) {

    }

    @Override
    public void onScratchComplete(View view) {
        // The scratch area collapses before the callback runs, so the callback sees the shortened
        // layout.
        hideScratchArea();
        if (callback != null) {
            callback.onComplete();
        }
    }

    public void hideScratchArea() {
        scratchView.setVisibility(GONE);
        // The height is set to EHUtils.dipToPx(150) on the frame's existing layout params, leaving
        // room only for what remains once the scratch view is gone.
        scratchLayout.getLayoutParams().height = EHUtils.dipToPx(150);
    }

    public void setScrollView(ScrollView scrollView) {
        scratchView.setScrollView(scrollView);
    }

    /**
     * A null callback is allowed; completion then only hides the scratch area. A later call
     * replaces the earlier callback.
     */
    public void setOnEraseComplete(EraseCompleteCallback callback) {
        this.callback = callback;
    }

    public interface EraseCompleteCallback {
        void onComplete();
    }
}
