/*
 * Row showing a text message with a wrapping grid of 60dp rounded thumbnails. Each bindContent
 * sets the text and rebuilds the grid from the pics JSON array. Tapping a thumbnail opens the
 * image browser at that position, over the full list of URLs.
 */
package com.pribelio.usereasyhin.view.planchat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;

public class ImageGridRow extends BasePlanChatRow {

    private FlowLayout flowLayout;

    /**
     * A single LayoutParams instance is shared by every thumbnail. Because its initializer runs
     * after the superclass constructor, it is ready when bindContent is called from updateMessage.
     */
    private FlowLayout.LayoutParams imageLayoutParams = new FlowLayout.LayoutParams(
            EHUtils.dipToPx(60), EHUtils.dipToPx(60));

    private TextView textView;

    public ImageGridRow(Context context, PlanConsultMessage message, ObjectListAdapter adapter, OnResendListener resendListener, PlanConsult consult) {
        super(context, message, adapter, resendListener, consult);
        // These margins give 5dp of spacing to the right of and below each thumbnail.
        imageLayoutParams.bottomMargin = EHUtils.dipToPx(5);
        imageLayoutParams.rightMargin = EHUtils.dipToPx(5);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.plan_chat_row_txt_image;
    }

    @Override
    protected void findViews() {
        textView = (TextView) findViewById(R.id.text);
        flowLayout = (FlowLayout) findViewById(R.id.pic_flow_layout);
    }

    @Override
    protected void bindContent() {
        textView.setText(message.getText());
        addImages(message.getPics());
    }


    private void addImages(String pics) {
        // The grid is cleared first so that rebinding the same row does not add a second set of
        // images.
        flowLayout.removeAllViews();

        if (TextUtils.isEmpty(pics)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(pics);
            // All URLs are collected before any views are created, so every click handler receives
            // the complete list.
            final ArrayList<String> urls = new ArrayList<String>();

            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
            for (int i = 0; i < array.length(); i++) {
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setCornerRadius(EHUtils.dipToPx(5));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Copies the loop index for the listener. Example: the third thumbnail opens the
                // browser at index 2.
                final int index = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageBrowseActivity.launch((Activity) context, urls, index);
                    }
                });
                ImageLoader.loadAdImage(imageView, urls.get(i));
                flowLayout.addView(imageView, imageLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
