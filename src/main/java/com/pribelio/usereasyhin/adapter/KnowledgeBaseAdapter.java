/*
 * Lists knowledge-base items as text rows. Tapping a row opens KnowledgeBaseListActivity with the
 * item's text, its physical id and the adapter's current keyword.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.KnowledgeBaseListActivity;
import com.pribelio.usereasyhin.entity.KnowledgeBaseEntity;

import java.util.List;

/**
 * 知识库适配器
 */

public class KnowledgeBaseAdapter extends BaseRecyclerAdapter<KnowledgeBaseEntity.item> {

    /**
     * Read when a row is tapped, not when it is bound, so a later setKeyword call also applies to
     * rows already on screen.
     */
    private String keyword;

    public KnowledgeBaseAdapter(Context context, List<KnowledgeBaseEntity.item> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_knowledge_base;
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final KnowledgeBaseEntity.item knowledgeItem, int position) {
        TextView textView = (TextView) viewHolder.findView(R.id.tv_knowledge_item);
        textView.setText(knowledgeItem.getText());

        // Casts the adapter's context to Activity, so the adapter needs an Activity context.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeBaseListActivity.start((Activity) context, knowledgeItem.getText(), knowledgeItem.getF_physical_id(), keyword);
            }
        });
    }
}
