/*
 * Wraps greenDAO access to the table of FHRRecordEntity rows: inserting, updating, refreshing,
 * deleting and querying records. Each method fetches the session from the shared DaoManager that
 * the constructor initialises, so an instance is usable as soon as it is built. Most write methods
 * turn a caught exception into a false result instead of rethrowing, while the query methods let
 * exceptions reach the caller. closeDb closes the connection held by that shared manager, not
 * anything owned by this object.
 */
package taltavel.entity.dao;

import android.content.Context;

import com.evvetra.system.greendao.dbconfig.DaoManager;
import com.evvetra.system.greendao.gen.FHRRecordEntityDao;
import com.evvetra.system.utils.log.MLog;

import java.util.List;

import taltavel.entity.FHRRecordEntity;

public class FHRRecordDaoUtil {
    private String TAG="flag";
    private DaoManager mManager;

    public FHRRecordDaoUtil(Context context)
    {
        // getInstance hands back one shared manager, so every instance of this class works through
        // the same manager; init receives the Context each time an instance is created.
        mManager=DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录
     * @param user
     * @return
     */
    public boolean insertFHRRecordEntity(FHRRecordEntity user){
        boolean flag=false;
        // insertOrReplace returns the row id, so any id other than -1 counts as success; an
        // existing row with the same key is overwritten rather than duplicated.
        flag = mManager.getDaoSession().getFHRRecordEntityDao().insertOrReplace(user)!=-1;
        MLog.i(TAG,"-------插入一条的结果为" + flag);
        return flag;
    }

    /**
     * 插入一条记录，返回行id
     * @param user
     * @return
     */
    public long insertFHRRecordEntityReId(FHRRecordEntity user){
        long flag;
        // The id is returned unchanged, so a caller learns the key of the inserted row or of the
        // row it replaced.
        flag= mManager.getDaoSession().getFHRRecordEntityDao().insertOrReplace(user);
        MLog.i(TAG,"-------插入一条的结果为" + flag);
        return flag;
    }

    /**
     * 在一个事务中插入多条数据
     * @param mList
     * @return
     */
    public boolean insertListFHRRecordEntity(final List<FHRRecordEntity> mList){
        boolean flag=false;
        try {
            // runInTx runs the loop in one database transaction, so an exception on any element
            // rolls back the whole batch and the method returns false; an empty list commits
            // nothing and still returns true.
            mManager.getDaoSession().runInTx(new Runnable() {

                @Override
                public void run() {
                    for (FHRRecordEntity mLin:mList
                            ) {
                        mManager.getDaoSession().insertOrReplace(mLin);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 根据实体刷新
     * @param curLin
     * @return
     */
    public boolean reFreshFHRRecordEntity(FHRRecordEntity curLin) {
        boolean flag = false;
        // Overwrites the entity's fields with its stored row, which is selected by its key. The
        // returned flag is true once the refresh completes.
        mManager.getDaoSession().getFHRRecordEntityDao().refresh(curLin);
        flag = true;
        return flag;
    }
    /**
     * 修改一条数据
     * @param user
     * @return
     */
    public boolean updateFHRRecordEntity(FHRRecordEntity user){
        boolean flag = false;
        try {
            // update matches the stored row by the entity's key; anything the DAO throws is
            // printed and reported as false.
            mManager.getDaoSession().getFHRRecordEntityDao().update(user);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 根据实体删除单独的一条记录,前提实体类中有一个id
     *
     * @param user
     * @return
     */
    public boolean deleteFHRRecordEntity(FHRRecordEntity user) {
        boolean flag = false;
        try {
            mManager.getDaoSession().delete(user);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    /**
     * 根据主键id来删除
     *
     * @return
     */
    public boolean deleteFHRRecordEntity(long keyId) {
        boolean flag = false;
        try {
            mManager.getDaoSession().getFHRRecordEntityDao().deleteByKey(keyId);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 删除该表的所有记录
     *
     * @return
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(FHRRecordEntity.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 来查询单独的表所有的数据
     *
     * @return
     */
    public List<FHRRecordEntity> queryAllFHRRecordEntity() {
        return mManager.getDaoSession().loadAll(FHRRecordEntity.class);
    }

    /**
     * 根据主键id来进行查询
     *
     * @param key
     * @return
     */
    public FHRRecordEntity queryFHRRecordEntityById(long key) {
        // load returns null when no row has the given key.
        return mManager.getDaoSession().load(FHRRecordEntity.class, key);
    }

    /**
     * 使用native sql进行查询操作
     */
    public List<FHRRecordEntity> queryFHRRecordEntityBySql(String where,String[] selectionArgs) {
        // The where text is appended to the DAO's own SELECT statement, so it carries its own
        // WHERE clause, and its ? placeholders are bound in order from selectionArgs.
        return mManager.getDaoSession().queryRaw(FHRRecordEntity.class, where, selectionArgs);
    }

    /**
     * 使用queryBuilder进行查询
     * @return
     */
    public List<FHRRecordEntity> queryFHRRecordEntityByQueryBuilder(long id) {
        // Equality on the Id property yields at most one row for a primary key and an empty list
        // when none matches.
        return mManager.getDaoSession().queryBuilder(FHRRecordEntity.class)
                .where(FHRRecordEntityDao.Properties.Id.eq(id)).list();

    }

    /**
     * 查询IsExpHosp为0的数据，按创建时间降序排列
     *
     * @return
     */
    public  List<FHRRecordEntity> queryAllFHRRecordEntityForList() {
        return mManager.getDaoSession().queryBuilder(FHRRecordEntity.class)
                .where(FHRRecordEntityDao.Properties.IsExpHosp.eq(0)).
                orderDesc(FHRRecordEntityDao.Properties.CREATE_TIME).list();
    }
    /**
     * 分页查询IsExpHosp为1的数据，按创建时间降序排列
     *
     * @return
     */
    public  List<FHRRecordEntity> queryFhrByExpHospForList(int page,int countPerPage) {
        // page is zero-based: page 2 with countPerPage 10 gives offset 20, returning the 21st to
        // 30th newest rows whose IsExpHosp is 1; offset takes effect only because limit is also
        // set.
        return mManager.getDaoSession().queryBuilder(FHRRecordEntity.class)
                .where(FHRRecordEntityDao.Properties.IsExpHosp.eq(1)).
                orderDesc(FHRRecordEntityDao.Properties.CREATE_TIME).
                offset(page*countPerPage).limit(countPerPage).list();
    }

    public void closeDb() {
        mManager.closeConnection();
    }
}
