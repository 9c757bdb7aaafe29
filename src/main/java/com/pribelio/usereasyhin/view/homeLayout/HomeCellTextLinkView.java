/*
 * Compound cell view that inflates view_home_content_cell_one and keeps its single link TextView.
 * Both constructors run initView once, right after inflation. The listener is only stored.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class HomeCellTextLinkView extends LinearLayout{

    private Context context;
    private TextLinkCallBackListener callBackListener;
//    链接文字
    private TextView linkText;

    public HomeCellTextLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public HomeCellTextLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    /**
     * The text_link view must be a TextView, or the cast throws ClassCastException.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_home_content_cell_one, this);
        linkText = (TextView) findViewById(R.id.text_link);
    }




    //    回调接口
    public interface TextLinkCallBackListener{

    }
    /**
     * Only stores the listener, and a later call replaces it. The interface declares no methods.
     */
    public void setHomeCellTextLinkCallBackListener(TextLinkCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
