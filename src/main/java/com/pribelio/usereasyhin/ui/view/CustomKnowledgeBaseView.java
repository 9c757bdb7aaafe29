/*
 * Stacks a title text above a recycler list, both built in code on white backgrounds. setTv_title
 * sets the title. loadItems gives the list a new layout manager and a new adapter on each call.
 */
package com.pribelio.usereasyhin.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.adapter.KnowledgeBaseAdapter;
import com.pribelio.usereasyhin.entity.KnowledgeBaseEntity;
import com.pribelio.usereasyhin.view.MeasureHeightRecyclerView;

import java.util.List;

/**
 * One knowledge-base category: its title over its items. Type 1 lists the items one per row;
 * other types set them three to a row. An item opens the article list of that topic.
 */
public class CustomKnowledgeBaseView extends LinearLayout {

    private final TextView titleText;
    private final MeasureHeightRecyclerView itemList;

    public CustomKnowledgeBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels for the display's density. At density 3 it is 36 px; the title
        // then gets 18 px below it, and the list gets 36 px at the sides and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        titleText = new TextView(context);
        titleText.setTextColor(0xFF333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setPadding(padding, padding, padding, padding / 2);
        titleText.setBackgroundColor(0xFFFFFFFF);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        itemList = new MeasureHeightRecyclerView(context);
        itemList.setBackgroundColor(0xFFFFFFFF);
        itemList.setPadding(padding, 0, padding, padding);
        addView(itemList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTv_title(String title) {
        titleText.setText(title);
    }

    public void loadItems(List<KnowledgeBaseEntity.item> items, int type) {
        // Type 1 gives one column and any other value gives three; for example, type 2 sets three
        // items to a row.
        itemList.setLayoutManager(new GridLayoutManager(getContext(), type == 1 ? 1 : 3));
        itemList.setAdapter(new KnowledgeBaseAdapter(getContext(), items));
    }
}
