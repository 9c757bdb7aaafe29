/*
 * Shows the sub-tags of one parent tag as pager tabs, with a drop-down TagPopup that lists the
 * same tags and jumps between pages. onCreate reads or restores the parent id, title and tag list,
 * and initViews builds the popup and adapter over that list. loadData then shows the loading view
 * and requests the sub-tags for the parent id. On success the response list replaces tagList, and
 * updateData passes it to the popup, the adapter and the tab strip; on failure the screen closes
 * only if it has no tags yet. The arrow toggles the popup, and the popup's callbacks rotate the
 * arrow and swap the tab strip with the headline.
 */
package com.pribelio.usereasyhin.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.entity.QuestionSubTag;
import com.pribelio.common.protocol.GetSubTagRequest;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.HotQuestionSecondaryPagerAdapter;
import com.pribelio.usereasyhin.popup.TagPopup;
import com.pribelio.usereasyhin.fragment.HotQuestionSecondaryFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门问题分组
 *
 */
public class HotQuestionSecondaryActivity extends BaseActivity implements TagPopup.OnStateListener, TagPopup.OnSelectListener {
    public static final String TAG = HotQuestionSecondaryActivity.class.getSimpleName();

    private View arrowView;
    private View headlineView;
    private PagerTabScript tabIndicator;
    private ViewPager viewPager;
    private HotQuestionSecondaryPagerAdapter adapter;
    /**
     * -1 when the launching intent has no "parent_id"; passed unchanged to the adapter and to the
     * request.
     */
    private int parentId;
    private String title;

    private TagPopup tagPopup;

    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    /**
     * The popup and adapter are built with this list, and onSuccess replaces the reference, so
     * updateData must hand the new list to both.
     */
    List<QuestionSubTag> tagList;

    /**
     * The extra keys here match the ones onCreate reads and onSaveInstanceState writes; changing
     * one key means changing all three places.
     */
    public static void start(Context context, int parentId, String title) {
        Intent i = new Intent(context, HotQuestionSecondaryActivity.class);
        i.putExtra("parent_id", parentId);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the intent and starts with an empty list, while a recreated
        // activity takes the saved list so its tabs exist at once. Both paths still call loadData
        // below, so the list is replaced again once the request succeeds.
        if (savedInstanceState == null) {
            parentId = getIntent().getIntExtra("parent_id", -1);
            title = getIntent().getStringExtra("title");
            tagList = new ArrayList<>();
        } else {
            parentId = savedInstanceState.getInt("parent_id");
            title = savedInstanceState.getString("title");
            tagList = savedInstanceState.getParcelableArrayList("tag_list");
        }
        // The layout must be set before initViews, because its findViewById calls depend on it.
        setContentView(R.layout.activity_hot_question_secondary);
        initViews();
        loadData();
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView title, Button rightButton, ImageView rightIcon) {
        leftIcon.setVisibility(View.VISIBLE);
        // this.title is the field; the bare title here is the title-bar TextView parameter that
        // shadows it.
        title.setText(this.title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("parent_id",parentId);
        outState.putString("title",title);
        // Saved so a recreated activity can build its tabs from the tags it already had while
        // loadData runs again.
        outState.putParcelableArrayList("tag_list", (ArrayList<? extends Parcelable>) tagList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void clickReload(View v) {
        loadData();
    }

    private void loadData() {
        showLoading();
        requestSubTags();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // On a fresh launch the list passed here is still empty; the tags arrive later through
        // updateData.
        tagPopup = new TagPopup(this, tagList);
        tagPopup.setOnStateListener(this);
        tagPopup.setOnSelectListener(this);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new HotQuestionSecondaryPagerAdapter(getSupportFragmentManager(), tagList, parentId);
        viewPager.setAdapter(adapter);
        tabIndicator = (PagerTabScript) findViewById(R.id.view_indicator);
        tabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
        tabIndicator.setTextColorResource(R.color.black_opacity_90);
        tabIndicator.setTabBackground(R.drawable.selector_menu_item);
        tabIndicator.setSelectedTextColor(getResources().getColor(R.color.mime_text_color));
        tabIndicator.setViewPager(viewPager);
        arrowView = findViewById(R.id.img_arrow);
        arrowView.setOnClickListener(this);
        headlineView = findViewById(R.id.text_hot_headline);
        // Both animators come from the platform fade animations, set to 200 ms to match the arrow
        // rotation. They get no target until a popup callback sets one.
        fadeInAnimator = AnimatorInflater.loadAnimator(this, android.R.animator.fade_in);
        fadeInAnimator.setDuration(200);
        fadeOutAnimator = AnimatorInflater.loadAnimator(this, android.R.animator.fade_out);
        fadeOutAnimator.setDuration(200);
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.img_arrow:
                // Before the popup opens it is told which page is showing, so it marks that tag.
                // It drops below the tab strip, raised by 1 dp converted to pixels so it overlaps
                // the strip's bottom edge.
                if (tagPopup.isShowing()) {
                    tagPopup.dismiss();
                } else {
                    tagPopup.setSelectedPosition(viewPager.getCurrentItem());
                    tagPopup.showAsDropDown(tabIndicator, 0, -DensityUtil.dip2px(1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTagPopupClosed() {
        // The two shared animators are re-targeted on every open and close. Closing fades the tabs
        // back in and the headline out, the reverse of opening.
        arrowView.animate().rotation(0).setDuration(200).start();
        fadeOutAnimator.setTarget(headlineView);
        fadeOutAnimator.start();
        fadeInAnimator.setTarget(tabIndicator);
        fadeInAnimator.start();
    }

    @Override
    public void onTagPopupOpened() {
        // Turns the arrow upside down and fades the tab strip out and the headline in;
        // onTagPopupClosed undoes both.
        arrowView.animate().rotation(180).setDuration(200).start();
        fadeOutAnimator.setTarget(tabIndicator);
        fadeOutAnimator.start();
        fadeInAnimator.setTarget(headlineView);
        fadeInAnimator.start();
    }

    @Override
    public void selectPage(int position) {
        // The popup's index is used as the page index, which holds because popup and adapter are
        // always given the same list. The false argument jumps without a smooth scroll.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void finish() {
        // Dismisses an open popup first, so its window is closed before the activity finishes.
        if (tagPopup != null && tagPopup.isShowing()) {
            tagPopup.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestSubTags() {
        GetSubTagRequest request = new GetSubTagRequest(getApplicationContext());
        // Listener id 1 reaches both callbacks as requestId; neither callback reads it.
        request.registerListener(1, new Request.SuccessResponseListener<GetSubTagRequest.Result>() {
            @Override
            public void onSuccess(int requestId, GetSubTagRequest.Result response) {
                // Replaces the list rather than filling it, so updateData has to pass the new
                // reference on.
                tagList = response.subTags;
                updateData();
                hideLoading();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int localErrorCode, int serviceErrorCode, String msg) {
                // With no tags on screen there is nothing to show, so the screen closes. With a
                // restored list it stays open, and only the loading view is hidden.
                if (tagList.isEmpty()) {
                    finish();
                } else {
                    hideLoading();
                }
            }
        });
        // The parent id decides which sub-tags the request returns; it is set before submit.
        request.setParentId(parentId);
        request.submit();
    }

    /**
     * 更新子标签数据
     */
    final void updateData() {
        // Refreshes the popup and the adapter first and the tab strip last, so the strip rebuilds
        // after the adapter already holds the new list.
        tagPopup.setTags(tagList);
        adapter.setSubTags(tagList);
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    protected void onNetworkReconnected() {
        // Refreshes only the fragment of the page now showing. Any exception, such as no fragment
        // for that index or one of another type, is printed and ignored.
        try {
            ((HotQuestionSecondaryFragment) adapter.findFragment(viewPager.getCurrentItem())).onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
