/*
 * Holds the server endpoint addresses the app calls. Each is a public static final string built by
 * joining a host prefix from ServerEnvironment with a fixed path. All but three use getApiHost.
 * The three built on getApmHost point at HTML pages. A few strings end in '?' so callers can
 * append a query string directly, while callers of the others add their own separator, as
 * HealthProgramRepository does with healthPlanListUrl.
 */
package com.pribelio.usereasyhin.utils;

/**
 * The fields are not compile-time constants. They are evaluated once, when the class is first
 * initialized, from whatever host ServerEnvironment holds at that moment. ServerEnvironment.init,
 * or one of its switch methods, must therefore run before any code touches this class. If apiHost
 * is still null then, Java string concatenation yields paths that begin with the text "null". A
 * later host switch does not change strings that were already built.
 */
public class ApiUrls {
    /**
     * 科室组URL
     *
     * @return
     */
    public static final String healthGroupListUrl = ServerEnvironment.getApiHost() + "p/app_client/health_care/get_health_group_list?";

    /**
     * 科室URL
     *
     * @return
     */
    public static final String healthTagListUrl = ServerEnvironment.getApiHost() + "p/app_client/health_care/get_health_tag_list?";
    /**
     * 医生详细信息URL
     *
     * @return
     */
    public static final String doctorDetailUrl = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_doctor_detail";
    /**
     * 退出登录URL
     *
     * @return
     */
    public static final String logoutUrl = ServerEnvironment.getApiHost() + "p/app_client/client_login/logout";

    /**
     * 注册协议URL
     *
     * @return
     */
    public static final String ticketDetailsUrl = ServerEnvironment.getApiHost() + "p/webapp/rules/client_ticket_details.html";

    /**
     * 广告位列表URL
     *
     * @return
     */
    public static final String bannerListUrl = ServerEnvironment.getApiHost() + "p/app_client/famous_doctor/get_banner_list";

    /**
     * 获取系统消息
     *
     * @return
     */
    public static final String systemMsgUrl = ServerEnvironment.getApiHost() + "p/app_client/client_index/systemMsg";

    /**
     * 获取分享信息
     *
     * @return
     */
    public static final String shareInfoUrl = ServerEnvironment.getApiHost() + "p/app_client/client_index/getShareInfo";

    /**
     * 获取科室列表
     *
     * @return
     */
    public static final String departmentListUrl = ServerEnvironment.getApiHost() + "p/app_client/nutrition_health/department_list";

    /**
     * 获取医生列表
     *
     * @return
     */
    public static final String telConsultDoctorSnapshotListUrl = ServerEnvironment.getApiHost() + "p/app_client/tel_consult_momknows/get_tel_consult_doctor_snapshoot_list";
    /**
     * 获取医生详细信息
     *
     * @return
     */
    public static final String telConsultDoctorDetailsUrl = ServerEnvironment.getApiHost() + "p/app_client/tel_consult_momknows/get_tel_consult_doctor_details";

    /**
     * 获取医生列表
     *
     * @return
     */
    public static final String doctorListPhoneUrl = ServerEnvironment.getApiHost() + "p/app_client/doctor_list_phone";
    /**
     * 保存咨询医生信息
     *
     * @return
     */
    public static final String saveConsultUrl = ServerEnvironment.getApiHost() + "p/app_client/tel_doc_momknows/save_consult";
    /**
     * 获取医生的信息
     *
     * @return
     */
    public static final String doctorInfoUrl = ServerEnvironment.getApiHost() + "p/app_client/tel_doc_momknows/get_doc_info";

    /**
     * 验证短信验证码
     *
     * @return
     */
    public static final String checkMobileCodeUrl = ServerEnvironment.getApiHost() + "p/app_client/common/check_mobile_code";
    /**
     * 获取短信验证码
     *
     * @return
     */
    public static final String sendMobileCodeUrl = ServerEnvironment.getApiHost() + "p/app_client/common/send_mobile_code";


    /**
     * 首页滑动广告
     *
     * @return
     */
    public static final String suspensionListUrl = ServerEnvironment.getApiHost() + "p/app_client/suspension/get_suspension_list";
    /**
     * 首页轮播图推荐位
     *
     * @return
     */
    public static final String homepageUrl = ServerEnvironment.getApiHost() + "p/app_client/homepage/get_homepage";

    /**
     * 诊所列表
     *
     * @return
     */
    public static final String membershipCardListUrl = ServerEnvironment.getApiHost() + "p/app_client/membership_card/get_membership_card_list";

    /**
     * 诊所新接口
     *
     * @return
     */
    public static final String clinicInfoUrl = ServerEnvironment.getApiHost() + "p/his/clinic/getClinicInfo";

    /**
     * 解锁医生
     *
     * @return
     */
    public static final String unlockTelDoctorUrl = ServerEnvironment.getApiHost() + "p/tel_consult/tel_consult/unlock_tel_doctor";

    /**
     * 购买会员卡提交
     *
     * @return
     */
    public static final String memberCardOrderSubmitUrl = ServerEnvironment.getApiHost() + "p/app_client/member_card/order_submit";

    /**
     * 购买会员卡订单列表
     *
     * @return
     */
    public static final String memberCardOrderListUrl = ServerEnvironment.getApiHost() + "p/app_client/member_card/order_list";

    /**
     * 查卡
     *
     * @return
     */
    public static final String cardListUrl = ServerEnvironment.getApiHost() + "p/app_client/card/getCardList";
    /**
     * his病例列表
     *
     * @return
     */
    public static final String medicalRecordIndexUrl = ServerEnvironment.getApiHost() + "p/his/MedicalRecord/index";
    /**
     * his绑定
     *
     * @return
     */
    public static final String bindHisUrl = ServerEnvironment.getApiHost() + "p/his/api/bind";
    /**
     * his解除绑定
     *
     * @return
     */
    public static final String unbindHisUrl = ServerEnvironment.getApiHost() + "p/his/api/unbind";
    /**
     * 检查绑定His信息
     *
     * @return
     */
    public static final String checkBindUrl = ServerEnvironment.getApiHost() + "p/his/api/check_bind";
    /**
     * his用户列表
     *
     * @return
     */
    public static final String hisUserListUrl = ServerEnvironment.getApiHost() + "p/his/api/getUserList";
    /**
     * his获取医生时间表
     *
     * @return
     */
    public static final String doctorTimeUrl = ServerEnvironment.getApiHost() + "p/his/appointment/newGetDoctorTime";

    /**
     * his创建预约
     *
     * @return
     */
    public static final String createAppointmentUrl = ServerEnvironment.getApiHost() + "p/his/appointment/createAppointment?";

    /**
     * his验证卡兑换是否有效
     *
     * @return
     */
    public static final String cardValidateUrl = ServerEnvironment.getApiHost() + "p/app_client/card/validate";


    /**
     * his卡兑换提交接口
     *
     * @return
     */
    public static final String cardConvertUrl = ServerEnvironment.getApiHost() + "p/app_client/card/convert";
    /**
     * his获取历史排班表
     *
     * @return
     */
    public static final String scheduleRecordUrl = ServerEnvironment.getApiHost() + "p/his/clinic/getScheduleRecord";

    /**
     * his获取预约列表
     *
     * @return
     */
    public static final String appointmentListUrl = ServerEnvironment.getApiHost() + "p/his/appointment/getList";
    /**
     * 卡激活
     *
     * @return
     */
    public static final String activateCardUrl = ServerEnvironment.getApiHost() + "p/app_client/card/activateCard";

    /**
     * 检查优惠券是否已发放
     *
     * @return
     */
    public static final String checkCouponsSentUrl = ServerEnvironment.getApiHost() + "p/app_client/coupons/check_has_send_coupons";

    /**
     * 发放优惠券
     *
     * @return
     */
    public static final String sendCouponsUrl = ServerEnvironment.getApiHost() + "p/app_client/coupons/send_coupons_full_payout";

    /**
     * 查询缴费记录
     *
     * @return
     */
    public static final String medicalFeeIndexUrl = ServerEnvironment.getApiHost() + "p/his/medicalfee/index";

    /**
     * 查询账单
     *
     * @return
     */
    public static final String hisBillUrl = ServerEnvironment.getApiHost() + "p/his/medicalfee/getHisBillByPhone";
    /**
     * his获取现场号列表
     *
     * @return
     */
    public static final String spotListUrl = ServerEnvironment.getApiHost() + "p/his/appointment/newGetSpotList";
    /**
     * his获取预约类型
     *
     * @return
     */
    public static final String appointmentTypeUrl = ServerEnvironment.getApiHost() + "p/his/appointment/getAppointmentType";

    /**
     * 病案详情
     *
     * @return
     */
    public static final String medicalRecordCaseDetailUrl = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_medical_record_case_detail";
    /**
     * 内科分类
     *
     * @return
     */
    public static final String classifyKnowledgeUrl = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_classify_knowledge_new";

    /**
     * 文章首页
     *
     * @return
     */
    public static final String articleHomeUrl = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_article_home";

    /**
     * 处方单
     *
     * @return
     */
    public static final String recipeUrl = ServerEnvironment.getApiHost() + "p/app_client/disease_case/get_recipe";

    /**
     * 获取图标列表
     *
     * @return
     */
    public static final String iconListUrl = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_icon_list";

    /**
     * 获取广告列表
     *
     * @return
     */
    public static final String adListUrl = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_ad_list";

    /**
     * 获取iCard
     *
     * @return
     */
    public static final String minicardUrl = ServerEnvironment.getApiHost() + "p/app_client/minicard/get_minicard";

    /**
     * 获取首页信息
     *
     * @return
     */
    public static final String homepageInfoUrl = ServerEnvironment.getApiHost() + "p/app_client/homepage/info";

    /**
     * 获取ICARD TIPS
     *
     * @return
     */
    public static final String minicardTipsUrl = ServerEnvironment.getApiHost() + "p/app_client/minicard/get_tips";


    /**
     * 获取知识百科数据
     *
     * @return
     */
    public static final String encyclopediaRecommendV2Url = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/encyclopedia_recommend_v2";

    /**
     * 获取百科数据(分类新)
     *
     * @return
     */
    public static final String encyclopediaRecommendV3Url = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/encyclopedia_recommend_v3";

    /**
     * vip开通接口
     *
     * @return
     */
    public static final String vipPaySubmitUrl = ServerEnvironment.getApiHost() + "p/app_client/vip/pay_submit";
    /**
     * vip特权开通
     *
     * @return
     */
    public static final String checkServiceUrl = ServerEnvironment.getApiHost() + "p/app_client/member_card/check_service";

    /**
     * 检查门诊券
     *
     * @return
     */
    public static final String outpatientTicketsUrl = ServerEnvironment.getApiHost() + "p/app_client/membership_card/check_outpatient_tickets?";

    /**
     * 获取vip列表
     *
     * @return
     */
    public static final String vipListUrl = ServerEnvironment.getApiHost() + "p/app_client/vip/get_vip_list?";

    /**
     * 获取健康管理列表
     *
     * @return
     */
    public static final String healthPlanListUrl = ServerEnvironment.getApiHost() + "p/app_client/health_plan/get_health_plan_list";

    /**
     * 获取随访列表
     *
     * @return
     */
    public static final String healthFundListUrl = ServerEnvironment.getApiHost() + "p/app_client/health_plan/get_health_fund_list";


    /**
     * 同步健康数据
     *
     * @return
     */
    public static final String syncHealthDataUrl = ServerEnvironment.getApiHost() + "p/app_client/health_plan/sync_health_data";

    /**
     * 同步随访节点数据
     *
     * @return
     */
    public static final String syncFlowUpDataUrl = ServerEnvironment.getApiHost() + "p/app_client/health_plan/syn_flow_up_data";

    /**
     * 获取课程主页
     *
     * @return
     */
    public static final String courseMainPageUrl = ServerEnvironment.getApiHost() + "p/app_client/live/get_course_main_page";

    /**
     * 我的课程
     *
     * @return
     */
    public static final String myCourseUrl = ServerEnvironment.getApiHost() + "p/app_client/live/get_my_course";

    /**
     * 获取课程列表
     *
     * @return
     */
    public static final String vodCourseListUrl = ServerEnvironment.getApiHost() + "p/app_client/vod_course_data/GetCourseList";


    /**
     * 获取常见问题列表
     *
     * @return
     */
    public static final String frequentProblemUrl = ServerEnvironment.getApiHost() + "p/app_client/frequent_problem/get_problem";

    /**
     * 取消预约的Html
     *
     * @return
     */
    public static final String appointmentCancelHtmlUrl = ServerEnvironment.getApmHost() + "api/appointment/appointment-cancel.html";

    /**
     * 诊所列表的Html
     *
     * @return
     */
    public static final String clinicListHtmlUrl = ServerEnvironment.getApmHost() + "appointment/clinic/list.html";

    /**
     * 预约列表入口
     *
     * @return
     */
    public static final String appointmentClinicListHtmlUrl = ServerEnvironment.getApmHost() + "appointment/appointment/clinic-list.html";

    /**
     * 验证是否有新版本的病例.
     *
     * @return
     */
    public static final String hasMedicalRecordUrl = ServerEnvironment.getApiHost() + "p/app_client/clinic_doctor_details/getHasMedicalRecordByPhone";

    /**
     * 文章分类的getArticleCategory
     *
     * @return
     */
    public static final String articleCategoryUrl = ServerEnvironment.getApiHost() + "p/app_client/article_category/index";

    /**
     * 文章列表
     * @return
     */
    public static final String articleListUrl = ServerEnvironment.getApiHost() + "p/app_client/encyclopedia/get_article_list";
}
