/*
 * Compound cell view that inflates view_home_content_cell_three into itself and keeps references
 * to its root, image, title and summary views. Both constructors run initView, so the lookups
 * happen once, right after inflation. The view has no image or like-count section. Nothing here
 * fills the children with data, and the listener is only stored.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class HomeCellArticleTwoView extends LinearLayout {

    private Context context;
    private ArticleTwoCallBackListener callBackListener;
    /**
     * Root RelativeLayout of the inflated layout, found under home_content_cell_three_layout.
     */
    private RelativeLayout layoutRoot;
    //    图片
    private ImageView knowledgeImage;
    //    标题
    private TextView titleText;
    //    内容简介
    private TextView contentText;

    public HomeCellArticleTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeCellArticleTwoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Must run after super so that inflate can attach to this view. Each cast fails with
     * ClassCastException if the layout's widget type for that id does not match.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_three, this);
        layoutRoot = (RelativeLayout) findViewById(R.id.home_content_cell_three_layout);
        knowledgeImage = (ImageView) findViewById(R.id.knowledge_img);
        titleText = (TextView) findViewById(R.id.knowledge_title);
        contentText = (TextView) findViewById(R.id.knowledge_content);
    }


    //    回调接口
    public interface ArticleTwoCallBackListener{

    }
    /**
     * Stores the listener only. ArticleTwoCallBackListener declares no methods.
     */
    public void setHomeCellArticleTwoCallBackListener(ArticleTwoCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
