/*
 * Lists a doctor's comments with pull-to-refresh, and loads older pages using the createTime of
 * the last loaded comment. The doctor and any comments already fetched come from the launch extras
 * or saved state, and loadData issues a refresh right away. Both request kinds share one success
 * listener and one failure listener. They are told apart by the loadMode passed as listener id: 1
 * for refresh, 2 for load more. Both update the same comments list the adapter was built with.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Comment;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.GetDoctorCommentRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.CommentAdapter;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DoctorCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {
    private PullToRefreshListView listView;
    private CommentAdapter commentAdapter;

    /**
     * The same list object is given to CommentAdapter. Refreshes clear and refill it in place, and
     * load-more appends to it.
     */
    private List<Comment> comments;//评论列表
    /**
     * Supplies the uin for every request and the comment count shown in the title.
     */
    private Doctor doctor; //接收的原生的数据，获取评论条数


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            doctor = (Doctor) intent.getParcelableExtra("doctor");
            // Without this extra the screen starts from an empty list.
            if (intent.hasExtra("comment_list")) {
                comments = intent.getParcelableArrayListExtra("comment_list");
            } else {
                comments = new ArrayList<Comment>();
            }
        } else {
            doctor = (Doctor) savedInstanceState.getParcelable("doctor");
            comments = savedInstanceState.getParcelableArrayList("comment_list");
        }
        setContentView(R.layout.activity_comment);
        initViews();
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("doctor", doctor);
        outState.putParcelableArrayList("comment_list", (ArrayList<Comment>) comments);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView titleName, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftIcon, titleName, rightButton, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.doctor_comment_format, doctor.getCommentCount()));
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        listView.setOnPullToRefreshListener(this);
        listView.setOnItemClickListener(this);
        commentAdapter = new CommentAdapter(this, comments);
        listView.getListView().setAdapter(commentAdapter);
    }

    private void loadData() {
        // When no comments were passed in, the content view is shown before the first refresh.
        if (comments.isEmpty())
            showContent();
        onPullDownRefresh();
    }


    @Override
    public void onPullDownRefresh() {
        // A refresh passes Long.MAX_VALUE instead of a real createTime as its starting point, so
        // it is not bounded by any loaded comment.
        requestComments(1, Long.MAX_VALUE, 2);
    }

    @Override
    public void onLoadMore() {
        // Load-more needs a last comment to page from; with none, it only stops the footer and
        // disables further loading.
        if (comments.isEmpty()) {
            listView.loadMoreComplete();
            listView.setLoadMoreEnable(false);
        } else {
            requestComments(2,
                    comments.get(comments.size()-1).getCreateTime(), 2);
        }

    }

    /**
     * loadMode is the listener id echoed back in the callbacks; type is the value sent as the
     * request's type.
     */
    private void requestComments(int loadMode, long createTime, int type) {
        GetDoctorCommentRequest request = new GetDoctorCommentRequest(this);
        request.setDoctorUin(doctor.getUin());
        request.setType(type);
        request.setWeight(createTime);
        request.registerListener(loadMode, successListener, failListener);
        request.submit();
    }

    private Request.SuccessResponseListener<List<Comment>> successListener = new Request.SuccessResponseListener<List<Comment>>() {
        @Override
        public void onSuccess(int requestType, List<Comment> entity) {
           handleResult(requestType, entity);
        }

        public void handleResult(int requestType, List<Comment> entity) {
            // requestType is the loadMode that requestComments gave to registerListener.
            if(requestType == 1) {

                listView.refreshComplete();
                // Cleared before the emptiness check, so an empty refresh also drops earlier
                // comments from the shared list.
                comments.clear();
                if (entity.isEmpty()) {
                    showNoNetwork();
                } else {

                    comments.addAll(entity);
                    // A non-empty refresh turns load-more back on after an earlier empty page
                    // switched it off.
                    listView.setLoadMoreEnable(true);
                    commentAdapter.replaceItems(comments, true);
                    hideLoading();
                }
            } else if(requestType == 2) {
                listView.loadMoreComplete();
                if(entity.isEmpty()) {
                    // An empty page ends paging until the next non-empty refresh.
                    listView.setLoadMoreEnable(false);
                } else {
                    comments.addAll(entity);
                    commentAdapter.replaceItems(comments, true);
                }
            }
        }
    };

    private Request.FailResponseListener failListener = new Request.FailResponseListener() {
        @Override
        public void onFailure(int reqType, int subType, int status, String desc) {
            // The server's desc is shown for every failure; after that, only the indicator for the
            // failed mode is stopped.
            ToastUtils.showToast(desc);

            if(reqType == 1) {
                listView.refreshComplete();
                // The empty view appears only when nothing is left to show.
                if (comments.isEmpty()) {
                    showEmpty();
                }
            } else if(reqType == 2) {
                listView.loadMoreComplete();
                if(comments.isEmpty()) {
                    listView.setLoadMoreEnable(false);
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
