/*
 * Static, stateless helpers that turn decoded protocol entities into the app's model objects:
 * doctors, conversations and their messages, orders, consume records, patient periods with nested
 * tips, and plan consult messages. List parsers read a named entity array and hand each element to
 * the matching single-item parser, so one field read that throws aborts the whole list.
 * parseConsume reuses parseDoctor on the same entity because the doctor fields sit flat beside the
 * record's own, and parsePatientPeriod calls parseTips once per patient. Only parsePlanMessages
 * reads from a PacketBuff directly and decodes JSON inside a field.
 */
package com.pribelio.usereasyhin.request;

import android.text.TextUtils;

import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.database.ConversationMessage;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.database.PlanConsultMessageDao;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.PatientPeriod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务协议解析
 */
public class ProtocolParser {
    /**
     * 解析医生信息
     * */
    public static Doctor parseDoctor(ProtocolEntity entity) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // All doctor keys are read unconditionally from a flat entity, so the method works on any
        // entity carrying these doctor_ prefixed fields, which parseConsume relies on.
        Doctor doctor = new Doctor();
        doctor.setUin(entity.getInt("doctor_uin"));
        doctor.setDepartmentId(entity.getInt("doctor_dep_id"));
        doctor.setUserId(entity.getString("doctor_phone"));
        doctor.setName(entity.getString("doctor_name"));
        doctor.setTitle(entity.getString("doctor_title"));
        doctor.setAvatar(entity.getString("doctor_headimg"));
        doctor.setDesc(entity.getString("doctor_desc"));
        doctor.setDepartment(entity.getString("doctor_dep"));
        doctor.setAddress(entity.getString("doctor_addr"));
        doctor.setSpecialty(entity.getString("doctor_specialty"));
        doctor.setPraiseRate(entity.getString("doctor_praise_rate"));
        doctor.setState(entity.getInt("doctor_state"));
        doctor.setEmergencyState(entity.getInt("doctor_emergency_state"));
        doctor.setPlatformTitle(entity.getString("doctor_platform_title"));
        return doctor;
    }

    public static Conversation parseConversation(ProtocolEntity entity) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // Each wire key is copied into the setter on its own line; the key, not the setter name,
        // says what a property holds after parsing, for example doctorId receives last_update_time
        // and title receives order_number. Code reading a Conversation must follow this pairing.
        Conversation conversation = new Conversation();
        conversation.setConsultId(entity.getLong("conversation_id"));
        conversation.setDoctorId(entity.getLong("last_update_time"));
        conversation.setTime(entity.getLong("countdown"));
        conversation.setStatus(entity.getInt("status"));
        conversation.setMessageType(entity.getInt("comment_state"));
        conversation.setDoctorName(entity.getString("last_message"));
        conversation.setTitle(entity.getString("order_number"));
        conversation.setUnreadTotal(entity.getInt("order_status"));
        conversation.setIsTop(entity.getInt("close_type"));
        conversation.setLastSendTime(entity.getLong("service_time"));

        // The keys ending in _for_addtime land in isGroup, lastReadTime and remark, so those
        // properties carry the add-time status, countdown and order number.
        conversation.setDoctorAdmissionsTime(entity.getLong("doctor_admissions_time"));
        conversation.setDoctorAdmissionsCountdown(entity.getLong("doctor_admissions_countdown"));
        conversation.setIsGroup(entity.getInt("status_for_addtime"));
        conversation.setLastReadTime(entity.getLong("countdown_for_addtime"));
        conversation.setRemark(entity.getString("order_number_for_addtime"));

        conversation.setIsTopping(entity.getInt("consulter_id"));         // 用户id
        // 医生信息
        conversation.setUnreadCount(entity.getInt("doctor_uin"));
        // This block reads the same keys as parseDoctor but spreads them over Conversation
        // properties one by one instead of building a Doctor.
        conversation.setSickPeriod(entity.getInt("doctor_dep_id"));
        conversation.setLastMessage(entity.getString("doctor_phone"));
        conversation.setDoctorAvatar(entity.getString("doctor_name"));
        conversation.setDoctorHospital(entity.getString("doctor_title"));
        conversation.setDoctorDepartment(entity.getString("doctor_headimg"));
        conversation.setDraftContent(entity.getString("doctor_desc"));
        conversation.setSickTime(entity.getString("doctor_dep"));
        conversation.setMessageContent(entity.getString("doctor_addr"));
        conversation.setVoiceDuration(entity.getString("doctor_specialty"));
        conversation.setExtra(entity.getString("doctor_praise_rate"));

        // disease_pic_list is kept as a single string in extraJson; nothing here splits it into
        // pictures.
        conversation.setConsultType(entity.getInt("state"));
        conversation.setExtraJson(entity.getString("disease_pic_list"));
        conversation.setGroupName(entity.getString("disease_desp"));
        conversation.setSessionKey(entity.getString("case_desc"));
        return conversation;
    }

    public static List<Conversation> parseConversationList(ProtocolEntity entity) throws Request.ErrorResponse,
            InvalidProtocolBufferException {
        // The result is pre-sized to the array length and keeps response order.
        ProtocolEntityArray entityArray = entity.getEntityArray("conversation_list");
        List<Conversation> list = new ArrayList<Conversation>(entityArray.length());
        int length = entityArray.length();
        for (int i = 0; i < length; i++) {
            Conversation conversation = parseConversation(entityArray.get(i));
            list.add(conversation);
        }
        return list;
    }

    public static ConversationMessage parseConversationMessage(ProtocolEntity entity) throws Request.ErrorResponse,
            InvalidProtocolBufferException {
        // Here keys and setters line up one to one, and voice_duration is kept as a raw long
        // rather than formatted text.
        ConversationMessage conversationMessage = new ConversationMessage();
        conversationMessage.setConversationId(entity.getLong("conversation_id"));
        conversationMessage.setMessageId(entity.getLong("message_id"));
        conversationMessage.setSendTime(entity.getLong("send_time"));
        conversationMessage.setMessageType(entity.getInt("message_type"));
        conversationMessage.setContentType(entity.getInt("content_type"));
        conversationMessage.setMessageDirect(entity.getInt("message_direct"));
        conversationMessage.setVoiceDuration(entity.getLong("voice_duration"));
        conversationMessage.setMessageContent(entity.getString("message_content"));
        return conversationMessage;
    }

    public static List<ConversationMessage> parseConversationMessageList(ProtocolEntity entity) throws Request.ErrorResponse,
            InvalidProtocolBufferException {
        // Reads message_list, not msg_list, and hands each element to parseConversationMessage in
        // order; an empty array gives an empty list.
        ProtocolEntityArray entityArray = entity.getEntityArray("message_list");
        List<ConversationMessage> list = new ArrayList<ConversationMessage>(entityArray.length());
        int length = entityArray.length();
        for (int i = 0; i < length; i++) {
            ConversationMessage conversationMessage = parseConversationMessage(entityArray.get(i));
            list.add(conversationMessage);
        }
        return list;
    }

    public static EHOrder parseOrder(ProtocolEntity entity) throws Request.ErrorResponse, InvalidProtocolBufferException{
        // Every field is guarded by hasKey, so absent keys leave EHOrder's own defaults in place
        // and a partial order entity still parses; the other parsers here read their keys
        // unconditionally.
        EHOrder order = new EHOrder();
        if (entity.hasKey("order_number")) {
            order.setOrderNumber(entity.getString("order_number"));
        }
        if (entity.hasKey("description")) {
            order.setDescription(entity.getString("description"));
        }
        // Amounts such as total_amount, pay_money and cash_coupon_money are read as ints, while
        // ids and times use longs.
        if (entity.hasKey("total_amount")) {
            order.setTotalAmount(entity.getInt("total_amount"));
        }
        if (entity.hasKey("pay_money")) {
            order.setPayMoney(entity.getInt("pay_money"));
        }
        if (entity.hasKey("cash_coupon_id")) {
            order.setCashCouponId(entity.getLong("cash_coupon_id"));
        }
        if (entity.hasKey("cash_coupon_money")) {
            order.setCashCouponMoney(entity.getInt("cash_coupon_money"));
        }
        if (entity.hasKey("status")) {
            order.setStatus(entity.getInt("status"));
        }
        if (entity.hasKey("valid_time")) {
            order.setValidTime(entity.getLong("valid_time"));
        }
        if (entity.hasKey("max_valid_time")) {
            order.setMaxValidTime(entity.getLong("max_valid_time"));
        }
        if (entity.hasKey("balance")) {
            order.setBalance(entity.getInt("balance"));
        }
        if (entity.hasKey("pay_type")) {
            order.setPayType(entity.getInt("pay_type"));
        }
        if (entity.hasKey("order_type")) {
            order.setOrderType(entity.getInt("order_type"));
        }
        if (entity.hasKey("owner_id")) {
            order.setOwnerId(entity.getLong("owner_id"));
        }
        if (entity.hasKey("coupon_desc")) {
            order.setCouponDesc(entity.getString("coupon_desc"));
        }
        if (entity.hasKey("coupon_type_desc")) {
            order.setCouponTypeDesc(entity.getString("coupon_type_desc"));
        }
        if (entity.hasKey("is_coupon_enabled")) {
            order.setIsCouponEnabled(entity.getInt("is_coupon_enabled"));
        }
        if (entity.hasKey("is_there_coupon")) {
            order.setIsThereCoupon(entity.getInt("is_there_coupon"));
        }
        if (entity.hasKey("is_there_card")) {
            order.setIsThereCard(entity.getInt("is_there_card"));
        }
        if (entity.hasKey("card_number")) {
            order.setCardNumber(entity.getString("card_number"));
        }
        if (entity.hasKey("card_name")) {
            order.setCardName(entity.getString("card_name"));
        }
        if (entity.hasKey("card_desc")) {
            order.setCardDesc(entity.getString("card_desc"));
        }
        if (entity.hasKey("is_use_balance")) {
            order.setIsUseBalance(entity.getInt("is_use_balance"));
        }
        if (entity.hasKey("balance_pay_money")) {
            order.setBalancePayMoney(entity.getInt("balance_pay_money"));
        }
        // The fundation keys feed the Fund setters, for example is_there_fundation goes to
        // setIsThereFund.
        if (entity.hasKey("is_there_fundation")) {
            order.setIsThereFund(entity.getInt("is_there_fundation"));
        }
        if (entity.hasKey("fundation_number")) {
            order.setFundNumber(entity.getInt("fundation_number"));
        }
        if (entity.hasKey("fundation_price")) {
            order.setFundPrice(entity.getInt("fundation_price"));
        }
        if (entity.hasKey("fundation_pay_price")) {
            order.setFundPayPrice(entity.getInt("fundation_pay_price"));
        }

        // clinic_card_number is read as an int, whereas card_number above is read as a string; a
        // change to either type must match the wire format.
        if (entity.hasKey("is_there_clinic_card")) {
            order.setIsThereClinicCard(entity.getInt("is_there_clinic_card"));
        }
        if (entity.hasKey("clinic_card_number")) {
            order.setClinicCardNumber(entity.getInt("clinic_card_number"));
        }
        if (entity.hasKey("clinic_card_name")) {
            order.setClinicCardName(entity.getString("clinic_card_name"));
        }
        if (entity.hasKey("is_use_vip")) {
            order.setIsUseVip(entity.getInt("is_use_vip"));
        }
        return order;
    }

    /**
     * 费用记录列表
     * */
    public static List<Consume> parseConsumeList(ProtocolEntity entity) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // Reads the generic list key and parses each element with parseConsume, pre-sizing the
        // result to the array length.
        ProtocolEntityArray entityArray = entity.getEntityArray("list");
        List<Consume> consumeList = new ArrayList<Consume>(entityArray.length());
        int length = entityArray.length();
        for (int i = 0; i < length; i ++) {
            Consume consume = parseConsume(entityArray.get(i));
            consumeList.add(consume);
        }
        return consumeList;
    }

    public static Consume parseConsume(ProtocolEntity entity) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // Order, money, appeal, session and appointment fields are read from the flat entity
        // first; money values are ints and times are longs.
        Consume consume = new Consume();
        consume.setOrderNumber(entity.getString("order_number"));
        consume.setCreateTime(entity.getLong("create_time"));
        consume.setConsultTime(entity.getLong("consult_time"));
        consume.setMoney(entity.getInt("money"));
        consume.setPayMoney(entity.getInt("pay_money"));

        consume.setAppealStatus(entity.getInt("appeal_status"));
        consume.setAppealStep(entity.getString("appeal_step"));

        consume.setSessionStatus(entity.getInt("session_status"));
        consume.setTelStatus(entity.getInt("tel_status"));

        consume.setIsAppointment(entity.getInt("is_appointment"));
        consume.setAppointmentTime(entity.getLong("appointment_time"));
        consume.setAppointmentOvertime(entity.getLong("appointment_overtime"));
        // set doctor
        consume.setDoctor(parseDoctor(entity));
        return consume;
    }

    public static PatientPeriod parsePatientPeriod(ProtocolEntity entity) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // Builds three independent lists from one entity: mother periods, baby periods and
        // switchable patients. The two period loops differ only in the array key, and each Period
        // takes id, name, description and icon.
        PatientPeriod period = new PatientPeriod();
        period.setIsShowAddBaby(entity.getInt("is_show_addbaby"));
        List<PatientPeriod.Period> momList = new ArrayList<>();
        ProtocolEntityArray momEntityArray = entity.getEntityArray("mother_period_list");
        int momLength = momEntityArray.length();
        for(int i = 0; i < momLength; i++) {
            ProtocolEntity mEntity = momEntityArray.get(i);
            PatientPeriod.Period momPeriod = new PatientPeriod.Period();
            momPeriod.periodId = mEntity.getInt("period_id");
            momPeriod.periodName = mEntity.getString("period_name");
            momPeriod.periodDescription = mEntity.getString("period_desc");
            momPeriod.periodIcon = mEntity.getString("period_icon");
            momList.add(momPeriod);
        }
        period.setMomPeriodList(momList);

        List<PatientPeriod.Period> babyList = new ArrayList<>();
        ProtocolEntityArray babyEntityArray = entity.getEntityArray("baby_period_list");
        int babyLength = babyEntityArray.length();
        for(int i = 0; i < babyLength; i++) {
            ProtocolEntity bEntity = babyEntityArray.get(i);
            PatientPeriod.Period babyPeriod = new PatientPeriod.Period();
            babyPeriod.periodId = bEntity.getInt("period_id");
            babyPeriod.periodName = bEntity.getString("period_name");
            babyPeriod.periodDescription = bEntity.getString("period_desc");
            babyPeriod.periodIcon = bEntity.getString("period_icon");
            babyList.add(babyPeriod);
        }
        period.setBabyPeriodList(babyList);

        // Each switch_list entry becomes a Patient holding its current period, id, type, baby age
        // in weeks and days, and a tips list parsed from the same entry.
        List<PatientPeriod.Patient> patientList = new ArrayList<>();
        ProtocolEntityArray patientEntityArray = entity.getEntityArray("switch_list");
        int patientLength = patientEntityArray.length();
        for(int i = 0; i< patientLength; i++) {
            ProtocolEntity pEntity = patientEntityArray.get(i);
            PatientPeriod.Patient patient = new PatientPeriod.Patient();
            patient.periodId= pEntity.getInt("current_period_id");
            patient.periodName = pEntity.getString("current_period_name");
            patient.periodDescription = pEntity.getString("current_period_desc");
            patient.id = pEntity.getInt("id");
            patient.type = pEntity.getInt("type");
            // parseTips runs once per patient, so tips are nested under each patient rather than
            // shared across the response.
            patient.tipsList = parseTips(pEntity);
            patient.babyWeeks = pEntity.getInt("baby_weeks");
            patient.babyDays = pEntity.getInt("baby_days");
            patientList.add(patient);
        }
        period.setPatientList(patientList);
        return period;
    }

    /**
     * Two levels deep: each tip_list entry gives a Tips with id and prefix, and its
     * tip_symbol_list gives TipsSymbol entries with name, link, share picture and share
     * description. Both levels keep response order, and empty arrays give empty lists.
     */
    private static List<PatientPeriod.Tips> parseTips(ProtocolEntity entity) throws Request.ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray entityArray = entity.getEntityArray("tip_list");
        List<PatientPeriod.Tips> list = new ArrayList<>(entityArray.length());
        int length = entityArray.length();
        for (int i = 0; i < length; i++) {
            ProtocolEntity tEntity = entityArray.get(i);
            PatientPeriod.Tips tips = new PatientPeriod.Tips();
            tips.id = tEntity.getInt("tip_id");
            tips.prefix = tEntity.getString("tip_prefix");
            ProtocolEntityArray symbolEntityArray = tEntity.getEntityArray("tip_symbol_list");
            List<PatientPeriod.TipsSymbol> symbolList = new ArrayList<>(symbolEntityArray.length());
            // The bound calls length() on each pass; the array is not modified inside the loop, so
            // this matches a cached length.
            for(int j = 0;j < symbolEntityArray.length(); j++) {
                ProtocolEntity sEntity = symbolEntityArray.get(j);
                PatientPeriod.TipsSymbol symbol = new PatientPeriod.TipsSymbol();
                symbol.id = sEntity.getInt("tip_symbol_id");
                symbol.name = sEntity.getString("tip_symbol_name");
                symbol.url = sEntity.getString("tip_symbol_url");
                symbol.imageUrl = sEntity.getString("tip_symbol_sharepic_url");
                symbol.desc = sEntity.getString("tip_symbol_sharedesc");
                symbolList.add(symbol);
            }
            tips.symbolList = symbolList;
            list.add(tips);
        }
        return list;
    }

    /**
     * 拉取计划医生消息记录
     */
    public static List<PlanConsultMessage> parsePlanMessages(PacketBuff packetBuff)
            throws Request.ErrorResponse, InvalidProtocolBufferException {
        // 0. 获取EntityArray对象
        ProtocolEntityArray array = packetBuff.getEntityArray("msg_list");
        // 1. 链表长度
        List<PlanConsultMessage> messages = new ArrayList<PlanConsultMessage>(array.length());

        for (int i = 0; i < array.length(); i++) {
            ProtocolEntity entity = array.get(i);
            PlanConsultMessage message = new PlanConsultMessage();
            // The wire keys here come from the DAO's column names, so renaming a column changes
            // which packet key is read. The pairing follows the code: createTime takes the msgId
            // column's key, recordState the msgDirect key, msgDirect the doctorId key, and
            // contentText below the createTime key.
            message.setCreateTime(entity.getLong(PlanConsultMessageDao.Properties.msgIdProperty.columnName));
            message.setRecordState(entity.getInt(PlanConsultMessageDao.Properties.msgDirectProperty.columnName));
            message.setMsgDirect(entity.getInt(PlanConsultMessageDao.Properties.doctorIdProperty.columnName));
            // msg_content holds a JSON string; it is logged before parsing, and an empty or null
            // value skips the JSON block, leaving msgType and the content fields at their
            // defaults.
            String content = entity.getString("msg_content");
            com.apkfuns.logutils.LogUtils.d("msgContent-->" + content);

            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    // optInt gives 0 when msg_type is absent or not numeric, so a missing type is
                    // stored as 0 instead of throwing.
                    message.setMsgType(json.optInt("msg_type"));

                    // If that key is missing or is not an object, contentJson is null. The next call
                    // then throws into the catch below, and only msg_type survives.
                    JSONObject contentJson = json.optJSONObject("msg_content");

                    // Each opt call falls back to 0 or an empty string for a missing key;
                    // article_json ends up in remark, and from_content_json is stored as its raw
                    // string.
                    message.setType(contentJson.optInt("type"));
                    message.setText(contentJson.optString("text"));
                    message.setPics(contentJson.optString("pics"));
                    message.setVoiceDuration(contentJson.optInt("voice_duration"));
                    message.setVoiceUrl(contentJson.optString("voice_url"));
                    message.setContentType(contentJson.optInt("content_type"));
                    message.setFromContentJson(contentJson.optString("from_content_json"));
                    message.setRemark(contentJson.optString("article_json"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            message.setContentText(entity.getString(PlanConsultMessageDao.Properties.createTimeProperty.columnName));
            // Status is always set to 1 for parsed messages, whatever the response holds.
            message.setStatus(1);
            messages.add(message);
        }

        // The returned list has one entry per msg_list element; entries are never dropped, even
        // when JSON parsing fails.
        return messages;
    }
}
