/*
 * Shows one sub-tab of hot questions in a pull-to-refresh list that pages by weight. The fragment
 * is its own success and failure listener. Update type 1 replaces the list and writes it to the
 * file cache, and any other type appends a page fetched after the last item's weight. After each
 * load the adapter's data is sorted by weight and becomes the questions field, which is what
 * onSaveInstanceState stores. Load-more stays on only when a page returns a non-empty multiple of
 * 10 items.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.common.entity.HotQuestion;
import com.pribelio.common.protocol.GetHotQuestionRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ComparatorUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HotQuestionDetailActivity;
import com.pribelio.usereasyhin.adapter.HotQuestionAdapter;
import com.pribelio.usereasyhin.utils.SerializableFileCache;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotQuestionSecondaryFragment extends UserBaseFragment implements
        AdapterView.OnItemClickListener, Request.FailResponseListener,
        Request.SuccessResponseListener<List<HotQuestion>> ,PullToRefreshListView.OnPullToRefreshListener
{

    public  static  final String TAG = HotQuestionSecondaryFragment.class.getName();

    private PullToRefreshListView      listView;
    private HotQuestionAdapter         adapter;

    private List<HotQuestion> questions;
    private int               fatherTagId;
    private int               tagId;

    public static Fragment newInstance(int patientId, int fatherTagId, int tagId)
    {
        // Only the two tag ids go into the arguments. The fragment is then created by class name
        // through Fragment.instantiate.
        Bundle args = new Bundle();
        args.putInt("father_tag_id", fatherTagId);
        args.putInt("tag_id", tagId);
        return Fragment.instantiate(EHApp.getInstance(), TAG, args);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A restored bundle supplies the tags and the last questions. A fresh instance reads the
        // tags from the arguments, so it needs the arguments that newInstance sets.
        if (bundle != null)
        {
            questions = bundle.getParcelableArrayList("hot_question");
            fatherTagId = bundle.getInt("father_tag_id");
            tagId = bundle.getInt("tag_id");
        }
        else
        {
            questions = new ArrayList<>();
            fatherTagId = getArguments().getInt("father_tag_id");
            tagId = getArguments().getInt("tag_id");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        bundle.putInt("father_tag_id",fatherTagId);
        bundle.putInt("tag_id", tagId);
        // The cast needs questions to be an ArrayList. It starts as one and later points to the
        // adapter's list.
        bundle.putParcelableArrayList("hot_question", (ArrayList<? extends Parcelable>) questions);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The list is built and loaded only when detachContentView returns null. Otherwise the
        // existing content is reused without a request.
        if(detachContentView() == null)
        {
            View view = inflater.inflate(R.layout.fragment_hot_question_secondary, container, false);
            wrapWithStateLayout(view);

            setupListView(view);
            showLoading();
            // The first load uses cursor 0 and update type 1, the same as refresh and reload, so
            // it replaces the list.
            requestQuestions(0, 1);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupListView(View layout)
    {
        listView = (PullToRefreshListView) layout.findViewById(R.id.view_pull_to_refresh);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        listView.getListView().setBackgroundResource(R.drawable.layer_gray_both_border);
        adapter = new HotQuestionAdapter(getActivity(), questions);

        listView.setAdapter(adapter);
    }

    @Override
    public void onReload(View view)
    {
        showLoading();
        requestQuestions(0, 1);
    }

    @Override
    protected void onNetworkReconnect()
    {
        super.onNetworkReconnect();
        if (stateLayout != null && stateLayout.getState() == 0)
        {
            if(adapter.getCount()>0)
                listView.setLoadMoreEnable(true);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh()
    {
        requestQuestions(0,1);
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore()
    {
        // The cursor is the weight of the last item in the sorted list, or 0 when getItem returns
        // null.
        requestQuestions(getLastWeight(), 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(!UiUtils.isFastClick())
        {
            HotQuestion question = (HotQuestion) parent.getAdapter().getItem(position);
            if(question != null)
            {
                HotQuestionDetailActivity.start(getActivity(), "详情", question.getQuestionDetail());
            }
        }
    }

    private void requestQuestions(long cursor, int updateType)
    {
        Request.SuccessResponseListener<List<HotQuestion>> success = this;
        Request.FailResponseListener failure = this;

        GetHotQuestionRequest request = new GetHotQuestionRequest(getActivity());
        // Every request uses a fixed user id. The sub-tab id and the parent tag id choose which
        // list comes back.
        request.setUserId("pribelio_tourist");
        request.setSubTabId(tagId);
        request.setTagId(fatherTagId);
        request.setUpdateType(updateType);
        request.setWeight(cursor);
        // The update type doubles as the request type that onSuccess and onFailure branch on.
        request.registerListener(updateType, success, failure);
        request.submit();
    }

    @Override
    public void onSuccess(int updateType, List<HotQuestion> response)
    {
        onQuestionsLoaded(updateType, response);
    }

    @Override
    public void onFailure(int requestType, int errorCode, int protocolErrcode, String errInfo)
    {
        ToastUtils.showToast(errInfo);
        if (questions != null && !questions.isEmpty()) //使用缓存数据
        {
            showContent();
        }
        else
        {
            // A code above -4 shows the network error page, and any other code shows the empty
            // page.
            if(errorCode > -4)
            {
                showNetworkError();
            }
            else
            {
                showEmpty();
            }
        }
        // Type 1 only stops the pull-down indicator. Any other type also turns off load-more until
        // onNetworkReconnect or a later load turns it back on.
        if (requestType == 1)
        {
            listView.refreshComplete(); //停止下拉刷新
        }
        else
        {
            listView.setLoadMoreEnable(false);
            listView.loadMoreComplete();
        }
    }


    public void onQuestionsLoaded(int updateType, List<HotQuestion> questionList)
    {
        if (updateType == 1) //下拉
        {
            adapter.setData(questionList, false);
            listView.refreshComplete();

            try
            {
                // A reply that is not an ArrayList fails the cast. The exception is caught and
                // logged, so the list is still shown.
                SerializableFileCache.saveObjectAsync("hot_question", (ArrayList<HotQuestion>) questionList, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Any type other than 1 appends to the items already shown.
            adapter.addData(questionList, false);
            listView.loadMoreComplete();
        }

        // For example, 10 or 20 items leave load-more on, while 7 or 0 items turn it off because a
        // short page is taken as the end.
        listView.setLoadMoreEnable(questionList.size() > 0 && questionList.size() % 10 == 0);
        if(adapter.getCount() > 0)
        {
            // Sorting runs on the adapter's own list after every load, so appended pages are
            // merged in by weight, and questions then points to that list.
            Collections.sort(adapter.getData(), ComparatorUtils.getWeightComparator());
            adapter.notifyDataSetChanged();
            questions = adapter.getData();

            showContent();
        }
        else
        {
            showEmpty();
        }
    }

    private long getLastWeight()
    {
        long weight = 0;
        // The weight of the last item after sorting becomes the load-more cursor. It is 0 if
        // getItem returns null.
        HotQuestion question = adapter.getItem(adapter.getCount() - 1);
        if (question != null)
        {
            weight = question.getWeight();
        }
        return weight;
    }

   public void scrollToTop()
    {
        this.listView.getListView().smoothScrollToPosition(0);
    }

}
