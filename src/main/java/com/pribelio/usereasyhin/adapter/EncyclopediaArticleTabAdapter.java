/*
 * Shows an article list containing one tab header row, pinned at position 1, that switches between
 * two sort orders. Each entity's item type chooses its row: 1 inflates the tab header, any other
 * value the article layout, each with its own holder in the view tag. The sortByNew flag is the
 * only state the tabs share. A tap on the inactive tab flips it, reports it to the
 * OnTabChangeListener and calls notifyDataSetChanged, whose redraw makes applyTabColors restyle
 * both tabs. The adapter itself reorders nothing.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyclopediaArticleListEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.TimeAgoUtils;
import com.pribelio.usereasyhin.view.PinnedSectionListView;
import com.wefika.flowlayout.FlowLayout;

import java.util.List;

/**
 * Tab：
 * 1. section类型，为pinned section (通过 {@link com.pribelio.usereasyhin.adapter.EncyclopediaArticleTabAdapter#isItemViewTypePinned}
 * 确定是否是pinned section)
 * 2.section使用TabHeaderViewHolder（见ViewHolder的名字切换）
 * 3. Item使用EncyclopediaArticleViewHolder
 * 4. Listview的getView中 从convertView中检索到的ViewHolder，对于TabHeader和Item viewholder的类型是不同的
 */
public class EncyclopediaArticleTabAdapter extends ObjectListAdapter<EncyclopediaArticleListEntity.KnowledgesListBean>
        implements PinnedSectionListView.PinnedSectionListAdapter {
    public LayoutInflater inflater;
    private Context hostContext;
    private FlowLayout.LayoutParams tabLayoutParams;
    private Resources resources;
    private int itemPadding;
    /**
     * True while the hot tab carries the accent colours. isNewTabSelected returns its negation,
     * and both tab taps flip it.
     */
    private boolean sortByNew;
    private OnTabChangeListener tabChangeListener;
    /**
     * A fixed 37dp height forced onto every tab header row.
     */
    private int tabHeight;

    public EncyclopediaArticleTabAdapter(Context context, List<EncyclopediaArticleListEntity.KnowledgesListBean> tList) {
        super(context, tList);
        this.hostContext = context;
        this.resources = hostContext.getResources();
        itemPadding = EHUtils.dipToPx(hostContext, 5);
        tabLayoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes left, top, right, bottom, so these params carry 5dp top and right
        // margins.
        tabLayoutParams.setMargins(0, itemPadding, itemPadding, 0);
        inflater = LayoutInflater.from(context);

        tabHeight = EHUtils.dipToPx(hostContext, 37);
    }

    private void applyTabColors(TabHeaderViewHolder tabHolder) {
        // Index 0 holds the accent text and divider colour; index 1 holds the idle grey text with
        // a white divider.
        String[] colorTextDatas = new String[]{"#FC7662", "#878787"};
        String[] colorDividers = new String[]{"#FC7662", "#FFFFFF"};

        // When sortByNew is true the hot tab gets the accent and the new tab gets the idle
        // colours; otherwise the two swap.
        if (sortByNew) {
            int idx = 0;
            tabHolder.tvHot.setTextColor(Color.parseColor(colorTextDatas[idx]));
            tabHolder.dividerHot.setBackgroundColor(Color.parseColor(colorDividers[idx]));

            idx = 1;
            tabHolder.tvNew.setTextColor(Color.parseColor(colorTextDatas[idx]));
            tabHolder.dividerNew.setBackgroundColor(Color.parseColor(colorDividers[idx]));
        } else {
            int idx = 1;
            tabHolder.tvHot.setTextColor(Color.parseColor(colorTextDatas[idx]));
            tabHolder.dividerHot.setBackgroundColor(Color.parseColor(colorDividers[idx]));

            idx = 0;
            tabHolder.tvNew.setTextColor(Color.parseColor(colorTextDatas[idx]));
            tabHolder.dividerNew.setBackgroundColor(Color.parseColor(colorDividers[idx]));
        }
    }

    @Override
    public int getViewTypeCount() {
        // Item types from getItemType must stay at 0 or 1 to fit this count, because ListView
        // indexes its recycled views by type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        TabHeaderViewHolder tabHolder = null;
        EncyclopediaArticleViewHolder articleHolder = null;

        // ListView only hands back a convertView of the same view type, so each branch casts the
        // tag to the holder type that branch created.
        if (convertView == null) {
            if (itemViewType == 1) {//tab
                convertView = inflater.inflate(R.layout.item_encyclopedia_article_list_tab, parent, false);
                tabHolder = new TabHeaderViewHolder(convertView);
                convertView.setTag(tabHolder);

                // Inflating against the parent gives the root real layout params, which is why the
                // height can be set here. The object is changed in place, with no setLayoutParams
                // call.
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = tabHeight;
            } else {//item
                convertView = inflater.inflate(R.layout.item_encyclopedia_article_list, parent, false);
                articleHolder = new EncyclopediaArticleViewHolder(convertView);
                convertView.setTag(articleHolder);
            }
        } else {
            if (itemViewType == 1) {
                tabHolder = (TabHeaderViewHolder) convertView.getTag();
            } else {
                articleHolder = (EncyclopediaArticleViewHolder) convertView.getTag();
            }
        }

        final EncyclopediaArticleListEntity.KnowledgesListBean listEntity = getItem(position);

        // Only one holder is non-null: tabHolder when the type is 1, articleHolder otherwise.
        if (itemViewType == 1) {
            applyTabColors(tabHolder);
        } else {
            //医百科知识列表item
            ImageLoader.loadAdImage(articleHolder.image, listEntity.getKnowledgeSummaryPicUrl());
            ImageLoader.loadImage(articleHolder.creatorHead, listEntity.getKnowledgeCreaterHeadimg(), R.mipmap.icon_author_default);
            articleHolder.creatorDesc.setText(listEntity.getKnowledgeCreaterDesc());
            // The time must parse as a long, or Long.parseLong throws NumberFormatException.
            articleHolder.timeText.setText(TimeAgoUtils.formatTimeAgo(Long.parseLong(listEntity.getKnowledgeTime())));
            articleHolder.titleText.setText(listEntity.getKnowledgeTitle());
            articleHolder.readStatus.setText("阅读 " + listEntity.getKnowledgeReadNumber());
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Passes the entity's type straight through, so the data list decides where the header row
        // sits.
        return getItem(position).getItemType();
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Pins by position, not by type: only row 1 sticks, so the header entity has to be second
        // in the list.
        return position == 1;
    }

    /**
     * True when sortByNew is false, that is, when the new tab carries the accent colours.
     */
    public boolean isNewTabSelected() {
        return !sortByNew;
    }

    public void setTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Inner holder for article rows, mirroring the views of the item layout.
     */
    class EncyclopediaArticleViewHolder {
        private ImageView image;
        private ImageView creatorHead;
        private TextView creatorDesc;
        private TextView timeText;
        private TextView titleText;
        private TextView readStatus;

        public EncyclopediaArticleViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.img);
            creatorHead = (ImageView) v.findViewById(R.id.img_creator_head);
            creatorDesc = (TextView) v.findViewById(R.id.tv_creator_desc);
            timeText = (TextView) v.findViewById(R.id.tv_time);
            titleText = (TextView) v.findViewById(R.id.knowledge_title);
            readStatus = (TextView) v.findViewById(R.id.knowledge_statue);
        }
    }

    /**
     * A non-static holder, so its listeners can read and write the adapter's sortByNew and
     * tabChangeListener; the listeners are attached once per inflated header.
     */
    class TabHeaderViewHolder {
        View dividerHot;
        View dividerNew;
        TextView tvNew;
        TextView tvHot;

        public TabHeaderViewHolder(View v) {
            tvNew = (TextView) v.findViewById(R.id.tv_new);
            tvHot = (TextView) v.findViewById(R.id.tv_hot);
            dividerNew = v.findViewById(R.id.divider_new);
            dividerHot = v.findViewById(R.id.divider_hot);

            tvNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the hot tab is active; tapping the already-active new tab
                    // does nothing. The listener receives false.
                    if (sortByNew) {
                        sortByNew = false;
                        if (tabChangeListener != null) {
                            tabChangeListener.onTabChanged(sortByNew);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            /**
             * 当前为newTab ，变为哟hotTab
             */
            tvHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the new-tab handler: it switches only from the new tab and reports
                    // true.
                    if (!sortByNew) {
                        sortByNew = true;
                        if (tabChangeListener != null) {
                            tabChangeListener.onTabChanged(sortByNew);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * 用于监听tab的变化事件
     */
    public interface OnTabChangeListener {
        /**
         * Receives the updated sortByNew value: false after a tap on the new tab, true after a tap
         * on the hot tab.
         */
        void onTabChanged(boolean newTabFlag);
    }
}
