/*
 * Registers the ten DAO classes with greenDAO's master, creates sessions on its database, and
 * creates or drops every table. Schema version 60 appears in the master constructor, in the open
 * helper and in its log line, so the three must change together. UpgradingOpenHelper handles a
 * version change by dropping every table and rebuilding through BaseOpenHelper.onCreate, which
 * discards all stored rows.
 */
package com.pribelio.usereasyhin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 60): knows all DAOs.
*/
public class DatabaseSchema extends AbstractDaoMaster {

    /**
     * Registering a DAO class builds its base DaoConfig in daoConfigMap; ConsultSession reads all
     * ten keys, so a class left out here would make newSession fail.
     */
    public DatabaseSchema(SQLiteDatabase db) {
        super(db, 60);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(ConversationMessageDao.class);
        registerDaoClass(ConsultMessageDao.class);
        registerDaoClass(ConsultDao.class);
        registerDaoClass(BabyDao.class);
        registerDaoClass(TelConsultDao.class);
        registerDaoClass(TelConsultMessageDao.class);
        registerDaoClass(BabyInfoDao.class);
        registerDaoClass(PlanConsultDao.class);
        registerDaoClass(PlanConsultMessageDao.class);

    }
    
    /**
     * The default session uses IdentityScopeType.Session, so each session keeps its own cache of
     * loaded entities.
     */
    public ConsultSession newSession() {
        return new ConsultSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ConsultSession newSession(IdentityScopeType type) {
        return new ConsultSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link DatabaseSchema#createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}
     */
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        /**
         * Passing 60 as the version makes SQLiteOpenHelper call onUpgrade when an existing
         * database file stores a lower version.
         */
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 60);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 60");
            // ifNotExists is false because onCreate runs only when the database is first created
            // and holds none of these tables.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class UpgradingOpenHelper extends BaseOpenHelper{
        public UpgradingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so tables absent from an older schema do not make the drop fail
            // before onCreate rebuilds everything.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Tables are created in registration order; passing ifNotExists true lets this run against a
     * database that already has some of them.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ConversationDao.createTable(db, ifNotExists);
        ConversationMessageDao.createTable(db, ifNotExists);
        ConsultMessageDao.createTable(db, ifNotExists);
        ConsultDao.createTable(db, ifNotExists);
        BabyDao.createTable(db, ifNotExists);
        TelConsultDao.createTable(db, ifNotExists);
        TelConsultMessageDao.createTable(db, ifNotExists);
        BabyInfoDao.createTable(db, ifNotExists);
        PlanConsultDao.createTable(db, ifNotExists);
        PlanConsultMessageDao.createTable(db, ifNotExists);
    }
    
    /** Drops all tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ConversationDao.dropTable(db, ifExists);
        ConversationMessageDao.dropTable(db, ifExists);
        ConsultMessageDao.dropTable(db, ifExists);
        ConsultDao.dropTable(db, ifExists);
        BabyDao.dropTable(db, ifExists);
        TelConsultDao.dropTable(db, ifExists);
        TelConsultMessageDao.dropTable(db, ifExists);
        BabyInfoDao.dropTable(db, ifExists);
        PlanConsultDao.dropTable(db, ifExists);
        PlanConsultMessageDao.dropTable(db, ifExists);
    }
}
