/*
 * Maps FHRRecordEntity objects to rows of the FHRRECORD_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable manage the table, bindValues
 * copies an entity's fields into insert or update statement parameters, and both readEntity
 * methods copy a cursor row back into an entity. After an insert, updateKeyAfterInsert writes the
 * database-assigned row id back into the entity. The table has 33 columns, and the same column
 * order must be kept in createTable, both bindValues methods, both readEntity methods and
 * Properties: column n is bind parameter n+1 and cursor position offset+n.
 */
package com.evvetra.system.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import taltavel.entity.FHRRecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument, Long, is the primary key type. It matches the nullable id that getKey,
 * readKey and updateKeyAfterInsert pass around.
 */
public class FHRRecordEntityDao extends AbstractDao<FHRRecordEntity, Long> {

    /**
     * Holds the same name that createTable and dropTable write literally in their SQL. A rename
     * must change all three places.
     */
    public static final String TABLENAME = "FHRRECORD_ENTITY";

    /**
     * Builds a DAO from column and table metadata alone, with no session attached.
     */
    public FHRRecordEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session passed here is handed to AbstractDao along with the config.
     */
    public FHRRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, a repeat call on a database that already has the table does
        // nothing instead of failing on CREATE TABLE.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Three columns are INTEGER NOT NULL: IS_UP_LOAD, ONREADMEMBER and IS_EXP_HOSP. bindValues
        // always binds these three, so they never get NULL. Every other column except _id is
        // nullable TEXT. A field name with an underscore becomes a column name with a doubled
        // underscore, so DOC_NAME is stored as DOC__NAME; Properties repeats these exact names.
        // Reordering or inserting a column here shifts every bind index and cursor offset that
        // follows it.
        db.execSQL("CREATE TABLE " + constraint + "\"FHRRECORD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"MEMBER_ID\" TEXT," + // 2: memberId
                "\"IS_UP_LOAD\" INTEGER NOT NULL ," + // 3: isUpLoad
                "\"ENDTIME\" TEXT," + // 4: endtime
                "\"MONICOUNT\" TEXT," + // 5: monicount
                "\"DOC__NAME\" TEXT," + // 6: DOC_NAME
                "\"CREATE__TIME\" TEXT," + // 7: CREATE_TIME
                "\"START__TIME\" TEXT," + // 8: START_TIME
                "\"GESTATION__DATE\" TEXT," + // 9: GESTATION_DATE
                "\"CONSULT__INFO\" TEXT," + // 10: CONSULT_INFO
                "\"IS__REPLY\" TEXT," + // 11: IS_REPLY
                "\"MONI__INFO\" TEXT," + // 12: MONI_INFO
                "\"MONI__INFO2\" TEXT," + // 13: MONI_INFO2
                "\"MONI__AFM\" TEXT," + // 14: MONI_AFM
                "\"MONI__UA\" TEXT," + // 15: MONI_UA
                "\"HAND_FM\" TEXT," + // 16: handFM
                "\"WARN__DATA\" TEXT," + // 17: WARN_DATA
                "\"CONSULT__ID\" TEXT," + // 18: CONSULT_ID
                "\"GRAVIDAWEEK\" TEXT," + // 19: gravidaweek
                "\"FLAG\" TEXT," + // 20: flag
                "\"TRUENAME\" TEXT," + // 21: truename
                "\"VALUE\" TEXT," + // 22: value
                "\"GRAVIDADAY\" TEXT," +//23
                "\"OUTLAY__TYPE\" TEXT," +//24
                "\"MONI__SLAVE__ID\" TEXT," +//25
                "\"IS_LOOK\" TEXT," +//26
                "\"MEMBER__AGE\" TEXT," +//27
                "\"LOGNTIME\" TEXT," +//28
                "\"FACTORY_NO\" TEXT," +//29
                "\"SOUND_FILE_PATH\" TEXT," +//30
                "\"ONREADMEMBER\" INTEGER NOT NULL ," +//31
                "\"IS_EXP_HOSP\" INTEGER NOT NULL );");//32
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent succeeds instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FHRRECORD_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 33 parameters of a statement that greenDAO may reuse from one entity to the next.
     * clearBindings runs first so that a field which is null now does not carry over the value
     * bound for the previous entity. A parameter left unbound is NULL. For example, an entity with
     * a null fileName leaves parameter 2 NULL, so FILE_NAME is stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FHRRecordEntity entity) {
        stmt.clearBindings();

        // When id is null, parameter 1 stays NULL. SQLite then assigns a new row id to the INTEGER
        // PRIMARY KEY, and updateKeyAfterInsert copies that id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }
        // isUpLoad is a primitive int, so it is bound without a null check. This keeps the NOT
        // NULL constraint on IS_UP_LOAD satisfied.
        stmt.bindLong(4, entity.getIsUpLoad());

        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(5, endtime);
        }

        String monicount = entity.getMonicount();
        if (monicount != null) {
            stmt.bindString(6, monicount);
        }

        // This field and the ones after it in the same style are stored under doubled-underscore
        // columns. The bind index is still the plain position, so DOC_NAME goes to parameter 7,
        // which is column 6, DOC__NAME.
        String DOC_NAME = entity.getDOC_NAME();
        if (DOC_NAME != null) {
            stmt.bindString(7, DOC_NAME);
        }

        String CREATE_TIME = entity.getCREATE_TIME();
        if (CREATE_TIME != null) {
            stmt.bindString(8, CREATE_TIME);
        }

        String START_TIME = entity.getSTART_TIME();
        if (START_TIME != null) {
            stmt.bindString(9, START_TIME);
        }

        String GESTATION_DATE = entity.getGESTATION_DATE();
        if (GESTATION_DATE != null) {
            stmt.bindString(10, GESTATION_DATE);
        }

        String CONSULT_INFO = entity.getCONSULT_INFO();
        if (CONSULT_INFO != null) {
            stmt.bindString(11, CONSULT_INFO);
        }

        String IS_REPLY = entity.getIS_REPLY();
        if (IS_REPLY != null) {
            stmt.bindString(12, IS_REPLY);
        }

        String MONI_INFO = entity.getMONI_INFO();
        if (MONI_INFO != null) {
            stmt.bindString(13, MONI_INFO);
        }

        String MONI_INFO2 = entity.getMONI_INFO2();
        if (MONI_INFO2 != null) {
            stmt.bindString(14, MONI_INFO2);
        }

        String MONI_AFM = entity.getMONI_AFM();
        if (MONI_AFM != null) {
            stmt.bindString(15, MONI_AFM);
        }

        String MONI_UA = entity.getMONI_UA();
        if (MONI_UA != null) {
            stmt.bindString(16, MONI_UA);
        }

        String HandFM = entity.getHandFM();
        if (HandFM != null) {
            stmt.bindString(17, HandFM);
        }

        String WARN_DATA = entity.getWARN_DATA();
        if (WARN_DATA != null) {
            stmt.bindString(18, WARN_DATA);
        }

        String CONSULT_ID = entity.getCONSULT_ID();
        if (CONSULT_ID != null) {
            stmt.bindString(19, CONSULT_ID);
        }

        String gravidaweek = entity.getGravidaweek();
        if (gravidaweek != null) {
            stmt.bindString(20, gravidaweek);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(21, flag);
        }

        String TRUENAME = entity.getTRUENAME();
        if (TRUENAME != null) {
            stmt.bindString(22, TRUENAME);
        }

        String VALUE = entity.getVALUE();
        if (VALUE != null) {
            stmt.bindString(23, VALUE);
        }
        // Parameters 24 to 31 cover columns 23 to 30, GRAVIDADAY through SOUND_FILE_PATH. They
        // follow the same null-means-unbound rule as the fields above.
        String GRAVIDADAY = entity.getGravidaday();
        if (GRAVIDADAY != null) {
            stmt.bindString(24 , GRAVIDADAY);
        }
        String OUTLAY_TYPE = entity.getOUTLAY_TYPE();
        if (OUTLAY_TYPE != null){
            stmt.bindString(25 , OUTLAY_TYPE);
        }
        String MONI_SLAVE_ID = entity.getMONI_SLAVE_ID();
        if (MONI_SLAVE_ID != null){
            stmt.bindString(26 , MONI_SLAVE_ID);
        }
        String ISLOOK = entity.getIsLook();
        if (ISLOOK != null){
            stmt.bindString(27 , ISLOOK);
        }
        String MEMBER_AGE = entity.getMEMBER_AGE();
        if (MEMBER_AGE != null){
            stmt.bindString(28 , MEMBER_AGE);
        }
        // The getter getLOGNTIME feeds parameter 29, which is the LOGNTIME column at position 28.
        String LOGNTIME = entity.getLOGNTIME();
        if (LOGNTIME != null){
            stmt.bindString(29 , LOGNTIME);
        }
        String factoryNo = entity.getFactoryNo();
        if (factoryNo != null){
            stmt.bindString(30 , factoryNo);
        }
        String soundFilePath = entity.getSoundFilePath();
        if (soundFilePath != null){
            stmt.bindString(31 , soundFilePath);
        }
        // Parameters 32 and 33 fill the two last NOT NULL integer columns, ONREADMEMBER and
        // IS_EXP_HOSP. Both come from primitive ints and are always bound.
        stmt.bindLong(32 , entity.getOnreadmember());
        stmt.bindLong(33 , entity.getIsExpHosp());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on Android's own
     * SQLiteStatement. A column added, removed or moved must be changed identically in both
     * methods, or the two insert paths will write different layouts.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FHRRecordEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }
        stmt.bindLong(4, entity.getIsUpLoad());

        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(5, endtime);
        }

        String monicount = entity.getMonicount();
        if (monicount != null) {
            stmt.bindString(6, monicount);
        }

        String DOC_NAME = entity.getDOC_NAME();
        if (DOC_NAME != null) {
            stmt.bindString(7, DOC_NAME);
        }

        String CREATE_TIME = entity.getCREATE_TIME();
        if (CREATE_TIME != null) {
            stmt.bindString(8, CREATE_TIME);
        }

        String START_TIME = entity.getSTART_TIME();
        if (START_TIME != null) {
            stmt.bindString(9, START_TIME);
        }

        String GESTATION_DATE = entity.getGESTATION_DATE();
        if (GESTATION_DATE != null) {
            stmt.bindString(10, GESTATION_DATE);
        }

        String CONSULT_INFO = entity.getCONSULT_INFO();
        if (CONSULT_INFO != null) {
            stmt.bindString(11, CONSULT_INFO);
        }

        String IS_REPLY = entity.getIS_REPLY();
        if (IS_REPLY != null) {
            stmt.bindString(12, IS_REPLY);
        }

        String MONI_INFO = entity.getMONI_INFO();
        if (MONI_INFO != null) {
            stmt.bindString(13, MONI_INFO);
        }

        String MONI_INFO2 = entity.getMONI_INFO2();
        if (MONI_INFO2 != null) {
            stmt.bindString(14, MONI_INFO2);
        }

        String MONI_AFM = entity.getMONI_AFM();
        if (MONI_AFM != null) {
            stmt.bindString(15, MONI_AFM);
        }

        String MONI_UA = entity.getMONI_UA();
        if (MONI_UA != null) {
            stmt.bindString(16, MONI_UA);
        }

        String HandFM = entity.getHandFM();
        if (HandFM != null) {
            stmt.bindString(17, HandFM);
        }

        String WARN_DATA = entity.getWARN_DATA();
        if (WARN_DATA != null) {
            stmt.bindString(18, WARN_DATA);
        }

        String CONSULT_ID = entity.getCONSULT_ID();
        if (CONSULT_ID != null) {
            stmt.bindString(19, CONSULT_ID);
        }

        String gravidaweek = entity.getGravidaweek();
        if (gravidaweek != null) {
            stmt.bindString(20, gravidaweek);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(21, flag);
        }

        String truename = entity.getTRUENAME();
        if (truename != null) {
            stmt.bindString(22, truename);
        }

        String VALUE = entity.getVALUE();
        if (VALUE != null){
            stmt.bindString(23 , VALUE);
        }

        String gravidaday = entity.getGravidaday();
        if (gravidaday != null){
            stmt.bindString(24 , gravidaday);
        }

        String OUTLAY_TYPE = entity.getOUTLAY_TYPE();
        if (OUTLAY_TYPE != null) {
            stmt.bindString(25 , OUTLAY_TYPE);
        }

        String MONI_SLAVE_ID = entity.getMONI_SLAVE_ID();
        if (MONI_SLAVE_ID != null) {
            stmt.bindString(26 , MONI_SLAVE_ID);
        }

        String isLook = entity.getIsLook();
        if (isLook != null) {
            stmt.bindString(27 , isLook);
        }

        String MEMBER_AGE = entity.getMEMBER_AGE();
        if (MEMBER_AGE != null) {
            stmt.bindString(28 , MEMBER_AGE);
        }

        String LONGNTIME = entity.getLOGNTIME();
        if (LONGNTIME != null) {
            stmt.bindString(29 , LONGNTIME);
        }

        String factoryNo = entity.getFactoryNo();
        if (factoryNo != null) {
            stmt.bindString(30 , factoryNo);
        }

        String soundFilePath = entity.getSoundFilePath();
        if (soundFilePath != null) {
            stmt.bindString(31 , soundFilePath);
        }

        stmt.bindLong(32 , entity.getOnreadmember());
        stmt.bindLong(33 , entity.getIsExpHosp());
    }

    /**
     * offset is where this entity's columns start within the cursor row, and the key is the first
     * of them (_id). A NULL there is returned as a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FHRRecordEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-argument constructor, whose parameter order must
        // match the column order. Nullable columns are checked with isNull, so NULL becomes a Java
        // null and not an empty string. Positions 3, 31 and 32 are read with getInt and no null
        // check, because createTable declares those columns NOT NULL.
        FHRRecordEntity entity = new FHRRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // memberId
            cursor.getInt(offset + 3), // isUpLoad
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endtime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // monicount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // DOC_NAME
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // CREATE_TIME
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // START_TIME
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // GESTATION_DATE
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // CONSULT_INFO
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // IS_REPLY
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // MONI_INFO
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // MONI_INFO2
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // MONI_AFM
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // MONI_UA
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // handFM
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // WARN_DATA
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // CONSULT_ID
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // gravidaweek
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // flag
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // truename
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // VALUE
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // GRAVIDADAY
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // OUTLAY_TYPE
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // MONI_SLAVE_ID
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // isLook
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // MEMBER_AGE
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // LOGNTIME
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // factoryNo
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // soundFilePath
            cursor.getInt(offset + 31) , //onreadmember
            cursor.getInt(offset + 32) //IS_EXP_HOSP
        );
        // The caller owns this new instance. The method does no caching of its own.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FHRRecordEntity entity, int offset) {
        // Overwrites every field of an existing instance, id included, with the row starting at
        // offset. A NULL column sets the matching field to null. The order and offsets match the
        // constructor call in the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The three int setters at positions 3, 31 and 32 read with getInt directly, as in the
        // constructor path.
        entity.setIsUpLoad(cursor.getInt(offset + 3));
        entity.setEndtime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMonicount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDOC_NAME(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCREATE_TIME(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSTART_TIME(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGESTATION_DATE(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCONSULT_INFO(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIS_REPLY(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMONI_INFO(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMONI_INFO2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMONI_AFM(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMONI_UA(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHandFM(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWARN_DATA(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCONSULT_ID(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGravidaweek(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFlag(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTRUENAME(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVALUE(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setGravidaday(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setOUTLAY_TYPE(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMONI_SLAVE_ID(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsLook(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMEMBER_AGE(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLOGNTIME(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setFactoryNo(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSoundFilePath(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setOnreadmember(cursor.getInt(offset + 31));
        entity.setIsExpHosp(cursor.getInt(offset + 32));
    }

    /**
     * rowId is the id SQLite returned for the inserted row. Storing it on the entity lets a later
     * update or delete find the row. For example, if SQLite assigns rowId 7, entity.getId()
     * returns 7 afterwards and 7 is also returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(FHRRecordEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet, so the
     * caller cannot tell these two cases apart from the result.
     */
    @Override
    public Long getKey(FHRRecordEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already carries an id. A null entity raises a
     * NullPointerException, because getId is called on it with no check.
     */
    @Override
    public boolean hasKey(FHRRecordEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao run UPDATE statements for this entity type instead of
     * treating rows as insert-only.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity FHRRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, its Java type, the entity property name, whether it is
         * the primary key, and the SQL column name. The ordinal equals the column's position in
         * createTable, and only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property MemberId = new Property(2, String.class, "memberId", false, "MEMBER_ID");
        /**
         * int.class marks the primitive fields, which are the NOT NULL INTEGER columns. IsUpLoad
         * here, and Onreadmember and IsExpHosp below, are the only three.
         */
        public final static Property IsUpLoad = new Property(3, int.class, "isUpLoad", false, "IS_UP_LOAD");
        public final static Property Endtime = new Property(4, String.class, "endtime", false, "ENDTIME");
        public final static Property Monicount = new Property(5, String.class, "monicount", false, "MONICOUNT");
        /**
         * The column name carries the doubled underscore used in createTable, so a query built
         * from this Property targets DOC__NAME rather than DOC_NAME.
         */
        public final static Property DOC_NAME = new Property(6, String.class, "DOC_NAME", false, "DOC__NAME");
        public final static Property CREATE_TIME = new Property(7, String.class, "CREATE_TIME", false, "CREATE__TIME");
        public final static Property START_TIME = new Property(8, String.class, "START_TIME", false, "START__TIME");
        public final static Property GESTATION_DATE = new Property(9, String.class, "GESTATION_DATE", false, "GESTATION__DATE");
        public final static Property CONSULT_INFO = new Property(10, String.class, "CONSULT_INFO", false, "CONSULT__INFO");
        public final static Property IS_REPLY = new Property(11, String.class, "IS_REPLY", false, "IS__REPLY");
        public final static Property MONI_INFO = new Property(12, String.class, "MONI_INFO", false, "MONI__INFO");
        public final static Property MONI_INFO2 = new Property(13, String.class, "MONI_INFO2", false, "MONI__INFO2");
        public final static Property MONI_AFM = new Property(14, String.class, "MONI_AFM", false, "MONI__AFM");
        public final static Property MONI_UA = new Property(15, String.class, "MONI_UA", false, "MONI__UA");
        /**
         * The constant is named HandFM, while the property name is handFM and the column name is
         * HAND_FM, with a single underscore.
         */
        public final static Property HandFM = new Property(16, String.class, "handFM", false, "HAND_FM");
        public final static Property WARN_DATA = new Property(17, String.class, "WARN_DATA", false, "WARN__DATA");
        public final static Property CONSULT_ID = new Property(18, String.class, "CONSULT_ID", false, "CONSULT__ID");
        public final static Property Gravidaweek = new Property(19, String.class, "gravidaweek", false, "GRAVIDAWEEK");
        public final static Property Flag = new Property(20, String.class, "flag", false, "FLAG");
        /**
         * TRUENAME, VALUE and LOGNTIME keep their column names unchanged because their field names
         * contain no underscore.
         */
        public final static Property TRUENAME = new Property(21, String.class, "TRUENAME", false, "TRUENAME");
        public final static Property VALUE = new Property(22, String.class, "VALUE", false, "VALUE");
        public final static Property Gravidaday = new Property(23, String.class, "gravidaday", false, "GRAVIDADAY");
        public final static Property OUTLAY_TYPE = new Property(24, String.class, "OUTLAY_TYPE", false, "OUTLAY__TYPE");
        /**
         * The two underscores in MONI_SLAVE_ID each become doubled, giving the column name
         * MONI__SLAVE__ID.
         */
        public final static Property MONI_SLAVE_ID = new Property(25, String.class, "MONI_SLAVE_ID", false, "MONI__SLAVE__ID");
        public final static Property IsLook = new Property(26, String.class, "isLook", false, "IS_LOOK");
        public final static Property MEMBER_AGE = new Property(27, String.class, "MEMBER_AGE", false, "MEMBER__AGE");
        public final static Property LOGNTIME = new Property(28, String.class, "LOGNTIME", false, "LOGNTIME");
        public final static Property FactoryNo = new Property(29, String.class, "factoryNo", false, "FACTORY_NO");
        public final static Property SoundFilePath = new Property(30, String.class, "soundFilePath", false, "SOUND_FILE_PATH");
        /**
         * Ordinals 31 and 32 close the list. Any new column must take ordinal 33 here and also
         * extend createTable, both bindValues methods and both readEntity methods.
         */
        public final static Property Onreadmember = new Property(31, int.class, "onreadmember", false, "ONREADMEMBER");
        public final static Property IsExpHosp = new Property(32, int.class, "isExpHosp", false, "IS_EXP_HOSP");

    }

}
