/*
 * Holds its own list of consult records and binds each one to a row inflated from
 * item_consult_record, with the row's views cached in a ViewHolder on the row's tag. setData
 * replaces the whole list and notifies the list view. updateSuggestState instead changes one
 * record in place and rebinds only its visible row, so the list is not redrawn as a whole.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.DiagnosisListRequest.DiagnosisEntity;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the old consult records: the question, the doctor with photo, whether the doctor has
 * replied, the date, an unread count and, for a consult whose suggestion is still unread, a
 * "查看建议" mark.
 */
public class DiagnosisListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * The adapter's own list: setData copies entries into it, so later changes to the caller's
     * list do not add or remove rows.
     */
    private final List<DiagnosisEntity> entities = new ArrayList<>();

    public DiagnosisListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<DiagnosisEntity> data) {
        entities.clear();
        // null clears the rows instead of failing.
        if (data != null) {
            entities.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Shows these records in place of the current ones (e.g. reread from the local store). */
    public void refreshData(List<DiagnosisEntity> data) {
        setData(data);
    }

    public DiagnosisEntity getEntity(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getCount() - 1.
        return entities.get(position);
    }

    /** Records the doctor's suggestion state of one consult and redraws its row if it shows. */
    public void updateSuggestState(ListView listView, long sheetId, int suggestState) {
        // Stops at the first record with this sheet id. When none matches, nothing changes and no
        // row is redrawn.
        for (int i = 0; i < entities.size(); i++) {
            DiagnosisEntity entity = entities.get(i);
            if (entity.getSheet_id() == sheetId) {
                entity.setIs_click_suggest(suggestState);
                // Adapter index to on-screen child index, e.g. record 5 with one header and first
                // visible position 3 gives child 3. A row that is off screen gives null here and
                // is bound from the updated record when it scrolls in.
                int childIndex = i + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
                View row = listView.getChildAt(childIndex);
                if (row != null) {
                    // Rebinding into the existing row view updates it without calling
                    // notifyDataSetChanged.
                    getView(i, row, listView);
                }
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its record when the rows
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_consult_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiagnosisEntity entity = entities.get(position);
        holder.problemText.setText(entity.getMsg_content());
        holder.doctorNameText.setText(entity.getDoctor_name());
        ImageLoader.loadDoctorImage(holder.headView, entity.getDoctor_headimg());
        // A reply value of 1 shows the doctor's response, or the fixed replied text when that
        // response is empty; any other value shows the waiting text.
        holder.replyText.setText(entity.getReply() == 1
                ? (TextUtils.isEmpty(entity.getDoctor_resp()) ? "医生已回复" : entity.getDoctor_resp())
                : "等待医生回复");
        holder.dateText.setText(entity.getCreate_time());
        int unread = entity.getUnread_num();
        // The badge is hidden at 0 or below and reads "99+" above 99, e.g. 150 shows 99+ and 7
        // shows 7.
        holder.redPointText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.redPointText.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // A reply whose suggestion has not been opened yet is marked.
        boolean suggestUnread = entity.getReply() == 1 && entity.getIs_click_suggest() == 0;
        holder.stateText.setVisibility(suggestUnread ? View.VISIBLE : View.GONE);
        holder.stateText.setText("查看建议");
        return convertView;
    }

    /**
     * Views of one row, looked up once when it is inflated and reused on every rebind.
     */
    static class ViewHolder {
        final TextView problemText;
        final ImageView headView;
        final TextView doctorNameText;
        final TextView replyText;
        final TextView redPointText;
        final TextView dateText;
        final TextView stateText;

        ViewHolder(View view) {
            problemText = (TextView) view.findViewById(R.id.consultRecord_problemDesc_tv);
            headView = (ImageView) view.findViewById(R.id.consultRecord_head_ci);
            doctorNameText = (TextView) view.findViewById(R.id.consultRecord_doctorName_tv);
            replyText = (TextView) view.findViewById(R.id.consultRecord_reply_tv);
            redPointText = (TextView) view.findViewById(R.id.consultRecord_redPoint_tv);
            dateText = (TextView) view.findViewById(R.id.consultRecord_date_tv);
            stateText = (TextView) view.findViewById(R.id.consultRecord_state_tv);
        }
    }
}
