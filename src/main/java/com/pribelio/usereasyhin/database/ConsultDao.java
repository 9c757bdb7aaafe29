/*
 * Maps Consult instances to rows of the CONSULT table through greenDAO's AbstractDao, using
 * Consult's Long primaryId as the row key. Properties gives each column an ordinal, and that
 * ordinal ties the other methods together. It is the column's position in createTable and its
 * cursor offset in readKey and both readEntity overloads. It is also one less than the column's
 * bind position in bindValues. After an insert the base class calls updateKeyAfterInsert to copy
 * the SQLite row id back into the entity, and getKey hands that id back to the base class. Adding
 * or moving a column means changing all of these places, plus Consult's long constructor, in step.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The second type argument, Long, is the key type. It matches the _id column and the entity's
 * primaryId rather than consultId.
 */
public class ConsultDao extends AbstractDao<Consult, Long> {

    /**
     * Quoted in both the CREATE and DROP statements, so the table name is used with its exact
     * case.
     */
    public static final String TABLENAME = "CONSULT";

    /**
     * Properties of entity Consult.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark _id as the key column. The property is named id
         * while the entity field is primaryId; only the hand-written accessors in this class link
         * the two.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property consultIdProperty = new Property(1, long.class, "consultId", false, "consult_id");
        public final static Property unreadCountProperty = new Property(2, Integer.class, "unreadCount", false, "unread_count");
        public final static Property isReplyProperty = new Property(3, int.class, "isReply", false, "is_reply");
        public final static Property messageContentProperty = new Property(4, String.class, "messageContent", false, "message_content");
        public final static Property symptomListProperty = new Property(5, String.class, "symptomList", false, "symptom_list");
        public final static Property imageListProperty = new Property(6, String.class, "imageList", false, "image_list");
        public final static Property createTimeProperty = new Property(7, String.class, "createTime", false, "create_time");
        public final static Property consultStateProperty = new Property(8, int.class, "consultState", false, "consult_state");
        /**
         * lastReplyTime is a long in Consult and an INTEGER NOT NULL column. It is bound with
         * bindLong and read with getLong, so no width is lost, unlike the int columns read with
         * getInt.
         */
        public final static Property lastReplyTimeProperty = new Property(9, long.class, "lastReplyTime", false, "last_reply_time");
        public final static Property lastReplyContentProperty = new Property(10, String.class, "lastReplyContent", false, "last_reply_content");
        public final static Property doctorIdProperty = new Property(11, int.class, "doctorId", false, "doctor_id");
        public final static Property doctorNameProperty = new Property(12, String.class, "doctorName", false, "doctor_name");
        public final static Property doctorAvatarProperty = new Property(13, String.class, "doctorAvatar", false, "doctor_avatar");
        public final static Property isClickSuggestProperty = new Property(14, int.class, "isClickSuggest", false, "is_click_suggest");
        public final static Property isCommentProperty = new Property(15, int.class, "isComment", false, "is_comment");
        public final static Property isLookEvaluateProperty = new Property(16, int.class, "isLookEvaluate", false, "is_look_evaluate");
        public final static Property doctorPraiseRateProperty = new Property(17, String.class, "doctorPraiseRate", false, "doctor_praise_rate");
        public final static Property doctorAddressProperty = new Property(18, String.class, "doctorAddress", false, "doctor_address");
        public final static Property doctorAnalysisProperty = new Property(19, String.class, "doctorAnalysis", false, "doctor_analysis");
        public final static Property doctorSuggestProperty = new Property(20, String.class, "doctorSuggest", false, "doctor_suggest");
        public final static Property feedbackResourceProperty = new Property(21, String.class, "feedbackResource", false, "feedback_resource");
        public final static Property patientTypeProperty = new Property(22, int.class, "patientType", false, "patient_type");
        public final static Property babyGenderProperty = new Property(23, int.class, "babyGender", false, "baby_gender");
        public final static Property momAgeProperty = new Property(24, int.class, "momAge", false, "mom_age");
        public final static Property patientDateProperty = new Property(25, String.class, "patientDate", false, "patient_date");
        public final static Property isCanReplyProperty = new Property(26, int.class, "isCanReply", false, "is_can_reply");
        public final static Property orderNumberProperty = new Property(27, String.class, "orderNumber", false, "order_number");
        /**
         * This column name is camel case, unlike the snake_case of its neighbours. Raw SQL or
         * query builders must use the name referralInfo exactly.
         */
        public final static Property referralInfoProperty = new Property(28, String.class, "referralInfo", false, "referralInfo");
        public final static Property beenHospitalProperty = new Property(29, int.class, "beenHospital", false, "been_hospital");
        public final static Property problemProperty = new Property(30, String.class, "problem", false, "problem");
        public final static Property symptomsProperty = new Property(31, String.class, "symptoms", false, "symptoms");
        /**
         * Ordinal 32 places doctorDepartment after symptoms. The same position drives bind index
         * 33 and cursor offset 32, even though the field is declared earlier in Consult.
         */
        public final static Property doctorDepartmentProperty = new Property(32, String.class, "doctorDepartment", false, "doctor_department");
        public final static Property consulterNameProperty = new Property(33, String.class, "consulterName", false, "consulter_name");
        public final static Property consulterAvatarProperty = new Property(34, String.class, "consulterAvatar", false, "consulter_avatar");
        public final static Property consulterIdProperty = new Property(35, int.class, "consulterId", false, "consulter_id");
    }

    /**
     * Passes the configuration and the ConsultSession to AbstractDao, which uses them to run the
     * statements this class binds and to read back the entities.
     */
    public ConsultDao(DaoConfig config, ConsultSession session) {
        super(config, session);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals. Primitive fields get INTEGER
        // NOT NULL; Long, Integer and String fields allow NULL. Because _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, SQLite assigns a new increasing id whenever an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\""+TABLENAME+"\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"consult_id\" INTEGER NOT NULL ," + // 1: consultId
                "\"unread_count\" INTEGER," + // 2: unreadCount
                "\"is_reply\" INTEGER NOT NULL ," + // 3: isReply
                "\"message_content\" TEXT," + // 4: messageContent
                "\"symptom_list\" TEXT," + // 5: symptomList
                "\"image_list\" TEXT," + // 6: imageList
                "\"create_time\" TEXT," + // 7: createTime
                "\"consult_state\" INTEGER NOT NULL ," + // 8: consultState
                "\"last_reply_time\" INTEGER NOT NULL ," + // 9: lastReplyTime
                "\"last_reply_content\" TEXT," + // 10: lastReplyContent
                "\"doctor_id\" INTEGER NOT NULL ," + // 11: doctorId
                "\"doctor_name\" TEXT," + // 12: doctorName
                "\"doctor_avatar\" TEXT," + // 13: doctorAvatar
                "\"is_click_suggest\" INTEGER NOT NULL ," + // 14: isClickSuggest
                "\"is_comment\" INTEGER NOT NULL ," + // 15: isComment
                "\"is_look_evaluate\" INTEGER NOT NULL ," + // 16: isLookEvaluate
                "\"doctor_praise_rate\" TEXT," + // 17: doctorPraiseRate
                "\"doctor_address\" TEXT," + // 18: doctorAddress
                "\"doctor_analysis\" TEXT," + // 19: doctorAnalysis
                "\"doctor_suggest\" TEXT," + // 20: doctorSuggest
                "\"feedback_resource\" TEXT," + // 21: feedbackResource
                "\"patient_type\" INTEGER NOT NULL ," + // 22: patientType
                "\"baby_gender\" INTEGER NOT NULL ," + // 23: babyGender
                "\"mom_age\" INTEGER NOT NULL ," + // 24: momAge
                "\"patient_date\" TEXT," + // 25: patientDate
                "\"is_can_reply\" INTEGER NOT NULL ," + // 26: isCanReply
                "\"order_number\" TEXT," + // 27: orderNumber
                "\"referralInfo\" TEXT," + // 28: referralInfo
                "\"been_hospital\" INTEGER NOT NULL ," + // 29: beenHospital
                "\"problem\" TEXT," + // 30: problem
                "\"symptoms\" TEXT," + // 31: symptoms
                "\"doctor_department\" TEXT," + // 32: doctorDepartment
                "\"consulter_name\" TEXT," + // 33: consulterName
                "\"consulter_avatar\" TEXT," + // 34: consulterAvatar
                "\"consulter_id\" INTEGER NOT NULL );"); // 35: consulterId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error. The drop removes all stored
        // consultations, so any later use needs createTable first.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Consult entity) {
        // Clears values left from the previous entity on this statement. Without it, a null field
        // skipped below would keep the last entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getPrimaryId();
        // A null key leaves position 1 as NULL, so SQLite allocates the id. A non-null key is
        // inserted as given, or used to target that row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are ordinal plus one, because SQLiteStatement parameters count from 1.
        // For example, consultId has ordinal 1 and binds at position 2.
        stmt.bindLong(2, entity.getConsultId());
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            // An Integer is unboxed into bindLong only when present; otherwise the cleared binding
            // stores NULL in unread_count.
            stmt.bindLong(3, unreadCount);
        }
        stmt.bindLong(4, entity.getIsReply());
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(5, messageContent);
        }
 
        String symptomList = entity.getSymptomList();
        if (symptomList != null) {
            stmt.bindString(6, symptomList);
        }
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(7, imageList);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
        // Primitive values such as consultState are bound unconditionally, which satisfies the NOT
        // NULL columns defined in createTable.
        stmt.bindLong(9, entity.getConsultState());
        stmt.bindLong(10, entity.getLastReplyTime());
 
        String lastReplyContent = entity.getLastReplyContent();
        if (lastReplyContent != null) {
            stmt.bindString(11, lastReplyContent);
        }
        stmt.bindLong(12, entity.getDoctorId());
 
        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(13, doctorName);
        }
 
        String doctorAvatar = entity.getDoctorAvatar();
        if (doctorAvatar != null) {
            stmt.bindString(14, doctorAvatar);
        }
        stmt.bindLong(15, entity.getIsClickSuggest());
        stmt.bindLong(16, entity.getIsComment());
        stmt.bindLong(17, entity.getIsLookEvaluate());
 
        String doctorPraiseRate = entity.getDoctorPraiseRate();
        if (doctorPraiseRate != null) {
            stmt.bindString(18, doctorPraiseRate);
        }
 
        String doctorAddress = entity.getDoctorAddress();
        if (doctorAddress != null) {
            stmt.bindString(19, doctorAddress);
        }
 
        // getDoctorAnalysis returns an empty string for a null field, so this check always passes
        // and the column receives '' rather than NULL. The same holds for doctorSuggest and
        // feedbackResource below.
        String doctorAnalysis = entity.getDoctorAnalysis();
        if (doctorAnalysis != null) {
            stmt.bindString(20, doctorAnalysis);
        }
 
        // Reached with a non-null value every time, because getDoctorSuggest replaces null with an
        // empty string.
        String doctorSuggest = entity.getDoctorSuggest();
        if (doctorSuggest != null) {
            stmt.bindString(21, doctorSuggest);
        }
 
        // Reached with a non-null value every time, because getFeedbackResource replaces null with
        // an empty string.
        String feedbackResource = entity.getFeedbackResource();
        if (feedbackResource != null) {
            stmt.bindString(22, feedbackResource);
        }
        stmt.bindLong(23, entity.getPatientType());
        stmt.bindLong(24, entity.getBabyGender());
        stmt.bindLong(25, entity.getMomAge());
 
        String patientDate = entity.getPatientDate();
        if (patientDate != null) {
            stmt.bindString(26, patientDate);
        }
        stmt.bindLong(27, entity.getIsCanReply());
 
        String orderNumber = entity.getOrderNumber();
        if (orderNumber != null) {
            stmt.bindString(28, orderNumber);
        }
 
        String referralInfo = entity.getReferralInfo();
        if (referralInfo != null) {
            // Position 29 is the camel-case referralInfo column (ordinal 28).
            stmt.bindString(29, referralInfo);
        }
        stmt.bindLong(30, entity.getBeenHospital());
 
        String problem = entity.getProblem();
        if (problem != null) {
            stmt.bindString(31, problem);
        }
 
        String symptoms = entity.getSymptoms();
        if (symptoms != null) {
            stmt.bindString(32, symptoms);
        }
 
        String doctorDepartment = entity.getDoctorDepartment();
        if (doctorDepartment != null) {
            // doctorDepartment binds at 33, after problem (31) and symptoms (32), following the
            // Properties ordinals rather than the field order in Consult.
            stmt.bindString(33, doctorDepartment);
        }
 
        String consulterName = entity.getConsulterName();
        if (consulterName != null) {
            stmt.bindString(34, consulterName);
        }
 
        String consulterAvatar = entity.getConsulterAvatar();
        if (consulterAvatar != null) {
            stmt.bindString(35, consulterAvatar);
        }
        // Position 36 is the last one, ordinal 35 plus one, so the statement carries 36 parameters
        // in total.
        stmt.bindLong(36, entity.getConsulterId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, where offset is the index of this entity's first column in
        // the cursor. A NULL key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Consult readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns begin partway through a wider cursor. For example,
        // with offset 5, consultId is read from column 6 and consulterId from column 40. Nullable
        // columns are checked with isNull first; primitive columns are read directly, since
        // createTable declares them NOT NULL. The arguments follow the long constructor's order,
        // so doctorDepartment (offset + 32) is passed after symptoms.
        Consult entity = new Consult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // consultId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // unreadCount
            cursor.getInt(offset + 3), // isReply
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageContent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // symptomList
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageList
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createTime
            cursor.getInt(offset + 8), // consultState
            cursor.getLong(offset + 9), // lastReplyTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastReplyContent
            cursor.getInt(offset + 11), // doctorId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // doctorName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // doctorAvatar
            cursor.getInt(offset + 14), // isClickSuggest
            cursor.getInt(offset + 15), // isComment
            cursor.getInt(offset + 16), // isLookEvaluate
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // doctorPraiseRate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // doctorAddress
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // doctorAnalysis
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // doctorSuggest
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // feedbackResource
            cursor.getInt(offset + 22), // patientType
            cursor.getInt(offset + 23), // babyGender
            cursor.getInt(offset + 24), // momAge
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // patientDate
            cursor.getInt(offset + 26), // isCanReply
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // orderNumber
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // referralInfo
            cursor.getInt(offset + 29), // beenHospital
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // problem
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // symptoms
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // doctorDepartment
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // consulterName
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // consulterAvatar
            cursor.getInt(offset + 35) // consulterId
        );
        // Returns a new instance on every call; no cache is consulted here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Consult entity, int offset) {
        // Refills an existing instance in place with the same offsets and null handling as the
        // other overload. Every field is overwritten, including primaryId.
        entity.setPrimaryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConsultId(cursor.getLong(offset + 1));
        // unreadCount returns to null when the column is NULL, preserving the distinction that the
        // boxed Integer allows.
        entity.setUnreadCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsReply(cursor.getInt(offset + 3));
        entity.setMessageContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSymptomList(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setConsultState(cursor.getInt(offset + 8));
        entity.setLastReplyTime(cursor.getLong(offset + 9));
        entity.setLastReplyContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDoctorId(cursor.getInt(offset + 11));
        entity.setDoctorName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDoctorAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsClickSuggest(cursor.getInt(offset + 14));
        entity.setIsComment(cursor.getInt(offset + 15));
        entity.setIsLookEvaluate(cursor.getInt(offset + 16));
        entity.setDoctorPraiseRate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDoctorAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // The raw field is set to null when the column is NULL, but getDoctorAnalysis will still
        // report an empty string.
        entity.setDoctorAnalysis(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDoctorSuggest(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFeedbackResource(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPatientType(cursor.getInt(offset + 22));
        entity.setBabyGender(cursor.getInt(offset + 23));
        entity.setMomAge(cursor.getInt(offset + 24));
        entity.setPatientDate(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsCanReply(cursor.getInt(offset + 26));
        entity.setOrderNumber(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setReferralInfo(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setBeenHospital(cursor.getInt(offset + 29));
        entity.setProblem(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSymptoms(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // doctorDepartment comes from offset + 32, the same slot the constructor-based overload
        // uses.
        entity.setDoctorDepartment(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setConsulterName(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setConsulterAvatar(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setConsulterId(cursor.getInt(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Consult entity, long rowId) {
        // rowId is the id SQLite returned for the new row. Storing it on the entity lets getKey
        // find that row on later updates and deletes. The same value is returned to the caller.
        entity.setPrimaryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Consult entity) {
        // Returns null for a null entity, and also for an entity not yet inserted, whose primaryId
        // is still null.
        if(entity != null) {
            return entity.getPrimaryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true because Consult has setters, which the in-place readEntity overload and
        // updateKeyAfterInsert depend on.
        return true;
    }
    
}
