/*
 * Builds one data-access object per stored entity type over a single database and hands them out
 * through getters. The constructor takes shared per-DAO configurations and clones each one, so
 * this session owns its own identity scope. It then sets the scope type, creates each DAO on its
 * clone and registers the DAO under its entity class. Those cloned configurations are the state
 * the DAOs and clear() share: clear() empties every cached entity without touching the database.
 * Configurations must be cloned and initialized before the DAOs are built, and the DAOs must be
 * built before they are registered.
 */
package com.jalriza.component_base.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.jalriza.component_base.entity.Assist;
import com.jalriza.component_base.entity.base.AudioPath;
import com.jalriza.component_base.entity.base.FilePath;
import com.jalriza.component_base.entity.order.LocalMyTaskOrderRemark;
import com.jalriza.component_base.entity.login.LoginResult;
import com.jalriza.component_base.entity.login.LoginTime;
import com.jalriza.component_base.entity.base.OrderStartServiceTip;
import com.jalriza.component_base.entity.base.PushInfo;
import com.jalriza.component_base.entity.dictionary.SysDictionaryTree;

import com.jalriza.component_base.db.AssistDao;
import com.jalriza.component_base.db.AudioPathDao;
import com.jalriza.component_base.db.FilePathDao;
import com.jalriza.component_base.db.LocalMyTaskOrderRemarkDao;
import com.jalriza.component_base.db.LoginResultDao;
import com.jalriza.component_base.db.LoginTimeDao;
import com.jalriza.component_base.db.OrderStartServiceTipDao;
import com.jalriza.component_base.db.PushInfoDao;
import com.jalriza.component_base.db.SysDictionaryTreeDao;

// Written in the form greenDAO 3.2.2 generates for this schema.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned configuration per DAO; each one holds the identity scope that the matching DAO caches
     * entities in and that clear() empties.
     */
    private final DaoConfig assistDaoConfig;
    private final DaoConfig audioPathDaoConfig;
    private final DaoConfig filePathDaoConfig;
    private final DaoConfig localMyTaskOrderRemarkDaoConfig;
    private final DaoConfig loginResultDaoConfig;
    private final DaoConfig loginTimeDaoConfig;
    private final DaoConfig orderStartServiceTipDaoConfig;
    private final DaoConfig pushInfoDaoConfig;
    private final DaoConfig sysDictionaryTreeDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned as the same instance by
     * each getter for the life of the session.
     */
    private final AssistDao assistDao;
    private final AudioPathDao audioPathDao;
    private final FilePathDao filePathDao;
    private final LocalMyTaskOrderRemarkDao localMyTaskOrderRemarkDao;
    private final LoginResultDao loginResultDao;
    private final LoginTimeDao loginTimeDao;
    private final OrderStartServiceTipDao orderStartServiceTipDao;
    private final PushInfoDao pushInfoDao;
    private final SysDictionaryTreeDao sysDictionaryTreeDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps the database that session-level calls run against.
        super(db);

        // The map must hold a configuration for each of the nine DAO classes; a missing entry
        // makes get return null and clone throw NullPointerException. Cloning leaves the shared
        // template untouched, so two sessions built from the same map do not share an identity
        // scope.
        assistDaoConfig = daoConfigMap.get(AssistDao.class).clone();
        // The scope type decides whether loaded entities are cached by key in this session; it has
        // to be set before the DAO below starts using the configuration.
        assistDaoConfig.initIdentityScope(type);

        audioPathDaoConfig = daoConfigMap.get(AudioPathDao.class).clone();
        audioPathDaoConfig.initIdentityScope(type);

        filePathDaoConfig = daoConfigMap.get(FilePathDao.class).clone();
        filePathDaoConfig.initIdentityScope(type);

        localMyTaskOrderRemarkDaoConfig = daoConfigMap.get(LocalMyTaskOrderRemarkDao.class).clone();
        localMyTaskOrderRemarkDaoConfig.initIdentityScope(type);

        loginResultDaoConfig = daoConfigMap.get(LoginResultDao.class).clone();
        loginResultDaoConfig.initIdentityScope(type);

        loginTimeDaoConfig = daoConfigMap.get(LoginTimeDao.class).clone();
        loginTimeDaoConfig.initIdentityScope(type);

        orderStartServiceTipDaoConfig = daoConfigMap.get(OrderStartServiceTipDao.class).clone();
        orderStartServiceTipDaoConfig.initIdentityScope(type);

        pushInfoDaoConfig = daoConfigMap.get(PushInfoDao.class).clone();
        pushInfoDaoConfig.initIdentityScope(type);

        sysDictionaryTreeDaoConfig = daoConfigMap.get(SysDictionaryTreeDao.class).clone();
        sysDictionaryTreeDaoConfig.initIdentityScope(type);

        // Each DAO gets this session so it can reach the session and its database.
        assistDao = new AssistDao(assistDaoConfig, this);
        audioPathDao = new AudioPathDao(audioPathDaoConfig, this);
        filePathDao = new FilePathDao(filePathDaoConfig, this);
        localMyTaskOrderRemarkDao = new LocalMyTaskOrderRemarkDao(localMyTaskOrderRemarkDaoConfig, this);
        loginResultDao = new LoginResultDao(loginResultDaoConfig, this);
        loginTimeDao = new LoginTimeDao(loginTimeDaoConfig, this);
        orderStartServiceTipDao = new OrderStartServiceTipDao(orderStartServiceTipDaoConfig, this);
        pushInfoDao = new PushInfoDao(pushInfoDaoConfig, this);
        sysDictionaryTreeDao = new SysDictionaryTreeDao(sysDictionaryTreeDaoConfig, this);

        // Registration maps each entity class to its DAO, so session-level calls such as insert or
        // load find the right table when given an entity or its class.
        registerDao(Assist.class, assistDao);
        registerDao(AudioPath.class, audioPathDao);
        registerDao(FilePath.class, filePathDao);
        registerDao(LocalMyTaskOrderRemark.class, localMyTaskOrderRemarkDao);
        registerDao(LoginResult.class, loginResultDao);
        registerDao(LoginTime.class, loginTimeDao);
        registerDao(OrderStartServiceTip.class, orderStartServiceTipDao);
        registerDao(PushInfo.class, pushInfoDao);
        registerDao(SysDictionaryTree.class, sysDictionaryTreeDao);
    }
    
    /**
     * Drops cached entities from every identity scope, so later loads read fresh rows; stored rows
     * are unchanged, and entity objects already handed out stay as they are.
     */
    public void clear() {
        assistDaoConfig.clearIdentityScope();
        audioPathDaoConfig.clearIdentityScope();
        filePathDaoConfig.clearIdentityScope();
        localMyTaskOrderRemarkDaoConfig.clearIdentityScope();
        loginResultDaoConfig.clearIdentityScope();
        loginTimeDaoConfig.clearIdentityScope();
        orderStartServiceTipDaoConfig.clearIdentityScope();
        pushInfoDaoConfig.clearIdentityScope();
        sysDictionaryTreeDaoConfig.clearIdentityScope();
    }

    public AssistDao getAssistDao() {
        return assistDao;
    }

    public AudioPathDao getAudioPathDao() {
        return audioPathDao;
    }

    public FilePathDao getFilePathDao() {
        return filePathDao;
    }

    public LocalMyTaskOrderRemarkDao getLocalMyTaskOrderRemarkDao() {
        return localMyTaskOrderRemarkDao;
    }

    public LoginResultDao getLoginResultDao() {
        return loginResultDao;
    }

    public LoginTimeDao getLoginTimeDao() {
        return loginTimeDao;
    }

    public OrderStartServiceTipDao getOrderStartServiceTipDao() {
        return orderStartServiceTipDao;
    }

    public PushInfoDao getPushInfoDao() {
        return pushInfoDao;
    }

    public SysDictionaryTreeDao getSysDictionaryTreeDao() {
        return sysDictionaryTreeDao;
    }
}
