/*
 * Shows the private doctor list in a dialog-styled window that fills the screen, sits at the end
 * edge and has a transparent background. onCreate applies the theme and window layout, then adds a
 * PrivateDoctorFragment on first creation only. Tapping the outer layout or pressing back closes
 * the window with no transition animation.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.PrivateDoctorFragment;
import com.pribelio.usereasyhin.utils.PathTracker;

public class PrivateDoctorActivity extends BaseActivity{


    public static void start(Activity context) {
        Intent intent = new Intent(context, PrivateDoctorActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the dialog style is in place before the window
        // is built.
        setTheme(R.style.ConsultMyDoctorDialogStyleRight);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_private_doctor);
        titleBar.setVisibility(View.GONE);
        setupWindow();
        findViewById(R.id.doctor_list_private_doctor_layout).setOnClickListener(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            loadFragment();
        }
        PathTracker.setSecondPath(5);
    }

    private void loadFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.doctor_list_private_doctor_container, PrivateDoctorFragment.newInstance(2)).commit();
    }


    private void setupWindow() {

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // A factor of 1.0 makes the window exactly the display size, for example 1080 by 1920
        // pixels stays 1080 by 1920.
        layoutParams.height = (int) (dm.heightPixels * 1.0);
        layoutParams.width = (int) (dm.widthPixels * 1.0);
        layoutParams.alpha = 1f;
        // Content behind the window is dimmed by half.
        layoutParams.dimAmount = 0.5f;
        this.getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.END);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The outer layout acts as a tap-outside area that closes the window.
            case R.id.doctor_list_private_doctor_layout:
                finish();
                // Passing zero for both animations drops the exit transition, so the window
                // disappears at once.
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

}
