/*
 * Feeds a RecyclerView with encyclopedia health tags. First-level tags become section titles, and
 * every other item becomes a tappable tag that opens an article page. getItemViewType picks the
 * layout through getLayoutRes, and bindItem fills that layout by casting the item to the matching
 * subtype.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyHealthTag;
import com.pribelio.usereasyhin.entity.EncyclopediaHealthFirstTag;
import com.pribelio.usereasyhin.entity.EncyclopediaHealthSecondTag;
import com.pribelio.usereasyhin.utils.EventTracker;

import java.util.List;

public class EncyHealthTagAdapter extends BaseRecyclerAdapter<EncyHealthTag> {

    public EncyHealthTagAdapter(Context context, List<EncyHealthTag> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a first-level tag is type 1 and is later cast to
        // EncyclopediaHealthSecondTag, so every item must be one of those two classes.
        return items.get(position) instanceof EncyclopediaHealthFirstTag ? 0 : 1;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return viewType == 0 ? R.layout.item_ency_health_title : R.layout.item_ency_health_tag;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final EncyHealthTag item, int position) {
        switch (getItemViewType(position)) {
            case 0:
                TextView firstTag = (TextView) holder.findView(R.id.text_first_tag);

                // The first two positions pass 15 instead of 20 to the margin call.
                if (position == 0 || position == 1) {
                    UiUtils.setMargin(holder.findView(R.id.layout_root), 15, 1);
                } else {
                    UiUtils.setMargin(holder.findView(R.id.layout_root), 20, 1);
                }

                String title = ((EncyclopediaHealthFirstTag) item).getFirstTag();
                // An empty title is made INVISIBLE, so it still takes up space, and the divider
                // follows the same check.
                if (EHUtils.isNotEmpty(title)) {
                    firstTag.setVisibility(View.VISIBLE);
                    firstTag.setText(title);
                } else {
                    firstTag.setVisibility(View.INVISIBLE);
                }

                holder.findView(R.id.divider).
                        setVisibility(
                                EHUtils.isNotEmpty(((EncyclopediaHealthFirstTag) item).getFirstTag()) ? View.VISIBLE : View.INVISIBLE);
                break;

            case 1:
                TextView tag = (TextView) holder.findView(R.id.text_tag);
                // A new listener is set on each bind so it uses the current item. Double taps are
                // ignored, and the event is tracked only when the article page is opened.
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NoDoubleClickUtlis.isDoubleClick()){
                            String url = ((EncyclopediaHealthSecondTag) item).getLink();
                            ArticleDetailsWebActivity.start(context,url , ((EncyclopediaHealthSecondTag) item).getTag(), "EncyHealthAdapter");
                            EventTracker.getInstance().trackProductClickFlag(EncyHealthTagAdapter.class.getSimpleName(), "HealthDetail", true);
                        }
                    }
                });
                String secondTag = ((EncyclopediaHealthSecondTag) item).getTag();
                // Empty tags are removed from the layout (GONE), unlike empty titles, which keep
                // their space.
                if (EHUtils.isNotEmpty(secondTag)) {
                    tag.setVisibility(View.VISIBLE);
                    tag.setText(secondTag);
                } else {
                    tag.setVisibility(View.GONE);
                }
                break;
        }

    }
}
