/*
 * Row showing the first image from the message's pics JSON array. Tapping it opens that single
 * image in the browser, but only for messages whose type is 2.
 */
package com.pribelio.usereasyhin.view.planchat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.utils.ImageLoader;

import org.json.JSONArray;

public class ImageRow extends BasePlanChatRow {

    private ImageView imageView;

    public ImageRow(Context context, PlanConsultMessage message, ObjectListAdapter adapter, OnResendListener resendListener, PlanConsult consult) {
        super(context, message, adapter, resendListener, consult);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.plan_chat_row_receive_img;
    }

    @Override
    protected void findViews() {
        imageView = (ImageView) findViewById(R.id.img_content);
        imageView.setOnClickListener(this);
    }

    @Override
    protected void bindContent() {
        // Only null is checked here. An empty or non-array string, or an empty array at
        // getString(0), throws inside the try and is logged.
        if(message.getPics() != null){
            try {
                JSONArray picsArray = new JSONArray(message.getPics());
                ImageLoader.loadAdImage(imageView,picsArray.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles a tap on the reload icon before this switch runs.
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_content:
                // For messages of any type other than 2, a tap on the image does nothing.
                if(message.getType().intValue() == 2){
                    String pics = message.getPics();
                    // pics is parsed again at click time, so the tap follows the current message
                    // after updateMessage.
                    if(!TextUtils.isEmpty(pics)){
                        try{
                            JSONArray jsonArray = new JSONArray(pics);
                            String url = jsonArray.getString(0);
                            ImageBrowseActivity.launchSingle((Activity) context,url);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
