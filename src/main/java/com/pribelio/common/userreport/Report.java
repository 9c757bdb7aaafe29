package com.pribelio.common.userreport;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Report {

    static Descriptors.FileDescriptor fileDescriptor;
    private static final Descriptors.Descriptor headDescriptor;
    private static GeneratedMessage.FieldAccessorTable headFieldAccessorTable;
    private static final Descriptors.Descriptor bodyDescriptor;
    private static GeneratedMessage.FieldAccessorTable bodyFieldAccessorTable;
    private static final Descriptors.Descriptor bodyItemDescriptor;
    private static GeneratedMessage.FieldAccessorTable bodyItemFieldAccessorTable;
    private static final Descriptors.Descriptor report1ItemDescriptor;
    private static GeneratedMessage.FieldAccessorTable report1ItemFieldAccessorTable;
    private static final Descriptors.Descriptor report2ItemDescriptor;
    private static GeneratedMessage.FieldAccessorTable report2ItemFieldAccessorTable;
    private static final Descriptors.Descriptor report3ItemDescriptor;
    private static GeneratedMessage.FieldAccessorTable report3ItemFieldAccessorTable;
    private static final Descriptors.Descriptor report4ItemDescriptor;
    private static GeneratedMessage.FieldAccessorTable report4ItemFieldAccessorTable;
    private static final Descriptors.Descriptor report5ItemDescriptor;
    private static GeneratedMessage.FieldAccessorTable report5ItemFieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return fileDescriptor;
    }

    static {
        // Serialized descriptor of report.proto, split into chunks
        String[] descriptorData = new String[]{"\n\freport.proto\"\u00c2\u0001\n\u0015EasyhinDataReportHead\u0012\u0016\n\u000bapp_channel\u0018\u0001 \u0002(\r:\u00010\u0012\u0016\n\u000bapp_version\u0018\u0002 \u0002(\u0004:\u00010\u0012\u0010\n\bapp_guid\u0018\u0003 \u0002(\t\u0012\u000e\n\u0006app_os\u0018\u0004 \u0002(\t\u0012\u0012\n\napp_device\u0018\u0005 \u0002(\t\u0012\u0015\n\rapp_head_time\u0018\u0006 \u0002(\u0004\u0012\u0017\n\u000fapp_encode_type\u0018\u0007 \u0002(\r\u0012\u0013\n\u000bapp_session\u0018\b \u0002(\t\"A\n\u0015EasyhinDataReportBody\u0012(\n\u0004item\u0018\u0001 \u0003(\u000b2\u001a.EasyhinDataReportBodyItem\"c\n\u0019EasyhinDataReportBodyItem\u00124\n\bbodyType\u0018\u0001 \u0002(\u000e2\".EasyhinDataReportUserBodyTypeCode\u0012\u0010\n\bbodyData\u0018\u0002 \u0002(\f\"{\n\u000bReport1Item\u00129\n\u000fap",
                "p_report_code\u0018\u0001 \u0002(\u000e2 .EasyhinDataReportUserReportCode\u0012\u0017\n\u000fapp_record_time\u0018\u0002 \u0002(\u0004\u0012\u0018\n\rapp_select_id\u0018\u0003 \u0001(\r:\u00010\"\u00db\u0001\n\u000bReport2Item\u0012D\n\u0015app_page_reading_type\u0018\u0001 \u0002(\u000e2%.EasyhinDataReportHotQuestionPageType\u0012\u0017\n\u000fapp_record_time\u0018\u0002 \u0002(\u0004\u0012\u001a\n\u0012app_page_period_id\u0018\u0003 \u0002(\r\u0012\u0017\n\u000fapp_page_tag_id\u0018\u0004 \u0002(\r\u0012\u001c\n\u0014app_page_location_id\u0018\u0005 \u0002(\r\u0012\u001a\n\u0012app_hotask_page_id\u0018\u0006 \u0002(\r\"\u0099\u0001\n\u000bReport3Item\u00125\n\u000fapp_banner_type\u0018\u0001 \u0002(\u000e2\u001c.EasyhinDataReportBannerType\u0012\u0017\n",
                "\u000fapp_record_time\u0018\u0002 \u0002(\u0004\u0012\u001e\n\u0016app_banner_location_id\u0018\u0003 \u0002(\r\u0012\u001a\n\u0012app_banner_page_id\u0018\u0004 \u0002(\r\"_\n\u000bReport4Item\u0012\u001b\n\u0013app_main_symptom_id\u0018\u0001 \u0002(\r\u0012\u001a\n\u0012app_sub_symptom_id\u0018\u0002 \u0002(\r\u0012\u0017\n\u000fapp_record_time\u0018\u0003 \u0002(\u0004\"\u00e9\u0001\n\u000bReport5Item\u0012\u001d\n\u0015app_network_ask_cmdid\u0018\u0001 \u0002(\r\u0012I\n app_network_current_networkstate\u0018\u0002 \u0002(\u000e2\u001f.EasyhinDataReportNetworkStatus\u0012\u0017\n\u000fapp_record_time\u0018\u0003 \u0002(\u0004\u0012\u001b\n\u0013app_network_ask_ret\u0018\u0004 \u0002(\r\u0012\u001c\n\u0014app_network_reserve1\u0018\u0005 \u0002(\u0004\u0012\u001c\n\u0014app_network",
                "_reserve2\u0018\u0006 \u0002(\u0004*\u0091\u0001\n!EasyhinDataReportUserBodyTypeCode\u0012\u0014\n\u0010APP_REPORT_1ITEM\u0010\u0001\u0012\u0014\n\u0010APP_REPORT_2ITEM\u0010\u0002\u0012\u0014\n\u0010APP_REPORT_3ITEM\u0010\u0003\u0012\u0014\n\u0010APP_REPORT_4ITEM\u0010\u0004\u0012\u0014\n\u0010APP_REPORT_5ITEM\u0010\u0005*\u00fb\u000b\n\u001fEasyhinDataReportUserReportCode\u0012\u0013\n\u000eAPP_STATE_OPEN\u0010\u0091N\u0012\u001f\n\u001aAPP_STATE_ENTER_FOREGROUND\u0010\u0092N\u0012\u001f\n\u001aAPP_STATE_ENTER_BACKGROUND\u0010\u0093N\u0012\u0019\n\u0014APP_LOGIN_THIRDPARTY\u0010\u00f9U\u0012\"\n\u001cAPP_HOTQUESTION_QUICKCONSULT\u0010\u00a1\u009c\u0001\u0012\u001f\n\u0019APP_HOTQUESTION_SECONDDEP\u0010\u00a2\u009c\u0001\u0012 \n\u001aAPP_HOTQUESTIO",
                "N_MAINSYPTOM\u0010\u00a3\u009c\u0001\u0012$\n\u001eAPP_HOTQUESTION_PERSONALDOCTOR\u0010\u00a4\u009c\u0001\u0012*\n$APP_HOTQUESTION_MOTHERRECOMMNEXTPAGE\u0010\u00a5\u009c\u0001\u0012,\n&APP_HOTQUESTION_MOTHERRECOMM_SECONDDEP\u0010\u00a6\u009c\u0001\u0012\u001d\n\u0017APP_INFORMATION_OPENURL\u0010\u00a7\u009c\u0001\u0012\"\n\u001cAPP_HOTQUESTION_HIT_TIMEAXIS\u0010\u00a8\u009c\u0001\u0012\u001e\n\u0018APP_HOTQUESTION_HIT_MORE\u0010\u00a9\u009c\u0001\u0012 \n\u001aAPP_HOTQUESTION_HIT_SEARCH\u0010\u00aa\u009c\u0001\u0012+\n%APP_HOTQUESTION_HIT_PERFORM_ADULTINFO\u0010\u00ab\u009c\u0001\u0012*\n$APP_HOTQUESTION_HIT_PERFORM_BABYINFO\u0010\u00ac\u009c\u0001\u0012%\n\u001fAPP_HOTQUESTION_HIT_THANKDOCTO",
                "R\u0010\u00ad\u009c\u0001\u0012\u001e\n\u0018APP_HOTQUESTION_HIT_BELL\u0010\u00ae\u009c\u0001\u0012!\n\u001bAPP_HOTQUESTION_HIT_PERFORM\u0010\u00af\u009c\u0001\u0012%\n\u001fAPP_HOTQUESTION_HIT_ROLE_SELECT\u0010\u00b0\u009c\u0001\u0012%\n\u001fAPP_HOTQUESTION_HIT_ROLE_CHANGE\u0010\u00b1\u009c\u0001\u0012-\n'APP_HOTQUESTION_HIT_SELDOCTOR_EXPENDDEP\u0010\u00b2\u009c\u0001\u0012*\n$APP_HOTQUESTION_HIT_SELDOCTOR_ALLDEP\u0010\u00b3\u009c\u0001\u0012(\n\"APP_HOTQUESTION_HIT_SELDOCTOR_AREA\u0010\u00b4\u009c\u0001\u0012\u001f\n\u0019APP_HOTQUESTION_GUIDE_HIT\u0010\u00b5\u009c\u0001\u0012-\n'APP_HOTQUESTION_GUIDE_HIT_REFREENCE_DEP\u0010\u00b6\u009c\u0001\u0012)\n#APP_HOTQUESTION_GUIDE_HIT_ERROR_D",
                "EP\u0010\u00b7\u009c\u0001\u0012$\n\u001eAPP_HOTQUESTION_CHAT_CLOSECHAT\u0010\u00b8\u009c\u0001\u0012 \n\u001aAPP_INFORMATION_SEARCH_HIT\u0010\u00b9\u009c\u0001\u0012\u0018\n\u0012APP_BINDPHONE_SKIP\u0010\u00ba\u009c\u0001\u0012\u001c\n\u0016APP_EMERGENCY_CHAT_HIT\u0010\u00bb\u009c\u0001\u0012\u001c\n\u0016APP_VOLUNTARY_CHAT_HIT\u0010\u00bc\u009c\u0001\u0012\"\n\u001cAPP_EMERGENCY_CHAT_CLOSECHAT\u0010\u00bd\u009c\u0001\u0012 \n\u001aAPP_DOCTORPAGE_MAINREADING\u0010\u0089\u00a4\u0001\u0012%\n\u001fAPP_DOCTORPAGE_ARTICLE_HIT_MORE\u0010\u008a\u00a4\u0001\u0012%\n\u001fAPP_DOCTORPAGE_COMMENT_HIT_MORE\u0010\u008b\u00a4\u0001\u0012,\n&APP_ARTICLEPAGE_IMMEDIATE_CONSULTATION\u0010\u008c\u00a4\u0001\u0012,\n&APP_HOTQUESTION_IMMEDIATE_CONSULTATION",
                "\u0010\u008d\u00a4\u0001\u0012\u001d\n\u0017APP_TEL_RECEIVE_XG_PUSH\u0010\u0091\u00bf\u0005\u0012\u0019\n\u0013APP_TEL_RECEIVE_404\u0010\u0092\u00bf\u0005\u0012!\n\u001bAPP_TEL_SHOW_NOTIFY_MESSAGE\u0010\u0093\u00bf\u0005*g\n\u001aPribelioDataReportLoginType\u0012\u0015\n\u0011APP_LOGIN_TYPE_QQ\u0010\u0001\u0012\u0019\n\u0015APP_LOGIN_TYPE_WECHAT\u0010\u0002\u0012\u0017\n\u0013APP_LOGIN_TYPE_SINA\u0010\u0003*s\n$PribelioDataReportHotQuestionPageType\u0012'\n#APP_HOTQUESTION_PAGETYPE_IMAGE_TEXT\u0010\u0001\u0012\"\n\u001eAPP_HOTQUESTION_PAGETYPE_LABEL\u0010\u0002*Z\n\u001bPribelioDataReportBannerType\u0012\u001a\n\u0016APP_BANNER_TYPE_HOTASK\u0010\u0001\u0012\u001f\n\u001bAPP_BANNER_TYPE_IN",
                "FORMATION\u0010\u0002*n\n\u001bEasyhinDataReportRoleSelect\u0012'\n#APP_HOTQUESTION_SELECTDEP_ROLE_BABY\u0010\u0001\u0012&\n\"APP_HOTQUESTION_SELECTDEP_ROLE_MOM\u0010\u0002*\u00d0\u0001\n\u001eEasyhinDataReportNetworkStatus\u0012\u001e\n\u001aAPP_NETWORK_STATUS_UNKNOWN\u0010\0\u0012 \n\u001cAPP_NETWORK_STATUS_UNVISIBLE\u0010\u0001\u0012\u0019\n\u0015APP_NETWORK_STATUS_2G\u0010\u0002\u0012\u0019\n\u0015APP_NETWORK_STATUS_3G\u0010\u0003\u0012\u0019\n\u0015APP_NETWORK_STATUS_4G\u0010\u0004\u0012\u001b\n\u0017APP_NETWORK_STATUS_WIFI\u0010\u0005B\u001f\n\u001dcom.easyhin.common.userreport"};
        DescriptorAssigner descriptorAssigner = new DescriptorAssigner();
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], descriptorAssigner);
        headDescriptor = getDescriptor().getMessageTypes().get(0);
        headFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(headDescriptor, new String[]{"AppChannel", "AppVersion", "AppGuid", "AppOs", "AppDevice", "AppHeadTime", "AppEncodeType", "AppSession"});
        bodyDescriptor = getDescriptor().getMessageTypes().get(1);
        bodyFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(bodyDescriptor, new String[]{"Item"});
        bodyItemDescriptor = getDescriptor().getMessageTypes().get(2);
        bodyItemFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(bodyItemDescriptor, new String[]{"BodyType", "BodyData"});
        report1ItemDescriptor = getDescriptor().getMessageTypes().get(3);
        report1ItemFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(report1ItemDescriptor, new String[]{"AppReportCode", "AppRecordTime", "AppSelectId"});
        report2ItemDescriptor = getDescriptor().getMessageTypes().get(4);
        report2ItemFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(report2ItemDescriptor, new String[]{"AppPageReadingType", "AppRecordTime", "AppPagePeriodId", "AppPageTagId", "AppPageLocationId", "AppHotaskPageId"});
        report3ItemDescriptor = getDescriptor().getMessageTypes().get(5);
        report3ItemFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(report3ItemDescriptor, new String[]{"AppBannerType", "AppRecordTime", "AppBannerLocationId", "AppBannerPageId"});
        report4ItemDescriptor = getDescriptor().getMessageTypes().get(6);
        report4ItemFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(report4ItemDescriptor, new String[]{"AppMainSymptomId", "AppSubSymptomId", "AppRecordTime"});
        report5ItemDescriptor = getDescriptor().getMessageTypes().get(7);
        report5ItemFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(report5ItemDescriptor, new String[]{"AppNetworkAskCmdid", "AppNetworkCurrentNetworkstate", "AppRecordTime", "AppNetworkAskRet", "AppNetworkReserve1", "AppNetworkReserve2"});
    }

    public interface HeadOrBuilder extends MessageOrBuilder {
    }

    public interface BodyItemOrBuilder extends MessageOrBuilder {
    }

    public interface BodyOrBuilder extends MessageOrBuilder {
    }

    public interface Report1ItemOrBuilder extends MessageOrBuilder {
    }

    public interface Report2ItemOrBuilder extends MessageOrBuilder {
    }

    public interface Report3ItemOrBuilder extends MessageOrBuilder {
    }

    public interface Report4ItemOrBuilder extends MessageOrBuilder {
    }

    public interface Report5ItemOrBuilder extends MessageOrBuilder {
    }

    public static   enum PribelioDataReportNetworkStatus implements ProtocolMessageEnum {
        APP_NETWORK_STATUS_UNKNOWN(0, 0),
        APP_NETWORK_STATUS_UNVISIBLE(1, 1),
        APP_NETWORK_STATUS_2G(2, 2),
        APP_NETWORK_STATUS_3G(3, 3),
        APP_NETWORK_STATUS_4G(4, 4),
        APP_NETWORK_STATUS_WIFI(5, 5);

        private static Internal.EnumLiteMap<PribelioDataReportNetworkStatus> valueMap = new NetworkStatusValueMap();
        private static final PribelioDataReportNetworkStatus[] VALUES = values();
        private final int index;
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        public static PribelioDataReportNetworkStatus forNumber(int value) {
            PribelioDataReportNetworkStatus result;

            switch(value) {
                case 0:
                    result = APP_NETWORK_STATUS_UNKNOWN;
                    break;
                case 1:
                    result = APP_NETWORK_STATUS_UNVISIBLE;
                    break;
                case 2:
                    result = APP_NETWORK_STATUS_2G;
                    break;
                case 3:
                    result = APP_NETWORK_STATUS_3G;
                    break;
                case 4:
                    result = APP_NETWORK_STATUS_4G;
                    break;
                case 5:
                    result = APP_NETWORK_STATUS_WIFI;
                    break;
                default:
                    result = null;
            }

            return result;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)Report.getDescriptor().getEnumTypes().get(6);
        }

        private PribelioDataReportNetworkStatus(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    public static   enum PribelioDataReportBannerType implements ProtocolMessageEnum {
        APP_BANNER_TYPE_HOTASK(0, 1),
        APP_BANNER_TYPE_INFORMATION(1, 2);

        private static Internal.EnumLiteMap<PribelioDataReportBannerType> valueMap = new BannerTypeValueMap();
        private static final PribelioDataReportBannerType[] VALUES = values();
        private final int index;
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        public static PribelioDataReportBannerType forNumber(int value) {
            PribelioDataReportBannerType result;
            switch(value) {
                case 1:
                    result = APP_BANNER_TYPE_HOTASK;
                    break;
                case 2:
                    result = APP_BANNER_TYPE_INFORMATION;
                    break;
                default:
                    result = null;
            }

            return result;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)Report.getDescriptor().getEnumTypes().get(4);
        }

        private PribelioDataReportBannerType(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    public static   enum PribelioDataReportHotQuestionPageType implements ProtocolMessageEnum {
        APP_HOTQUESTION_PAGETYPE_IMAGE_TEXT(0, 1),
        APP_HOTQUESTION_PAGETYPE_LABEL(1, 2);

        private static Internal.EnumLiteMap<PribelioDataReportHotQuestionPageType> valueMap = new HotQuestionPageTypeValueMap();
        private static final PribelioDataReportHotQuestionPageType[] VALUES = values();
        private final int index;
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        public static PribelioDataReportHotQuestionPageType forNumber(int value) {
            PribelioDataReportHotQuestionPageType result;
            switch(value) {
                case 1:
                    result = APP_HOTQUESTION_PAGETYPE_IMAGE_TEXT;
                    break;
                case 2:
                    result = APP_HOTQUESTION_PAGETYPE_LABEL;
                    break;
                default:
                    result = null;
            }

            return result;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)Report.getDescriptor().getEnumTypes().get(3);
        }

        private PribelioDataReportHotQuestionPageType(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    public static   enum PribelioDataReportUserReportCode implements ProtocolMessageEnum {
        APP_STATE_OPEN(0, 10001),
        APP_STATE_ENTER_FOREGROUND(1, 10002),
        APP_STATE_ENTER_BACKGROUND(2, 10003),
        APP_LOGIN_THIRDPARTY(3, 11001),
        APP_HOTQUESTION_QUICKCONSULT(4, 20001),
        APP_HOTQUESTION_SECONDDEP(5, 20002),
        APP_HOTQUESTION_MAINSYPTOM(6, 20003),
        APP_HOTQUESTION_PERSONALDOCTOR(7, 20004),
        APP_HOTQUESTION_MOTHERRECOMMNEXTPAGE(8, 20005),
        APP_HOTQUESTION_MOTHERRECOMM_SECONDDEP(9, 20006),
        APP_INFORMATION_OPENURL(10, 20007),
        APP_HOTQUESTION_HIT_TIMEAXIS(11, 20008),
        APP_HOTQUESTION_HIT_MORE(12, 20009),
        APP_HOTQUESTION_HIT_SEARCH(13, 20010),
        APP_HOTQUESTION_HIT_PERFORM_ADULTINFO(14, 20011),
        APP_HOTQUESTION_HIT_PERFORM_BABYINFO(15, 20012),
        APP_HOTQUESTION_HIT_THANKDOCTOR(16, 20013),
        APP_HOTQUESTION_HIT_BELL(17, 20014),
        APP_HOTQUESTION_HIT_PERFORM(18, 20015),
        APP_HOTQUESTION_HIT_ROLE_SELECT(19, 20016),
        APP_HOTQUESTION_HIT_ROLE_CHANGE(20, 20017),
        APP_HOTQUESTION_HIT_SELDOCTOR_EXPENDDEP(21, 20018),
        APP_HOTQUESTION_HIT_SELDOCTOR_ALLDEP(22, 20019),
        APP_HOTQUESTION_HIT_SELDOCTOR_AREA(23, 20020),
        APP_HOTQUESTION_GUIDE_HIT(24, 20021),
        APP_HOTQUESTION_GUIDE_HIT_REFREENCE_DEP(25, 20022),
        APP_HOTQUESTION_GUIDE_HIT_ERROR_DEP(26, 20023),
        APP_HOTQUESTION_CHAT_CLOSECHAT(27, 20024),
        APP_INFORMATION_SEARCH_HIT(28, 20025),
        APP_BINDPHONE_SKIP(29, 20026),
        APP_EMERGENCY_CHAT_HIT(30, 20027),
        APP_VOLUNTARY_CHAT_HIT(31, 20028),
        APP_EMERGENCY_CHAT_CLOSECHAT(32, 20029),
        APP_DOCTORPAGE_MAINREADING(33, 21001),
        APP_DOCTORPAGE_ARTICLE_HIT_MORE(34, 21002),
        APP_DOCTORPAGE_COMMENT_HIT_MORE(35, 21003),
        APP_ARTICLEPAGE_IMMEDIATE_CONSULTATION(36, 21004),
        APP_HOTQUESTION_IMMEDIATE_CONSULTATION(37, 21005),
        APP_TEL_RECEIVE_XG_PUSH(38, 90001),
        APP_TEL_RECEIVE_404(39, 90002),
        APP_TEL_SHOW_NOTIFY_MESSAGE(40, 90003);

        private static Internal.EnumLiteMap<PribelioDataReportUserReportCode> valueMap = new ReportCodeValueMap();
        private static final PribelioDataReportUserReportCode[] VALUES = values();
        private final int index;
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        public static PribelioDataReportUserReportCode forNumber(int value) {
            PribelioDataReportUserReportCode result;
            switch(value) {
                case 10001:
                    result = APP_STATE_OPEN;
                    break;
                case 10002:
                    result = APP_STATE_ENTER_FOREGROUND;
                    break;
                case 10003:
                    result = APP_STATE_ENTER_BACKGROUND;
                    break;
                case 11001:
                    result = APP_LOGIN_THIRDPARTY;
                    break;
                case 20001:
                    result = APP_HOTQUESTION_QUICKCONSULT;
                    break;
                case 20002:
                    result = APP_HOTQUESTION_SECONDDEP;
                    break;
                case 20003:
                    result = APP_HOTQUESTION_MAINSYPTOM;
                    break;
                case 20004:
                    result = APP_HOTQUESTION_PERSONALDOCTOR;
                    break;
                case 20005:
                    result = APP_HOTQUESTION_MOTHERRECOMMNEXTPAGE;
                    break;
                case 20006:
                    result = APP_HOTQUESTION_MOTHERRECOMM_SECONDDEP;
                    break;
                case 20007:
                    result = APP_INFORMATION_OPENURL;
                    break;
                case 20008:
                    result = APP_HOTQUESTION_HIT_TIMEAXIS;
                    break;
                case 20009:
                    result = APP_HOTQUESTION_HIT_MORE;
                    break;
                case 20010:
                    result = APP_HOTQUESTION_HIT_SEARCH;
                    break;
                case 20011:
                    result = APP_HOTQUESTION_HIT_PERFORM_ADULTINFO;
                    break;
                case 20012:
                    result = APP_HOTQUESTION_HIT_PERFORM_BABYINFO;
                    break;
                case 20013:
                    result = APP_HOTQUESTION_HIT_THANKDOCTOR;
                    break;
                case 20014:
                    result = APP_HOTQUESTION_HIT_BELL;
                    break;
                case 20015:
                    result = APP_HOTQUESTION_HIT_PERFORM;
                    break;
                case 20016:
                    result = APP_HOTQUESTION_HIT_ROLE_SELECT;
                    break;
                case 20017:
                    result = APP_HOTQUESTION_HIT_ROLE_CHANGE;
                    break;
                case 20018:
                    result = APP_HOTQUESTION_HIT_SELDOCTOR_EXPENDDEP;
                    break;
                case 20019:
                    result = APP_HOTQUESTION_HIT_SELDOCTOR_ALLDEP;
                    break;
                case 20020:
                    result = APP_HOTQUESTION_HIT_SELDOCTOR_AREA;
                    break;
                case 20021:
                    result = APP_HOTQUESTION_GUIDE_HIT;
                    break;
                case 20022:
                    result = APP_HOTQUESTION_GUIDE_HIT_REFREENCE_DEP;
                    break;
                case 20023:
                    result = APP_HOTQUESTION_GUIDE_HIT_ERROR_DEP;
                    break;
                case 20024:
                    result = APP_HOTQUESTION_CHAT_CLOSECHAT;
                    break;
                case 20025:
                    result = APP_INFORMATION_SEARCH_HIT;
                    break;
                case 20026:
                    result = APP_BINDPHONE_SKIP;
                    break;
                case 20027:
                    result = APP_EMERGENCY_CHAT_HIT;
                    break;
                case 20028:
                    result = APP_VOLUNTARY_CHAT_HIT;
                    break;
                case 20029:
                    result = APP_EMERGENCY_CHAT_CLOSECHAT;
                    break;
                case 21001:
                    result = APP_DOCTORPAGE_MAINREADING;
                    break;
                case 21002:
                    result = APP_DOCTORPAGE_ARTICLE_HIT_MORE;
                    break;
                case 21003:
                    result = APP_DOCTORPAGE_COMMENT_HIT_MORE;
                    break;
                case 21004:
                    result = APP_ARTICLEPAGE_IMMEDIATE_CONSULTATION;
                    break;
                case 21005:
                    result = APP_HOTQUESTION_IMMEDIATE_CONSULTATION;
                    break;
                case 90001:
                    result = APP_TEL_RECEIVE_XG_PUSH;
                    break;
                case 90002:
                    result = APP_TEL_RECEIVE_404;
                    break;
                case 90003:
                    result = APP_TEL_SHOW_NOTIFY_MESSAGE;
                    break;
                default:
                    result = null;
            }

            return result;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)Report.getDescriptor().getEnumTypes().get(1);
        }

        private PribelioDataReportUserReportCode(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    public static   enum PribelioDataReportUserBodyTypeCode implements ProtocolMessageEnum {
        APP_REPORT_1ITEM(0, 1),
        APP_REPORT_2ITEM(1, 2),
        APP_REPORT_3ITEM(2, 3),
        APP_REPORT_4ITEM(3, 4),
        APP_REPORT_5ITEM(4, 5);

        private static Internal.EnumLiteMap<PribelioDataReportUserBodyTypeCode> valueMap = new BodyTypeCodeValueMap();
        private static final PribelioDataReportUserBodyTypeCode[] VALUES = values();
        private final int index;
        private final int value;

        public final int getNumber() {
            return this.value;
        }

        public static PribelioDataReportUserBodyTypeCode forNumber(int value) {
            PribelioDataReportUserBodyTypeCode result;
            switch(value) {
                case 1:
                    result = APP_REPORT_1ITEM;
                    break;
                case 2:
                    result = APP_REPORT_2ITEM;
                    break;
                case 3:
                    result = APP_REPORT_3ITEM;
                    break;
                case 4:
                    result = APP_REPORT_4ITEM;
                    break;
                case 5:
                    result = APP_REPORT_5ITEM;
                    break;
                default:
                    result = null;
            }

            return result;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)Report.getDescriptor().getEnumTypes().get(0);
        }

        private PribelioDataReportUserBodyTypeCode(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    public static final class PribelioDataReportHead extends GeneratedMessage implements Report.HeadOrBuilder {
        private int bitField0;
        private int appChannel;
        private long appVersion;
        private Object appGuid;
        private Object appOs;
        private Object appDevice;
        private long appHeadTime;
        private int appEncodeType;
        private Object appSession;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<PribelioDataReportHead> parser = new HeadParser();
        private static final PribelioDataReportHead defaultInstance = new PribelioDataReportHead(true);

        private PribelioDataReportHead(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private PribelioDataReportHead(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static PribelioDataReportHead getDefaultInstance() {
            return defaultInstance;
        }

        public PribelioDataReportHead getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PribelioDataReportHead(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0 |= 1;
                            this.appChannel = input.readUInt32();
                            break;
                        case 16:
                            this.bitField0 |= 2;
                            this.appVersion = input.readUInt64();
                            break;
                        case 26:
                            ByteString bs = input.readBytes();
                            this.bitField0 |= 4;
                            this.appGuid = bs;
                            break;
                        case 34:
                            bs = input.readBytes();
                            this.bitField0 |= 8;
                            this.appOs = bs;
                            break;
                        case 42:
                            bs = input.readBytes();
                            this.bitField0 |= 16;
                            this.appDevice = bs;
                            break;
                        case 48:
                            this.bitField0 |= 32;
                            this.appHeadTime = input.readUInt64();
                            break;
                        case 56:
                            this.bitField0 |= 64;
                            this.appEncodeType = input.readUInt32();
                            break;
                        case 66:
                            bs = input.readBytes();
                            this.bitField0 |= 128;
                            this.appSession = bs;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.headFieldAccessorTable.ensureFieldAccessorsInitialized(Report.PribelioDataReportHead.class, Report.PribelioDataReportHead.Builder.class);
        }

        public Parser<PribelioDataReportHead> getParserForType() {
            return parser;
        }

        public boolean hasAppChannel() {
            return (this.bitField0 & 1) == 1;
        }

        public int getAppChannel() {
            return this.appChannel;
        }

        public boolean hasAppVersion() {
            return (this.bitField0 & 2) == 2;
        }

        public long getAppVersion() {
            return this.appVersion;
        }

        public boolean hasAppGuid() {
            return (this.bitField0 & 4) == 4;
        }

        public ByteString getAppGuid() {
            Object ref = this.appGuid;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.appGuid = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasAppOs() {
            return (this.bitField0 & 8) == 8;
        }

        public ByteString getAppOs() {
            Object ref = this.appOs;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.appOs = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasAppDevice() {
            return (this.bitField0 & 16) == 16;
        }

        public ByteString getAppDevice() {
            Object ref = this.appDevice;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.appDevice = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasAppHeadTime() {
            return (this.bitField0 & 32) == 32;
        }

        public long getAppHeadTime() {
            return this.appHeadTime;
        }

        public boolean hasAppEncodeType() {
            return (this.bitField0 & 64) == 64;
        }

        public int getAppEncodeType() {
            return this.appEncodeType;
        }

        public boolean hasAppSession() {
            return (this.bitField0 & 128) == 128;
        }

        public ByteString getAppSession() {
            Object ref = this.appSession;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.appSession = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        private void initFields() {
            this.appChannel = 0;
            this.appVersion = 0L;
            this.appGuid = "";
            this.appOs = "";
            this.appDevice = "";
            this.appHeadTime = 0L;
            this.appEncodeType = 0;
            this.appSession = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasAppChannel()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAppVersion()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAppGuid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAppOs()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAppDevice()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAppHeadTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAppEncodeType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAppSession()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeUInt32(1, this.appChannel);
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeUInt64(2, this.appVersion);
            }

            if ((this.bitField0 & 4) == 4) {
                output.writeBytes(3, this.getAppGuid());
            }

            if ((this.bitField0 & 8) == 8) {
                output.writeBytes(4, this.getAppOs());
            }

            if ((this.bitField0 & 16) == 16) {
                output.writeBytes(5, this.getAppDevice());
            }

            if ((this.bitField0 & 32) == 32) {
                output.writeUInt64(6, this.appHeadTime);
            }

            if ((this.bitField0 & 64) == 64) {
                output.writeUInt32(7, this.appEncodeType);
            }

            if ((this.bitField0 & 128) == 128) {
                output.writeBytes(8, this.getAppSession());
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, this.appChannel);
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeUInt64Size(2, this.appVersion);
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.computeBytesSize(3, this.getAppGuid());
                }

                if ((this.bitField0 & 8) == 8) {
                    size += CodedOutputStream.computeBytesSize(4, this.getAppOs());
                }

                if ((this.bitField0 & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.getAppDevice());
                }

                if ((this.bitField0 & 32) == 32) {
                    size += CodedOutputStream.computeUInt64Size(6, this.appHeadTime);
                }

                if ((this.bitField0 & 64) == 64) {
                    size += CodedOutputStream.computeUInt32Size(7, this.appEncodeType);
                }

                if ((this.bitField0 & 128) == 128) {
                    size += CodedOutputStream.computeBytesSize(8, this.getAppSession());
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.PribelioDataReportHead.Builder newBuilder() {
            return Report.PribelioDataReportHead.Builder.create();
        }

        public Report.PribelioDataReportHead.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.PribelioDataReportHead.Builder newBuilder(Report.PribelioDataReportHead prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.PribelioDataReportHead.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.PribelioDataReportHead.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.PribelioDataReportHead.Builder builder = new Report.PribelioDataReportHead.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.PribelioDataReportHead.Builder> implements Report.HeadOrBuilder {
            private int bitField0;
            private int appChannel;
            private long appVersion;
            private Object appGuid = "";
            private Object appOs = "";
            private Object appDevice = "";
            private long appHeadTime;
            private int appEncodeType;
            private Object appSession = "";

            public final boolean isInitialized() {
                return this.hasAppChannel() && this.hasAppVersion() && this.hasAppGuid() && this.hasAppOs() && this.hasAppDevice() && this.hasAppHeadTime() && this.hasAppEncodeType() && this.hasAppSession();
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.headFieldAccessorTable.ensureFieldAccessorsInitialized(Report.PribelioDataReportHead.class, Report.PribelioDataReportHead.Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.PribelioDataReportHead.alwaysUseFieldBuilders) {
                }

            }

            private static Report.PribelioDataReportHead.Builder create() {
                return new Report.PribelioDataReportHead.Builder();
            }

            public Report.PribelioDataReportHead.Builder clear() {
                super.clear();
                this.appChannel = 0;
                this.bitField0 &= -2;
                this.appVersion = 0L;
                this.bitField0 &= -3;
                this.appGuid = "";
                this.bitField0 &= -5;
                this.appOs = "";
                this.bitField0 &= -9;
                this.appDevice = "";
                this.bitField0 &= -17;
                this.appHeadTime = 0L;
                this.bitField0 &= -33;
                this.appEncodeType = 0;
                this.bitField0 &= -65;
                this.appSession = "";
                this.bitField0 &= -129;
                return this;
            }

            public Report.PribelioDataReportHead.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.headDescriptor;
            }

            public Report.PribelioDataReportHead getDefaultInstanceForType() {
                return Report.PribelioDataReportHead.getDefaultInstance();
            }

            public Report.PribelioDataReportHead build() {
                Report.PribelioDataReportHead result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.PribelioDataReportHead buildPartial() {
                Report.PribelioDataReportHead result = new Report.PribelioDataReportHead(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.appChannel = this.appChannel;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.appVersion = this.appVersion;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.appGuid = this.appGuid;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.appOs = this.appOs;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.appDevice = this.appDevice;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.appHeadTime = this.appHeadTime;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.appEncodeType = this.appEncodeType;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.appSession = this.appSession;
                result.bitField0 = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Report.PribelioDataReportHead.Builder mergeFrom(Message other) {
                if (other instanceof Report.PribelioDataReportHead) {
                    return this.mergeFrom((Report.PribelioDataReportHead)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.PribelioDataReportHead.Builder mergeFrom(Report.PribelioDataReportHead other) {
                if (other == Report.PribelioDataReportHead.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasAppChannel()) {
                        this.setAppChannel(other.getAppChannel());
                    }

                    if (other.hasAppVersion()) {
                        this.setAppVersion(other.getAppVersion());
                    }

                    if (other.hasAppGuid()) {
                        this.bitField0 |= 4;
                        this.appGuid = other.appGuid;
                        this.onChanged();
                    }

                    if (other.hasAppOs()) {
                        this.bitField0 |= 8;
                        this.appOs = other.appOs;
                        this.onChanged();
                    }

                    if (other.hasAppDevice()) {
                        this.bitField0 |= 16;
                        this.appDevice = other.appDevice;
                        this.onChanged();
                    }

                    if (other.hasAppHeadTime()) {
                        this.setAppHeadTime(other.getAppHeadTime());
                    }

                    if (other.hasAppEncodeType()) {
                        this.setAppEncodeType(other.getAppEncodeType());
                    }

                    if (other.hasAppSession()) {
                        this.bitField0 |= 128;
                        this.appSession = other.appSession;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.PribelioDataReportHead.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.PribelioDataReportHead parsedMessage = null;

                try {
                    parsedMessage = (Report.PribelioDataReportHead)Report.PribelioDataReportHead.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.PribelioDataReportHead)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasAppChannel() {
                return (this.bitField0 & 1) == 1;
            }

            public Report.PribelioDataReportHead.Builder setAppChannel(int value) {
                this.bitField0 |= 1;
                this.appChannel = value;
                this.onChanged();
                return this;
            }

            public boolean hasAppVersion() {
                return (this.bitField0 & 2) == 2;
            }

            public Report.PribelioDataReportHead.Builder setAppVersion(long value) {
                this.bitField0 |= 2;
                this.appVersion = value;
                this.onChanged();
                return this;
            }

            public boolean hasAppGuid() {
                return (this.bitField0 & 4) == 4;
            }

            public Report.PribelioDataReportHead.Builder setAppGuid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 4;
                    this.appGuid = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasAppOs() {
                return (this.bitField0 & 8) == 8;
            }

            public Report.PribelioDataReportHead.Builder setAppOs(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 8;
                    this.appOs = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasAppDevice() {
                return (this.bitField0 & 16) == 16;
            }

            public Report.PribelioDataReportHead.Builder setAppDevice(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 16;
                    this.appDevice = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasAppHeadTime() {
                return (this.bitField0 & 32) == 32;
            }

            public Report.PribelioDataReportHead.Builder setAppHeadTime(long value) {
                this.bitField0 |= 32;
                this.appHeadTime = value;
                this.onChanged();
                return this;
            }

            public boolean hasAppEncodeType() {
                return (this.bitField0 & 64) == 64;
            }

            public Report.PribelioDataReportHead.Builder setAppEncodeType(int value) {
                this.bitField0 |= 64;
                this.appEncodeType = value;
                this.onChanged();
                return this;
            }

            public boolean hasAppSession() {
                return (this.bitField0 & 128) == 128;
            }

            public Report.PribelioDataReportHead.Builder setAppSession(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 128;
                    this.appSession = value;
                    this.onChanged();
                    return this;
                }
            }
        }
    }

    public static final class PribelioDataReportBody extends GeneratedMessage implements Report.BodyOrBuilder {
        private List<Report.PribelioDataReportBodyItem> items;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<Report.PribelioDataReportBody> parser = new BodyParser();
        private static final Report.PribelioDataReportBody defaultInstance = new Report.PribelioDataReportBody(true);

        private PribelioDataReportBody(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private PribelioDataReportBody(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Report.PribelioDataReportBody getDefaultInstance() {
            return defaultInstance;
        }

        public Report.PribelioDataReportBody getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PribelioDataReportBody(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) != 1) {
                                this.items = new ArrayList();
                                mutable_bitField0_ |= 1;
                            }

                            this.items.add(input.readMessage(Report.PribelioDataReportBodyItem.parser, extensionRegistry));
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.items = Collections.unmodifiableList(this.items);
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.bodyFieldAccessorTable.ensureFieldAccessorsInitialized(Report.PribelioDataReportBody.class, Report.PribelioDataReportBody.Builder.class);
        }

        public Parser<Report.PribelioDataReportBody> getParserForType() {
            return parser;
        }

        public int getItemsCount() {
            return this.items.size();
        }

        public Report.PribelioDataReportBodyItem getItems(int index) {
            return (Report.PribelioDataReportBodyItem)this.items.get(index);
        }

        private void initFields() {
            this.items = Collections.emptyList();
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                for(int i = 0; i < this.getItemsCount(); ++i) {
                    if (!this.getItems(i).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }

                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();

            for(int i = 0; i < this.items.size(); ++i) {
                output.writeMessage(1, this.items.get(i));
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;

                int i;
                for(i = 0; i < this.items.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(1, this.items.get(i));
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.PribelioDataReportBody.Builder newBuilder() {
            return Report.PribelioDataReportBody.Builder.create();
        }

        public Report.PribelioDataReportBody.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.PribelioDataReportBody.Builder newBuilder(Report.PribelioDataReportBody prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.PribelioDataReportBody.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.PribelioDataReportBody.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.PribelioDataReportBody.Builder builder = new Report.PribelioDataReportBody.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.PribelioDataReportBody.Builder> implements Report.BodyOrBuilder {
            private int bitField0;
            private List<Report.PribelioDataReportBodyItem> items;
            private RepeatedFieldBuilder<Report.PribelioDataReportBodyItem, Report.PribelioDataReportBodyItem.Builder, Report.BodyItemOrBuilder> itemsBuilder;

            public final boolean isInitialized() {
                for(int i = 0; i < this.getItemsCount(); ++i) {
                    if (!this.getItems(i).isInitialized()) {
                        return false;
                    }
                }

                return true;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.bodyFieldAccessorTable.ensureFieldAccessorsInitialized(Report.PribelioDataReportBody.class, Report.PribelioDataReportBody.Builder.class);
            }

            private Builder() {
                this.items = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.items = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.PribelioDataReportBody.alwaysUseFieldBuilders) {
                    this.getItemsFieldBuilder();
                }

            }

            private static Report.PribelioDataReportBody.Builder create() {
                return new Report.PribelioDataReportBody.Builder();
            }

            public Report.PribelioDataReportBody.Builder clear() {
                super.clear();
                if (this.itemsBuilder == null) {
                    this.items = Collections.emptyList();
                    this.bitField0 &= -2;
                } else {
                    this.itemsBuilder.clear();
                }

                return this;
            }

            public Report.PribelioDataReportBody.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.bodyDescriptor;
            }

            public Report.PribelioDataReportBody getDefaultInstanceForType() {
                return Report.PribelioDataReportBody.getDefaultInstance();
            }

            public Report.PribelioDataReportBody build() {
                Report.PribelioDataReportBody result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.PribelioDataReportBody buildPartial() {
                Report.PribelioDataReportBody result = new Report.PribelioDataReportBody(this);
                int from_bitField0_ = this.bitField0;
                if (this.itemsBuilder == null) {
                    if ((this.bitField0 & 1) == 1) {
                        this.items = Collections.unmodifiableList(this.items);
                        this.bitField0 &= -2;
                    }

                    result.items = this.items;
                } else {
                    result.items = this.itemsBuilder.build();
                }

                this.onBuilt();
                return result;
            }

            public Report.PribelioDataReportBody.Builder mergeFrom(Message other) {
                if (other instanceof Report.PribelioDataReportBody) {
                    return this.mergeFrom((Report.PribelioDataReportBody)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.PribelioDataReportBody.Builder mergeFrom(Report.PribelioDataReportBody other) {
                if (other == Report.PribelioDataReportBody.getDefaultInstance()) {
                    return this;
                } else {
                    if (this.itemsBuilder == null) {
                        if (!other.items.isEmpty()) {
                            if (this.items.isEmpty()) {
                                this.items = other.items;
                                this.bitField0 &= -2;
                            } else {
                                this.ensureItemsIsMutable();
                                this.items.addAll(other.items);
                            }

                            this.onChanged();
                        }
                    } else if (!other.items.isEmpty()) {
                        if (this.itemsBuilder.isEmpty()) {
                            this.itemsBuilder.dispose();
                            this.itemsBuilder = null;
                            this.items = other.items;
                            this.bitField0 &= -2;
                            this.itemsBuilder = Report.PribelioDataReportBody.alwaysUseFieldBuilders ? this.getItemsFieldBuilder() : null;
                        } else {
                            this.itemsBuilder.addAllMessages(other.items);
                        }
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.PribelioDataReportBody.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.PribelioDataReportBody parsedMessage = null;

                try {
                    parsedMessage = (Report.PribelioDataReportBody)Report.PribelioDataReportBody.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.PribelioDataReportBody)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            private void ensureItemsIsMutable() {
                if ((this.bitField0 & 1) != 1) {
                    this.items = new ArrayList(this.items);
                    this.bitField0 |= 1;
                }

            }

            public int getItemsCount() {
                return this.itemsBuilder == null ? this.items.size() : this.itemsBuilder.getCount();
            }

            public Report.PribelioDataReportBodyItem getItems(int index) {
                return this.itemsBuilder == null ? (Report.PribelioDataReportBodyItem)this.items.get(index) : (Report.PribelioDataReportBodyItem)this.itemsBuilder.getMessage(index);
            }

            public Report.PribelioDataReportBody.Builder addItems(Report.PribelioDataReportBodyItem value) {
                if (this.itemsBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureItemsIsMutable();
                    this.items.add(value);
                    this.onChanged();
                } else {
                    this.itemsBuilder.addMessage(value);
                }

                return this;
            }

            private RepeatedFieldBuilder<Report.PribelioDataReportBodyItem, Report.PribelioDataReportBodyItem.Builder, Report.BodyItemOrBuilder> getItemsFieldBuilder() {
                if (this.itemsBuilder == null) {
                    this.itemsBuilder = new RepeatedFieldBuilder(this.items, (this.bitField0 & 1) == 1, this.getParentForChildren(), this.isClean());
                    this.items = null;
                }

                return this.itemsBuilder;
            }
        }
    }

    public static final class PribelioDataReportBodyItem extends GeneratedMessage implements Report.BodyItemOrBuilder {
        private int bitField0;
        private Report.PribelioDataReportUserBodyTypeCode bodyType;
        private ByteString bodyData;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<Report.PribelioDataReportBodyItem> parser = new BodyItemParser();
        private static final Report.PribelioDataReportBodyItem defaultInstance = new Report.PribelioDataReportBodyItem(true);

        private PribelioDataReportBodyItem(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private PribelioDataReportBodyItem(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Report.PribelioDataReportBodyItem getDefaultInstance() {
            return defaultInstance;
        }

        public Report.PribelioDataReportBodyItem getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PribelioDataReportBodyItem(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            int rawValue = input.readEnum();
                            Report.PribelioDataReportUserBodyTypeCode value = Report.PribelioDataReportUserBodyTypeCode.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0 |= 1;
                                this.bodyType = value;
                            }
                            break;
                        case 18:
                            this.bitField0 |= 2;
                            this.bodyData = input.readBytes();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.bodyItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.PribelioDataReportBodyItem.class, Report.PribelioDataReportBodyItem.Builder.class);
        }

        public Parser<Report.PribelioDataReportBodyItem> getParserForType() {
            return parser;
        }

        public boolean hasBodyType() {
            return (this.bitField0 & 1) == 1;
        }

        public Report.PribelioDataReportUserBodyTypeCode getBodyType() {
            return this.bodyType;
        }

        public boolean hasBodyData() {
            return (this.bitField0 & 2) == 2;
        }

        public ByteString getBodyData() {
            return this.bodyData;
        }

        private void initFields() {
            this.bodyType = Report.PribelioDataReportUserBodyTypeCode.APP_REPORT_1ITEM;
            this.bodyData = ByteString.EMPTY;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasBodyType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasBodyData()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeEnum(1, this.bodyType.getNumber());
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeBytes(2, this.bodyData);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size += CodedOutputStream.computeEnumSize(1, this.bodyType.getNumber());
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.bodyData);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.PribelioDataReportBodyItem.Builder newBuilder() {
            return Report.PribelioDataReportBodyItem.Builder.create();
        }

        public Report.PribelioDataReportBodyItem.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.PribelioDataReportBodyItem.Builder newBuilder(Report.PribelioDataReportBodyItem prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.PribelioDataReportBodyItem.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.PribelioDataReportBodyItem.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.PribelioDataReportBodyItem.Builder builder = new Report.PribelioDataReportBodyItem.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.PribelioDataReportBodyItem.Builder> implements Report.BodyItemOrBuilder {
            private int bitField0;
            private Report.PribelioDataReportUserBodyTypeCode bodyType;
            private ByteString bodyData;

            public final boolean isInitialized() {
                if (!this.hasBodyType()) {
                    return false;
                } else {
                    return this.hasBodyData();
                }
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.bodyItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.PribelioDataReportBodyItem.class, Report.PribelioDataReportBodyItem.Builder.class);
            }

            private Builder() {
                this.bodyType = Report.PribelioDataReportUserBodyTypeCode.APP_REPORT_1ITEM;
                this.bodyData = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.bodyType = Report.PribelioDataReportUserBodyTypeCode.APP_REPORT_1ITEM;
                this.bodyData = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.PribelioDataReportBodyItem.alwaysUseFieldBuilders) {
                }

            }

            private static Report.PribelioDataReportBodyItem.Builder create() {
                return new Report.PribelioDataReportBodyItem.Builder();
            }

            public Report.PribelioDataReportBodyItem.Builder clear() {
                super.clear();
                this.bodyType = Report.PribelioDataReportUserBodyTypeCode.APP_REPORT_1ITEM;
                this.bitField0 &= -2;
                this.bodyData = ByteString.EMPTY;
                this.bitField0 &= -3;
                return this;
            }

            public Report.PribelioDataReportBodyItem.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.bodyItemDescriptor;
            }

            public Report.PribelioDataReportBodyItem getDefaultInstanceForType() {
                return Report.PribelioDataReportBodyItem.getDefaultInstance();
            }

            public Report.PribelioDataReportBodyItem build() {
                Report.PribelioDataReportBodyItem result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.PribelioDataReportBodyItem buildPartial() {
                Report.PribelioDataReportBodyItem result = new Report.PribelioDataReportBodyItem(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.bodyType = this.bodyType;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.bodyData = this.bodyData;
                result.bitField0 = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Report.PribelioDataReportBodyItem.Builder mergeFrom(Message other) {
                if (other instanceof Report.PribelioDataReportBodyItem) {
                    return this.mergeFrom((Report.PribelioDataReportBodyItem)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.PribelioDataReportBodyItem.Builder mergeFrom(Report.PribelioDataReportBodyItem other) {
                if (other == Report.PribelioDataReportBodyItem.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasBodyType()) {
                        this.setBodyType(other.getBodyType());
                    }

                    if (other.hasBodyData()) {
                        this.setBodyData(other.getBodyData());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.PribelioDataReportBodyItem.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.PribelioDataReportBodyItem parsedMessage = null;

                try {
                    parsedMessage = (Report.PribelioDataReportBodyItem)Report.PribelioDataReportBodyItem.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.PribelioDataReportBodyItem)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasBodyType() {
                return (this.bitField0 & 1) == 1;
            }

            public Report.PribelioDataReportBodyItem.Builder setBodyType(Report.PribelioDataReportUserBodyTypeCode value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 1;
                    this.bodyType = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasBodyData() {
                return (this.bitField0 & 2) == 2;
            }

            public Report.PribelioDataReportBodyItem.Builder setBodyData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 2;
                    this.bodyData = value;
                    this.onChanged();
                    return this;
                }
            }
        }
    }

    public static final class Report1Item extends GeneratedMessage implements Report.Report1ItemOrBuilder {
        private int bitField0;
        private Report.PribelioDataReportUserReportCode reportCode;
        private long recordTime;
        private int selectId;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<Report.Report1Item> parser = new Report1ItemParser();
        private static final Report.Report1Item defaultInstance = new Report.Report1Item(true);

        private Report1Item(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private Report1Item(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Report.Report1Item getDefaultInstance() {
            return defaultInstance;
        }

        public Report.Report1Item getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Report1Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            int rawValue = input.readEnum();
                            Report.PribelioDataReportUserReportCode value = Report.PribelioDataReportUserReportCode.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0 |= 1;
                                this.reportCode = value;
                            }
                            break;
                        case 16:
                            this.bitField0 |= 2;
                            this.recordTime = input.readUInt64();
                            break;
                        case 24:
                            this.bitField0 |= 4;
                            this.selectId = input.readUInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.report1ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report1Item.class, Report.Report1Item.Builder.class);
        }

        public Parser<Report.Report1Item> getParserForType() {
            return parser;
        }

        public boolean hasReportCode() {
            return (this.bitField0 & 1) == 1;
        }

        public Report.PribelioDataReportUserReportCode getReportCode() {
            return this.reportCode;
        }

        public boolean hasRecordTime() {
            return (this.bitField0 & 2) == 2;
        }

        public long getRecordTime() {
            return this.recordTime;
        }

        public boolean hasSelectId() {
            return (this.bitField0 & 4) == 4;
        }

        public int getSelectId() {
            return this.selectId;
        }

        private void initFields() {
            this.reportCode = Report.PribelioDataReportUserReportCode.APP_STATE_OPEN;
            this.recordTime = 0L;
            this.selectId = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasReportCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasRecordTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeEnum(1, this.reportCode.getNumber());
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeUInt64(2, this.recordTime);
            }

            if ((this.bitField0 & 4) == 4) {
                output.writeUInt32(3, this.selectId);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size += CodedOutputStream.computeEnumSize(1, this.reportCode.getNumber());
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeUInt64Size(2, this.recordTime);
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.computeUInt32Size(3, this.selectId);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.Report1Item.Builder newBuilder() {
            return Report.Report1Item.Builder.create();
        }

        public Report.Report1Item.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.Report1Item.Builder newBuilder(Report.Report1Item prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.Report1Item.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.Report1Item.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.Report1Item.Builder builder = new Report.Report1Item.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.Report1Item.Builder> implements Report.Report1ItemOrBuilder {
            private int bitField0;
            private Report.PribelioDataReportUserReportCode reportCode;
            private long recordTime;
            private int selectId;

            public final boolean isInitialized() {
                if (!this.hasReportCode()) {
                    return false;
                } else {
                    return this.hasRecordTime();
                }
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.report1ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report1Item.class, Report.Report1Item.Builder.class);
            }

            private Builder() {
                this.reportCode = Report.PribelioDataReportUserReportCode.APP_STATE_OPEN;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.reportCode = Report.PribelioDataReportUserReportCode.APP_STATE_OPEN;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.Report1Item.alwaysUseFieldBuilders) {
                }

            }

            private static Report.Report1Item.Builder create() {
                return new Report.Report1Item.Builder();
            }

            public Report.Report1Item.Builder clear() {
                super.clear();
                this.reportCode = Report.PribelioDataReportUserReportCode.APP_STATE_OPEN;
                this.bitField0 &= -2;
                this.recordTime = 0L;
                this.bitField0 &= -3;
                this.selectId = 0;
                this.bitField0 &= -5;
                return this;
            }

            public Report.Report1Item.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.report1ItemDescriptor;
            }

            public Report.Report1Item getDefaultInstanceForType() {
                return Report.Report1Item.getDefaultInstance();
            }

            public Report.Report1Item build() {
                Report.Report1Item result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.Report1Item buildPartial() {
                Report.Report1Item result = new Report.Report1Item(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.reportCode = this.reportCode;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.recordTime = this.recordTime;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.selectId = this.selectId;
                result.bitField0 = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Report.Report1Item.Builder mergeFrom(Message other) {
                if (other instanceof Report.Report1Item) {
                    return this.mergeFrom((Report.Report1Item)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.Report1Item.Builder mergeFrom(Report.Report1Item other) {
                if (other == Report.Report1Item.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasReportCode()) {
                        this.setReportCode(other.getReportCode());
                    }

                    if (other.hasRecordTime()) {
                        this.setRecordTime(other.getRecordTime());
                    }

                    if (other.hasSelectId()) {
                        this.setSelectId(other.getSelectId());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.Report1Item.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.Report1Item parsedMessage = null;

                try {
                    parsedMessage = (Report.Report1Item)Report.Report1Item.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.Report1Item)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasReportCode() {
                return (this.bitField0 & 1) == 1;
            }

            public Report.Report1Item.Builder setReportCode(Report.PribelioDataReportUserReportCode value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 1;
                    this.reportCode = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasRecordTime() {
                return (this.bitField0 & 2) == 2;
            }

            public Report.Report1Item.Builder setRecordTime(long value) {
                this.bitField0 |= 2;
                this.recordTime = value;
                this.onChanged();
                return this;
            }

            public Report.Report1Item.Builder setSelectId(int value) {
                this.bitField0 |= 4;
                this.selectId = value;
                this.onChanged();
                return this;
            }
        }
    }

    public static final class Report2Item extends GeneratedMessage implements Report.Report2ItemOrBuilder {
        private int bitField0;
        private Report.PribelioDataReportHotQuestionPageType pageReadingType;
        private long recordTime;
        private int pagePeriodId;
        private int pageTagId;
        private int pageLocationId;
        private int hotaskPageId;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<Report.Report2Item> parser = new Report2ItemParser();
        private static final Report.Report2Item defaultInstance = new Report.Report2Item(true);

        private Report2Item(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private Report2Item(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Report.Report2Item getDefaultInstance() {
            return defaultInstance;
        }

        public Report.Report2Item getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Report2Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            int rawValue = input.readEnum();
                            Report.PribelioDataReportHotQuestionPageType value = Report.PribelioDataReportHotQuestionPageType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0 |= 1;
                                this.pageReadingType = value;
                            }
                            break;
                        case 16:
                            this.bitField0 |= 2;
                            this.recordTime = input.readUInt64();
                            break;
                        case 24:
                            this.bitField0 |= 4;
                            this.pagePeriodId = input.readUInt32();
                            break;
                        case 32:
                            this.bitField0 |= 8;
                            this.pageTagId = input.readUInt32();
                            break;
                        case 40:
                            this.bitField0 |= 16;
                            this.pageLocationId = input.readUInt32();
                            break;
                        case 48:
                            this.bitField0 |= 32;
                            this.hotaskPageId = input.readUInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.report2ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report2Item.class, Report.Report2Item.Builder.class);
        }

        public Parser<Report.Report2Item> getParserForType() {
            return parser;
        }

        public boolean hasPageReadingType() {
            return (this.bitField0 & 1) == 1;
        }

        public Report.PribelioDataReportHotQuestionPageType getPageReadingType() {
            return this.pageReadingType;
        }

        public boolean hasRecordTime() {
            return (this.bitField0 & 2) == 2;
        }

        public long getRecordTime() {
            return this.recordTime;
        }

        public boolean hasPagePeriodId() {
            return (this.bitField0 & 4) == 4;
        }

        public int getPagePeriodId() {
            return this.pagePeriodId;
        }

        public boolean hasPageTagId() {
            return (this.bitField0 & 8) == 8;
        }

        public int getPageTagId() {
            return this.pageTagId;
        }

        public boolean hasPageLocationId() {
            return (this.bitField0 & 16) == 16;
        }

        public int getPageLocationId() {
            return this.pageLocationId;
        }

        public boolean hasHotaskPageId() {
            return (this.bitField0 & 32) == 32;
        }

        public int getHotaskPageId() {
            return this.hotaskPageId;
        }

        private void initFields() {
            this.pageReadingType = Report.PribelioDataReportHotQuestionPageType.APP_HOTQUESTION_PAGETYPE_IMAGE_TEXT;
            this.recordTime = 0L;
            this.pagePeriodId = 0;
            this.pageTagId = 0;
            this.pageLocationId = 0;
            this.hotaskPageId = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasPageReadingType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasRecordTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasPagePeriodId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasPageTagId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasPageLocationId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasHotaskPageId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeEnum(1, this.pageReadingType.getNumber());
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeUInt64(2, this.recordTime);
            }

            if ((this.bitField0 & 4) == 4) {
                output.writeUInt32(3, this.pagePeriodId);
            }

            if ((this.bitField0 & 8) == 8) {
                output.writeUInt32(4, this.pageTagId);
            }

            if ((this.bitField0 & 16) == 16) {
                output.writeUInt32(5, this.pageLocationId);
            }

            if ((this.bitField0 & 32) == 32) {
                output.writeUInt32(6, this.hotaskPageId);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size += CodedOutputStream.computeEnumSize(1, this.pageReadingType.getNumber());
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeUInt64Size(2, this.recordTime);
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.computeUInt32Size(3, this.pagePeriodId);
                }

                if ((this.bitField0 & 8) == 8) {
                    size += CodedOutputStream.computeUInt32Size(4, this.pageTagId);
                }

                if ((this.bitField0 & 16) == 16) {
                    size += CodedOutputStream.computeUInt32Size(5, this.pageLocationId);
                }

                if ((this.bitField0 & 32) == 32) {
                    size += CodedOutputStream.computeUInt32Size(6, this.hotaskPageId);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.Report2Item.Builder newBuilder() {
            return Report.Report2Item.Builder.create();
        }

        public Report.Report2Item.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.Report2Item.Builder newBuilder(Report.Report2Item prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.Report2Item.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.Report2Item.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.Report2Item.Builder builder = new Report.Report2Item.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.Report2Item.Builder> implements Report.Report2ItemOrBuilder {
            private int bitField0;
            private Report.PribelioDataReportHotQuestionPageType pageReadingType;
            private long recordTime;
            private int pagePeriodId;
            private int pageTagId;
            private int pageLocationId;
            private int hotaskPageId;

            public final boolean isInitialized() {
                if (!this.hasPageReadingType()) {
                    return false;
                } else if (!this.hasRecordTime()) {
                    return false;
                } else if (!this.hasPagePeriodId()) {
                    return false;
                } else if (!this.hasPageTagId()) {
                    return false;
                } else if (!this.hasPageLocationId()) {
                    return false;
                } else {
                    return this.hasHotaskPageId();
                }
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.report2ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report2Item.class, Report.Report2Item.Builder.class);
            }

            private Builder() {
                this.pageReadingType = Report.PribelioDataReportHotQuestionPageType.APP_HOTQUESTION_PAGETYPE_IMAGE_TEXT;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.pageReadingType = Report.PribelioDataReportHotQuestionPageType.APP_HOTQUESTION_PAGETYPE_IMAGE_TEXT;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.Report2Item.alwaysUseFieldBuilders) {
                }

            }

            private static Report.Report2Item.Builder create() {
                return new Report.Report2Item.Builder();
            }

            public Report.Report2Item.Builder clear() {
                super.clear();
                this.pageReadingType = Report.PribelioDataReportHotQuestionPageType.APP_HOTQUESTION_PAGETYPE_IMAGE_TEXT;
                this.bitField0 &= -2;
                this.recordTime = 0L;
                this.bitField0 &= -3;
                this.pagePeriodId = 0;
                this.bitField0 &= -5;
                this.pageTagId = 0;
                this.bitField0 &= -9;
                this.pageLocationId = 0;
                this.bitField0 &= -17;
                this.hotaskPageId = 0;
                this.bitField0 &= -33;
                return this;
            }

            public Report.Report2Item.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.report2ItemDescriptor;
            }

            public Report.Report2Item getDefaultInstanceForType() {
                return Report.Report2Item.getDefaultInstance();
            }

            public Report.Report2Item build() {
                Report.Report2Item result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.Report2Item buildPartial() {
                Report.Report2Item result = new Report.Report2Item(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.pageReadingType = this.pageReadingType;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.recordTime = this.recordTime;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.pagePeriodId = this.pagePeriodId;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.pageTagId = this.pageTagId;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.pageLocationId = this.pageLocationId;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.hotaskPageId = this.hotaskPageId;
                result.bitField0 = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Report.Report2Item.Builder mergeFrom(Message other) {
                if (other instanceof Report.Report2Item) {
                    return this.mergeFrom((Report.Report2Item)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.Report2Item.Builder mergeFrom(Report.Report2Item other) {
                if (other == Report.Report2Item.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasPageReadingType()) {
                        this.setPageReadingType(other.getPageReadingType());
                    }

                    if (other.hasRecordTime()) {
                        this.setRecordTime(other.getRecordTime());
                    }

                    if (other.hasPagePeriodId()) {
                        this.setPagePeriodId(other.getPagePeriodId());
                    }

                    if (other.hasPageTagId()) {
                        this.setPageTagId(other.getPageTagId());
                    }

                    if (other.hasPageLocationId()) {
                        this.setPageLocationId(other.getPageLocationId());
                    }

                    if (other.hasHotaskPageId()) {
                        this.setHotaskPageId(other.getHotaskPageId());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.Report2Item.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.Report2Item parsedMessage = null;

                try {
                    parsedMessage = (Report.Report2Item)Report.Report2Item.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.Report2Item)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasPageReadingType() {
                return (this.bitField0 & 1) == 1;
            }

            public Report.Report2Item.Builder setPageReadingType(Report.PribelioDataReportHotQuestionPageType value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 1;
                    this.pageReadingType = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasRecordTime() {
                return (this.bitField0 & 2) == 2;
            }

            public Report.Report2Item.Builder setRecordTime(long value) {
                this.bitField0 |= 2;
                this.recordTime = value;
                this.onChanged();
                return this;
            }

            public boolean hasPagePeriodId() {
                return (this.bitField0 & 4) == 4;
            }

            public Report.Report2Item.Builder setPagePeriodId(int value) {
                this.bitField0 |= 4;
                this.pagePeriodId = value;
                this.onChanged();
                return this;
            }

            public boolean hasPageTagId() {
                return (this.bitField0 & 8) == 8;
            }

            public Report.Report2Item.Builder setPageTagId(int value) {
                this.bitField0 |= 8;
                this.pageTagId = value;
                this.onChanged();
                return this;
            }

            public boolean hasPageLocationId() {
                return (this.bitField0 & 16) == 16;
            }

            public Report.Report2Item.Builder setPageLocationId(int value) {
                this.bitField0 |= 16;
                this.pageLocationId = value;
                this.onChanged();
                return this;
            }

            public boolean hasHotaskPageId() {
                return (this.bitField0 & 32) == 32;
            }

            public Report.Report2Item.Builder setHotaskPageId(int value) {
                this.bitField0 |= 32;
                this.hotaskPageId = value;
                this.onChanged();
                return this;
            }
        }
    }

    public static final class Report3Item extends GeneratedMessage implements Report.Report3ItemOrBuilder {
        private int bitField0;
        private Report.PribelioDataReportBannerType bannerType;
        private long recordTime;
        private int bannerLocationId;
        private int bannerPageId;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<Report.Report3Item> parser = new Report3ItemParser();
        private static final Report.Report3Item defaultInstance = new Report.Report3Item(true);

        private Report3Item(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private Report3Item(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Report.Report3Item getDefaultInstance() {
            return defaultInstance;
        }

        public Report.Report3Item getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Report3Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            int rawValue = input.readEnum();
                            Report.PribelioDataReportBannerType value = Report.PribelioDataReportBannerType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0 |= 1;
                                this.bannerType = value;
                            }
                            break;
                        case 16:
                            this.bitField0 |= 2;
                            this.recordTime = input.readUInt64();
                            break;
                        case 24:
                            this.bitField0 |= 4;
                            this.bannerLocationId = input.readUInt32();
                            break;
                        case 32:
                            this.bitField0 |= 8;
                            this.bannerPageId = input.readUInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.report3ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report3Item.class, Report.Report3Item.Builder.class);
        }

        public Parser<Report.Report3Item> getParserForType() {
            return parser;
        }

        public boolean hasBannerType() {
            return (this.bitField0 & 1) == 1;
        }

        public Report.PribelioDataReportBannerType getBannerType() {
            return this.bannerType;
        }

        public boolean hasRecordTime() {
            return (this.bitField0 & 2) == 2;
        }

        public long getRecordTime() {
            return this.recordTime;
        }

        public boolean hasBannerLocationId() {
            return (this.bitField0 & 4) == 4;
        }

        public int getBannerLocationId() {
            return this.bannerLocationId;
        }

        public boolean hasBannerPageId() {
            return (this.bitField0 & 8) == 8;
        }

        public int getBannerPageId() {
            return this.bannerPageId;
        }

        private void initFields() {
            this.bannerType = Report.PribelioDataReportBannerType.APP_BANNER_TYPE_HOTASK;
            this.recordTime = 0L;
            this.bannerLocationId = 0;
            this.bannerPageId = 0;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasBannerType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasRecordTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasBannerLocationId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasBannerPageId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeEnum(1, this.bannerType.getNumber());
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeUInt64(2, this.recordTime);
            }

            if ((this.bitField0 & 4) == 4) {
                output.writeUInt32(3, this.bannerLocationId);
            }

            if ((this.bitField0 & 8) == 8) {
                output.writeUInt32(4, this.bannerPageId);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size += CodedOutputStream.computeEnumSize(1, this.bannerType.getNumber());
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeUInt64Size(2, this.recordTime);
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.computeUInt32Size(3, this.bannerLocationId);
                }

                if ((this.bitField0 & 8) == 8) {
                    size += CodedOutputStream.computeUInt32Size(4, this.bannerPageId);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.Report3Item.Builder newBuilder() {
            return Report.Report3Item.Builder.create();
        }

        public Report.Report3Item.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.Report3Item.Builder newBuilder(Report.Report3Item prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.Report3Item.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.Report3Item.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.Report3Item.Builder builder = new Report.Report3Item.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.Report3Item.Builder> implements Report.Report3ItemOrBuilder {
            private int bitField0;
            private Report.PribelioDataReportBannerType bannerType;
            private long recordTime;
            private int bannerLocationId;
            private int bannerPageId;

            public final boolean isInitialized() {
                if (!this.hasBannerType()) {
                    return false;
                } else if (!this.hasRecordTime()) {
                    return false;
                } else if (!this.hasBannerLocationId()) {
                    return false;
                } else {
                    return this.hasBannerPageId();
                }
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.report3ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report3Item.class, Report.Report3Item.Builder.class);
            }

            private Builder() {
                this.bannerType = Report.PribelioDataReportBannerType.APP_BANNER_TYPE_HOTASK;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.bannerType = Report.PribelioDataReportBannerType.APP_BANNER_TYPE_HOTASK;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.Report3Item.alwaysUseFieldBuilders) {
                }

            }

            private static Report.Report3Item.Builder create() {
                return new Report.Report3Item.Builder();
            }

            public Report.Report3Item.Builder clear() {
                super.clear();
                this.bannerType = Report.PribelioDataReportBannerType.APP_BANNER_TYPE_HOTASK;
                this.bitField0 &= -2;
                this.recordTime = 0L;
                this.bitField0 &= -3;
                this.bannerLocationId = 0;
                this.bitField0 &= -5;
                this.bannerPageId = 0;
                this.bitField0 &= -9;
                return this;
            }

            public Report.Report3Item.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.report3ItemDescriptor;
            }

            public Report.Report3Item getDefaultInstanceForType() {
                return Report.Report3Item.getDefaultInstance();
            }

            public Report.Report3Item build() {
                Report.Report3Item result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.Report3Item buildPartial() {
                Report.Report3Item result = new Report.Report3Item(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.bannerType = this.bannerType;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.recordTime = this.recordTime;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.bannerLocationId = this.bannerLocationId;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.bannerPageId = this.bannerPageId;
                result.bitField0 = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Report.Report3Item.Builder mergeFrom(Message other) {
                if (other instanceof Report.Report3Item) {
                    return this.mergeFrom((Report.Report3Item)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.Report3Item.Builder mergeFrom(Report.Report3Item other) {
                if (other == Report.Report3Item.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasBannerType()) {
                        this.setBannerType(other.getBannerType());
                    }

                    if (other.hasRecordTime()) {
                        this.setRecordTime(other.getRecordTime());
                    }

                    if (other.hasBannerLocationId()) {
                        this.setBannerLocationId(other.getBannerLocationId());
                    }

                    if (other.hasBannerPageId()) {
                        this.setBannerPageId(other.getBannerPageId());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.Report3Item.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.Report3Item parsedMessage = null;

                try {
                    parsedMessage = (Report.Report3Item)Report.Report3Item.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.Report3Item)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasBannerType() {
                return (this.bitField0 & 1) == 1;
            }

            public Report.Report3Item.Builder setBannerType(Report.PribelioDataReportBannerType value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 1;
                    this.bannerType = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasRecordTime() {
                return (this.bitField0 & 2) == 2;
            }

            public Report.Report3Item.Builder setRecordTime(long value) {
                this.bitField0 |= 2;
                this.recordTime = value;
                this.onChanged();
                return this;
            }

            public boolean hasBannerLocationId() {
                return (this.bitField0 & 4) == 4;
            }

            public Report.Report3Item.Builder setBannerLocationId(int value) {
                this.bitField0 |= 4;
                this.bannerLocationId = value;
                this.onChanged();
                return this;
            }

            public boolean hasBannerPageId() {
                return (this.bitField0 & 8) == 8;
            }

            public Report.Report3Item.Builder setBannerPageId(int value) {
                this.bitField0 |= 8;
                this.bannerPageId = value;
                this.onChanged();
                return this;
            }
        }
    }

    public static final class Report4Item extends GeneratedMessage implements Report.Report4ItemOrBuilder {
        private int bitField0;
        private int mainSymptomId;
        private int subSymptomId;
        private long recordTime;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<Report.Report4Item> parser = new Report4ItemParser();
        private static final Report.Report4Item defaultInstance = new Report.Report4Item(true);

        private Report4Item(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private Report4Item(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Report.Report4Item getDefaultInstance() {
            return defaultInstance;
        }

        public Report.Report4Item getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Report4Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0 |= 1;
                            this.mainSymptomId = input.readUInt32();
                            break;
                        case 16:
                            this.bitField0 |= 2;
                            this.subSymptomId = input.readUInt32();
                            break;
                        case 24:
                            this.bitField0 |= 4;
                            this.recordTime = input.readUInt64();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.report4ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report4Item.class, Report.Report4Item.Builder.class);
        }

        public Parser<Report.Report4Item> getParserForType() {
            return parser;
        }

        public boolean hasMainSymptomId() {
            return (this.bitField0 & 1) == 1;
        }

        public int getMainSymptomId() {
            return this.mainSymptomId;
        }

        public boolean hasSubSymptomId() {
            return (this.bitField0 & 2) == 2;
        }

        public int getSubSymptomId() {
            return this.subSymptomId;
        }

        public boolean hasRecordTime() {
            return (this.bitField0 & 4) == 4;
        }

        public long getRecordTime() {
            return this.recordTime;
        }

        private void initFields() {
            this.mainSymptomId = 0;
            this.subSymptomId = 0;
            this.recordTime = 0L;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasMainSymptomId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasSubSymptomId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasRecordTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeUInt32(1, this.mainSymptomId);
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeUInt32(2, this.subSymptomId);
            }

            if ((this.bitField0 & 4) == 4) {
                output.writeUInt64(3, this.recordTime);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, this.mainSymptomId);
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeUInt32Size(2, this.subSymptomId);
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.computeUInt64Size(3, this.recordTime);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.Report4Item.Builder newBuilder() {
            return Report.Report4Item.Builder.create();
        }

        public Report.Report4Item.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.Report4Item.Builder newBuilder(Report.Report4Item prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.Report4Item.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.Report4Item.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.Report4Item.Builder builder = new Report.Report4Item.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.Report4Item.Builder> implements Report.Report4ItemOrBuilder {
            private int bitField0;
            private int mainSymptomId;
            private int subSymptomId;
            private long recordTime;

            public final boolean isInitialized() {
                if (!this.hasMainSymptomId()) {
                    return false;
                } else if (!this.hasSubSymptomId()) {
                    return false;
                } else {
                    return this.hasRecordTime();
                }
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.report4ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report4Item.class, Report.Report4Item.Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.Report4Item.alwaysUseFieldBuilders) {
                }

            }

            private static Report.Report4Item.Builder create() {
                return new Report.Report4Item.Builder();
            }

            public Report.Report4Item.Builder clear() {
                super.clear();
                this.mainSymptomId = 0;
                this.bitField0 &= -2;
                this.subSymptomId = 0;
                this.bitField0 &= -3;
                this.recordTime = 0L;
                this.bitField0 &= -5;
                return this;
            }

            public Report.Report4Item.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.report4ItemDescriptor;
            }

            public Report.Report4Item getDefaultInstanceForType() {
                return Report.Report4Item.getDefaultInstance();
            }

            public Report.Report4Item build() {
                Report.Report4Item result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.Report4Item buildPartial() {
                Report.Report4Item result = new Report.Report4Item(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.mainSymptomId = this.mainSymptomId;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.subSymptomId = this.subSymptomId;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.recordTime = this.recordTime;
                result.bitField0 = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Report.Report4Item.Builder mergeFrom(Message other) {
                if (other instanceof Report.Report4Item) {
                    return this.mergeFrom((Report.Report4Item)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.Report4Item.Builder mergeFrom(Report.Report4Item other) {
                if (other == Report.Report4Item.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasMainSymptomId()) {
                        this.setMainSymptomId(other.getMainSymptomId());
                    }

                    if (other.hasSubSymptomId()) {
                        this.setSubSymptomId(other.getSubSymptomId());
                    }

                    if (other.hasRecordTime()) {
                        this.setRecordTime(other.getRecordTime());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.Report4Item.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.Report4Item parsedMessage = null;

                try {
                    parsedMessage = (Report.Report4Item)Report.Report4Item.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.Report4Item)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasMainSymptomId() {
                return (this.bitField0 & 1) == 1;
            }

            public Report.Report4Item.Builder setMainSymptomId(int value) {
                this.bitField0 |= 1;
                this.mainSymptomId = value;
                this.onChanged();
                return this;
            }

            public boolean hasSubSymptomId() {
                return (this.bitField0 & 2) == 2;
            }

            public Report.Report4Item.Builder setSubSymptomId(int value) {
                this.bitField0 |= 2;
                this.subSymptomId = value;
                this.onChanged();
                return this;
            }

            public boolean hasRecordTime() {
                return (this.bitField0 & 4) == 4;
            }

            public Report.Report4Item.Builder setRecordTime(long value) {
                this.bitField0 |= 4;
                this.recordTime = value;
                this.onChanged();
                return this;
            }
        }
    }

    public static final class Report5Item extends GeneratedMessage implements Report.Report5ItemOrBuilder {
        private int bitField0;
        private int askCmdid;
        private Report.PribelioDataReportNetworkStatus currentNetworkState;
        private long recordTime;
        private int askRet;
        private long reserve1;
        private long reserve2;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        public static Parser<Report.Report5Item> parser = new Report5ItemParser();
        private static final Report.Report5Item defaultInstance = new Report.Report5Item(true);

        private Report5Item(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private Report5Item(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Report.Report5Item getDefaultInstance() {
            return defaultInstance;
        }

        public Report.Report5Item getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Report5Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0 |= 1;
                            this.askCmdid = input.readUInt32();
                            break;
                        case 16:
                            int rawValue = input.readEnum();
                            Report.PribelioDataReportNetworkStatus value = Report.PribelioDataReportNetworkStatus.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(2, rawValue);
                            } else {
                                this.bitField0 |= 2;
                                this.currentNetworkState = value;
                            }
                            break;
                        case 24:
                            this.bitField0 |= 4;
                            this.recordTime = input.readUInt64();
                            break;
                        case 32:
                            this.bitField0 |= 8;
                            this.askRet = input.readUInt32();
                            break;
                        case 40:
                            this.bitField0 |= 16;
                            this.reserve1 = input.readUInt64();
                            break;
                        case 48:
                            this.bitField0 |= 32;
                            this.reserve2 = input.readUInt64();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Report.report5ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report5Item.class, Report.Report5Item.Builder.class);
        }

        public Parser<Report.Report5Item> getParserForType() {
            return parser;
        }

        public boolean hasAskCmdid() {
            return (this.bitField0 & 1) == 1;
        }

        public int getAskCmdid() {
            return this.askCmdid;
        }

        public boolean hasCurrentNetworkState() {
            return (this.bitField0 & 2) == 2;
        }

        public Report.PribelioDataReportNetworkStatus getCurrentNetworkState() {
            return this.currentNetworkState;
        }

        public boolean hasRecordTime() {
            return (this.bitField0 & 4) == 4;
        }

        public long getRecordTime() {
            return this.recordTime;
        }

        public boolean hasAskRet() {
            return (this.bitField0 & 8) == 8;
        }

        public int getAskRet() {
            return this.askRet;
        }

        public boolean hasReserve1() {
            return (this.bitField0 & 16) == 16;
        }

        public long getReserve1() {
            return this.reserve1;
        }

        public boolean hasReserve2() {
            return (this.bitField0 & 32) == 32;
        }

        public long getReserve2() {
            return this.reserve2;
        }

        private void initFields() {
            this.askCmdid = 0;
            this.currentNetworkState = Report.PribelioDataReportNetworkStatus.APP_NETWORK_STATUS_UNKNOWN;
            this.recordTime = 0L;
            this.askRet = 0;
            this.reserve1 = 0L;
            this.reserve2 = 0L;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasAskCmdid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasCurrentNetworkState()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasRecordTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasAskRet()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasReserve1()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasReserve2()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeUInt32(1, this.askCmdid);
            }

            if ((this.bitField0 & 2) == 2) {
                output.writeEnum(2, this.currentNetworkState.getNumber());
            }

            if ((this.bitField0 & 4) == 4) {
                output.writeUInt64(3, this.recordTime);
            }

            if ((this.bitField0 & 8) == 8) {
                output.writeUInt32(4, this.askRet);
            }

            if ((this.bitField0 & 16) == 16) {
                output.writeUInt64(5, this.reserve1);
            }

            if ((this.bitField0 & 32) == 32) {
                output.writeUInt64(6, this.reserve2);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0 & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, this.askCmdid);
                }

                if ((this.bitField0 & 2) == 2) {
                    size += CodedOutputStream.computeEnumSize(2, this.currentNetworkState.getNumber());
                }

                if ((this.bitField0 & 4) == 4) {
                    size += CodedOutputStream.computeUInt64Size(3, this.recordTime);
                }

                if ((this.bitField0 & 8) == 8) {
                    size += CodedOutputStream.computeUInt32Size(4, this.askRet);
                }

                if ((this.bitField0 & 16) == 16) {
                    size += CodedOutputStream.computeUInt64Size(5, this.reserve1);
                }

                if ((this.bitField0 & 32) == 32) {
                    size += CodedOutputStream.computeUInt64Size(6, this.reserve2);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Report.Report5Item.Builder newBuilder() {
            return Report.Report5Item.Builder.create();
        }

        public Report.Report5Item.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Report.Report5Item.Builder newBuilder(Report.Report5Item prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Report.Report5Item.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        protected Report.Report5Item.Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            Report.Report5Item.Builder builder = new Report.Report5Item.Builder(parent);
            return builder;
        }

        static {
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Report.Report5Item.Builder> implements Report.Report5ItemOrBuilder {
            private int bitField0;
            private int askCmdid;
            private Report.PribelioDataReportNetworkStatus currentNetworkState;
            private long recordTime;
            private int askRet;
            private long reserve1;
            private long reserve2;

            public final boolean isInitialized() {
                if (!this.hasAskCmdid()) {
                    return false;
                } else if (!this.hasCurrentNetworkState()) {
                    return false;
                } else if (!this.hasRecordTime()) {
                    return false;
                } else if (!this.hasAskRet()) {
                    return false;
                } else if (!this.hasReserve1()) {
                    return false;
                } else {
                    return this.hasReserve2();
                }
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Report.report5ItemFieldAccessorTable.ensureFieldAccessorsInitialized(Report.Report5Item.class, Report.Report5Item.Builder.class);
            }

            private Builder() {
                this.currentNetworkState = Report.PribelioDataReportNetworkStatus.APP_NETWORK_STATUS_UNKNOWN;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.currentNetworkState = Report.PribelioDataReportNetworkStatus.APP_NETWORK_STATUS_UNKNOWN;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (Report.Report5Item.alwaysUseFieldBuilders) {
                }

            }

            private static Report.Report5Item.Builder create() {
                return new Report.Report5Item.Builder();
            }

            public Report.Report5Item.Builder clear() {
                super.clear();
                this.askCmdid = 0;
                this.bitField0 &= -2;
                this.currentNetworkState = Report.PribelioDataReportNetworkStatus.APP_NETWORK_STATUS_UNKNOWN;
                this.bitField0 &= -3;
                this.recordTime = 0L;
                this.bitField0 &= -5;
                this.askRet = 0;
                this.bitField0 &= -9;
                this.reserve1 = 0L;
                this.bitField0 &= -17;
                this.reserve2 = 0L;
                this.bitField0 &= -33;
                return this;
            }

            public Report.Report5Item.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Report.report5ItemDescriptor;
            }

            public Report.Report5Item getDefaultInstanceForType() {
                return Report.Report5Item.getDefaultInstance();
            }

            public Report.Report5Item build() {
                Report.Report5Item result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Report.Report5Item buildPartial() {
                Report.Report5Item result = new Report.Report5Item(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.askCmdid = this.askCmdid;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.currentNetworkState = this.currentNetworkState;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.recordTime = this.recordTime;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.askRet = this.askRet;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.reserve1 = this.reserve1;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.reserve2 = this.reserve2;
                result.bitField0 = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Report.Report5Item.Builder mergeFrom(Message other) {
                if (other instanceof Report.Report5Item) {
                    return this.mergeFrom((Report.Report5Item)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Report.Report5Item.Builder mergeFrom(Report.Report5Item other) {
                if (other == Report.Report5Item.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasAskCmdid()) {
                        this.setAskCmdid(other.getAskCmdid());
                    }

                    if (other.hasCurrentNetworkState()) {
                        this.setCurrentNetworkState(other.getCurrentNetworkState());
                    }

                    if (other.hasRecordTime()) {
                        this.setRecordTime(other.getRecordTime());
                    }

                    if (other.hasAskRet()) {
                        this.setAskRet(other.getAskRet());
                    }

                    if (other.hasReserve1()) {
                        this.setReserve1(other.getReserve1());
                    }

                    if (other.hasReserve2()) {
                        this.setReserve2(other.getReserve2());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public Report.Report5Item.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Report.Report5Item parsedMessage = null;

                try {
                    parsedMessage = (Report.Report5Item)Report.Report5Item.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Report.Report5Item)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasAskCmdid() {
                return (this.bitField0 & 1) == 1;
            }

            public Report.Report5Item.Builder setAskCmdid(int value) {
                this.bitField0 |= 1;
                this.askCmdid = value;
                this.onChanged();
                return this;
            }

            public boolean hasCurrentNetworkState() {
                return (this.bitField0 & 2) == 2;
            }

            public Report.Report5Item.Builder setCurrentNetworkState(Report.PribelioDataReportNetworkStatus value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0 |= 2;
                    this.currentNetworkState = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasRecordTime() {
                return (this.bitField0 & 4) == 4;
            }

            public Report.Report5Item.Builder setRecordTime(long value) {
                this.bitField0 |= 4;
                this.recordTime = value;
                this.onChanged();
                return this;
            }

            public boolean hasAskRet() {
                return (this.bitField0 & 8) == 8;
            }

            public Report.Report5Item.Builder setAskRet(int value) {
                this.bitField0 |= 8;
                this.askRet = value;
                this.onChanged();
                return this;
            }

            public boolean hasReserve1() {
                return (this.bitField0 & 16) == 16;
            }

            public Report.Report5Item.Builder setReserve1(long value) {
                this.bitField0 |= 16;
                this.reserve1 = value;
                this.onChanged();
                return this;
            }

            public boolean hasReserve2() {
                return (this.bitField0 & 32) == 32;
            }

            public Report.Report5Item.Builder setReserve2(long value) {
                this.bitField0 |= 32;
                this.reserve2 = value;
                this.onChanged();
                return this;
            }
        }
    }
    static final class DescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
        public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            Report.fileDescriptor = root;
            return null;
        }
    }

    static final class HeadParser extends AbstractParser<Report.PribelioDataReportHead> {
        public Report.PribelioDataReportHead parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.PribelioDataReportHead(input, extensionRegistry);
        }
    }

    static final class BodyParser extends AbstractParser<Report.PribelioDataReportBody> {
        public Report.PribelioDataReportBody parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.PribelioDataReportBody(input, extensionRegistry);
        }
    }

    static final class BodyItemParser extends AbstractParser<Report.PribelioDataReportBodyItem> {
        public Report.PribelioDataReportBodyItem parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.PribelioDataReportBodyItem(input, extensionRegistry);
        }
    }

    static final class Report1ItemParser extends AbstractParser<Report.Report1Item> {
        public Report.Report1Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.Report1Item(input, extensionRegistry);
        }
    }

    static final class Report2ItemParser extends AbstractParser<Report.Report2Item> {
        public Report.Report2Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.Report2Item(input, extensionRegistry);
        }
    }

    static final class Report3ItemParser extends AbstractParser<Report.Report3Item> {
        public Report.Report3Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.Report3Item(input, extensionRegistry);
        }
    }

    static final class Report4ItemParser extends AbstractParser<Report.Report4Item> {
        public Report.Report4Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.Report4Item(input, extensionRegistry);
        }
    }

    static final class Report5ItemParser extends AbstractParser<Report.Report5Item> {
        public Report.Report5Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Report.Report5Item(input, extensionRegistry);
        }
    }

    static final class NetworkStatusValueMap implements Internal.EnumLiteMap<Report.PribelioDataReportNetworkStatus> {
        public Report.PribelioDataReportNetworkStatus findValueByNumber(int number) {
            return Report.PribelioDataReportNetworkStatus.forNumber(number);
        }
    }

    static final class BannerTypeValueMap implements Internal.EnumLiteMap<Report.PribelioDataReportBannerType> {
        public Report.PribelioDataReportBannerType findValueByNumber(int number) {
            return Report.PribelioDataReportBannerType.forNumber(number);
        }
    }

    static final class HotQuestionPageTypeValueMap implements Internal.EnumLiteMap<Report.PribelioDataReportHotQuestionPageType> {
        public Report.PribelioDataReportHotQuestionPageType findValueByNumber(int number) {
            return Report.PribelioDataReportHotQuestionPageType.forNumber(number);
        }
    }

    static final class ReportCodeValueMap implements Internal.EnumLiteMap<Report.PribelioDataReportUserReportCode> {
        public Report.PribelioDataReportUserReportCode findValueByNumber(int number) {
            return Report.PribelioDataReportUserReportCode.forNumber(number);
        }
    }

    static final class BodyTypeCodeValueMap implements Internal.EnumLiteMap<Report.PribelioDataReportUserBodyTypeCode> {
        public Report.PribelioDataReportUserBodyTypeCode findValueByNumber(int number) {
            return Report.PribelioDataReportUserBodyTypeCode.forNumber(number);
        }
    }
}
