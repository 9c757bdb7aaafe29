/*
 * Holds its own list of hot questions and binds each one to a row from item_hot_question through a
 * ViewHolder cached on the row's tag. setData clears the list and then goes through addData, so
 * both share the same null handling and notify choice. getData hands out the live list itself, not
 * a copy.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.HotQuestion;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of hot questions: the question, and the answering doctor's photo, name and hospital.
 */
public class HotQuestionAdapter extends BaseAdapter {

    private final Context context;
    private final List<HotQuestion> questions = new ArrayList<>();

    public HotQuestionAdapter(Context context, List<? extends HotQuestion> questions) {
        this.context = context;
        // Entries are copied into the adapter's list; null gives no rows.
        if (questions != null) {
            this.questions.addAll(questions);
        }
    }

    /**
     * With notify set to false, the cleared and refilled list does not show until the caller
     * notifies.
     */
    public void setData(List<? extends HotQuestion> list, boolean notify) {
        questions.clear();
        addData(list, notify);
    }

    public void addData(List<? extends HotQuestion> list, boolean notify) {
        if (list != null) {
            questions.addAll(list);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** The adapter's own list; changes to it show after notifyDataSetChanged. */
    public List<HotQuestion> getData() {
        return questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public HotQuestion getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list.
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hot_question, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotQuestion question = questions.get(position);
        holder.questionText.setText(question.getQuestion());
        holder.doctorNameText.setText(question.getDoctorName());
        holder.addressText.setText(question.getDoctorAddress());
        // The photo is loaded on every bind, so a recycled row shows this question's doctor and
        // not the one it held before.
        ImageLoader.loadDoctorImage(holder.avatarImage, question.getDoctorHeadImg());
        return convertView;
    }

    /**
     * Views of one question row, looked up once when it is inflated.
     */
    static class ViewHolder {
        final TextView questionText;
        final ImageView avatarImage;
        final TextView doctorNameText;
        final TextView addressText;

        ViewHolder(View view) {
            questionText = (TextView) view.findViewById(R.id.text_question);
            avatarImage = (ImageView) view.findViewById(R.id.img_doctor_avatar);
            doctorNameText = (TextView) view.findViewById(R.id.text_doctor_name);
            addressText = (TextView) view.findViewById(R.id.text_doctor_address);
        }
    }
}
