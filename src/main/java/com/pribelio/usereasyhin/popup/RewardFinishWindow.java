/*
 * Short celebration overlay shown after a reward: a rotating light image and the doctor's avatar
 * on a translucent dark background. Showing starts a 2-second linear rotation of the light to 100
 * degrees. The window closes itself when that animation ends.
 */
package com.pribelio.usereasyhin.popup;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import android.animation.AnimatorListenerAdapter;
import com.pribelio.usereasyhin.utils.ImageLoader;

public class RewardFinishWindow extends BasePopupWindow {
    private View lightView;
    private ImageView avatarView;

    public RewardFinishWindow(Context context, String doctorAvatar) {
        super(context);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
        // Uses avatarView, which createContentView assigns, so that view must already be bound
        // when the constructor reaches this line.
        ImageLoader.loadDoctorImage(avatarView, doctorAvatar);
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(getContext(), R.layout.window_reward_finish, null);
        lightView = contentView.findViewById(R.id.img_light);
        avatarView = (ImageView) contentView.findViewById(R.id.img_doctor_avatar);
        return contentView;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The end listener is the only place in this class that closes the window.
        lightView.animate().setDuration(2000).rotation(100).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                dismissNow();
            }
        }).start();
    }
}
