/*
 * Builds one greenDAO session over a shared SQLiteDatabase that owns a DAO for each of ten entity
 * tables. The constructor first clones each DAO's base config from the map supplied by
 * DatabaseSchema and gives each clone the requested identity scope. It then builds every DAO on
 * its clone with this session as owner, and finally registers each DAO under its entity class. The
 * getters hand out those same instances, so every caller of one session shares its DAOs and their
 * cached entities. DatabaseSchema.newSession is the caller shown that builds these sessions.
 */
package com.pribelio.usereasyhin.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ConsultSession extends AbstractDaoSession {

    /**
     * Each DAO is created once in the constructor and returned by its getter for the life of the
     * session, so entities loaded through it share that DAO's identity scope.
     */
    private final ConversationDao conversationDao;
    private final ConversationMessageDao conversationMessageDao;
    private final ConsultMessageDao consultMessageDao;
    private final ConsultDao consultDao;
    private final BabyDao babyDao;
    private final TelConsultDao telConsultDao;
    private final TelConsultMessageDao telConsultMessageDao;
    private final BabyInfoDao babyInfoDao;
    private final PlanConsultDao planConsultDao;
    private final PlanConsultMessageDao planConsultMessageDao;

    /**
     * Per-session copies of the master's configs, kept so each DAO's config and its identity scope
     * stay tied to this session.
     */
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig conversationMessageDaoConfig;
    private final DaoConfig consultMessageDaoConfig;
    private final DaoConfig consultDaoConfig;
    private final DaoConfig babyDaoConfig;
    private final DaoConfig telConsultDaoConfig;
    private final DaoConfig telConsultMessageDaoConfig;
    private final DaoConfig babyInfoDaoConfig;
    private final DaoConfig planConsultDaoConfig;
    private final DaoConfig planConsultMessageDaoConfig;

    /**
     * All ten DAO classes must be keys in daoConfigMap: a missing key makes get return null and
     * the clone call throw a NullPointerException. type sets how loaded entities are cached, for
     * example IdentityScopeType.Session caches them for this session.
     */
    public ConsultSession(SQLiteDatabase db, de.greenrobot.dao.identityscope.IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning first leaves the master's shared config untouched; initIdentityScope then sets
        // up the scope on the copy only.
        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        conversationMessageDaoConfig = daoConfigMap.get(ConversationMessageDao.class).clone();
        conversationMessageDaoConfig.initIdentityScope(type);

        consultMessageDaoConfig = daoConfigMap.get(ConsultMessageDao.class).clone();
        consultMessageDaoConfig.initIdentityScope(type);

        consultDaoConfig = daoConfigMap.get(ConsultDao.class).clone();
        consultDaoConfig.initIdentityScope(type);

        babyDaoConfig = daoConfigMap.get(BabyDao.class).clone();
        babyDaoConfig.initIdentityScope(type);

        telConsultDaoConfig = daoConfigMap.get(TelConsultDao.class).clone();
        telConsultDaoConfig.initIdentityScope(type);

        telConsultMessageDaoConfig = daoConfigMap.get(TelConsultMessageDao.class).clone();
        telConsultMessageDaoConfig.initIdentityScope(type);

        babyInfoDaoConfig = daoConfigMap.get(BabyInfoDao.class).clone();
        babyInfoDaoConfig.initIdentityScope(type);

        planConsultDaoConfig = daoConfigMap.get(PlanConsultDao.class).clone();
        planConsultDaoConfig.initIdentityScope(type);

        planConsultMessageDaoConfig = daoConfigMap.get(PlanConsultMessageDao.class).clone();
        planConsultMessageDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready because each constructor takes its
        // config; passing this ties each DAO to this session.
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        conversationMessageDao = new ConversationMessageDao(conversationMessageDaoConfig, this);
        consultMessageDao = new ConsultMessageDao(consultMessageDaoConfig, this);
        consultDao = new ConsultDao(consultDaoConfig, this);
        babyDao = new BabyDao(babyDaoConfig, this);
        telConsultDao = new TelConsultDao(telConsultDaoConfig, this);
        telConsultMessageDao = new TelConsultMessageDao(telConsultMessageDaoConfig, this);
        babyInfoDao = new BabyInfoDao(babyInfoDaoConfig, this);
        planConsultDao = new PlanConsultDao(planConsultDaoConfig, this);
        planConsultMessageDao = new PlanConsultMessageDao(planConsultMessageDaoConfig, this);

        // Registration maps entity classes to DAOs so the session's generic entity methods find
        // the right DAO; ConsultRecord entities are routed to babyInfoDao.
        registerDao(Conversation.class, conversationDao);
        registerDao(ConversationMessage.class, conversationMessageDao);
        registerDao(ConsultMessage.class, consultMessageDao);
        registerDao(Consult.class, consultDao);
        registerDao(Baby.class, babyDao);
        registerDao(TelConsult.class, telConsultDao);
        registerDao(TelConsultMessage.class, telConsultMessageDao);
        registerDao(ConsultRecord.class, babyInfoDao);
        registerDao(PlanConsult.class, planConsultDao);
        registerDao(PlanConsultMessage.class, planConsultMessageDao);
    }

    /**
     * Getters return the instances built in the constructor and never create new DAOs.
     */
    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public ConversationMessageDao getConversationMessageDao() {
        return conversationMessageDao;
    }

    public ConsultMessageDao getConsultMessageDao() {
        return consultMessageDao;
    }

    public ConsultDao getConsultDao() {
        return consultDao;
    }

    public BabyDao getBabyDao() {
        return babyDao;
    }

    public TelConsultDao getTelConsultDao() {
        return telConsultDao;
    }

    public TelConsultMessageDao getTelConsultMessageDao() {
        return telConsultMessageDao;
    }

    public BabyInfoDao getBabyInfoDao() {
        return babyInfoDao;
    }

    public PlanConsultDao getPlanConsultDao() {
        return planConsultDao;
    }

    public PlanConsultMessageDao getPlanConsultMessageDao() {
        return planConsultMessageDao;
    }
}
