/*
 * One page of the welcome pager. newInstance stores a page index in the arguments, and onCreate
 * restores it from saved state or from those arguments. initViews uses that index to pick the
 * illustration and caption images and sets their margins from the screen height. Only the last
 * page shows a fading-in start button, whose click is passed to the OnStartClickListener the host
 * set.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.R;

/**
 * 欢迎页ViewPager的页面
 *
 */
public class WelcomePagerFragment extends BaseFragment {

    /**
     * Both arrays are indexed by position, so position must be 0 to 2. The index of the last entry
     * decides which page shows the start button.
     */
    private static final int[] imageResIds = new int[]{R.mipmap.img1, R.mipmap.img2, R.mipmap.img3};
    private static final int[] textResIds = new int[]{R.mipmap.word1, R.mipmap.word2, R.mipmap.word3};
    private int position;
    private OnStartClickListener listener;

    public static WelcomePagerFragment newInstance(int position) {
        WelcomePagerFragment fragment = new WelcomePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments, and onSaveInstanceState writes the same
        // key. With neither present, position stays 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("key_position");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                position = bundle.getInt("key_position");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_welcome_pager, container, false);
            wrapWithStateLayout(view);
            initViews(view);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageView.setImageResource(imageResIds[position]);
        if(position == 0) {
            // The first page gets a larger top gap. On a 1920 px tall screen that is (int) 161.28
            // = 161 for page 0 and (int) 38.4 = 38 for the other pages.
            params.topMargin = (int) (0.084 * BasePribeLioApp.screenHeight);
        }else {
            params.topMargin = (int) (0.02 * BasePribeLioApp.screenHeight);
        }

        ImageView textImageView = (ImageView) view.findViewById(R.id.img_welcome_text);
        textImageView.setImageResource(textResIds[position]);
        params = (LinearLayout.LayoutParams) textImageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Multiplying before dividing keeps integer precision: 1920 * 33 / 1000 = 63, whereas 33 /
        // 1000 alone would be 0.
        params.topMargin = BasePribeLioApp.screenHeight * 33 / 1000;

        Button startBtn = (Button) view.findViewById(R.id.btn_start);
        params = (LinearLayout.LayoutParams) startBtn.getLayoutParams();
        params.topMargin = BasePribeLioApp.screenHeight * 45 / 1000;
        startBtn.setOnClickListener(this);
        // With three images this is true only for position 2, the final page.
        if (position == imageResIds.length - 1)  {
            startBtn.setVisibility(View.VISIBLE);
            // Fades the button from fully transparent to opaque over 1500 ms.
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(1500);
            startBtn.setAnimation(anim);
            anim.start();
        } else {
            startBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_position", position);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_start:
                // Clicks are ignored when no listener has been set.
                if (listener != null) {
                    listener.onStartClick(v);
                }
                break;
        }
    }

    /**
     * The listener is not written to the saved state, so after the fragment is recreated it stays
     * null until the host sets it again.
     */
    public void setListener(OnStartClickListener listener) {
        this.listener = listener;
    }

    public interface OnStartClickListener {
        void onStartClick(View v);
    }
}
