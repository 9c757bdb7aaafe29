/*
 * Lists medical visit records. Each row shows the doctor's name and department, a doctor photo,
 * the visit time, the case type, the diagnosis, and three check marks for inspection, doctor's
 * advice and prescription. The adapter keeps its own copy of the rows, so changes to the caller's
 * list appear only through replaceAll. Tapping the photo opens DoctorProfileActivity for the
 * record's correlation id.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.entity.MedicalRecordEntity;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊记录界面
 */

public class MedicalRecordAdapter extends BaseAdapter {

    private Context context;
    private List<MedicalRecordEntity> records;

    public MedicalRecordAdapter(@NonNull Context context, List<MedicalRecordEntity> list) {
        this.context = context;
        if (null != list) {
            // The rows are copied into a new list, so later edits to the caller's list do not
            // change what is shown.
            this.records = new ArrayList<>(list);
        } else {
            this.records = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        // records is never null after the constructor, so this returns its size, and 0 when it is
        // empty.
        return records != null&&records.size() > 0 ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clinic_record, parent, false);
            holder = new RecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    /**
     * 绑定数据
     *
     * @param position
     * @param holder
     */
    private void bindView(final int position, RecordViewHolder holder) {
        final MedicalRecordEntity record = records.get(position);
        holder.doctorName.setText(record.getDoctorName() + " " + record.getDepartmentName());
        String imgUrl = record.getHeadImg();
        // The load is bound to the adapter's context and shows the default doctor head until an
        // image arrives.
        Glide.with(context).load(imgUrl).placeholder(R.mipmap.default_doctor_head).into(holder.headImage);
        holder.departmentName.setText(record.getDepartmentName());
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int doctorId = record.getCorrelationId();
                // An id of 0 is treated as no doctor and ignored. The context must be an Activity,
                // or the cast throws on tap.
                if(doctorId!=0){
                    DoctorProfileActivity.start((Activity) context, doctorId);
                }
            }
        });
        // The diagnosis time is a string of seconds, parsed with a default of 0 and multiplied by
        // 1000 for milliseconds. For example, "60" becomes 60000 ms, and unparseable text becomes
        // 0, the epoch. The result is formatted as month-day hour:minute.
        holder.consultTime.setText(DateFormatHelper.TimeFormatter.formatTime(StringUtils.parseLongOrDefault(record.getDiagnosisTime(), 0L) * 1000L, "M月dd日 HH:mm"));

        StringUtils.setTextOrHide(holder.consultType, record.getCaseType());
        // Shows the diagnosis after a label, or the label followed by a "none yet" text when the
        // diagnosis is null or empty.
        holder.firstCheck.setText(!EHUtils.isNullOrEmpty(record.getFirstCheck()) ? "诊断: " + record.getFirstCheck() : "诊断: 暂无");

        // This view always shows the same fixed label.
        holder.doctorAvatar.setText("医嘱:");
        // Each check mark is set only when its flag equals 1; any other value leaves it unchecked.
        holder.inspectCheck.setChecked(record.getCheckStatus() == 1);
        holder.adviceCheck.setChecked(record.getDoctorAdvice() == 1);
        holder.prescriptionCheck.setChecked(record.getPrescriptStatus() == 1);

    }

    /**
     * Clears the list and refills it in place; a null list leaves it empty. With update false the
     * caller must call notifyDataSetChanged before the list next lays out, or the list view will
     * not see the new count.
     */
    public void replaceAll(List<MedicalRecordEntity> list, boolean update) {
        records.clear();
        if (null != list) {
            records.addAll(list);
        }

        LogUtils.debug("xu", "replaceAll---"+(null != list ? list.size() : 0)+",,,,,,,,,,,listdata:"+records.size());
        if (update) {
            notifyDataSetChanged();
        }
    }


    private static class RecordViewHolder {
        private ImageView headImage;
        private TextView departmentName, consultTime,
                 firstCheck, doctorAvatar, consultType,doctorName;
        private CheckedTextView inspectCheck, adviceCheck, prescriptionCheck;
        RecordViewHolder(View root) {
            headImage = (ImageView) root.findViewById(R.id.iv_head_image);
            departmentName = (TextView) root.findViewById(R.id.text_department_name);
            consultTime = (TextView) root.findViewById(R.id.text_consult_time);
            firstCheck = (TextView) root.findViewById(R.id.text_first_check);
            doctorAvatar = (TextView) root.findViewById(R.id.text_doctor_advice);
            consultType = (TextView) root.findViewById(R.id.text_consult_type);
            inspectCheck = (CheckedTextView) root.findViewById(R.id.check_inspect);
            adviceCheck = (CheckedTextView) root.findViewById(R.id.check_doctor_advice);
            prescriptionCheck = (CheckedTextView) root.findViewById(R.id.check_prescription);
            doctorName = (TextView) root.findViewById(R.id.tv_doctor_name);
        }
    }

    private RecordClickListener clickListener ;

    public void setClickListener(RecordClickListener listener) {
        this.clickListener = listener;
    }

    public interface RecordClickListener {
    }
}
