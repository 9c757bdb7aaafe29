/*
 * Maps TelConsult objects to rows of the TEL_CONSULT table for greenDAO. The static createTable
 * and dropTable methods manage the table. The overridden hooks that AbstractDao calls bind an
 * entity into a statement, build or refresh an entity from a cursor, and hand back its key.
 * Everything is tied together by position: Properties ordinal i, column i of createTable (counting
 * from 0), bind index i + 1 and cursor column offset + i all name the same value, so a change to
 * one must be made in all four. After an insert the new row id becomes the entity's key.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO data access object for TelConsult, keyed by the Long id in the _id column.
 */
public class TelConsultDao extends AbstractDao<TelConsult, Long> {

    /**
     * The table name is also spelled out, quoted, inside createTable and dropTable; those strings
     * do not read this constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "TEL_CONSULT";

    /**
     * These are query handles for each column. The first argument is the ordinal matching the
     * column's position, the third is the property name, and the last is the SQL column name used
     * in generated queries. The column names do not follow the property names: for example userId
     * lives in update_time, the third column, because bindValues writes getUserId at index 3 and
     * readEntity reads it at offset + 2.
     */
    public static class Properties {
        /**
         * This is the only key property (fourth argument true), on _id; its Long type lets it be
         * null before the row is inserted.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property telId = new Property(1, long.class, "telId", false, "tel_id");
        public final static Property userId = new Property(2, long.class, "userId", false, "update_time");
        /**
         * Queries on this handle hit the status column, which holds the value bindValues takes
         * from getConsultType.
         */
        public final static Property consultStatus = new Property(3, int.class, "consultType", false, "status");
        public final static Property title = new Property(4, String.class, "title", false, "order_number");
        public final static Property payType = new Property(5, int.class, "payType", false, "phone_status");
        public final static Property status = new Property(6, int.class, "status", false, "doctor_id");
        public final static Property patientName = new Property(7, String.class, "patientName", false, "doctor_name");
        public final static Property patientPhone = new Property(8, String.class, "patientPhone", false, "doctor_headimg");
        public final static Property patientGender = new Property(9, String.class, "patientGender", false, "doctor_dep");
        public final static Property patientIdCard = new Property(10, String.class, "patientIdCard", false, "doctor_addr");
        public final static Property illness = new Property(11, String.class, "illness", false, "doctor_title");
        public final static Property remark = new Property(12, String.class, "remark", false, "doctor_platform_title");
        public final static Property doctorName = new Property(13, String.class, "doctorName", false, "pic_list");
        public final static Property hospital = new Property(14, String.class, "hospital", false, "disease_desp");
        public final static Property department = new Property(15, String.class, "department", false, "phone_number");
        public final static Property price = new Property(16, int.class, "price", false, "real_time");
        public final static Property orderNo = new Property(17, String.class, "orderNo", false, "refund_reason");
        public final static Property payState = new Property(18, int.class, "payState", false, "service_time");
        /**
         * refundState is stored in the column named price, while price itself lives in real_time
         * at ordinal 16.
         */
        public final static Property refundState = new Property(19, int.class, "refundState", false, "price");
        public final static Property startTime = new Property(20, String.class, "startTime", false, "create_time");
        public final static Property endTime = new Property(21, String.class, "endTime", false, "my_number");
        public final static Property createTime = new Property(22, String.class, "createTime", false, "medical_record");
        public final static Property updateTime = new Property(23, String.class, "updateTime", false, "evaluation");
        // TelConsultStore picks the consults of a consulter by this property: it is the consulter's id
        public final static Property consultType = new Property(24, Integer.class, "durationMinutes", false, "consulter_id");
        /**
         * Integer, not int, so like rating and the property above this column may hold NULL and is
         * bound or read only when present.
         */
        public final static Property serviceCount = new Property(25, Integer.class, "serviceCount", false, "consulter_type");
        /**
         * One of the few properties whose column carries the same name.
         */
        public final static Property rating = new Property(26, Integer.class, "rating", false, "rating");
        public final static Property orderId = new Property(27, long.class, "orderId", false, "appointment_id");
        public final static Property appointTime = new Property(28, String.class, "appointTime", false, "start_time");
        /**
         * This is the highest ordinal, so a new column would take ordinal 30, bind index 31 and
         * cursor column offset + 30.
         */
        public final static Property expireTime = new Property(29, long.class, "expireTime", false, "remain_duration");
    }

    /**
     * Both arguments go straight to AbstractDao; nothing is kept here.
     */
    public TelConsultDao(DaoConfig config, ConsultSession consultSession) {
        super(config, consultSession);
    }

    /**
     * Column types follow the Java field types: primitive fields get NOT NULL columns, while
     * String, Integer and the Long key may be NULL. ifNotExists true makes a repeated call
     * harmless, and false makes execSQL throw if TEL_CONSULT already exists.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The trailing comments give each column's ordinal and the field it stores, often a field
        // other than the one the column name suggests.
        db.execSQL("CREATE TABLE " + constraint + "\"TEL_CONSULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"tel_id\" INTEGER NOT NULL," + // 1: telId
                "\"update_time\" INTEGER NOT NULL," + // 2: userId
                "\"status\" INTEGER NOT NULL," + // 3: consultType
                "\"order_number\" TEXT," + // 4: title
                "\"phone_status\" INTEGER NOT NULL," + // 5: payType
                "\"doctor_id\" INTEGER NOT NULL," + // 6: status
                "\"doctor_name\" TEXT," + // 7: patientName
                "\"doctor_headimg\" TEXT," + // 8: patientPhone
                "\"doctor_dep\" TEXT," + // 9: patientGender
                "\"doctor_addr\" TEXT," + // 10: patientIdCard
                "\"doctor_title\" TEXT," + // 11: illness
                "\"doctor_platform_title\" TEXT," + // 12: remark
                "\"pic_list\" TEXT," + // 13: doctorName
                "\"disease_desp\" TEXT," + // 14: hospital
                "\"phone_number\" TEXT," + // 15: department
                "\"real_time\" INTEGER NOT NULL," + // 16: price
                "\"refund_reason\" TEXT," + // 17: orderNo
                "\"service_time\" INTEGER NOT NULL," + // 18: payState
                "\"price\" INTEGER NOT NULL," + // 19: refundState
                "\"create_time\" TEXT," + // 20: startTime
                "\"my_number\" TEXT," + // 21: endTime
                "\"medical_record\" TEXT," + // 22: createTime
                "\"evaluation\" TEXT," + // 23: updateTime
                "\"consulter_id\" INTEGER," + // 24: durationMinutes
                "\"consulter_type\" INTEGER," + // 25: serviceCount
                "\"rating\" INTEGER," + // 26: rating
                "\"appointment_id\" INTEGER NOT NULL," + // 27: orderId
                "\"start_time\" TEXT," + // 28: appointTime
                "\"remain_duration\" INTEGER NOT NULL);"); // 29: expireTime
    }

    /**
     * With ifExists false the drop throws when the table is missing, and true turns that case into
     * a no-op; all rows go with the table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEL_CONSULT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TelConsult entity) {
        // The statement is reused across entities and null fields below are skipped rather than
        // bound; clearing first makes every skipped slot NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite gives the row a new id through AUTOINCREMENT; a
        // set id is written as the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are one-based, one above the property ordinal: telId, ordinal 1, goes to
        // index 2.
        stmt.bindLong(2, entity.getTelId());
        stmt.bindLong(3, entity.getUserId());
        // getConsultType fills index 4, the status column that Properties.consultStatus queries.
        stmt.bindLong(4, entity.getConsultType());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getPayType());
        stmt.bindLong(7, entity.getStatus());
        String patientName = entity.getPatientName();
        if (patientName != null) {
            stmt.bindString(8, patientName);
        }
        String patientPhone = entity.getPatientPhone();
        if (patientPhone != null) {
            stmt.bindString(9, patientPhone);
        }
        String patientGender = entity.getPatientGender();
        if (patientGender != null) {
            stmt.bindString(10, patientGender);
        }
        String patientIdCard = entity.getPatientIdCard();
        if (patientIdCard != null) {
            stmt.bindString(11, patientIdCard);
        }
        String illness = entity.getIllness();
        if (illness != null) {
            stmt.bindString(12, illness);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(14, doctorName);
        }
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(15, hospital);
        }
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(16, department);
        }
        stmt.bindLong(17, entity.getPrice());
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(18, orderNo);
        }
        stmt.bindLong(19, entity.getPayState());
        stmt.bindLong(20, entity.getRefundState());
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(21, startTime);
        }
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(22, endTime);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(23, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(24, updateTime);
        }
        // From here the Integer fields are nullable; index 25 is consulter_id, the column
        // Properties.consultType queries.
        Integer durationMinutes = entity.getDurationMinutes();
        if (durationMinutes != null) {
            stmt.bindLong(25, durationMinutes);
        }
        Integer serviceCount = entity.getServiceCount();
        if (serviceCount != null) {
            stmt.bindLong(26, serviceCount);
        }
        Integer rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(27, rating);
        }
        // orderId is a primitive, so it is always bound, into the NOT NULL appointment_id column.
        stmt.bindLong(28, entity.getOrderId());
        String appointTime = entity.getAppointTime();
        if (appointTime != null) {
            stmt.bindString(29, appointTime);
        }
        // expireTime fills remain_duration, the last of the 30 placeholders.
        stmt.bindLong(30, entity.getExpireTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of _id; a NULL there yields a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected TelConsult readEntity(Cursor cursor, int offset) {
        // offset + i reads the column with ordinal i, and the arguments follow the column order.
        // Nullable columns are checked with isNull so the field gets null, while NOT NULL columns
        // are read straight into primitives.
        return new TelConsult(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // telId
                cursor.getLong(offset + 2), // userId
                cursor.getInt(offset + 3), // consultType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.getInt(offset + 5), // payType
                cursor.getInt(offset + 6), // status
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // patientName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // patientPhone
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // patientGender
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // patientIdCard
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // illness
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remark
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // doctorName
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // hospital
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // department
                cursor.getInt(offset + 16), // price
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // orderNo
                cursor.getInt(offset + 18), // payState
                cursor.getInt(offset + 19), // refundState
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // startTime
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // endTime
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // createTime
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // updateTime
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // durationMinutes
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // serviceCount
                cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // rating
                cursor.getLong(offset + 27), // orderId
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // appointTime
                cursor.getLong(offset + 29) // expireTime
        );
    }

    @Override
    protected void readEntity(Cursor cursor, TelConsult entity, int offset) {
        // This fills an existing instance in place with the same mapping as the constructor form
        // above, so a change to one must be mirrored in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTelId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setConsultType(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPayType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setPatientName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPatientPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPatientGender(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPatientIdCard(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIllness(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDoctorName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHospital(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDepartment(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPrice(cursor.getInt(offset + 16));
        entity.setOrderNo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPayState(cursor.getInt(offset + 18));
        entity.setRefundState(cursor.getInt(offset + 19));
        entity.setStartTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setEndTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCreateTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUpdateTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDurationMinutes(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setServiceCount(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setRating(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setOrderId(cursor.getLong(offset + 27));
        entity.setAppointTime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setExpireTime(cursor.getLong(offset + 29));
    }

    @Override
    protected Long updateKeyAfterInsert(TelConsult entity, long rowId) {
        // rowId is the id SQLite assigned, for example 42 for the insert after row 41; storing it
        // lets later updates and deletes find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TelConsult entity) {
        // A null entity and one never inserted both give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // TelConsult has setters, so loaded instances can be changed and refreshed in place.
        return true;
    }
}
