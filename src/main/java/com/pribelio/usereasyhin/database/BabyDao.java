/*
 * Maps Baby objects to rows of the BABY table for greenDAO. Properties gives each field its
 * ordinal and column, and createTable declares the columns in that same order. bindValues writes
 * an entity into a statement, and the two readEntity methods read a cursor row back. Each field's
 * property ordinal, its position in createTable, its bind index minus one and its cursor offset
 * must all agree, so a new field has to go into all four places at the same position.
 */
package com.pribelio.usereasyhin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO data access object for Baby, keyed by the Long id in the _id column.
 */
public class BabyDao extends AbstractDao<Baby, Long> {

    /**
     * createTable and dropTable write the table name out literally, so both must change along with
     * this constant.
     */
    public static final String TABLENAME = "BABY";

    public static class Properties {
        /**
         * Ordinal 0 marks _id as the primary key. The int-typed properties sit in NOT NULL
         * columns, while the String ones allow NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BabyId = new Property(1, int.class, "babyId", false, "baby_id");
        public final static Property Name = new Property(2, String.class, "name", false, "baby_name");
        public final static Property BabyAge = new Property(3, String.class, "babyAge", false, "baby_age");
        public final static Property IsDefault = new Property(4, int.class, "isDefault", false, "is_default");
        public final static Property AllergyState = new Property(5, int.class, "allergyState", false, "allergy_state");
        public final static Property Allergy = new Property(6, String.class, "allergy", false, "allergy_desc");
        public final static Property Birthday = new Property(7, String.class, "birthday", false, "baby_birth");
        public final static Property Gender = new Property(8, int.class, "gender", false, "baby_gender");
        public final static Property AvatarUrl = new Property(9, String.class, "avatarUrl", false, "baby_headimg_url");
        /**
         * Here the Java name and the column name differ, and raw SQL must use the column name.
         */
        public final static Property ClinicPatientId = new Property(10, String.class, "clinicPatientId", false, "clinic_baby_id_list");
        public final static Property ClinicBabyName = new Property(11, String.class, "clinicBabyName", false, "clinic_baby_name");
    }

    public BabyDao(DaoConfig config, ConsultSession consultSession) {
        super(config, consultSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the CREATE is skipped when the table already exists, leaving its
        // existing columns as they are.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite assigns the key when an insert leaves _id NULL, and AUTOINCREMENT keeps it from
        // reusing keys of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BABY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"baby_id\" INTEGER NOT NULL," + // 1: babyId
                "\"baby_name\" TEXT," + // 2: name
                "\"baby_age\" TEXT," + // 3: babyAge
                "\"is_default\" INTEGER NOT NULL," + // 4: isDefault
                "\"allergy_state\" INTEGER NOT NULL," + // 5: allergyState
                "\"allergy_desc\" TEXT," + // 6: allergy
                "\"baby_birth\" TEXT," + // 7: birthday
                "\"baby_gender\" INTEGER NOT NULL," + // 8: gender
                "\"baby_headimg_url\" TEXT," + // 9: avatarUrl
                "\"clinic_baby_id_list\" TEXT," + // 10: clinicPatientId
                "\"clinic_baby_name\" TEXT);"); // 11: clinicBabyName
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Baby entity) {
        // The statement is reused across entities, so bindings are cleared first. A null field is
        // then simply left unbound and written as NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the property ordinal: id is ordinal 0 and binds
            // at 1, while clinicBabyName is ordinal 11 and binds at 12.
            stmt.bindLong(1, id);
        }
        // Primitive int fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getBabyId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String babyAge = entity.getBabyAge();
        if (babyAge != null) {
            stmt.bindString(4, babyAge);
        }
        stmt.bindLong(5, entity.getIsDefault());
        stmt.bindLong(6, entity.getAllergyState());
        String allergy = entity.getAllergy();
        if (allergy != null) {
            stmt.bindString(7, allergy);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(8, birthday);
        }
        stmt.bindLong(9, entity.getGender());
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(10, avatarUrl);
        }
        String clinicPatientId = entity.getClinicPatientId();
        if (clinicPatientId != null) {
            stmt.bindString(11, clinicPatientId);
        }
        String clinicBabyName = entity.getClinicBabyName();
        if (clinicBabyName != null) {
            stmt.bindString(12, clinicBabyName);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row starting at offset; a NULL there gives a null
        // key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Baby readEntity(Cursor cursor, int offset) {
        // Each offset adds the property ordinal to the row's start column, so with offset 0 the
        // name is read from column 2. The id and String columns check isNull first, while int
        // columns are read directly.
        return new Baby(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // babyId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // babyAge
                cursor.getInt(offset + 4), // isDefault
                cursor.getInt(offset + 5), // allergyState
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // allergy
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // birthday
                cursor.getInt(offset + 8), // gender
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatarUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // clinicPatientId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // clinicBabyName
        );
    }

    /**
     * Makes the same reads as the other readEntity, but fills an existing entity in place instead
     * of creating one.
     */
    @Override
    protected void readEntity(Cursor cursor, Baby entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBabyId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBabyAge(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDefault(cursor.getInt(offset + 4));
        entity.setAllergyState(cursor.getInt(offset + 5));
        entity.setAllergy(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthday(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.getInt(offset + 8));
        entity.setAvatarUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClinicPatientId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setClinicBabyName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(Baby entity, long rowId) {
        // After an insert, the row id SQLite assigned becomes the entity's id, so later calls with
        // the same object address its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Baby entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
