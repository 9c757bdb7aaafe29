/*
 * Builds a vertical feed of home and encyclopedia sections, each added as one child view. Callers
 * call the add methods in the order the sections should stack. Each add method inflates or builds
 * one section, binds its data, wires clicks to activities, web pages or an event bus post, and
 * appends it below the sections already added. The tips section and the question-and-answer
 * section keep their views in fields that later callbacks read. For that reason refreshPatientTips
 * and the marquee callbacks work only after addPatientTipsView, and bindDiseaseContent works only
 * inside addDiseaseAnswerView.
 */
package com.pribelio.usereasyhin.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.HomeTabMenu;
import com.pribelio.usereasyhin.activity.EncyclopediasFoodListActivity;
import com.pribelio.usereasyhin.activity.EncyclopediasHealthAdviceActivity;
import com.pribelio.usereasyhin.activity.EncyclopediasIllnessReadActivity;
import com.pribelio.usereasyhin.activity.KnowledgeBaseActivity;
import com.pribelio.usereasyhin.activity.LittleTipsActivity;
import com.pribelio.usereasyhin.adapter.HomeKnowledgeAdapter;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.entity.DiseaseCase;
import com.pribelio.usereasyhin.entity.EncyRecommendArticle;
import com.pribelio.usereasyhin.entity.EncyRecommendBanner;
import com.pribelio.usereasyhin.entity.EncyRecommendBlog;
import com.pribelio.usereasyhin.entity.EncyRecommendRead;
import com.pribelio.usereasyhin.entity.EncyRecommendSpecial;
import com.pribelio.usereasyhin.entity.HomeDataBean;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.TipsList;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.hx.widget.ExpandGridView;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.utils.UserSession;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.homeLayout.HomeModuleRecommendDoctorView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for both rows of shortcut entries and as the notice listener for
 * the tips marquee, so one onClick switch handles every shortcut id.
 */
public class EncyRecommendLayout extends LinearLayout implements View.OnClickListener, MarqueeView.NoticeListener {

    /**
     * Created once in init with full width and wrapped height. The same instance is passed to most
     * addView calls below, so changing it affects every section added afterwards.
     */
    LinearLayout.LayoutParams layoutParams;

    //小贴士相关区域--------------begin
    private View tipsLayout;
    /**
     * The tips fields stay null until addPatientTipsView assigns them. The asynchronous tips
     * response and the marquee callbacks read them.
     */
    private TextView tipsTitle;
    /**
     * Holds the last successful tips response. onNoticeClick passes it to the tips screen, and
     * onNoticeShown looks up titles in it.
     */
    private TipsList tipsData;
    private MarqueeView tipsMarquee;

    /**
     * Every constructor chains to the three-argument form, so init runs exactly once whichever
     * constructor the inflater or the code uses.
     */
    public EncyRecommendLayout(Context context) {
        this(context, null);
    }

    public EncyRecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EncyRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets vertical orientation so each added section stacks below the previous one, then builds
     * the shared child params.
     */
    private void init() {
        setOrientation(VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The banner view receives the list as given. It is appended even if the list is empty.
     */
    public void addBannerView(List<EncyRecommendBanner> data) {
        EncyRecommendBannerView view = new EncyRecommendBannerView(getContext());
        view.setData(data);
        addView(view, layoutParams);
    }

    /**
     * Inflates four encyclopedia entries. All of them route through this class's onClick, matched
     * on the ll_root_1 to ll_root_4 ids.
     */
    public void addSecondPositionView() {
        View rootView = View.inflate(getContext(), R.layout.recommend_seconed_positon, null);
        LinearLayout ll_root_1 = (LinearLayout) rootView.findViewById(R.id.ll_root_1);
        LinearLayout ll_root_2 = (LinearLayout) rootView.findViewById(R.id.ll_root_2);
        LinearLayout ll_root_3 = (LinearLayout) rootView.findViewById(R.id.ll_root_3);
        LinearLayout ll_root_4 = (LinearLayout) rootView.findViewById(R.id.ll_root_4);
        ll_root_1.setOnClickListener(this);
        ll_root_2.setOnClickListener(this);
        ll_root_3.setOnClickListener(this);
        ll_root_4.setOnClickListener(this);
        addView(rootView, layoutParams);
    }

    /**
     * The home variant of the four entries. Its ids, ll_root_home_1 to ll_root_home_4, fall to the
     * UrlRouter branches of onClick rather than the activity launches.
     */
    public void addHomeSecondPositionView() {
        View rootView = View.inflate(getContext(), R.layout.recommend_seconed_positon_home, null);
        LinearLayout ll_root_1 = (LinearLayout) rootView.findViewById(R.id.ll_root_home_1);
        LinearLayout ll_root_2 = (LinearLayout) rootView.findViewById(R.id.ll_root_home_2);
        LinearLayout ll_root_3 = (LinearLayout) rootView.findViewById(R.id.ll_root_home_3);
        LinearLayout ll_root_4 = (LinearLayout) rootView.findViewById(R.id.ll_root_home_4);

        ll_root_1.setOnClickListener(this);
        ll_root_2.setOnClickListener(this);
        ll_root_3.setOnClickListener(this);
        ll_root_4.setOnClickListener(this);


        addView(rootView, layoutParams);
    }


    /**
     * Assigns the tips fields before calling loadTips, because the response callback uses
     * tipsLayout, tipsTitle and tipsMarquee. The section is added at once and is shown or hidden
     * later, when the response arrives.
     */
    public void addPatientTipsView(PatientPeriod.Patient patient, UserConfig config) {
        View tipsRootView = View.inflate(getContext(), R.layout.include_home_patient_head_tip, null);
        tipsLayout = tipsRootView.findViewById(R.id.tips_layout);
        tipsTitle = (TextView) tipsRootView.findViewById(R.id.text_title_tips);
        tipsMarquee = (MarqueeView) tipsRootView.findViewById(R.id.text_tips);
        tipsMarquee.setOnItemClickListener(this);
        tipsLayout.setOnClickListener(this);
        loadTips(patient, config);
        addView(tipsRootView, layoutParams);
    }

    /**
     * Depends on addPatientTipsView having run, since tipsMarquee is only set there. Flipping
     * stops first so the old notices do not keep rotating while the new request is pending.
     */
    public void refreshPatientTips(PatientPeriod.Patient patient, UserConfig config) {
        tipsMarquee.stopFlipping();
        loadTips(patient, config);
    }

    /**
     * Sends a GET request to the tips endpoint with the current period id and a day value from
     * buildCurrentDay, then parses the reply inside the success listener.
     */
    private void loadTips(PatientPeriod.Patient patient, UserConfig config) {
        Map<String,String> params = new HashMap<>();
        params.put("period_id", String.valueOf(config.currentPeriodId));
        params.put("current_day", buildCurrentDay(patient));
        // The parameters are joined onto the tips base URL after a question mark. A blank
        // current_day is still sent as a key.
        String tipsUrl = ApiUrls.minicardTipsUrl + "?" + HttpUtils.joinParams(params);
        ApiRequest request = new ApiRequest(Request.Method.GET, tipsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseTips(response);
            }

            void parseTips(String response) {
                // A reply that fails to parse, has no result, or has a non-zero error code hides
                // the whole tips section instead of leaving stale notices visible.
                HttpDataPackage<TipsList> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<TipsList>>(){});
                if(dataPackage == null || dataPackage.getResult() == null || dataPackage.getResult().getErrCode() != 0) {
                    tipsLayout.setVisibility(GONE);
                    return;
                }
                // Only a non-empty list makes the section visible. An empty or missing list hides
                // it just like an error reply.
                if (EHUtils.isListNotEmpty(dataPackage.getResult().getList())) {
                    tipsLayout.setVisibility(VISIBLE);
                    // Kept so that clicks and later title changes use the same list the marquee is
                    // showing.
                    tipsData = dataPackage.getResult();
                    List<CharSequence> noticeList = new ArrayList<>();
                    for (TipsList.TipsEntity entity : tipsData.getList()) {
                        noticeList.add(entity.getContent());
                    }
                    // The marquee gets each entry's content in list order, so marquee position n
                    // matches tipsData entry n, which onNoticeShown relies on.
                    tipsMarquee.showNotices(noticeList);
                    // The first entry's title is shown at once. onNoticeShown replaces it as the
                    // marquee moves to later entries.
                    tipsTitle.setText(tipsData.getList().get(0).getTitle());
                } else {
                    tipsLayout.setVisibility(GONE);
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorReason) {

            }
        });
        RequestQueueManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Chooses what to send as current_day. For type 0 it sends the pregnancy day count from the
     * expected date, but only when the client type is 1. Every other type sends babyDays. A null
     * patient, or type 0 with another client type, sends an empty string.
     */
    private String buildCurrentDay(PatientPeriod.Patient patient) {
        if (patient != null) {
            LogUtils.debug("xu", "时期:" + patient.type);
            if (patient.type == 0) {
                return UserManager.getPersonalInfo().getClientType() == 1
                        ? "" + DateUtil.getPregnantDay(UserManager.getPersonalInfo().getExpectedDay()) : "";
            } else {
                return patient.babyDays + "";
            }
        }
        return "";
    }

    /**
     * 添加首页精选专题
     */
    public void addBabyArticleGrid( List<HomeDataBean.HomeTypeBean.HomeBean> lists){
        // An empty list adds nothing. The list must not be null, because isEmpty is called on it
        // directly.
        if (lists.isEmpty()) return;
        // The item count sets both the column count and the total width, so all items sit in one
        // row.
        final int count = lists.size();
        View contentView = View.inflate(getContext(), R.layout.view_topic_article, null);
        ExpandGridView recyclerList = (ExpandGridView) contentView.findViewById(R.id.recycler_list_baby);
        final DisplayMetrics dm = new DisplayMetrics();

        /**
         * width of each column
         */
        int pl_column_width = DensityUtil.dip2px(127);

        /**
         * gridview`total width
         */
        int gridviewWidth = (DensityUtil.dip2px(10) * 2) + (count * pl_column_width)+(DensityUtil.dip2px(10)*3);
        recyclerList.setSmoothScrollbarEnabled(true);
        // Example for three items: 10dp times 2, plus 3 columns of 127dp, plus 10dp times 3. Each
        // term is converted separately, giving about 431dp before rounding. This usually exceeds
        // the screen width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0,0,DensityUtil.dip2px(10),0);
        recyclerList.setLayoutParams(params);
        recyclerList.setColumnWidth(pl_column_width);
        // NO_STRETCH keeps each column at exactly the 127dp set above, so the computed total width
        // matches the columns and their spacing.
        recyclerList.setStretchMode(GridView.NO_STRETCH);
        recyclerList.setGravity(Gravity.CENTER);
        recyclerList.setNumColumns(count);
        recyclerList.setHorizontalSpacing(DensityUtil.dip2px(10));
        recyclerList.setAdapter(new FeaturedTopicAdapter(getContext(),lists));//精选专题
        addView(contentView, layoutParams);
    }

    /**
     * Adapter for the featured topic grid. Each row shows one picture and opens that item's URL on
     * click.
     */
    private class FeaturedTopicAdapter extends ObjectListAdapter<HomeDataBean.HomeTypeBean.HomeBean> {

        Context context;

        /**
         * The context is later cast to Activity in the click handler, so it must be an Activity
         * context.
         */
        public FeaturedTopicAdapter(Context context, List<HomeDataBean.HomeTypeBean.HomeBean> entities) {
            super(context,entities);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row. A passed-in convertView is not reused.
            View view = View.inflate(context, R.layout.item_show_image, null);
            LinearLayout llRootImg = (LinearLayout) view.findViewById(R.id.ll_root_img);
            ImageView ivImg = (ImageView)view.findViewById(R.id.iv_img);
            // items comes from the ObjectListAdapter parent and holds the list given to the
            // constructor.
            final HomeDataBean.HomeTypeBean.HomeBean bean = items.get(position);
            ImageLoader.loadAdImage(ivImg, bean.getPicUrl());
            llRootImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout","首页精选专题--title:" +bean.getTitle(),true);
                    // Records the click first, then opens the item's page through ValidationUtils
                    // with the hosting activity.
                    ValidationUtils.openWebPage((Activity) context, bean.getUrl());
                }
            });
            return view;
        }
    }



    /**
     * 添加文章列表项
     */
    public void addTodayArticleView( List<HomeDataBean.HomeTypeBean.HomeBean> beans){
        // Every bean goes to HomeKnowledgeAdapter. ExpandableHeightListView is used so the list
        // can sit inside the outer feed.
        View contentView = View.inflate(getContext(), R.layout.view_today_article, null);
        ExpandableHeightListView tips = (ExpandableHeightListView) contentView.findViewById(R.id.tips_list_view);
        tips.setAdapter(new HomeKnowledgeAdapter(getContext(),beans));
        addView(contentView, layoutParams);
    }



    /**
     * 添加辅食
     */
    public void addBabyFoodView( final List<HomeDataBean.HomeTypeBean.HomeBean> beans){
            View babyFoodView = View.inflate(getContext(), R.layout.view_baby_food, null);
            LinearLayout llRootBabyFood = (LinearLayout) babyFoodView.findViewById(R.id.ll_root_baby_food);
            ImageView ivBabyFood = (ImageView) babyFoodView.findViewById(R.id.iv_baby_food);
            TextView tvBabyFoodName = (TextView) babyFoodView.findViewById(R.id.tv_baby_food_name);//名称
            TextView tvBabyFoodMoonAge = (TextView) babyFoodView.findViewById(R.id.tv_baby_food_moon_age);//月龄
            TextView tvBabyFoodTime = (TextView) babyFoodView.findViewById(R.id.tv_baby_food_time);//制作时间
            TextView tvBabyFoodHard = (TextView) babyFoodView.findViewById(R.id.tv_baby_food_hard);//烹饪难度
            TextView tvBabyFoodMaterial = (TextView) babyFoodView.findViewById(R.id.tv_baby_food_material);//食材

            // The loop only does work when i is 0, so only the first bean is bound. The list must
            // hold at least one element, or get(0) throws.
            for(int i = 0 ; i < 2 ;i++){
                if(i == 0){
                    final HomeDataBean.HomeTypeBean.HomeBean bean = beans.get(0);
                    ImageLoader.loadAdImage(ivBabyFood, bean.getCoverUrl());
                    tvBabyFoodName.setText(bean.getTitle());
                    // For example, a food time of 20 gives "制作时间：20分钟". Difficulty and material
                    // are put after their labels the same way, without checks.
                    tvBabyFoodTime.setText("制作时间："+bean.getFoodTime()+"分钟");
                    tvBabyFoodHard.setText("烹饪难度："+bean.getCookingDifficulty());
                    tvBabyFoodMaterial.setText("材料:"+bean.getFoodMaterial());
                    // An empty month-age value leaves the age text as it is in the layout.
                    if(!TextUtils.isEmpty(bean.getMoomAge())){
                        // A comma list keeps the whole first entry and the whole
                        // last entry. For example, "6,8,12" shows "适合6-12". A value with no comma
                        // is shown whole.
                        if(bean.getMoomAge().indexOf(",") != -1){
                            String[] array = bean.getMoomAge().split(",");
                            tvBabyFoodMoonAge.setText("适合"+array[0]+"-"+array[array.length-1]);
                        }else {
                            tvBabyFoodMoonAge.setText("适合" + bean.getMoomAge());
                        }
                    }
                    // The bean is final so the click handler opens the same recipe that was bound
                    // above.
                    llRootBabyFood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ValidationUtils.openWebPage((Activity) getContext(), bean.getUrl());
                            EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout","首页宝宝辅食--title:" +bean.getTitle(),true);
                        }
                    });
                }
            }
            addView(babyFoodView, layoutParams);

    }

    /**
     * 添加科普问答
     */
    @TargetApi(21)
    public void addDiseaseAnswerView( List<HomeDataBean.HomeTypeBean.HomeBean> beans){
        // Only index 0 is bound by the loop below. An empty list still adds the section, with its
        // layout defaults left unfilled.
        int size = beans.size();
        View questionView = View.inflate(getContext(), R.layout.view_disease_answer_question, null);
        View groupDisease = questionView.findViewById(R.id.group_disease);
        // The disease group label is always hidden in this section, although layoutDisease still
        // receives the case name below.
        groupDisease.setVisibility(View.GONE);
        TextView layoutDisease = (TextView) questionView.findViewById(R.id.layout_disease);
        RelativeLayout contentLayout = (RelativeLayout) questionView.findViewById(R.id.content_layout);
        //user & doctor heading
        userInfoLayout = (RelativeLayout) questionView.findViewById(R.id.user_info_layout);
        userAvatar = (CircleImageView) questionView.findViewById(R.id.img_user_avatar);
        doctorInfoLayout = (RelativeLayout) questionView.findViewById(R.id.doctor_info_layout);
        TextView userName = (TextView) questionView.findViewById(R.id.user_name);
        TextView userAge = (TextView) questionView.findViewById(R.id.user_age);
        TextView userContent = (TextView) questionView.findViewById(R.id.user_content);
        doctorAvatar = (ImageView) questionView.findViewById(R.id.img_doctor_avatar);
        TextView doctorName = (TextView) questionView.findViewById(R.id.doctor_name);
        TextView doctorHospital = (TextView) questionView.findViewById(R.id.doctor_hospital);
        final WebView wbDoctor = (WebView) questionView.findViewById(R.id.web_view);
        final WebView wbUser = (WebView) questionView.findViewById(R.id.web_view_user);
        // A transparent color plus an alpha of 2 on the mutated background lets the section
        // background show through both WebViews. mutate keeps the alpha change from spreading to
        // other users of the same drawable.
        wbDoctor.setBackgroundColor(0); // 设置背景色
        wbDoctor.getBackground().mutate().setAlpha(2); // 设置填充透明度 范围：0-255
        wbUser.setBackgroundColor(0); // 设置背景色
        wbUser.getBackground().mutate().setAlpha(2); // 设置填充透明度 范围：0-255
        // Asking the parent not to intercept lets the WebView receive the whole gesture and scroll
        // inside the scrolling feed. Returning false still lets the WebView handle the event.
        wbUser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wbUser.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        wbDoctor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wbDoctor.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // All four header views are reset to visible before binding, because bindDiseaseContent
        // may hide them depending on the dialogue entries.
        userAvatar.setVisibility(VISIBLE);
        userInfoLayout.setVisibility(VISIBLE);
        doctorAvatar.setVisibility(VISIBLE);
        doctorInfoLayout.setVisibility(VISIBLE);

        for(int i = 0 ; i < size; i++){
            if(i == 0){
                final HomeDataBean.HomeTypeBean.HomeBean bean = beans.get(0);
                //user
                userName.setText(bean.getNickName());
                // Builds the age and stage line from the case type. See bindUserInfo.
                bindUserInfo(bean, userAge);

                layoutDisease.setText(bean.getExampleName());// 病例名称
                bindDiseaseContent(bean, userContent, wbDoctor, wbUser);//病例描述
                //doctor
                ImageLoader.loadAdImage(doctorAvatar,  bean.getDoctorHeading());
                // An empty doctor name, title or department falls back to fixed default text. For
                // example, with no title and department "儿科" the line reads "主治医师 儿科".
                doctorName.setText( TextUtils.isEmpty( bean.getDoctorName()) ? "医信医生" : bean.getDoctorName() );
                doctorHospital.setText( (TextUtils.isEmpty( bean.getDoctorTitle()) ? "主治医师" : bean.getDoctorTitle() ) + " "+
                        (TextUtils.isEmpty( bean.getDoctorDep()) ? "全科" : bean.getDoctorDep() ) );

                // A click anywhere in the content area opens the bean's page. Inner WebViews may
                // still consume their own touches.
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout","首页科普问答--title:" +bean.getTitle(),true);
                        ValidationUtils.openWebPage((Activity) getContext(), bean.getUrl());
                    }
                });
            }
        }
        addView(questionView,layoutParams);

    }

    /**
     * 添加推荐医生
     */
    public void addRecommendDoctorView(List<HomeDataBean.HomeTypeBean.HomeBean> beans, Context activity) {
        // A null or empty list adds no doctor section at all.
        if (beans == null || beans.isEmpty()) return;
        HomeModuleRecommendDoctorView recommendDoctorView = new HomeModuleRecommendDoctorView(activity);
        recommendDoctorView.bindDoctors(beans);
        recommendDoctorView.setHomeModuleRecommendDoctorCallBackListener(new HomeModuleRecommendDoctorView.RecommendDoctorListener() {
            @Override
            public void onMoreClick() {
                // "More" posts a HomeTabMenu event with arguments 2 and 1 to the default EventBus
                // for a subscriber to handle, then records the click with the user type as
                // period_id.
                EventBus.getDefault().post(new HomeTabMenu(2, 1));
                ReportManager.getClickReporter().recordClickDetail("HomeModule.recommendDoctorMore", "period_id=" + UserSession.getInstance().getUserType() + ",style_id=2");
            }
        });
        addView(recommendDoctorView,layoutParams);
    }


    /**
     * Fills the question and answer WebViews and decides which header blocks stay visible.
     */
    private void bindDiseaseContent( HomeDataBean.HomeTypeBean.HomeBean bean, TextView userContent,WebView wbDoctor,WebView wbUser) {
        // The dialogue JSON is parsed first. The check below then treats a blank string, a null
        // result and an empty list the same way.
        List<DiseaseCase.DiaText> diaTextList =  JsonUtils.fromJsonList(bean.getDiaText(),DiseaseCase.DiaText.class);
        // Without usable dialogue entries, the plain question and answer HTML fields are loaded as
        // they are, and both headers keep the visible state set by the caller.
        if(TextUtils.isEmpty(bean.getDiaText()) || diaTextList == null || diaTextList.size() <=0){
            LogUtils.debug("xu",bean.getUserQuestion()+"-----"+bean.getDoctorAnswer());
            wbUser.loadDataWithBaseURL(null,bean.getUserQuestion(),"text/html",  "utf-8",null);
            wbDoctor.loadDataWithBaseURL(null,bean.getDoctorAnswer(),"text/html",  "utf-8",null);
            return;
        }

        // Pass 0 handles the user entry. Pass 1 sets the final doctor visibility, overriding the
        // hide done at the end of pass 0.
        for(int i =0 ; i < 2 ;i++){
            if(i == 0) {
                // The first entry counts as the user's question only when its type is "0". Any
                // other type hides the user avatar and header, and leaves the user WebView
                // unloaded.
                if ("0".equals(diaTextList.get(0).getType())) {//用户
                    // The CSS prefix keeps images within the view width, sets 12px grey text and
                    // wraps long words, so the question fits the card.
                    String css = "<style>img {max-width:100%;}    "
                            + "*{margin:0;padding:0;font-size:12px;color:#4a4a4a;}  "
                            + "p {min-height: 100%;"
                            + "max-width:100%;word-wrap:break-word;}  "
                            + "p {display: block;-webkit-margin-before:1em;"
                            + "-webkit-margin-after: 1em;-webkit-margin-start:0px;"
                            + "-webkit-margin-end:0px;}</style>";
                    String postData = css + diaTextList.get(0).getText();
                    wbUser.loadDataWithBaseURL(null, postData, "text/html", "utf-8", null);
                }else {
                    userAvatar.setVisibility(GONE);
                    userInfoLayout.setVisibility(GONE);
                }
            }

            if(i == 1){
                // The doctor block stays visible only when a second entry exists. Its answer is
                // loaded only if that entry's type is "1". Example: one user entry leaves the user
                // header shown and the doctor header hidden.
                if(diaTextList.size() > 1) {
                    doctorAvatar.setVisibility(VISIBLE);
                    doctorInfoLayout.setVisibility(VISIBLE);
                    if ("1".equals(diaTextList.get(1).getType())) {//医生
                        wbDoctor.loadDataWithBaseURL(null,diaTextList.get(1).getText(), "text/html", "utf-8", null);
                    }
                }else{
                    doctorAvatar.setVisibility(GONE);
                    doctorInfoLayout.setVisibility(GONE);
                }
            }else{
                doctorAvatar.setVisibility(GONE);
                doctorInfoLayout.setVisibility(GONE);
            }

        }
    }

    /**
     * Builds the short profile line under the user's name from the case type and the age fields.
     */
    private void bindUserInfo( HomeDataBean.HomeTypeBean.HomeBean bean, TextView userAge) {
        StringBuffer sb = new StringBuffer();
        //病例类型
        if("1".equals(bean.getExampleType())){
            sb.append("宝宝");
            if(!TextUtils.isEmpty(bean.getUserAge())){
                sb.append(bean.getUserAge() +"岁");
            }
            if(!TextUtils.isEmpty(bean.getUserDate())){
                sb.append(bean.getUserDate() +"月");
            }
            if(!TextUtils.isEmpty(bean.getUserDay())){
                sb.append(bean.getUserDay() +"天");
            }
            if("1".equals(bean.getUserSex())){//性别
                sb.append(" 男");
            }else{
                sb.append(" 女");
            }
            userAge.setText(sb.toString());
        }else{
            // Other case types with a week value show the pregnancy stage. Example: week "20", day
            // "3", age "28" gives "孕20周3天28岁".
            if(!TextUtils.isEmpty(bean.getUserDate())){
                sb.append("孕");
                if(!TextUtils.isEmpty(bean.getUserDate())){
                    sb.append(bean.getUserDate() +"周");
                }
                if(!TextUtils.isEmpty(bean.getUserDay())){
                    sb.append(bean.getUserDay() +"天");
                }
                sb.append(TextUtils.isEmpty(bean.getUserAge()) ? "": (bean.getUserAge() +"岁" ) );
            }else{
                // Without a week value, the stage name is used, or the default text "备晕" when it
                // is empty, followed by the age if present.
                sb.append(TextUtils.isEmpty(bean.getTimeName()) ?"备晕" : bean.getTimeName());
                sb.append(TextUtils.isEmpty(bean.getUserAge()) ? "": (bean.getUserAge() +"岁" ) );
            }
            userAge.setText(sb.toString());
        }
    }

    //用户头像
    private CircleImageView userAvatar;
    private RelativeLayout userInfoLayout;
    //医生头像
    private ImageView doctorAvatar;
    private RelativeLayout doctorInfoLayout;

    /**
     * The double-click guard drops repeated taps. Any notice position opens the same tips screen
     * with the whole tipsData.
     */
    @Override
    public void onNoticeClick(int position, TextView textView) {
        if(!NoDoubleClickUtlis.isDoubleClick()){
            LittleTipsActivity.start((Activity) getContext(), tipsData);
            EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout", "首页小贴士", true);
        }
    }

    /**
     * Keeps the title in step with the marquee. The position indexes tipsData in the same order
     * the notices were built in parseTips.
     */
    @Override
    public void onNoticeShown(int position) {
        if (tipsData != null && EHUtils.isListNotEmpty(tipsData.getList())) {
            tipsTitle.setText(tipsData.getList().get(position).getTitle());
        }
    }


    /**
     * Hands the whole list to the read view and appends it with the shared params.
     */
    public void addReadList(List<EncyRecommendRead> data){
        EncyRecommendReadView view = new EncyRecommendReadView(getContext());
        view.setData(data);
        addView(view,layoutParams);
    }

    /**
     * Inflates the section title row and sets its text.
     */
    public void addHotTitle(String title,boolean hideLine){
        View rootView = View.inflate(getContext(), R.layout.view_ency_recomm_hot_title,null);
        TextView tvRecommedTitle = (TextView) rootView.findViewById(R.id.tv_recommed_title);
        View lineView = rootView.findViewById(R.id.view_title);
        // When hideLine is true, the divider view in the title row is hidden.
        if(hideLine){
            lineView.setVisibility(GONE);
        }
        tvRecommedTitle.setText(title);

        addView(rootView,layoutParams);
    }
    /**
     * Adds the same title layout with no text set, so whatever the layout file defines is shown.
     */
    public void addDefaultHotTitle(){
        addView(View.inflate(getContext(), R.layout.view_ency_recomm_hot_title,null),layoutParams);
    }

    /**
     * The whole title row is clickable. Type 3 opens the knowledge base, 4 the food list and 5 the
     * illness reading list. Any other type makes the click do nothing.
     */
    public void addTitleWithMore(String title, final int type, boolean showLine){
        View rootView = View.inflate(getContext(), R.layout.view_title_2,null);
        View line = rootView.findViewById(R.id.view_line);
        // showLine decides whether the line under the title is shown.
        if(showLine){
            line.setVisibility(VISIBLE);
        }else {
            line.setVisibility(GONE);
        }
        TextView tvRead = (TextView) rootView.findViewById(R.id.tv_recommed_title_2);
        LinearLayout rootTitle = (LinearLayout) rootView.findViewById(R.id.ll_root_title);
        rootTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3) {
                    KnowledgeBaseActivity.start((Activity)getContext());
                } else if (type == 4) {
                    EncyclopediasFoodListActivity.start((Activity)getContext());
                } else if (type == 5) {
                    EncyclopediasIllnessReadActivity.start((Activity)getContext());
                }
            }
        });
        tvRead.setText(title);
        addView(rootView, layoutParams);
    }

    /**
     * Added without the shared params, so the view keeps the default layout params.
     */
    public void addSpecialView(EncyRecommendSpecial data, int index) {
        EncyRecommendSpecialView view = new EncyRecommendSpecialView(getContext());
        view.bindSpecial(data, index);
        addView(view);
    }

    /**
     * Pattern 1 selects the large article card. Any other pattern value falls back to the little
     * card.
     */
    public void addArticleView(EncyRecommendArticle data, int index) {
        if (data.getPattern() == 1) {
            addLargeArticleView(data, index);
        } else {
            addLittleArticleView(data, index);
        }
    }

    /**
     * Like addSpecialView, appended without the shared params.
     */
    public void addLittleArticleView(EncyRecommendArticle data, int index) {
        EncyRecommendLittleView view = new EncyRecommendLittleView(getContext());
        view.bindArticle(data, index);
        addView(view);
    }

    public void addLargeArticleView(EncyRecommendArticle data, int index) {
        EncyRecommendLargeView view = new EncyRecommendLargeView(getContext());
        view.bindArticle(data,index);
        addView(view,layoutParams);
    }

    /**
     * Hands the blog list to its own view and appends it with the shared params.
     */
    public void addBlogList(List<EncyRecommendBlog> data){
        EncyRecommendBlogView view = new EncyRecommendBlogView(getContext());
        view.setData(data);
        addView(view,layoutParams);
    }

    /**
     * The ll_root ids come from addSecondPositionView. They report the click through ReportManager
     * and start an activity. The ll_root_home ids come from addHomeSecondPositionView. They track
     * the click and call UrlRouter with the code shown beside each case. Other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_root_1:
                ReportManager.getClickReporter().recordClickDetail("KnowledgeBaseActivity", "知识库点击,id:" + view.getId());
                KnowledgeBaseActivity.start((Activity) getContext());
                break;
            case R.id.ll_root_2:
                ReportManager.getClickReporter().recordClickDetail("EncyclopediasFoodListActivity", "宝宝辅食点击,id:" + view.getId());
                EncyclopediasFoodListActivity.start((Activity) getContext());
                break;
            case R.id.ll_root_3:
                ReportManager.getClickReporter().recordClickDetail("EncyclopediasIllnessReadActivity", "科普问答点击,id:" + view.getId());
                EncyclopediasIllnessReadActivity.start((Activity) getContext());
                break;
            case R.id.ll_root_4:
                ReportManager.getClickReporter().recordClickDetail("EncyclopediasHealthAdviceActivity", "保健手册点击,id:" + view.getId());
                // This entry starts its activity through launch rather than start, unlike the
                // other three.
                EncyclopediasHealthAdviceActivity.launch((Activity) getContext());
                break;
            case R.id.ll_root_home_1:
                EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout","首页急速问医点击,id:" +view.getId(),true);
                UrlRouter.openResumePage(getContext(),1);//急速问诊
                break;
            case R.id.ll_root_home_2:
                EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout","首页留言问医点击,id:" +view.getId(),true);
                UrlRouter.openResumePage(getContext(),9);//留言问诊
                break;
            case R.id.ll_root_home_3:
                EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout","首页门诊预约点击,id:" +view.getId(),true);
                UrlRouter.openResumePage(getContext(),15);//门诊预约
                break;
            case R.id.ll_root_home_4:
                EventTracker.getInstance().trackProductClickFlag("EncyRecommendLayout","首页妈咪课堂点击,id:" +view.getId(),true);
                UrlRouter.openResumePage(getContext(),14);//妈咪课堂
                break;
        }
    }
}
