/*
 * Binds recommended blog entries as cards with an image, an author line and the content text.
 * Tapping a card opens the blog link in the article web page unless UiUtils reports a fast click.
 * The layout mode depends only on the item count, so adding or removing items switches the cards
 * between the single full-width card and the sideways-scrolling set.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyRecommendBlog;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

public class RecommendBlogAdapter extends BaseRecyclerAdapter<EncyRecommendBlog> {
    public RecommendBlogAdapter(Context context, List<EncyRecommendBlog> items) {
        super(context, items);
    }

    @Override public int getLayoutRes(int position) {
        return R.layout.item_ency_recomm_weibo;
    }

    /** 1 when there is a single blog, which then spans the row; 0 when several scroll sideways. */
    public int getLayoutMode() {
        // Recomputed from getItemCount on every call, so it always follows the current list size.
        // Both an empty list and a list of several items give 0.
        return getItemCount() == 1 ? 1 : 0;
    }

    @Override public void bindItem(RecyclerViewHolder holder, final EncyRecommendBlog blog, int position) {
        ImageView imgBlog = (ImageView) holder.findView(R.id.img_blog);
        TextView textAuthor = (TextView) holder.findView(R.id.text_author_blog);
        TextView textContent = (TextView) holder.findView(R.id.text_content_blog);
        // Only layout mode 1 widens the image, to screenWidth minus 30dp. In other modes the width
        // comes from the layout file.
        if (getLayoutMode() == 1) {
            imgBlog.getLayoutParams().width = EHApp.screenWidth - EHUtils.dipToPx(30);
        }
        textContent.setText(blog.getContent());
        // The author line is a fixed label followed by the blog's name.
        textAuthor.setText("专栏作者: " + blog.getName());
        ImageLoader.loadAdImage(imgBlog,blog.getImgUrl());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // 防重复点击。
                if (!UiUtils.isFastClick()) {
                    // Passes the blog link, the blog name and a fixed source string to the web
                    // page.
                    ArticleDetailsWebActivity.start(context, blog.getLink(), blog
                            .getName(), "EncyRecommend");
                }
            }
        });
    }
}
