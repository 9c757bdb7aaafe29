package com.pribelio.usereasyhin.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;

import com.pribelio.usereasyhin.EHApp;

/**
 * Opens the signed-in user's database on first use (one file per user id) and hands out its
 * session and stores. Store results are delivered on the main thread, except that the plan stores
 * write on a thread of their own: on the main thread a write's second step would queue behind the
 * report of the sync that made it, and the screen would reload without it. closeDatabase drops all
 * of them, so the next call opens the database of the user signed in by then.
 */
public class DatabaseHelper {

    private static SQLiteDatabase database;
    private static DatabaseSchema schema;
    private static ConsultSession session;
    private static PlanConsultStore planConsultStore;
    private static PlanConsultMessageStore planConsultMessageStore;
    private static HandlerThread planThread;
    private static TelConsultStore telConsultStore;
    private static TelConsultMessageStore telConsultMessageStore;

    private DatabaseHelper() {
    }

    public static synchronized ConsultSession getDaoSession() {
        if (session == null) {
            String name = "user_" + EHApp.getInstance().getLoginUserId() + ".db";
            database = new DatabaseSchema.UpgradingOpenHelper(EHApp.getInstance(), name, null).getWritableDatabase();
            schema = new DatabaseSchema(database);
            session = schema.newSession();
        }
        return session;
    }

    /** Plan consults. */
    public static synchronized PlanConsultStore getPlanConsultStore() {
        if (planConsultStore == null) {
            planConsultStore = new PlanConsultStore(getDaoSession(), schema, planLooper());
        }
        return planConsultStore;
    }

    /** Plan consult messages. */
    public static synchronized PlanConsultMessageStore getPlanConsultMessageStore() {
        if (planConsultMessageStore == null) {
            planConsultMessageStore = new PlanConsultMessageStore(getDaoSession(), schema, planLooper());
        }
        return planConsultMessageStore;
    }

    private static Looper planLooper() {
        if (planThread == null) {
            planThread = new HandlerThread("PlanConsultStore");
            planThread.start();
        }
        return planThread.getLooper();
    }

    /** Phone consults. */
    public static synchronized TelConsultStore getTelConsultStore() {
        if (telConsultStore == null) {
            telConsultStore = new TelConsultStore(getDaoSession(), schema, Looper.getMainLooper());
        }
        return telConsultStore;
    }

    /** Phone consult messages. */
    public static synchronized TelConsultMessageStore getTelConsultMessageStore() {
        if (telConsultMessageStore == null) {
            telConsultMessageStore = new TelConsultMessageStore(getDaoSession(), schema, Looper.getMainLooper());
        }
        return telConsultMessageStore;
    }

    public static synchronized void closeDatabase() {
        if (database != null) {
            database.close();
        }
        database = null;
        schema = null;
        session = null;
        planConsultStore = null;
        planConsultMessageStore = null;
        telConsultStore = null;
        telConsultMessageStore = null;
    }
}
