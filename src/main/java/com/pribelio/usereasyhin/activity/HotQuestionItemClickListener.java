package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pribelio.common.protocol.HotQuestionRequest;

/**
 * A row opens its question's detail page, with the praise buttons, for result 2001.
 */
public class HotQuestionItemClickListener implements AdapterView.OnItemClickListener {

    private final HotQuestionListActivity activity;

    public HotQuestionItemClickListener(HotQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's refresh header takes position 0, so the row is asked of the list itself.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof HotQuestionRequest.HotQuestionEntry)) {
            return;
        }
        HotQuestionRequest.HotQuestionEntry entry = (HotQuestionRequest.HotQuestionEntry) item;
        Intent intent = new Intent(activity, HotQuestionDetailsActivity.class);
        intent.putExtra("questionurl", entry.getQuestionDetail());
        intent.putExtra("questionId", entry.getId());
        intent.putExtra("praisecount", entry.getPraiseCount());
        activity.startActivityForResult(intent, 2001);
    }
}
