/*
 * Manages an Android SQLite database through SQLiteOpenHelper. The framework calls onCreate the
 * first time the file is opened, and calls onUpgrade when a later open asks for a higher version.
 * onCreate builds three tables, carInfo, citySource and T_USER_LOGIN_LOG, and then fills
 * citySource with a fixed list of province and city rows. onUpgrade only adds T_USER_LOGIN_LOG to
 * an existing file, and a static flag shared by every instance in the process limits that
 * statement to one run per process. The private doInitDatabase method replaces a database file in
 * the app's databases directory with a byte-for-byte copy of a bundled raw resource, and an update
 * listener is kept in a field set by the constructors and a setter.
 */
package com.evvetra.system.utils.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.LoggerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库帮助器
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Listener held by this helper. The three-argument constructor fills it with a new
	 * DBUpdateListenerImpl. The five-argument constructor and setOndbUpdateListener store whatever
	 * they are given, so after either of those it can be null.
	 */
	private BaseSQLiteDatabase.DBUpdateListener mTadbUpdateListener;

	/**
	 * Static, so one value is shared by every DBHelper in the process and outlives any single
	 * instance. It starts true when the class loads and turns false after the first successful
	 * upgrade statement. A second database file upgraded later in the same process therefore skips
	 * the statement until the process restarts and the class loads again.
	 */
	private static boolean updateFlag = true;

	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * SQLiteOpenHelper's constructor only records these arguments. The file is not opened, created
	 * or upgraded until the first getWritableDatabase or getReadableDatabase call, and that call
	 * is when onCreate or onUpgrade runs. The framework rejects a version below 1 with
	 * IllegalArgumentException.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		 // Gives this constructor a non-null default listener, a fresh DBUpdateListenerImpl for
		 // each helper.
		 this.mTadbUpdateListener =  new DBUpdateListenerImpl();
	}

	/**
	 * @param context 上下文对象
	 * @param name 数据库名称
	 * @param factory 游标
	 * @param version 版本号
	 * @param updateListener 数据库更新监听器
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, BaseSQLiteDatabase.DBUpdateListener updateListener){
		// Same open-helper setup as the shorter constructor; only the source of the listener
		// differs.
		super(context, name, factory, version);
		this.context = context;
		// Stored exactly as passed, with no null check and no fallback default.
		this.mTadbUpdateListener = updateListener;
	}

	/**
	 * 设置数据库更新的监听器
	 * @param updateListener 数据库更新监听器
	 */
	public void setOndbUpdateListener(BaseSQLiteDatabase.DBUpdateListener updateListener){
		// Replaces the previous listener outright, so only the most recent one is kept.
		this.mTadbUpdateListener = updateListener;
	}

	/**
	 * 当数据库版本号不相同的时候，就会调用该函数来更新数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/**
		 * 版本更新的时候自动调用数据库修改处（脚本）
		 */
		// 版本不一样更新表结构
		if (oldVersion != newVersion) {
			// The framework calls onUpgrade only when the stored version is below the requested
			// one, so the outer version test passes on every framework call. This inner test is
			// what actually decides whether the statement runs: it runs only while the static flag
			// is still true.
			if (updateFlag) {
				// T_USER_LOGIN_LOG is created here for a database from an older version, and in
				// onCreate for a database first created at the current version. carInfo and
				// citySource are not touched here, so an upgrade keeps their rows. Queries must
				// use these column names exactly as written.
				db.execSQL("CREATE TABLE IF NOT EXISTS T_USER_LOGIN_LOG(id integer primary key autoincrement, userId VARCHAR, date VARCHAR,metal VARCHAR,meta2 VARCHAR,meta3 VARCHAR,meta4 VARCHAR)");
				// The flag is cleared only after execSQL returns. If the statement throws, nothing
				// here catches it, the flag stays true and the exception leaves onUpgrade. The
				// helper's upgrade transaction is then not marked successful, the stored version
				// is not raised, and the next open tries the upgrade again.
				updateFlag = false;
			}
		}
	}

	/**
	 * 第一次调用的时候创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate inside a transaction on a file whose version is 0, so
		// every table and row below is committed together when onCreate returns normally.
		try {
			//车辆对应人
			String carInfoSql="create table if not exists carInfo(id integer primary key autoincrement,carNo text,carType text,frameNo text,pname text,engineNo text," +
					"registeDate text,phoneNo text,cardId text)";
			// carInfo gets its schema but no seed rows. Every column except id is text, so a phone
			// number that starts with 0 keeps that digit. Comparisons and ORDER BY on these
			// columns go by characters rather than by number; for example, '10' sorts before '9'.
			db.execSQL(carInfoSql);

			String citySourceSql="create table if not exists citySource(id integer primary key autoincrement,province text,city text,simpleName text,sequenceNum text)";
			// citySource must exist before the inserts below run against it. Moving this statement
			// after them would make the first insert fail, and through the catch at the end that
			// would stop the whole seeding.
			db.execSQL(citySourceSql);

			// This definition must stay identical to the one in onUpgrade. Because of IF NOT
			// EXISTS, changing only one copy would give fresh installs and upgraded files
			// different T_USER_LOGIN_LOG columns, and neither statement alters a table that
			// already exists.
			db.execSQL("CREATE TABLE IF NOT EXISTS T_USER_LOGIN_LOG(id integer primary key autoincrement, userId VARCHAR, date VARCHAR,metal VARCHAR,meta2 VARCHAR,meta3 VARCHAR,meta4 VARCHAR)");

			// Seed rows begin here. Each row holds a province, a city, a one-character simpleName
			// shared by every row of that province, and one uppercase letter in sequenceNum. On
			// this newly created AUTOINCREMENT table, ids start at 1 and follow insertion order,
			// so when all inserts succeed these 17 Anhui rows take ids 1 to 17. The 合肥 row carries
			// 'A'.
			String native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','安庆','皖','H')";
			// native_source is reassigned before each execSQL, so every call runs exactly the
			// statement built just above it. There are 308 inserts in total, so a full run leaves
			// 308 rows with the last id at 308.
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','蚌埠','皖','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','巢湖','皖','Q')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','池州','皖','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','滁州','皖','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','阜阳','皖','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','合肥','皖','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','淮北','皖','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','淮南','皖','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','黄山','皖','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','六安','皖','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','马鞍山','皖','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','宿州','皖','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','铜陵','皖','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','芜湖','皖','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','宣城','皖','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','亳州','皖','S')";
			db.execSQL(native_source);
			// A single row whose province and city are both 北京, taking id 18 after the 17 Anhui
			// rows. A lookup by province and a lookup by city both return this same row.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('北京','北京','京','A')";
			db.execSQL(native_source);
			// Nine Fujian rows, ids 19 to 27 in a full run. 福州 has 'A', and the other rows use B
			// to H and J, each once.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','福州','闽','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','龙岩','闽','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','南平','闽','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','宁德','闽','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','莆田','闽','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','泉州','闽','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','三明','闽','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','厦门','闽','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('福建','漳州','闽','E')";
			db.execSQL(native_source);
			// Twelve Gansu rows, ids 28 to 39 in a full run. Insertion order here does not follow
			// the sequenceNum letters, so a caller that wants 兰州 ('A') first has to sort
			// explicitly rather than rely on id.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','白银','甘','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','定西','甘','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','嘉峪关','甘','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','金昌','甘','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','酒泉','甘','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','兰州','甘','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','陇南','甘','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','平凉','甘','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','庆阳','甘','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','天水','甘','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','武威','甘','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','张掖','甘','G')";
			db.execSQL(native_source);
			// Twenty-one Guangdong rows, the largest province group, ids 40 to 60 in a full run.
			// The letters go well past M, up to 'U' for 潮州, 'V' for 揭阳 and 'W' for 云浮, so
			// sequenceNum is not confined to the first half of the alphabet.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','潮州','粤','U')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','东莞','粤','S')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','佛山','粤','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','广州','粤','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','河源','粤','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','惠州','粤','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','江门','粤','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','揭阳','粤','V')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','茂名','粤','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','梅州','粤','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','清远','粤','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','汕头','粤','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','汕尾','粤','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','韶关','粤','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','深圳','粤','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','阳江','粤','Q')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','云浮','粤','W')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','湛江','粤','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','肇庆','粤','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','中山','粤','T')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广东','珠海','粤','C')";
			db.execSQL(native_source);
			// Fourteen Guangxi rows, ids 61 to 74 in a full run. 南宁 is the 'A' row, and each
			// letter appears once in this group.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','百色','桂','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','北海','桂','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','崇左','桂','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','防城港','桂','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','桂林','桂','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','贵港','桂','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','河池','桂','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','贺州','桂','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','来宾','桂','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','柳州','桂','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','南宁','桂','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','钦州','桂','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','梧州','桂','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('广西','玉林','桂','K')";
			db.execSQL(native_source);
			// Six Guizhou rows, ids 75 to 80 in a full run. Their letters are A, B, C, D, F and G
			// with no E, so sequenceNum values within a province are not always consecutive.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','安顺','贵','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','毕节','贵','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','贵阳','贵','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','六盘水','贵','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','铜仁','贵','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','遵义','贵','C')";
			db.execSQL(native_source);
			// Two Hainan rows, ids 81 and 82 in a full run, lettered A and B.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('海南','海口','琼','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('海南','三亚','琼','B')";
			db.execSQL(native_source);
			// Eleven Hebei rows, ids 83 to 93 in a full run. The letters run A to H and J, then
			// jump to R for 廊坊 and T for 衡水, another gap that any lookup by letter range would
			// have to allow for.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','保定','冀','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','沧州','冀','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','承德','冀','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','邯郸','冀','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','衡水','冀','T')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','廊坊','冀','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','秦皇岛','冀','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','石家庄','冀','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','唐山','冀','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','邢台','冀','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河北','张家口','冀','G')";
			db.execSQL(native_source);
			// Eighteen Henan rows, ids 94 to 111 in a full run. 漯河 and 濮阳 sit at the end of the
			// group after 驻马店, so a caller that wants a sorted city list has to sort it itself.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','安阳','豫','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','鹤壁','豫','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','济源','豫','U')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','焦作','豫','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','开封','豫','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','洛阳','豫','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','南阳','豫','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','平顶山','豫','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','三门峡','豫','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','商丘','豫','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','新乡','豫','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','信阳','豫','S')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','许昌','豫','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','郑州','豫','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','周口','豫','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','驻马店','豫','Q')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','漯河','豫','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('河南','濮阳','豫','J')";
			db.execSQL(native_source);
			// Thirteen Heilongjiang rows, ids 112 to 124 in a full run. The province name is three
			// characters long, but its simpleName is still a single character, 黑.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','大庆','黑','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','大兴安岭','黑','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','哈尔滨','黑','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','鹤岗','黑','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','黑河','黑','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','鸡西','黑','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','佳木斯','黑','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','牡丹江','黑','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','七台河','黑','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','齐齐哈尔','黑','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','双鸭山','黑','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','绥化','黑','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','伊春','黑','F')";
			db.execSQL(native_source);
			// Thirteen Hubei rows, ids 125 to 137 in a full run. The 'A' row, 武汉, is placed in the
			// middle of the group rather than first.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','鄂州','鄂','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','黄冈','鄂','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','黄石','鄂','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','荆门','鄂','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','荆州','鄂','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','十堰','鄂','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','随州','鄂','S')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','武汉','鄂','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','仙桃','鄂','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','咸宁','鄂','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','襄樊','鄂','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','孝感','鄂','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','宜昌','鄂','E')";
			db.execSQL(native_source);
			// Thirteen Hunan rows, ids 138 to 150 in a full run. 长沙 ('A') is the second row of the
			// group.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','常德','湘','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','长沙','湘','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','郴州','湘','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','衡阳','湘','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','怀化','湘','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','娄底','湘','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','邵阳','湘','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','湘潭','湘','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','益阳','湘','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','永州','湘','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','岳阳','湘','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','张家界','湘','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','株洲','湘','B')";
			db.execSQL(native_source);
			// Eight Jilin rows, ids 151 to 158 in a full run. One row has 吉林 as both province and
			// city, so a filter on city = '吉林' returns 1 row while a filter on province = '吉林'
			// returns 8.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','白城','吉','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','白山','吉','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','长春','吉','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','吉林','吉','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','辽源','吉','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','四平','吉','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','松原','吉','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','通化','吉','E')";
			db.execSQL(native_source);
			// Thirteen Jiangsu rows, ids 159 to 171 in a full run. The letters A to H and J to N
			// appear once each, and no row in this group uses I.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','常州','苏','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','淮安','苏','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','连云港','苏','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','南京','苏','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','南通','苏','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','苏州','苏','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','宿迁','苏','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','泰州','苏','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','无锡','苏','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','徐州','苏','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','盐城','苏','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','扬州','苏','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','镇江','苏','L')";
			db.execSQL(native_source);
			// Eleven Jiangxi rows, ids 172 to 182 in a full run, using A to H and J to L once
			// each.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','抚州','赣','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','赣州','赣','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','吉安','赣','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','景德镇','赣','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','九江','赣','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','南昌','赣','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','萍乡','赣','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','上饶','赣','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','新余','赣','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','宜春','赣','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('江西','鹰潭','赣','L')";
			db.execSQL(native_source);
			// Fourteen Liaoning rows, ids 183 to 196 in a full run. Again no row uses I; the
			// letters run A to H, then J to N, then P.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','鞍山','辽','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','本溪','辽','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','朝阳','辽','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','大连','辽','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','丹东','辽','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','抚顺','辽','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','阜新','辽','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','葫芦岛','辽','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','锦州','辽','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','辽阳','辽','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','盘锦','辽','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','沈阳','辽','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','铁岭','辽','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','营口','辽','H')";
			db.execSQL(native_source);
			// Ten Inner Mongolia rows, ids 197 to 206 in a full run. Some city values, such as
			// 阿拉善盟 and 锡林郭勒盟, are four or five characters long; the text column declares no
			// length, so they are stored like any other value.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','阿拉善盟','蒙','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','包头','蒙','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','赤峰','蒙','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','鄂尔多斯','蒙','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','呼和浩特','蒙','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','呼伦贝尔','蒙','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','通辽','蒙','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','乌海','蒙','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','锡林郭勒盟','蒙','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','兴安盟','蒙','F')";
			db.execSQL(native_source);
			// Four Ningxia rows, ids 207 to 210 in a full run, lettered A, B, D and E with no C.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','固原','宁','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','石嘴山','宁','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','吴忠','宁','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','银川','宁','A')";
			db.execSQL(native_source);
			// Two Qinghai rows, ids 211 and 212 in a full run, lettered A and B.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('青海','海东','青','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('青海','西宁','青','A')";
			db.execSQL(native_source);
			// Seventeen Shandong rows, ids 213 to 229 in a full run. 济南 is 'A', and the letters
			// reach S for 莱芜.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','滨州','鲁','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','德州','鲁','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','东营','鲁','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','菏泽','鲁','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','济南','鲁','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','济宁','鲁','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','莱芜','鲁','S')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','聊城','鲁','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','临沂','鲁','Q')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','青岛','鲁','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','日照','鲁','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','泰安','鲁','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','威海','鲁','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','潍坊','鲁','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','烟台','鲁','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','枣庄','鲁','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山东','淄博','鲁','C')";
			db.execSQL(native_source);
			// Eleven 山西 rows, ids 230 to 240 in a full run. Their simpleName is 晋, which differs
			// from the 陕 used by the 陕西 rows that follow, so the two provinces do not share a
			// simpleName.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','长治','晋','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','大同','晋','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','晋城','晋','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','晋中','晋','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','临汾','晋','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','吕梁','晋','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','朔州','晋','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','太原','晋','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','忻州','晋','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','阳泉','晋','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('山西','运城','晋','M')";
			db.execSQL(native_source);
			// Ten 陕西 rows, ids 241 to 250 in a full run, with 西安 as 'A'.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','安康','陕','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','宝鸡','陕','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','汉中','陕','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','商洛','陕','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','铜川','陕','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','渭南','陕','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','西安','陕','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','咸阳','陕','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','延安','陕','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','榆林','陕','K')";
			db.execSQL(native_source);
			// A single 上海 row, id 251 in a full run, with the same value for province and city.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('上海','上海','沪','A')";
			db.execSQL(native_source);
			// Eighteen Sichuan rows, ids 252 to 269 in a full run. The letters reach Z for 眉山, and
			// 泸州 is placed last after 自贡, so neither id order nor letter order lists the cities in
			// sequence.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','巴中','川','Y')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','成都','川','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','达州','川','S')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','德阳','川','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','广安','川','X')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','广元','川','H')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','乐山','川','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','眉山','川','Z')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','绵阳','川','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','南充','川','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','内江','川','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','攀枝花','川','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','遂宁','川','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','雅安','川','T')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','宜宾','川','Q')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','资阳','川','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','自贡','川','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('四川','泸州','川','E')";
			db.execSQL(native_source);
			// A single 天津 row, id 270 in a full run, with the same value for province and city.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('天津','天津','津','A')";
			db.execSQL(native_source);
			// Seven Tibet rows, ids 271 to 277 in a full run, lettered A to G once each.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','阿里','藏','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','昌都','藏','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','拉萨','藏','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','林芝','藏','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','那曲','藏','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','日喀则','藏','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','山南','藏','C')";
			db.execSQL(native_source);
			// Eleven Xinjiang rows, ids 278 to 288 in a full run. Unlike every group above,
			// letters repeat here: 阿克苏 and 阿拉尔 both carry 'N', and 喀什 and 图木舒克 both carry 'Q'. No
			// unique constraint covers simpleName with sequenceNum, so a lookup on 新 with 'N' or
			// 'Q' returns two rows, and callers must handle more than one result.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','阿克苏','新','N')";
			db.execSQL(native_source);
			// Shares 'N' with the 阿克苏 row just before it, so in a full run these two rows, ids 278
			// and 279, differ only in city and id.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','阿拉尔','新','N')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','哈密','新','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','和田','新','R')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','喀什','新','Q')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','克拉玛依','新','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','石河子','新','C')";
			db.execSQL(native_source);
			// Shares 'Q' with the 喀什 row two statements earlier; in a full run they get ids 282
			// and 285.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','图木舒克','新','Q')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','吐鲁番','新','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','乌鲁木齐','新','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','五家渠','新','B')";
			db.execSQL(native_source);
			// Eight Yunnan rows, ids 289 to 296 in a full run. Their letters range from A to S
			// with gaps and do not run consecutively.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','保山','云','M')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','昆明','云','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','丽江','云','P')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','临沧','云','S')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','曲靖','云','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','思茅','云','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','玉溪','云','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('云南','昭通','云','C')";
			db.execSQL(native_source);
			// Eleven Zhejiang rows, ids 297 to 307 in a full run. 衢州 is placed last, after 舟山.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','杭州','浙','A')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','湖州','浙','E')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','嘉兴','浙','F')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','金华','浙','G')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','丽水','浙','K')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','宁波','浙','B')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','绍兴','浙','D')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','台州','浙','J')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','温州','浙','C')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','舟山','浙','L')";
			db.execSQL(native_source);
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','衢州','浙','H')";
			db.execSQL(native_source);
			// 重庆 is placed after the Zhejiang group rather than next to the other single-row
			// cities. It is the final seed row, id 308 in a full run.
			native_source="insert  into citySource(province,city,simpleName,sequenceNum)values('重庆','重庆','渝','A')";
			db.execSQL(native_source);

		} catch (SQLException e) {
			// android.database.SQLException is unchecked, and execSQL throws it when a statement
			// fails. Catching it here stops at the first failure and skips every later table and
			// insert. onCreate still returns normally, so the helper commits its transaction and
			// stores the new version. onCreate is then never called again, and the file keeps only
			// the rows inserted before the failure.
			e.printStackTrace();
			// Only this fixed message reaches LoggerUtil; the failing statement and its cause
			// appear only in the stack trace printed just above.
			LoggerUtil.e(6, "数据库表创建异常");
		}
	}

	/**
	 * 将建好的数据库放在指定的目录下面
	 * 
	 * @param context
	 */
	private void doInitDatabase(Context context) {
		// The file name comes from a newly constructed DBParams, not from the name passed to this
		// helper's constructor, so the copy targets this helper's file only if that default name
		// matches. Any exception below, such as a missing resource or a failed write, is caught at
		// the end and only printed, so the caller cannot tell whether the copy happened.
		try {
			/** 获取数据库目录 */
			String databasePath = "/data/data/" + context.getPackageName()
					+ "/databases/";
			/** 定义初始化的数据库 */
			String databaseInit = databasePath
					+ new BaseSQLiteDatabase.DBParams().getDbName();
			/** 判断数据库路径是否存在 */
			File databasePathFile = new File(databasePath);
			// File.mkdir creates only the last directory level and signals failure by returning
			// false, which is ignored here. If the directory still does not exist, the
			// FileOutputStream below throws and the copy is abandoned.
			if (!databasePathFile.exists()) {
				/** 创建 */
				databasePathFile.mkdir();
			}
			/** 删除默认数据库 */
			File databaseFile = new File(databaseInit);
			// Deletes any existing file at this path along with all its tables and rows. delete
			// returns false when there is no file, so on a fresh install this changes nothing. The
			// exists check below comes out true, and skips the copy, only when a file is present
			// and cannot be deleted.
			databaseFile.delete();
			/** 判断是否存在数据库 */
			if (databaseFile.exists() == false) {
				// Opens the bundled raw resource R.raw.ai as a stream; its bytes become the new
				// database file unchanged.
				InputStream is = context.getResources().openRawResource(
						R.raw.ai);
				// Creates the target file, or truncates it if it exists, so the result contains
				// only the resource's bytes.
				FileOutputStream fos = new FileOutputStream(databaseInit);
				/** 每次读取的字节数 */
				byte[] buffer = new byte[8192];
				// Holds how many bytes the latest read returned; only that many bytes of the
				// buffer are written each time.
				int count = 0;
				// read fills at most 8192 bytes per call and returns -1 at the end of the stream,
				// which ends the loop. A short last chunk is written at its real length without
				// padding. For a 20000-byte resource the loop writes 8192, 8192 and then 3616
				// bytes, and the next read returns -1.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				// The output stream is closed before the input stream; both closes run only after
				// the loop has copied every byte.
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			// Errors stop here once their stack trace is printed. The method returns normally
			// either way and has no return value to report a failure.
			e.printStackTrace();
		}
	}
}
