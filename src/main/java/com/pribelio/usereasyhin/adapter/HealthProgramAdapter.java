/*
 * Binds health plan entries to list rows showing the plan name, validity date, a state image and a
 * detail button. Rows are recycled through a holder stored in the view's tag, and bindView refills
 * the row for each position. The detail button opens the plan URL through ValidationUtils.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import java.util.List;

/**
 * 健康规划：适配器
 */
public class HealthProgramAdapter extends ObjectListAdapter<HealthProgramEntity.PlanEntity> {

    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    public LayoutInflater inflater;

    /**
     * Cast to Activity when the detail button is tapped, so it must be an Activity.
     */
    private Context programContext;

    public HealthProgramAdapter(Context context, List<HealthProgramEntity.PlanEntity> items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
        this.programContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it.
            convertView = inflater.inflate(R.layout.item_my_health_program, parent, false);
            holder = new ProgramViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }

        bindView(position, holder);

        return convertView;
    }

    /**
     * Re-sets the click listener on each bind so a recycled button opens the current plan's URL.
     */
    private void bindView(int position, ProgramViewHolder holder) {
        final HealthProgramEntity.PlanEntity plan = getItem(position);
        holder.nameView.setText(plan.getPlanName());
        holder.validDateView.setText(plan.getValidDate());
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidationUtils.openWebPage((Activity) programContext, plan.getPlanUrl());
            }
        });

        int state = plan.getPlanState();
        // A state of 1 shows the guarantee image and 2 the overdue image; other states leave the
        // image unchanged.
        if (state == 1) {
            holder.planStateImage.setImageResource(R.mipmap.img_healthplan_guarantee);
        } else if (state == 2) {
            holder.planStateImage.setImageResource(R.mipmap.img_healthplan_overdue);
        }
        // INVISIBLE hides the divider but still keeps its space in the layout.
        holder.divider.setVisibility(View.INVISIBLE);
    }

    private class ProgramViewHolder {

        TextView nameView;
        TextView validDateView;
        Button detailButton;
        ImageView planStateImage;
        View divider;


        ProgramViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.program_name);
            validDateView = (TextView) convertView.findViewById(R.id.program_valid_date_content);
            detailButton = (Button) convertView.findViewById(R.id.program_detail_btn);
            planStateImage = (ImageView) convertView.findViewById(R.id.program_plan_state_img);
            divider = convertView.findViewById(R.id.program_view_line);
        }
    }
}
