/*
 * Compound cell view that inflates view_home_content_cell_six and keeps its single subject image.
 * Both constructors run initView once, right after inflation. The listener is only stored.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribelio.usereasyhin.R;

public class HomeCellSpecialSubjectView extends LinearLayout{

    private Context context;
    private SpecialSubjectCallBackListener callBackListener;
//    专题图片
    private ImageView subjectImage;

    public HomeCellSpecialSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public HomeCellSpecialSubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    /**
     * The image must be an ImageView in the layout, or the cast throws ClassCastException.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_six, this);
        subjectImage = (ImageView) findViewById(R.id.subject_img);
    }




    //    回调接口
    public interface SpecialSubjectCallBackListener{

    }
    /**
     * Only stores the listener, and a later call replaces it. The interface declares no methods.
     */
    public void setHomeCellSpecialSubjectCallBackListener(SpecialSubjectCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
