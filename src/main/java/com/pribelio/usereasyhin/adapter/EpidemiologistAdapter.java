/*
 * Lays out cards for epidemic specialists, each half the screen wide, showing the disease with a
 * gray suffix, the doctor's name joined with the title, and an avatar. The adapter itself is the
 * one listener for every card. It reads the bound specialist from the card's tag to open that
 * doctor's profile.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.entity.Epidemiologist;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class EpidemiologistAdapter extends BaseRecyclerAdapter<Epidemiologist> implements View.OnClickListener {
    /**
     * Read once when the adapter is built; each card is half this width, which puts two cards
     * across the screen.
     */
    private int itemWidth = BasePribeLioApp.screenWidth;

    public EpidemiologistAdapter(Context context, List<Epidemiologist> items) {
        super(context, items);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_specialist_epidemic;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Epidemiologist item, int position) {
        TextView textDisease = (TextView) holder.findView(R.id.text_disease);
        TextView textName = (TextView) holder.findView(R.id.text_name_title);
        ImageView imgAvatar = (ImageView) holder.findView(R.id.img_avatar);
        //疾病名称
        String disease = item.getDisease() + "<font color='#4A4A4A'>专家</font>";
        textDisease.setText(Html.fromHtml(disease));
        //专家名字和职称
        textName.setText(item.getUserName() + "·" + item.getDoctorTitle());
        ImageLoader.loadDoctorImage(imgAvatar, item.getHeadImg());
        // Writes straight into the existing layout params, which take effect when the card is next
        // laid out.
        holder.rootView.getLayoutParams().width = itemWidth / 2;
        holder.rootView.setTag(item);
        holder.rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Epidemiologist epidemiologist = (Epidemiologist) v.getTag();
        // The profile opens only when the doctor id is non-empty and the click is not a fast
        // repeat; an id that fails to parse becomes 0. The click is tracked whether or not the
        // profile opened.
        if (!EHUtils.isNullOrEmpty(epidemiologist.getDoctorId()))
            //点击后进入个人信息界面
        if (!UiUtils.isFastClick())
            DoctorProfileActivity.start(context, StringUtils.parseIntOrDefault(epidemiologist.getDoctorId(), 0));
        //统计
        EventTracker.getInstance().trackProductClickFlag("EpidemicsQuickAdapter", "名医馆_流行病专家", true);
    }
}
