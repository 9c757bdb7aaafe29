package com.pribelio.usereasyhin.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with an identity scope private to this session.
 */
public class ConsultSession extends AbstractDaoSession {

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

    private final DaoConfig conversationIdentityScope;
    private final DaoConfig conversationMessageIdentityScope;
    private final DaoConfig consultMessageIdentityScope;
    private final DaoConfig consultIdentityScope;
    private final DaoConfig babyIdentityScope;
    private final DaoConfig telConsultIdentityScope;
    private final DaoConfig telConsultMessageIdentityScope;
    private final DaoConfig babyInfoIdentityScope;
    private final DaoConfig planConsultIdentityScope;
    private final DaoConfig planConsultMessageIdentityScope;

    /**
     * Every DAO passed to DatabaseSchema.registerDaoClass must be in daoConfigMap. A missing one
     * makes get return null and the clone call throws.
     */
    public ConsultSession(SQLiteDatabase db, de.greenrobot.dao.identityscope.IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set up, so the master's shared
        // configs never hold this session's cached entities.
        conversationIdentityScope = daoConfigMap.get(ConversationDao.class).clone();
        conversationIdentityScope.initIdentityScope(type);

        conversationMessageIdentityScope = daoConfigMap.get(ConversationMessageDao.class).clone();
        conversationMessageIdentityScope.initIdentityScope(type);

        consultMessageIdentityScope = daoConfigMap.get(ConsultMessageDao.class).clone();
        consultMessageIdentityScope.initIdentityScope(type);

        consultIdentityScope = daoConfigMap.get(ConsultDao.class).clone();
        consultIdentityScope.initIdentityScope(type);

        babyIdentityScope = daoConfigMap.get(BabyDao.class).clone();
        babyIdentityScope.initIdentityScope(type);

        telConsultIdentityScope = daoConfigMap.get(TelConsultDao.class).clone();
        telConsultIdentityScope.initIdentityScope(type);

        telConsultMessageIdentityScope = daoConfigMap.get(TelConsultMessageDao.class).clone();
        telConsultMessageIdentityScope.initIdentityScope(type);

        babyInfoIdentityScope = daoConfigMap.get(BabyInfoDao.class).clone();
        babyInfoIdentityScope.initIdentityScope(type);

        planConsultIdentityScope = daoConfigMap.get(PlanConsultDao.class).clone();
        planConsultIdentityScope.initIdentityScope(type);

        planConsultMessageIdentityScope = daoConfigMap.get(PlanConsultMessageDao.class).clone();
        planConsultMessageIdentityScope.initIdentityScope(type);

        // The DAOs are built only after all scopes are set up, because each DAO takes its cloned
        // config when it is constructed.
        conversationDao = new ConversationDao(conversationIdentityScope, this);
        conversationMessageDao = new ConversationMessageDao(conversationMessageIdentityScope, this);
        consultMessageDao = new ConsultMessageDao(consultMessageIdentityScope, this);
        consultDao = new ConsultDao(consultIdentityScope, this);
        babyDao = new BabyDao(babyIdentityScope, this);
        telConsultDao = new TelConsultDao(telConsultIdentityScope, this);
        telConsultMessageDao = new TelConsultMessageDao(telConsultMessageIdentityScope, this);
        babyInfoDao = new BabyInfoDao(babyInfoIdentityScope, this);
        planConsultDao = new PlanConsultDao(planConsultIdentityScope, this);
        planConsultMessageDao = new PlanConsultMessageDao(planConsultMessageIdentityScope, this);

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
