/*
 * Compound cell view that inflates view_home_content_cell_four and keeps references to its root,
 * food image, recipe name, time and difficulty views. Both constructors run initView once, right
 * after inflation. Nothing here fills those views, and the listener is only stored.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class HomeCellRecipesView extends LinearLayout {

    private Context context;
    private RecipesCallBackListener callBackListener;
    /**
     * Root LinearLayout of the inflated layout, found under home_content_cell_four_layout.
     */
    private LinearLayout layoutRoot;
    //    图片
    private ImageView foodImage;
    //    食谱名称
    private TextView foodNameText;
    //时间
    private TextView timeText;
    //    难度
    private TextView difficultyText;

    public HomeCellRecipesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeCellRecipesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Must run after super so that inflate attaches to this view. A widget type mismatch for any
     * id throws ClassCastException here.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_four, this);
        layoutRoot = (LinearLayout) findViewById(R.id.home_content_cell_four_layout);
        foodImage = (ImageView) findViewById(R.id.food_img);
        foodNameText = (TextView) findViewById(R.id.food_name);
        timeText = (TextView) findViewById(R.id.text_time);
        difficultyText = (TextView) findViewById(R.id.text_difficult);
    }



    //    回调接口
    public interface RecipesCallBackListener{

    }
    /**
     * Stores the listener only. RecipesCallBackListener declares no methods.
     */
    public void setHomeCellRecipesCallBackListener(RecipesCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
