/*
 * Compound cell view that inflates view_home_content_cell_five and keeps references to its root,
 * cover image, video name and description. Both constructors run initView once, right after
 * inflation. Nothing here loads content into those views, and the listener is only stored by its
 * setter.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class HomeCellVideoView extends LinearLayout {

    private Context context;
    private VideoCallBackListener callBackListener;
    private LinearLayout layoutRoot;
    /**
     * Cover image, found under home_content_cell_five_cover_img.
     */
    private ImageView coverImage;
    //    视频名称
    private TextView videoNameText;
    //    视频内容
    private TextView videoContentText;

    public HomeCellVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeCellVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Must run after super so that inflate can attach to this view. Each cast throws
     * ClassCastException if the layout's widget type differs.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_five, this);
        layoutRoot = (LinearLayout) findViewById(R.id.home_content_cell_five_layout);
        coverImage = (ImageView) findViewById(R.id.home_content_cell_five_cover_img);
        videoNameText = (TextView) findViewById(R.id.video_name);
        videoContentText = (TextView) findViewById(R.id.video_content);
    }


    //    回调接口
    public interface VideoCallBackListener {

    }

    /**
     * Only stores the listener, and a later call replaces it. The interface declares no methods.
     */
    public void setHomeCellVideoCallBackListener(VideoCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
