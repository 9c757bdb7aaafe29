/*
 * Frame holding a horizontal RecyclerView of blog posts; setData swaps in a new adapter on each
 * call rather than updating the old one.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pribelio.usereasyhin.adapter.RecommendBlogAdapter;
import com.pribelio.usereasyhin.entity.EncyRecommendBlog;

import java.util.List;

/**
 * Blog block of the recommend feed: the blog posts side by side in a row that scrolls sideways.
 */
public class EncyRecommendBlogView extends FrameLayout {

    private final RecyclerView blogList;

    public EncyRecommendBlogView(Context context) {
        this(context, null);
    }

    public EncyRecommendBlogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blogList = new RecyclerView(context);
        // Horizontal and not reversed, so the first post is at the left.
        blogList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        blogList.setHorizontalScrollBarEnabled(false);
        // Full width, with the height wrapping the list's content.
        addView(blogList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<EncyRecommendBlog> blogs) {
        blogList.setAdapter(new RecommendBlogAdapter(getContext(), blogs));
    }
}
