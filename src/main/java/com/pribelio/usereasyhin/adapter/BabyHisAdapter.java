/*
 * Binds each imported baby to a row, inflating a row only when there is none to recycle and
 * caching the row's views in a ViewHolder.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.BabyHis;

import java.util.List;

/**
 * Rows of the babies brought over from the clinic system: name, gender, birthday and allergy
 * history.
 */
public class BabyHisAdapter extends ObjectListAdapter<BabyHis> {

    public BabyHisAdapter(Context context, List<BabyHis> babies) {
        super(context, babies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows bring their holder in the tag, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_baby_his, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BabyHis baby = getItem(position);
        holder.nameText.setText(baby.baby_name);
        // Gender 1 is a boy; the clinic import stores every other value as 2, a girl.
        holder.genderText.setText(baby.baby_gender == 1 ? "性别：男" : "性别：女");
        // A null birthday gives an empty date instead of the word "null" that string concatenation
        // would produce.
        holder.birthText.setText("出生日期：" + (baby.baby_birth == null ? "" : baby.baby_birth));
        // allergy_state 1 means a history of allergy, with its description.
        if (baby.allergy_state == 1) {
            // When allergy_state is 1 but the description is empty, a generic "has allergy" text
            // is shown.
            holder.allergyText.setText("过敏史：" + (TextUtils.isEmpty(baby.allergy_desc) ? "有" : baby.allergy_desc));
        } else {
            // Every allergy_state other than 1 is shown as no allergy history.
            holder.allergyText.setText("过敏史：无");
        }
        return convertView;
    }

    static class ViewHolder {
        final TextView nameText;
        final TextView genderText;
        final TextView birthText;
        final TextView allergyText;

        ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.text_baby_his_name);
            genderText = (TextView) view.findViewById(R.id.text_baby_his_gender);
            birthText = (TextView) view.findViewById(R.id.text_baby_his_birth);
            allergyText = (TextView) view.findViewById(R.id.text_baby_his_allergy);
        }
    }
}
