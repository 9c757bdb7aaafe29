/*
 * Holds the app's shared values: integer codes for message, conversation, payment, order, appeal,
 * referral and display states, plus string keys used to store and pass values between screens and
 * stored data. Callers compare against the codes or use the keys for lookups. Codes from different
 * groups often reuse the same numbers, so only the field being read decides what a number means. A
 * few members are mutable statics that act as process-wide shared state. Two keys are computed
 * once from the current user's uin through BasePribeLioApp when the class is first initialized.
 * The nested NetworkType enum lists connection states.
 */
package com.pribelio.common.utils;

import com.pribelio.common.ui.BasePribeLioApp;

/**
 * Every static final int or String set from a literal here is a compile-time constant. A read such
 * as Constants.PAGE_COUNT is resolved into the caller at compile time and does not initialize this
 * class, so changing such a value means recompiling every caller. Only touching a non-constant
 * member, such as KEY_GUIDE_QUICK, info_id or his_2, runs the static initializer and with it the
 * BasePribeLioApp call.
 */
public class Constants {

    /**
     * Self is 0 and system is 1, the same numbers as STATE_SENDING/STATE_SEND_OK and UNREAD/READ
     * below, so the field being compared decides the meaning.
     */
    public static final int MSG_TYPE_SELF = 0;
    public static final int MSG_TYPE_SYSTEM = 1;

    public static final String IS_BIND_HIS_MOBILE = "is_bind_his_mobile";//绑定状态

    // 消息的接收状态：发送中
    public static final int STATE_SENDING = 0;
    // 消息的接收状态：发送成功
    public static final int STATE_SEND_OK = 1;
    // 消息的接收状态：发送失败
    public static final int STATE_SEND_FAILED = 2;

    // 消息的状态：未读
    public static final int UNREAD = 0;
    // 消息的状态：已阅读
    public static final int READ = 1;
    //评论状态：需要评论
    public static final int STATE_NEED_COMMENT = 0;
    //评论状态：不需要评论
    public static final int STATE_NO_NEED_COMMENT = 1;

    // 对话的状态：等待中
    public static final int STATE_CONVERSATION_WAITING = 1;
    // 对话的状态：会话中
    public static final int STATE_CONVERSATION_ING = 2;
    // 对话的状态：会话结束
    public static final int STATE_CONVERSATION_OVER = 3;
    // 对话的状态：排队中
    public static final int STATE_CONVERSATION_WAIT_LINE = 0;

    /**
     * By value the three codes run NO 0, YES 1, DISABLE 2, so a test such as state !=
     * COMMENT_STATE_NO is true both for already rated and for disabled.
     */
    public static final int COMMENT_STATE_DISABLE = 2;//评论功能禁止，不弹出评价界面
    public static final int COMMENT_STATE_NO = 0;//评论功能开启，可以评价
    public static final int COMMENT_STATE_YES = 1;//已评价，不可再评价

    //为我推荐的每页数量
    public static final int PAGE_COUNT = 10;
    /**
     * Equal to PAGE_COUNT at 10 but a separate constant; changing one leaves the other unchanged.
     */
    public static final int TYPE_COUNT = 10;

    // 消息类型：文字
    public static final int TYPE_TEXT = 1;
    // 消息类型：图片
    public static final int TYPE_PIC = 2;
    // 消息类型：语音
    public static final int TYPE_VOICE = 3;
    // 消息类型：图片发送失败
    public static final int TYPE_PIC_FAILED = 4;
    // 消息类型：语音发送失败
    public static final int TYPE_VOICE_FAILED = 5;
    /** 消息类型：打赏 */
    public static final int TYPE_REWARD = 6;
    /** 消息类型：系统信息 */
    public static final int TYPE_SYSTEM = 7;
    /**
     * Shares the value 7 with TYPE_SYSTEM, so both cannot be separate case labels in one switch on
     * an int, and a message type of 7 passes an equality test against either.
     */
    public static final int TYPE_TEL_NORNAL_TEXT = 7;
    /**
     * 102 lies far outside the 1 to 8 run of the message types above, so a range check over those
     * values never includes it.
     */
    public static final int TYPE_TEXT_PICTURE = 102;
    /**
     * Value 5 equals TYPE_VOICE_FAILED, while TYPE_REWARD is 6; the number alone cannot tell these
     * apart, only the field it came from can.
     */
    public static final int TYPE_TEL_REWARD = 5;

    /** 消息类型：评价 */
    public static final int TYPE_EVALUATE = 8;
    /** 消息类型：百科 */
    public static final int TYPE_ENCYCLOPEDIA = -2;
    // 语音消息：已点击 / 未点击
    public static final int VOICE_CLICK = 0;
    /**
     * Clicked is 0 and not clicked is 1, so an int field left at its default of 0 reads as
     * VOICE_CLICK.
     */
    public static final int VOICE_NOT_CLICK = 1;
    //Reward
    public static final int TAG_REWARD = 0;
    /**
     * These tags use 0 and 1, a separate numbering from TYPE_REWARD 6 and TYPE_EVALUATE 8.
     */
    public static final int TAG_EVALUATE = 1;
    //consult_type
    public static final int NEW_VERSION_CONSULT = 1;
    //right left
    public static final int DIRECT_DOC_TO_PATIENT = 1;
    /**
     * Direction codes start at 1, so no direction constant uses 0.
     */
    public static final int DIRECT_PATIENT_TO_DOC = 2;

    //定位城市
    public static final String KEY_LOCATION_CITY_ID = "key_city_id";
    /**
     * These two keys are separate from KEY_CITY_ID ("city_id") further down; each string names its
     * own stored entry.
     */
    public static final String KEY_LOCATION_CITY_CODE = "key_location_city_code";

    /**
     * A VIP flag of 0 or 1; an int left at its default of 0 reads as IS_NOT_VIP.
     */
    public static final int IS_NOT_VIP = 0;
    public static final int IS_VIP = 1;

    //current city
    public static final String KEY_CITY_POSITION = "key_city_position";
    //the page number of details
    public static final String KEY_DISEASE_DETAILS_TITLE = "key_disease_details_title";

    // 以当前用户uin为前缀，按用户区分
    public static final String KEY_IS_VIP_ALERT = BasePribeLioApp.getInstance().getUserUin()+"vip_alert";
    /**
     * This key and KEY_IS_VIP_ALERT above are built only once, when the class is initialized, from
     * whatever uin BasePribeLioApp holds at that moment. A later change of user does not rebuild
     * them. If getInstance() yields null at that point, initialization throws, and every later use
     * of this class fails with NoClassDefFoundError. For example, a uin of 123 gives
     * "123guide_quick". If getUserUin returns a null reference, the key becomes "nullguide_quick".
     */
    public static final String KEY_GUIDE_QUICK = BasePribeLioApp.getInstance().getUserUin()+"guide_quick";

    //医生评价界面，从我的医生界面进入、从单一医生列表界面进入
    public static final String KEY_DOCTOR_EVALUATE_DOCTOR_HEAD_URL = "key_doctor_evaluate_doctor_head_url";
    public static final String KEY_DOCTOR_EVALUATE_CONSULT_TYPE = "key_doctor_evaluate_consult_type";
    /**
     * The key string ends in sheetid while the constant name reads SHEETD; lookups depend only on
     * the string, so writer and reader must both use this constant.
     */
    public static final String KEY_DOCTOR_EVALUATE_SHEETD = "key_doctor_evaluate_sheetid";
    public static final String KEY_DOCTOR_EVALUATE_DOCTOR_UIN = "key_doctor_evaluate_doctor_uin";

    public static final String KEY_ENCYCLOPEDIA_ARTICLE_TITLE = "key_encyclopedia_article_title";
    public static final String KEY_ENCYCLOPEDIA_ARTICLE_URL = "key_encyclopedia_article_url";

    public static final String KEY_HIS_MOBILE = "key_his_mobile";
    public static final String KEY_HIS_NAME = "key_his_name";
    public static final String KEY_HIS_MOBILE_DIALOG = "key_his_mobile_dialog";

    /**
     * A nested enum is its own class, so using NetworkType does not initialize Constants.
     * ordinal() gives CONNECT 0, RECONNECT 1 and DISCONNECT 2 in declaration order, and reordering
     * the values changes those numbers.
     */
    public enum NetworkType {
        CONNECT, RECONNECT, DISCONNECT
    }

    // 默认最大图片大小
    public static final int DEFAULT_PHOTO_MAX_PIXELS = 800;

    // 默认上传最大重试次数
    public static final int MAX_RETRY_COUNT = 3;

    public static final String DEFAULT_PHONE_NUMBER = "010-12345678";

    public static final String START_TIME = "start_time";
    /**
     * Same string as KEY_HOT_QUESTION, so the two constants address one entry whenever both are
     * used against the same store.
     */
    public static final String SERIALIZE_HOT_QUESTION = "hot_question";
    public static final String SERIALIZE_PERSONAL = "personal";


    /**
     * A String.format pattern with two %s slots. For format(A, B) the output is A inside the 【】
     * brackets, then the fixed note, then B appended directly with no separator. Passing fewer
     * than two arguments throws MissingFormatArgumentException.
     */
    public static final String SHARE_SINA_FORMAT = "【%s】(分享自 @示例应用 app)%s";

    /**
     * Share targets run 1 to 4, and no constant here uses 0, so an unset int matches none of them.
     */
    public static final int SHARE_TYPE_WECHAT = 1;
    public static final int SHARE_TYPE_WECAHT_MOMENTS = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_SINA = 4;

    /*福利进来的时候默认promotion_id*/
    public final static int THIRD_PART_APP_ID_MOM_KNOWS = 1076;

    //="0000-00-00"为空字符串的时候的默认值
    public static final String DEFAULT_DUE_DATE = "0000-00-00";

    /**
     * Unlike most keys here, the string is camel case, and lookups must use it exactly as written.
     */
    public static final String ISFROMBABYHIS = "isFromBabyHis";


    public static final int CLIENT_TYPE_PREGNANT = 1;//孕期
    public static final int CLIENT_TYPE_HAS_BABY = 2;//已有宝宝
    public static final int CLIENT_TYPE_PREPARE = 3;//备孕

    /** 病症描述 */
    public static final String DISEASE_DESP = "disease_desp";

    /** 病症图片列表 */
    public static final String DISEASE_PIC_LIST = "disease_pic_list";

    /** 宝宝启示层，显示宝宝 */
    public static final int SHOW_BABY = 2;
    /**
     * HIDE_BABY 1, SHOW_BABY 2 and CONSTRAINT_SHOW_BABY 3 form one group. CAN_ASK 1 and CANNOT_ASK
     * 0 are a separate flag that reuses 1.
     */
    public static final int HIDE_BABY = 1;
    public static final int CAN_ASK = 1;
    public static final int CANNOT_ASK = 0;
    public static final int CONSTRAINT_SHOW_BABY = 3;

    /**
     * Seven string keys for one consulter's fields; ADD_CONSULTER_BABY below is an int code, not a
     * key.
     */
    public static final String CONSULTER_ID = "consulter_id";
    public static final String CONSULTER_NAME = "consulter_name";
    public static final String CONSULTER_AVATAR = "consulter_avatar";
    public static final String CONSULTER_GENDER = "consulter_gender";
    public static final String CONSULTER_AGE = "consulter_age";
    public static final String CONSULTER_TYPE = "consulter_type";
    public static final String CONSULTER_DATE = "consulter_date";
    public static final int ADD_CONSULTER_BABY = 1;

    // 咨询对象类型：宝宝 / 妈妈
    public static final int PATIENT_TYPE_BABY = 1;
    /**
     * Patient types use 1 for baby and 2 for mother, the same numbers as BABY_GENDER_BOY and
     * BABY_GENDER_GIRL, which describe a different field.
     */
    public static final int PATIENT_TYPE_MOM = 2;

    public static final int BABY_GENDER_BOY = 1;
    public static final int BABY_GENDER_GIRL = 2;
    //popupwindow direct
    public static final int DRAWABLE_LEFT = 2;
    /**
     * The drawable and margin groups number their sides differently. For example, 2 is
     * DRAWABLE_LEFT but MARGIN_RIGHT, and 1 is DRAWABLE_RIGHT but MARGIN_TOP, so a value from one
     * group must never be passed where the other is expected.
     */
    public static final int DRAWABLE_RIGHT = 1;
    public static final int DRAWABLE_BOTTOM = 3;
    public static final int DRAWABLE_TOP = 4;
    /**
     * popupwindow margin
     */
    public static final int MARGIN_LEFT = 0;
    /**
     * Margin sides run 0 to 3 in left, top, right, bottom order, so they fit as indices into a
     * four-element array.
     */
    public static final int MARGIN_TOP = 1;
    public static final int MARGIN_RIGHT = 2;
    public static final int MARGIN_BOTTOM = 3;
    /**
     * 选完医生支付页面Alipay
     */
    public static final String TITLE_MONEY_CHANGE_CODE = "请输入现金劵,服务卡兑换码";
    /**
     * These are prompt texts, not keys; editing them changes the wording shown and no stored
     * lookups.
     */
    public static final String TITLE_HEALTH_PLAN = "请输入健康计划兑换码";
    /**
     * ALI pay
     */
    public static final String CODE_ALI_PAY_SUCCESS = "9000";
    /** 支付请求码 */
    public static final int REQUEST_CODE_PAY = 0x1087;
    /** 取消订单支付 */
    public static final int REQUEST_CANCEL_PAY = 0x1088;
    /**
     * The pay request codes are consecutive: 0x1087, 0x1088 and 0x1089 are 4231, 4232 and 4233.
     * Each fits within the lower 16 bits that FragmentActivity requires of request codes.
     */
    public static final int REQUEST_CODE_H5_COMMON_PAY = 0x1089;
    /** 取消订单支付类型 1=向妈妈推荐的医生退款，2=手动退款 */
    public static final int TYPE_CANCEL_PAY = 1;
    public static final int TYPE_CANCEL_PAY_NOT_WX = 2;
    public static final int TYPE_DOCTOR_ARTICLE = 101;
    //from my docotor list to information activity
    public static final int FROM_MY_CONSULT = 2;
    /**
     * These are the values expected in info_from; no constant here uses 0 or 1 for it.
     */
    public static final int FROM_MY_DOCTOR = 3;
    //information from
    public static int info_from;
    /**
     * info_from and info_id are mutable, non-final statics shared by the whole process. Both read
     * 0 until some code assigns them, and 0 matches neither FROM_MY_CONSULT nor FROM_MY_DOCTOR.
     * They have no synchronization, and the last write wins.
     */
    public static int info_id;
    //Consult type
    public static final int QUICK_CONSULT_TYPE_TEL = 0;
    /**
     * Telephone is 0 and emergency is 1, so an int left at its default reads as
     * QUICK_CONSULT_TYPE_TEL.
     */
    public static final int QUICK_CONSULT_TYPE_EMERGENCY = 1;
    // 是否去过医院
    public static final int CONSULT_NOT_BEEN_HOSPITAL = 0;
    public static final int CONSULT_BEEN_HOSPITAL = 1;
    // 咨询是否可回复
    public static final int CONSULT_CAN_REPLY_NO = 0;
    /**
     * Both yes/no pairs above use 0 for no and 1 for yes.
     */
    public static final int CONSULT_CAN_REPLY_YES = 1;
    //紧急咨询第三步邀请
    public static String his_1;
    /**
     * his_1 through his_5 are mutable static Strings that stay null until assigned. Any class can
     * overwrite them, so readers must handle null.
     */
    public static String his_2;
    public static String his_3;
    public static String his_4;
    public static String his_5;
    public static final int PAY_TYPE_WE_CHAT = 1;
    /**
     * BALANCE_TYPE_WE_CHAT at the end reuses 1 for WeChat in a different field.
     */
    public static final int PAY_TYPE_ALI_PAY = 2;
    /**
     * 订单类型
     */
    public static final int PAY_ORDER_TYPE_QUICK_NORMAL = 0;
    /**
     * Order types are not contiguous: 0, 1, 2, then 11 to 14, 16 and 24. No constant here uses 3
     * to 10, 15 or 17 to 23, so a range test would admit undefined codes.
     */
    public static final int PAY_ORDER_TYPE_QUICK_AGAIN = 1;
    public static final int PAY_ORDER_TYPE_REWARD = 2;
    public static final int PAY_ORDER_TYPE_FREE_NORMAL = 11;
    public static final int PAY_ORDER_TYPE_VIDEO_NORMAL = 12;
    public static final int PAY_ORDER_TYPE_TEL_NORMAL = 13;
    public static final int PAY_ORDER_TYPE_TEL_APPOINT = 14;
    public static final int PAY_ORDER_TYPE_VIP = 16;
    public static final int PAY_ORDER_TYPE_HEALTH = 24;

    public static final String KEY_SELECTED_DEPARTMENT = "selected_department";

    public static final String KEY_PRE_NOTICE_SHOW_TIMES = "key_pre_notice_show_times";


    /**
     * 服务卡
     */
    public static final String KEY_TEL_STATUS = "tel_status";
    public static final String KEY_TEL_CONSULT = "telConsult";
    public static final String KEY_TEL_CONSULT_PHONE = "tel_consult_phone";
    public static final String KEY_TEL_DEPARTMENT = "tel_department";
    public static final String KEY_IS_THERE_CARD = "is_there_card";//有无服务卡
    /**
     * The value stored under KEY_IS_THERE_CARD is compared against these ints, 1 meaning a card is
     * present.
     */
    public static final int IS_HAVE_VIP_CARD_TRUE = 1;
    public static final int IS_HAVE_VIP_CARD_FALSE = 0;

    public static final String KEY_CARD_NUMBER = "card_number";//服务卡号
    public static final String KEY_CARD_NAME = "card_name";//服务卡名字
    public static final String KEY_IS_USE_VIP = "is_use_vip";//是否使用服务卡
    public static final String KEY_CARD_DESC = "card_desc";//卡片描述

    public static final int TYPE_TEL_EVALUATE = 3; // 评论（电话）
    /**
     * 电话咨询状态
     */
    public static final String DOCTOR_TEL_CONSULT_STATE_ONLINE = "1";//在线
    /**
     * The online states are Strings "1" and "0", so comparisons must use equals; the busy state
     * just below is an int.
     */
    public static final String DOCTOR_TEL_CONSULT_STATE_OFFLINE = "0";//不在线
    public static final int DOCTOR_TEL_CONSULT_BUSY_STATE_FREE = 0;//空闲
    /**
     * SharedPreferences预存 key
     */
    public static final String KEY_USER_UIN = "user_uin";//全局普通用户id
    public static final String KEY_ORDER_TYPE = "order_type";//订单状态key
    public static final String KEY_DEVICE_TOKEN = "device_token";//推送设备唯一标识符key
    public static final String KEY_USER_PWASSWORD = "user_password";//账号密码key
    /**
     * The string area_code is also the value of KEY_AREA_CODE, so both constants address the same
     * entry in any one store.
     */
    public static final String KEY_USER_AREA_CODE = "area_code";//区域号码key
    public static final String KEY_AUTH_TOKEN = "auth_token";//注册的token
    public static final String KEY_UPDATE_TIME = "update_time";
    public static final String KEY_REQUEST_CODE = "request_code";
    public static final String KEY_SESSION_KEY = "session_key";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TALKER_UIN = "talker_uin";
    public static final String KEY_CONFIG_LIST = "config_list";
    public static final String KEY_OWNER_ID = "owner_id";
    public static final String KEY_KEYWORDS = "keyWords";
    /**
     * "keyWords" and "keyword" differ in case and plural and are distinct keys.
     */
    public static final String KEY_KEYWORD = "keyword";
    /**
     * 简信的delegate，deatils进来后刷新界面，红点消失
     */
    public static final int UPDATE_STATUE_HEAD_BEAN = 73;

    /**
     * 分享的标题，描述，地址
     */
    public static final String KEY_SHARE_TYPE = "share_type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_URL = "url";
    public static final String KEY_IMAGE_URL = "image_url";


    /**
     * 用来判断device_token有没有发生变化
     */
    public static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    /**
     * 个人信息相关字段 key
     */
    public static final String KEY_QUESTION_TAG = "question_tag";
    public static final String KEY_SUB_DEPARTMENT = "sub_department";
    public static final String KEY_KNOWLEDGE_ID = "knowledge_id";
    //知识肤浅的内容类型
    public static final String KEY_CONTENT_TYPE = "content_type";
    /**
     * Content types 5 and 6 do not match the message types TYPE_REWARD 6 and TYPE_EVALUATE 8; each
     * group is checked against its own field.
     */
    public static final int CONTENT_TYPE_REWARD = 5;
    public static final int CONTENT_TYPE_EVALUATE = 6;
    public static final String KEY_NAME = "name";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_AGE = "age";
    public static final String KEY_DATE = "date";
    /**
     * The stored key is symptom_tag, which is distinct from KEY_QUESTION_TAG and KEY_SYMPTOM_LIST.
     */
    public static final String KEY_SYMPTOM = "symptom_tag";
    //打赏红包
    public static final String KEY_CASH_COUPON_ID = "cash_coupon_id";
    public static final String KEY_CASH_COUPON_MONEY = "cash_coupon_money";
    public static final String KEY_COUPON_DESC = "coupon_desc";
    public static final String KEY_COUPON_TYPE_DESC = "coupon_type_desc";
    public static final String KEY_COUPON_TYPE = "coupon_type";
    public static final String KEY_VALID_TIME = "valid_time";
    //小于有效日期支付页面显示去排队的按钮；等于有效日期显示排队去；大于有效日期显示排队去和退款
    public static final String KEY_COUNTDOWN = "countdown";
    public static final String KEY_MAX_VALID_TIME = "max_valid_time";
    public static final String KEY_COUNTDOWN_FOR_ADDTIME = "countdown_for_addtime";
    public static final String KEY_STATUS_FOR_ADDTIME = "status_for_addtime";
    public static final String KEY_ORDER_NUMBER_FOR_ADDTIME = "order_number_for_addtime";
    //检查卡
    public static final String KEY_CLINIC_CARD_NUMBER = "clinic_card_number";//检查卡号
    public static final String KEY_CLINIC_CARD_NAME = "clinic_card_name";

    /**
     * 余额消息
     */
    public static final String KEY_MY_BALANCE_NOTIFICATION = "myBalanceNotification";
    /**
     * 检查卡
     */
    public static final String KEY_IS_THERE_CLINIC_CARD = "is_there_clinic_card";//有无检查卡
    /**
     * Only the true value of this flag is defined here, so any other number, including 0, fails an
     * equality test against it.
     */
    public static final int IS_HAVE_CLINIC_CARD_TRUE = 1;
    /**
     * 优惠券
     */
    public static final String KEY_IS_THERE_COUPON = "is_there_coupon";
    public static final int IS_HAVE_COUPON_FALSE = 0;
    /**
     * Coupon presence uses 0 for none and 1 for present, matching the VIP card flag above.
     */
    public static final int IS_HAVE_COUPON_TRUE = 1;
    public static final String KEY_IS_COUPON_ENABLED = "is_coupon_enabled";
    /**
     * 优惠卷消息
     */
    public static final String KEY_CASH_COUPON_NOTIFICATION = "cashCouponNotification";
    /**
     * 流程计划
     */
    public static final String KEY_PLAN_CONSULT = "key_plan_consult";
    /**
     * 预约咨询消息
     */
    public static final String KEY_PLAN_CONSULT_NOTIFICATION = "planConsultNotification";
    /**
     * 基金
     */
    public static final String KEY_IS_THERE_FUND = "is_there_fundation";//has fundation
    public static final String KEY_FUND_PRICE = "fundation_price";//fundation price
    public static final String KEY_FUND_NUMBER = "fundation_number";//fundation number
    public static final String KEY_FUND_PAY_PRICE = "fundation_pay_price";

    /**
     * 直播课程
     */
    public static final String KEY_LIVE_COURSE_NOTIFICATION = "liveCourseNotification";

    /**
     * Fragment 显示相关的相关的key
     **/
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_COMMENT_ID = "comment_id";
    public static final String KEY_COMMENT_LIST = "comment_list";
    public static final String KEY_COMMENT_STATE = "comment_state";

    /**
     * The key string is question_detail, whatever the constant's name suggests, and lookups depend
     * only on the string.
     */
    public static final String KEY__QUESTION_URL = "question_detail";

    public static final String KEY_SYMPTOM_LIST = "symptom_list";
    public static final String KEY_PATIENT = "patient";

    /** 服务端同步的数据，本地存储的相关字段 */
    public static final String KEY_DOCTOR = "doctor";
    public static final String KEY_NAME_LIST = "name_list";
    public static final String KEY_HOSPITAL_LIST = "hospital_list";
    public static final String KEY_DEPARTMENT_NAME = "dep_name";
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    /**
     * Shares "hot_question" with SERIALIZE_HOT_QUESTION.
     */
    public static final String KEY_HOT_QUESTION = "hot_question";
    public static final String KEY_HOT_QUESTION_ID = "hot_question_id";
    public static final String KEY_HOT_QUESTION_LIST = "hot_question_list";
    public static final String KEY_RECOMMEND_LIST = "recommend_list";
    public static final String KEY_CONSULT_TIME = "consult_time";
    /**
     * 服务端同步的数据，本地存储的相关字段 行程信息表单字段
     */
    public static final String KEY_BABY = "baby";
    /**
     * Same string as KEY_USER_AREA_CODE above.
     */
    public static final String KEY_AREA_CODE = "area_code";
    //医生的推荐的理由
    public static final String KEY_TIP_LIST = "tip_list";
    //行程信息表单中的k宝宝列表，妈妈生长阶段列表，宝宝生长阶段列表
    public static final String KEY_BABY_PERIOD_LIST = "baby_period_list";
    public static final String KEY_MOTHER_PERIOD_LIST = "mother_period_list";
    public static final String KEY_PERIOD = "period";
    public static final String KEY_PERIOD_CONTENT_LIST = "period_content_list";
    public static final String KEY_PERIOD_LIST = "period_list";
    public static final String KEY_PERIOD_NAME = "period_name";
    public static final String KEY_PERIOD_DESC = "period_desc";
    public static final String KEY_PERIOD_ICON = "period_icon";
    public static final String KEY_PERIOD_ID = "period_id";
    //新版本月子会所相关
    public static final String KEY_DEPARTMENT_ID = "department_id";
    public static final String KEY_IS_ILL_TIME = "is_ill_time";
    public static final String KEY_APPOINTMENT_OVERTIME = "appointment_overtime";
    public static final String KEY_APPOINTMENT_TIME = "appointment_time";
    public static final String KEY_IS_APPOINTMENT = "is_appointment"; // 个人中心预约服务是否启用开关字段
    public static final String KEY_SHEET_ID = "sheet_id";

    /** 服务端同步的数据，本地存储的相关字段 复诊信息相关字段 */
    public static final String KEY_CONVERSATION = "conversation";
    public static final String KEY_CONVERSATION_ID = "conversation_id";
    public static final String KEY_CONVERSATION_FROM = "from";
    public static final String KEY_MESSAGE_ID = "message_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String KEY_MESSAGE_CONTENT = "message_content";
    public static final String KEY_CREATE_TIME = "create_time";
    public static final String KEY_LAST_MESSAGE = "last_message";
    public static final String KEY_MESSAGE_DIRECT = "message_direct";
    public static final String KEY_SEND_TIME = "send_time";
    public static final String KEY_SESSION_STATUS = "session_status";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_DEPARTMENT = "department";
    /**
     * The stored key is doctor_headimg, which differs from KEY_DOCTOR_EVALUATE_DOCTOR_HEAD_URL, so
     * the two are separate entries.
     */
    public static final String KEY_DOCTOR_AVATAR = "doctor_headimg";
    public static final String KEY_ADMISSIONS_COUNTDOWN = "doctor_admissions_countdown";
    public static final String KEY_DOCTOR_ADDRESS = "doctor_addr";
    public static final String KEY_ADMISSIONS_TIME = "doctor_admissions_time";
    public static final String KEY_IS_SHOW_ADD_BABY = "is_show_addbaby";
    public static final String KEY_VOICE_DURATION = "voice_duration";
    public static final String KEY_FILE_URL = "file_url";

    /** 服务端同步的数据，本地存储的相关字段 积分 */
    public static final String KEY_TOTAL_AMOUNT = "total_amount";
    public static final String KEY_STATE = "state";
    public static final String KEY_BILL_TYPE = "bill_type";

    /** 服务端同步的数据，本地存储的相关字段 百科相关字段 */
    public static final String KEY_ESSAY_LIST = "knowledge_list";
    public static final String KEY_FATHER_TAG_ID = "father_tag_id";
    /**
     * The key string is tag_id, while the father tag uses father_tag_id, so the pair never
     * collide.
     */
    public static final String KEY_SUB_TAG_ID = "tag_id";
    public static final String KEY_KNOWLEDGE_ARTICLE_TYPE = "knowledge_article_type";
    public static final String KEY_NEED_UPDATE = "need_update";
    public static final String KEY_UPDATE_TYPE = "update_type";
    // 列表更新类型：刷新、历史、新数据
    public static final int UPDATE_TYPE_REFRESH = 1;
    public static final int UPDATE_TYPE_HISTORY = 2;
    /**
     * Update types run 1 to 3, and none uses 0, so an unset int matches no update type.
     */
    public static final int UPDATE_TYPE_NEW = 3;
    /** 服务端同步的数据，本地存储的相关字段 离线电话咨询字段 */
    public static final String KEY_ACTIVITY_TYPE = "activity_type";
    /**
     * The 1/2 value is stored under KEY_MY_DOCTOR_TYPE ("myDoctorType").
     */
    public static final int MY_DOCTOR_TYPE_NORMAL = 1;
    public static final int MY_DOCTOR_TYPE_CONSULT = 2;
    public static final String KEY_MY_DOCTOR_TYPE = "myDoctorType";
    /** 个人基本信息参数key */
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_WEIGHT_NUM = "weight_num";
    /** 当前城市地区ID key */
    public static final String KEY_CITY_ID = "city_id";
    /** 当前城市名称 key */
    public static final String KEY_CITY = "city";
    /** 返回状态值key */
    public static final String KEY_STATUS = "status";
    /** 手机号 key */
    public static final String KEY_PHONE = "phone";
    /** 验证码 key */
    public static final String KEY_VERIFY_CODE = "verify_code";
    /** 订单支付金额 key */
    public static final String KEY_MONEY = "money";

    /** 支付方式 key */
    public static final String KEY_PAY_TYPE = "pay_type";
    /** 订单单号key */
    public static final String KEY_ORDER_NUMBER = "order_number";
    /** 付款金额 key */
    public static final String KEY_PAY_MONEY = "pay_money";
    public static final String KEY_SERVER_PHONE = "server_phone";
    public static final String KEY_DOCTOR_LIST = "doctor_list";
    /** my doctor key */
    public static final String KEY_DOCTOR_UIN = "doctor_uin";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_USER_HEAD = "user_head";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_IS_USE_BALANCE = "is_use_balance";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_BALANCE_PAY_MONEY = "balance_pay_money";
    public static final String KEY_PAGE_INDEX = "page_index";
    public static final String KEY_SERVICE_TIME = "service_time";
    public static final String KEY_ONE_DAY = "one_day";
    public static final String KEY_ORDER_STATUS = "order_status";
    /** 本地文件名 key */
    public static final String KEY_FILE_NAME = "file_name";
    /** 网络上文件的MD5的key */
    public static final String KEY_FILE_MD5 = "file_md5";
    public static final String KEY_APPEAL_TYPE = "appeal_type";// 申诉订单类型
    public static final String KEY_GROUNDS_OF_APPEAL = "grounds_of_appeal";// 申诉理由
    public static final String KEY_OPTIONAL_GROUNDS_OF_APPEAL = "optional_grounds_of_appeal";// 可选申诉理由
    public static final String KEY_APPEAL_STEP = "appeal_step";// 当前申诉步骤
    public static final String KEY_APPEAL_STATUS = "appeal_status";// 申诉状态（1：可申诉，2：超时未申诉,3:申诉中，4:申诉成功，申诉失败使用申诉步骤转换到申诉失败）
    public static final int STATUS_APPEAL = 1; // 可申诉（展示为申请退款）
    public static final int STATUS_TIMEOUT_APPEAL = 2; // 超时未申诉
    public static final int STATUS_APPEAL_ING = 3; // 申诉中
    public static final int STATUS_REFUND_SUCCESS = 4; // 退款成功
    /**
     * Status values run 1 to 5 without gaps, so a value above 5 or below 1 matches none of them.
     */
    public static final int STATUS_REFUND_ING = 5; // 退款中（对内）
    public static final String KEY_SWITCH_LIST = "switch_list";
    /**
     * Type 0 selects all cards and 1 to 4 select one kind each.
     */
    public static final int GET_VIP_CARD_TYPE_ALL = 0;
    public static final int GET_VIP_CARD_TYPE_TEL = 1;
    public static final int GET_VIP_CARD_TYPE_FREE = 2;
    public static final int GET_VIP_CARD_TYPE_QUICK = 3;
    public static final int GET_VIP_CARD_TYPE_VIDEO = 4;
    // 转诊状态
    public static final String REFERRAL_NO = "0";
    /**
     * Referral states are Strings "0" to "3", compared with equals. REFERRAL_PAY below is an int
     * and belongs to a different use.
     */
    public static final String REFERRAL_YES = "1";
    public static final String REFERRAL_SUCCESS = "2";
    public static final String REFERRAL_OVERTIME = "3";
    public static final int REFERRAL_PAY = 50011;
    /**
     * Doctor states run 1 to 3, and quick-consult states 1 to 2; none uses 0.
     */
    public static final int DOCTOR_STATE_NORMAL = 1;
    public static final int DOCTOR_STATE_BUSY = 2;
    public static final int DOCTOR_STATE_UNAVAILABLE = 3;
    public static final int DOCTOR_QUICK_CONSULT_STATE_NORMAL = 1;
    public static final int DOCTOR_QUICK_CONSULT_STATE_UNAVAILABLE = 2;
    // 科室状态
    public static final int DEPARTMENT_STATE_NORMAL = 1;
    /**
     * Department states reuse 1 and 2 with the same normal/busy order as doctor states.
     */
    public static final int DEPARTMENT_STATE_BUSY = 2;
    public static final int ENCY_ARTICLE = 1;//二级分类文章
    public static final int ENCY_RECIPE = 2;//二级分类食谱
    public static final int STYLE_SPECIAL = 1;//专题样式
    public static final int STYLE_ARTICLE = 2;//文章样式
    public static final int STYLE_BLOG = 3;//博客样式
    public static final int STYLE_VIDEO = 4;//视频样式
    // banner 链接类型
    public static final int BANNER_LINK_TYPE_HOT = 1;
    /**
     * Banner link types run 1 to 3.
     */
    public static final int BANNER_LINK_TYPE_INFO = 2;
    public static final int BANNER_LINK_TYPE_EVENT = 3;
    public static final String KEY_CLOSE_TYPE = "close_type";
    /**
     * 悬浮菜单权限相关 0不显示，1只显示左边， 2只显示右边， -1都显示
     */
    //  --0 注册前-------- 1 注册后------ 2 问诊后---------
    public static final int SUSPENSION_HIDE_RIGHT = 0;
    public static final int SUSPENSION_HIDE_LEFT = 1;
    public static final int SUSPENSION_SHOW_NONE = 2;
    /**
     * -1 lies outside the 0 to 2 run of the other three, so code that indexes or range-checks
     * these values must handle SHOW_BOTH on its own.
     */
    public static final int SUSPENSION_SHOW_BOTH = -1;
    public static final int ENCY_HEALTH = 4;//健康计划
    public static final int ENCY_CASE = 5;//经典案例
    public static final int HAS_BIND_WX = 1;//已绑定微信
    public static final int BALANCE_TYPE_WE_CHAT = 1;   //微信
}
