/*
 * Compound cell view that inflates view_home_content_cell_two into itself and keeps references to
 * its image, title, summary, like count and liker-avatar container. Only the two XML-inflation
 * constructors exist, and both run initView, so the children are looked up once, right after
 * inflation. Nothing here writes data into those children. The listener is only held through its
 * setter.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class HomeCellArticleOneView extends LinearLayout {

    private Context context;
    private ArticleOneCallBackListener callBackListener;
    private RelativeLayout layoutRoot;
    //    图片
    private ImageView knowledgeImage;
    //    标题
    private TextView titleText;
    //    内容简介
    private TextView contentText;
    //    点赞数
    private TextView zanText;
    //    点赞用户头像布局
    private LinearLayout userHeadLayout;

    public HomeCellArticleOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeCellArticleOneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * inflate attaches the layout as children of this LinearLayout, so the findViewById calls
     * after it search those children. Each cast throws ClassCastException if the layout's widget
     * type for that id is different.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_two, this);
        layoutRoot = (RelativeLayout) findViewById(R.id.home_content_cell_two_layout);
        knowledgeImage = (ImageView) findViewById(R.id.knowledge_img);
        titleText = (TextView) findViewById(R.id.knowledge_title);
        contentText = (TextView) findViewById(R.id.knowledge_content);
        zanText = (TextView) findViewById(R.id.zan_text);
        userHeadLayout = (LinearLayout) findViewById(R.id.user_head_layout);
    }




//    回调接口
    public interface ArticleOneCallBackListener{

    }
    /**
     * A later call replaces the held listener, and passing null clears it. The interface declares
     * no methods.
     */
    public void setHomeCellArticleOneCallBackListener(ArticleOneCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
