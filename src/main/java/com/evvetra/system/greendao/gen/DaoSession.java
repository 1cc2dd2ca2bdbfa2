/*
 * Builds, for each session, the single DAO for FHRRecordEntity and registers it under that entity
 * class, so the base session's generic entity methods can reach it.
 */
package com.evvetra.system.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import taltavel.entity.FHRRecordEntity;

// In the shape greenDAO 3.3.0's generator gives this schema (the FHRRecordEntity table of FHRRecordEntityDao).

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fHRRecordEntityDaoConfig;

    private final FHRRecordEntityDao fHRRecordEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, instead of one shared with other
        // sessions from the same master.
        fHRRecordEntityDaoConfig = daoConfigMap.get(FHRRecordEntityDao.class).clone();
        fHRRecordEntityDaoConfig.initIdentityScope(type);

        fHRRecordEntityDao = new FHRRecordEntityDao(fHRRecordEntityDaoConfig, this);

        registerDao(FHRRecordEntity.class, fHRRecordEntityDao);
    }
    
    public void clear() {
        // Empties that scope's cached entities; DaoManager.closeConnection calls it before
        // discarding the session.
        fHRRecordEntityDaoConfig.clearIdentityScope();
    }

    public FHRRecordEntityDao getFHRRecordEntityDao() {
        return fHRRecordEntityDao;
    }

}
