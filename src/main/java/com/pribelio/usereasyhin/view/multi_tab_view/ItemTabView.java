/*
 * A checkable tab cell that inflates item_tab_menu into itself and restyles on each check change.
 * setChecked swaps the background color, text color and icon URL between a selected look and an
 * unselected look. Callers supply the text and the two icon URLs, and toggle flips the state
 * through the same setChecked path.
 */
package com.pribelio.usereasyhin.view.multi_tab_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

/**
 * 宝妈切换Tab
 */
public class ItemTabView extends FrameLayout implements Checkable{

    private ImageView iconView;
    private TextView textView;

    private String selectedImageUrl;
    private String unselectedImageUrl;

    private boolean checked;

    public ItemTabView(Context context) {
        super(context);
        initView();
    }

    public ItemTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Each constructor calls this, so textView and iconView are set before any setter can run; the
     * inflated layout must contain the ids text and icon.
     */
    private void initView(){
        inflate(getContext(), R.layout.item_tab_menu, this);
        textView = (TextView) findViewById(R.id.text);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    public void setItemText(CharSequence text){
        textView.setText(text);
    }

    /**
     * The unselected URL comes first, then the selected one. Calling setChecked with the stored
     * flag reloads the icon that matches the present state without changing that state.
     */
    public void setImageUrls(String unselectedIconUrl,String selectedIconUrl){
        this.selectedImageUrl = selectedIconUrl;
        this.unselectedImageUrl = unselectedIconUrl;
        setChecked(checked);
    }


    @Override
    public void setChecked(boolean checked) {
        // The flag is stored before styling. Each branch sets the background, the text color and
        // the icon, so a switch in either direction fully overwrites the previous look. Each
        // branch also passes its own default mipmap next to the URL.
        this.checked = checked;
        if(this.checked){
            setBackgroundColor(getResources().getColor(R.color.blue_ball));
            textView.setTextColor(Color.WHITE);
            ImageLoader.loadImage(iconView, selectedImageUrl, R.mipmap.ic_default_patient_selected);
        }else{
            setBackgroundColor(Color.parseColor("#E8E8E8"));
            textView.setTextColor(Color.parseColor("#9B9B9B"));
            ImageLoader.loadImage(iconView, unselectedImageUrl, R.mipmap.ic_default_patient_unselected);
        }
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }
}
