/*
 * Shows combined search results for a keyword: one request returns doctors, cases and articles
 * together, and bindResults flattens them into typed rows for SearchResultAdapter2. The keyword
 * comes from the "keyWords" fragment argument. A StatusInfo event with code 77 replaces the
 * keyword and runs the search again. initViews runs during onCreateView and must finish before
 * onActivityCreated sends the first request, because the response callbacks use the adapter and
 * the list view. resultList is rebuilt from scratch on each successful response, and tapping a
 * doctor row opens that doctor's profile.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.common.annotation.FragmentArgsInject;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.adapter.SearchResultAdapter2;
import com.pribelio.usereasyhin.request.SearchEncyclopediaRequest;
import com.pribelio.usereasyhin.entity.ArticleEntity;
import com.pribelio.usereasyhin.entity.CaseEntity;
import com.pribelio.usereasyhin.entity.EncySearchResultEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaSearchEntity;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.utils.StatusInfo;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchAllResultFragment extends UserBaseFragment
        implements AdapterView.OnItemClickListener,PullToRefreshListView.RefreshListener {
    /**
     * Stores the keyword under "keyWords", the same key that the annotated field below is filled
     * from when shouldInjectArguments returns true.
     */
    public static Fragment newInstance(String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", keyWord);
        return create(SearchAllResultFragment.class, bundle);
    }

    @FragmentArgsInject(key = "keyWords")
    private String keyWord;

    private PullToRefreshListView refreshListView;
    private SearchResultAdapter2 adapter;
    /**
     * Flat rows for the adapter, in a fixed order: doctor rows (type 2), then case rows (type 0),
     * then article rows (type 1).
     */
    private List<EncySearchResultEntity> resultList;
    /**
     * Holds the cases whose period id equals the user's current period; it is cleared before each
     * fill.
     */
    private List<EncySearchResultEntity> caseResultList;
    private int pageIndex = 1;
    /**
     * Read once in initViews; its currentPeriodId decides which cases bindResults prefers.
     */
    private UserConfig userConfig;

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views, lists and adapter are built only when detachContentView returns null, so later
        // calls reuse them instead of creating a second adapter.
        if (detachContentView() == null) {
            View contentView = inflater.inflate(R.layout.fragment_consume, container, false);
            wrapWithStateLayout(contentView);
            initViews(contentView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The error page stays up until the first response replaces it with content or with the
        // no-match message.
        showErrorPage();
        onPullDownRefresh();
    }


    private void initViews(View view) {
        userConfig = UserConfigHolder.getConfig();//获取配置信息
        resultList = new ArrayList<>();
        caseResultList = new ArrayList<>();
        adapter = new SearchResultAdapter2(getActivity(),resultList,getActivity());
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        refreshListView.setBackgroundColor(0xFFFFFFFF);
        if (refreshListView != null) {
            refreshListView.setAdapter(adapter);
            refreshListView.setOnPullToRefreshListener(this);
            refreshListView.setDivider(R.color.background);//设置分割线
            // Row taps go to onItemClick, which acts only on doctor rows.
            refreshListView.getListView().setOnItemClickListener(this);

        }
    }

    @Override
    public void onPullDownRefresh() {
        loadFirstPage();
    }

    /**
     * The combined search always asks for page 1, so a load-more pull does nothing here;
     * onNetworkReconnect also lands here when rows already exist.
     */
    @Override
    public void onLoadMore() {
    }


    public void onEventMainThread(StatusInfo info) {
        // An event with code 77 carries the new keyword in its message; the page returns to the
        // error page and the search runs again with that keyword.
        if (info.code == 77) {
            keyWord = info.message;
            LogUtils.debug("xu", "mKeyWord:" + keyWord);
            showErrorPage();
            onPullDownRefresh();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void loadFirstPage() {
        // Sends page 1 with request type 0, whose response is read for all three lists; the same 0
        // is also the listener code.
        requestSearch(1, 0);
    }

    private void requestSearch(int page, int requestCode) {
        SearchEncyclopediaRequest request = new SearchEncyclopediaRequest(getActivity());
        request.setKeyWord(keyWord);
        request.setPageIndex(page);
        request.setRequestType(requestCode);
        LogUtils.debug("xu", "searchRequest----mKeyWord:" + keyWord);
        request.registerListener(requestCode, new Request.SuccessResponseListener<EncyclopediaSearchEntity>() {
            @Override
            public void onSuccess(int requestType, EncyclopediaSearchEntity res) {
                handleResult(requestType, res);
            }

            public void handleResult(int requestType, EncyclopediaSearchEntity res) {
                // The highlight keyword lists come from the response, while the single keyword is
                // the one that was sent.
                adapter.setSearchKeywords(res.getKeyWordCaseList());
                adapter.setHighlightKeywords(res.getKeyWordArticleList());
                adapter.setSingleKeyword(keyWord);//设置单一关键字
                refreshListView.refreshComplete();
                //当搜索所有的文章，病例，还有医生三个列表都为空的时候显示暂时没有搜索匹配的内容
                if(res.getArticleList().size()<=0&&
                        res.getCaseList().size()<=0&& res.getDoctorsList().size()<=0){
                    showCodeMessage(R.mipmap.ic_norecord, "暂时没有与您搜索相匹配的内容","");
                }else {
                    showContent();
                    // bindResults rebuilds every row from this response alone.
                    bindResults(res);
                }
                }

        },
                new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestType, int errorCode, int errorType, String description) {
                        refreshListView.refreshComplete();
                        // Error codes above -4 show the generic network message; lower codes show
                        // the description passed in.
                        if (errorCode > -4)
                            ToastUtils.showToastResource(R.string.network_exception);
                        else
                            ToastUtils.showToast(description);

                        // Whatever the error, the screen ends on the no-match message, not on the
                        // network error page.
                        showContent();
                        //显示页面没有记录
                        showCodeMessage(R.mipmap.ic_norecord, "暂时没有与您搜索相匹配的内容", "");

                    }
                });
        request.submit();
    }

    //数据匹配显示
    private void bindResults(EncyclopediaSearchEntity data) {
        //先将搜索的数据结果清空
        resultList.clear();
        int docresultcount=3;//医生列表的数量最多三个
        int artresultcount=3;//文档列表数量最多三个
        //开始对数据进行填充，填充医生数据
        List<Doctor> docList = data.getDoctorsList();
        adapter.setDoctors(docList);
        // size starts as the reported doctor count and, if positive, is capped at 3 real entries;
        // for example, 5 doctors give 3 rows and 2 give 2. It is reused below as the number of
        // doctor rows.
        int size = data.getDoctorListCount();

        if (size > 0) {
            if (docList.size()>docresultcount)
                size=docresultcount;
            else
                size = docList.size();
            for (int i=0; i<size;i++){
                Doctor doc = docList.get(i);
                EncySearchResultEntity docresult=new EncySearchResultEntity();
                docresult.setType(2);
                // Only the first doctor row carries the section header flag.
                if(i==0)
                    docresult.setDoctorTitle(true);//添加一个医生标签
                docresult.setDoctorName(doc.getName());
                docresult.setTitle(doc.getTitle());
                docresult.setDoctorPlatformTitle(doc.getPlatformTitle());
                docresult.setSummary(doc.getSummary());
                docresult.setAddress(doc.getAddress());
                docresult.setAvatar(doc.getAvatar());
                docresult.setPraiseRate(doc.getPraiseRate());
                docresult.setDepartment(doc.getDepartment());
                docresult.setDoctorid(doc.getUin());//设置医生的id
                resultList.add(docresult);//医生一部分的数据填充完

                }

        }

        //填充病例数据

        List<CaseEntity> caseList = data.getCaseList();
        adapter.setCases(caseList);

        // The loop runs up to the reported case count and indexes caseList with it, so the count
        // must not exceed the list's length.
        int caseCount = data.getCaseListCount();
        if (caseCount > 0) {
            caseResultList.clear();

            for (int i = 0; i < caseCount; i++) {
                CaseEntity caseEntity = caseList.get(i);
                // Cases from the user's current period are preferred and are gathered first.
                if (caseEntity.getCasePeriodId() == userConfig.currentPeriodId) {
                    EncySearchResultEntity caseresult=new EncySearchResultEntity();
                    caseresult.setType(0);
                    caseresult.setCaseName(caseEntity.getCaseName());
                    caseresult.setCasePeriod(caseEntity.getCasePeriod());
                    caseresult.setCaseTagName(caseEntity.getCaseTagName());
                    caseresult.setLink(caseEntity.getCaseLink());
                    caseResultList.add(caseresult);//得到该疾病的病例数据
                }
            }
            // No case matches the current period, so cases are listed in the order returned,
            // grouped by period, with a header on the first case of each new period and at most
            // two periods shown.
            if(caseResultList.size()==0){
                LogUtils.debug("xu","未搜到");
                int caseperiodTotal = 0;

                for (int i = 0; i < caseCount; i++) {
                    CaseEntity caseEntity = caseList.get(i);

                    EncySearchResultEntity caseResult=new EncySearchResultEntity();
                    caseResult.setType(0);
                    caseResult.setCaseName(caseEntity.getCaseName());
                    caseResult.setCasePeriod(caseEntity.getCasePeriod());
                    caseResult.setCaseTagName(caseEntity.getCaseTagName());
                    caseResult.setLink(caseEntity.getCaseLink());

                    // A group starts at the first case and wherever the period id differs from the
                    // previous case's, so cases with the same id must be adjacent to form one
                    // group.
                    if (i == 0 || caseEntity.getCasePeriodId() != caseList.get(i - 1).getCasePeriodId()) {
                        caseperiodTotal++;
                        caseResult.setCaseTitle(true);
                    }
                    // The first case of a third group stops the loop before it is added, and the
                    // more item goes to the last case row added. For periods A, A, B, C, cases 0 to
                    // 2 are added, the loop stops at i = 3, and the more position is 2 plus the
                    // doctor row count.
                    if (caseperiodTotal > 2) {
                        if (i < caseCount) {
                            adapter.setMoreItemPosition(resultList.size() - 1);
                        }
                        break;
                    }
                    resultList.add(caseResult);
                }

            }else {

                // The matching cases follow the doctor rows. The first case row gets a header, and
                // the last one gets the more item when some cases were left out.
                resultList.addAll(caseResultList);
                LogUtils.debug("xu", "搜到mListData.size()" + resultList.size()+",,,size:"+caseCount+",,docroeSize:"+size);
                if (!docList.isEmpty()) {
                    // With doctors present, size is the doctor row count, so index size is the
                    // first case row. Example: 2 doctors and 3 matching cases out of 5 put the
                    // header on row 2, and since 5 - 2 = 3 is less than 5, the more item goes on
                    // row 4.
                    resultList.get(size).setCaseTitle(true);
                    if (resultList.size()- size<caseCount) {
                        adapter.setMoreItemPosition(resultList.size() - 1);
                    }
                }else{
                    // Without doctors the cases start at row 0; for example, 2 matching cases out
                    // of 4 put the more item on row 1.
                    resultList.get(0).setCaseTitle(true);
                    if (resultList.size()<caseCount) {
                        adapter.setMoreItemPosition(resultList.size() - 1);
                    }
                }
           }
        }

        //填充文章数据
        List<ArticleEntity> articleList = data.getArticleList();
        adapter.setArticles(data.getArticleList());
        // Up to three articles are added after the cases, and the first is flagged as the article
        // header. size is reused for this count, so 5 articles give 3 rows.
        if(articleList.size()>0){
            if(articleList.size()>artresultcount)
                size=artresultcount;
            else
                size =articleList.size();
            for(int i=0;i<size;i++){
                EncySearchResultEntity artest=new EncySearchResultEntity();
                artest.setType(1);
                if(i==0)
                    artest.setArtTitle(true);
                artest.setLink(articleList.get(i).getArticleLink());
                artest.setArtTitle(articleList.get(i).getArticleTitle());
                artest.setArtDes(articleList.get(i).getArticleDes());
                resultList.add( artest);
            }
        }
        // Passes the finished rows to the adapter in a single replace, so the list shows only this
        // response.
        adapter.replaceItems(resultList, true);//替换原有数据


    }


    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // With rows on screen this calls onLoadMore, which is empty here; with no rows it runs the
        // search again from page 1.
        if (adapter.getCount() > 0) {
            refreshListView.setLoadMoreEnable(true);
            onLoadMore();
        } else {
            onPullDownRefresh();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // A reload acts like a new search: the error page first, then page 1 again.
        showErrorPage();
        onPullDownRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // View type 2 is the type bindResults gives doctor rows; taps on other rows are ignored.
        int type=adapter.getItemViewType(position);
        if(type==2){
            EncySearchResultEntity doctor=adapter.getItem(position);
            // The tap is ignored when isDoubleClick returns true or the row item is null;
            // otherwise the profile opens with the doctor id stored on the row.
            if(!NoDoubleClickUtlis.isDoubleClick()&&doctor!=null){
                DoctorProfileActivity.start(getActivity(),doctor.getDoctorid());
            }
        }

    }


}
