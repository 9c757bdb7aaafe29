/*
 * Compound cell view that inflates view_home_content_cell_nine and keeps its single plan image.
 * Both constructors run initView once, right after inflation. The listener is only stored by its
 * setter.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribelio.usereasyhin.R;

public class HomeCellHealthPlantView extends LinearLayout {

    private Context context;
    private HealthPlantCallBackListener callBackListener;
    //    方案图片
    private ImageView plantImage;


    public HomeCellHealthPlantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeCellHealthPlantView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * The image id is subject_img_nine, which is distinct from the subject_img id used by the
     * special-subject cell.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_nine, this);
        plantImage = (ImageView) findViewById(R.id.subject_img_nine);
    }



    //    回调接口
    public interface HealthPlantCallBackListener{

    }
    /**
     * Only stores the listener, and a later call replaces it. The interface declares no methods.
     */
    public void setHomeCellHealthPlantCallBackListener(HealthPlantCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
