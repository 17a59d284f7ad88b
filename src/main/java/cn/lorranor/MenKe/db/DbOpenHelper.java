/*
 * Manages one shared SQLite file and the per-user tables inside it. A single helper is built
 * lazily through getInstance. Its table statements are formatted once, when the helper is built,
 * using the name read from ShareUtil as the table-name suffix, so one file can hold separate
 * tables for each user. Tables are made by createTable, reached through initDB, not by onCreate.
 * The DAO classes fetch this same helper and build matching table names to read and write. closeDB
 * closes the connection and drops the singleton, so the next getInstance call builds a new helper
 * whose table names are formatted again.
 */
package cn.lorranor.MenKe.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.utils.MKLoger;

/**
 * 数据库帮助类
 * 
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 4;
	/**
	 * The single shared helper; set by getInstance and onCreate, cleared by closeDB.
	 */
	private static DbOpenHelper instance;
	 
	
	
	/**
	 * MK定义表
	 */
	
	private  String TAG_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, tag TEXT); ","tagtable_"+ShareUtil.getString("name"));
	/**
	 * 圈子表
	 */
	
	private  String FEED_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, publish_time TEXT, can_delete TEXT, liked TEXT, publish_time_display TEXT, text_content TEXT, title TEXT, feedtype TEXT, share_image TEXT, share_url TEXT, num_comments INTEGER, num_likes INTEGER, tweetid INTEGER, questionid INTEGER); ", "feeddao_"+ShareUtil.getString("name"));
	/**
	 * Each statement is an instance field, so the name suffix is read once, when the helper is
	 * built; with a stored name of u1 this table is imagedao_u1. IF NOT EXISTS lets createTable
	 * run again without failing.
	 */
	private  String IMAGE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, publish_time TEXT, url TEXT, thumbnail TEXT, imageid INTEGER); ", "imagedao_"+ShareUtil.getString("name"));
	private  String OWNER_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, publish_time TEXT, name TEXT, org_display TEXT, avatar TEXT, pos_display TEXT, userid INTEGER); ", "ownerdao_"+ShareUtil.getString("name"));
	private  String FEEDTAG_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, publish_time TEXT, tag INTEGER); ", "feedtagdao_"+ShareUtil.getString("name"));
	private  String OTHER_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, avatar TEXT, phone TEXT, userid TEXT); ", "other_info_"+ShareUtil.getString("name"));
	private  String ATUSER_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, publish_time TEXT, name TEXT, display TEXT, avatar TEXT, city_display TEXT, userid INTEGER); ", "atuserdao_"+ShareUtil.getString("name"));
	
	
		
	
	
	/**
	 * These two tables carry no user suffix, so every user in the file shares them.
	 */
	private  final static String USERNAME_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS uers_ (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";

	private  final static String CREATE_PREF_TABLE = "CREATE TABLE IF NOT EXISTS pref (disabled_groups TEXT, disabled_ids TEXT);";

	private DbOpenHelper(Context context) {
		// Passing DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade when an existing file has
		// a lower version.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The outer check skips locking once the helper exists; the inner check stops two
			// threads that both saw null from building two helpers. The context is used only by
			// the call that builds the helper.
			synchronized (DbOpenHelper.class) {
				if (instance == null) {
					instance = new DbOpenHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 数据库文件名
	 * @return
	 */
	private static  String getUserDatabaseName() {
		// The file name does not depend on the user, so all users share MENKEDB.db and are kept
		// apart only by table suffixes.
		return "MENKEDB".concat(".db");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created; no tables are made here.
		instance = this;
		
	}
	
	/**
	 * 初始化DB
	 */
	public void initDB(){
		// Clears the UserDao singleton before opening, so it is rebuilt on next use.
		clearDBdao();
		// Opening here creates the file, and runs onCreate, if it does not exist yet, before the
		// tables are added.
		SQLiteDatabase db = this.getReadableDatabase();
		createTable(db);
		
	}
	
	public void createTable(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(CREATE_PREF_TABLE);
		/**
		 * MK
		 */
		/**启动数据表*/
		db.execSQL(TAG_TABLE);
		db.execSQL(OTHER_TABLE);
		/**MK 圈子 */
		db.execSQL(FEEDTAG_TABLE);
		db.execSQL(OWNER_TABLE);
		db.execSQL(IMAGE_TABLE);
		db.execSQL(FEED_TABLE);
		db.execSQL(ATUSER_TABLE);
		
		MKLoger.i("name", "name ----  " + ShareUtil.getString("name"));
		
		MKLoger.i("DbHelper", "OTHER_TABLE -----" + OTHER_TABLE);
		MKLoger.i("DbHelper", "TAG_TABLE -----" + TAG_TABLE);
		MKLoger.i("DbHelper", "USERNAME_TABLE_CREATE -----" + USERNAME_TABLE_CREATE);
		MKLoger.i("DbHelper", "CREATE_PREF_TABLE -----" + CREATE_PREF_TABLE);
		
		MKLoger.i("DbHelper", "CREATE_PREF_TABLE -----" + FEEDTAG_TABLE);
		MKLoger.i("DbHelper", "CREATE_PREF_TABLE -----" + OWNER_TABLE);
		MKLoger.i("DbHelper", "CREATE_PREF_TABLE -----" + IMAGE_TABLE);
		MKLoger.i("DbHelper", "CREATE_PREF_TABLE -----" + FEED_TABLE);

		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The singleton is cleared even if closing threw, so the next getInstance builds a new
			// helper.
			instance = null;
		}
		
		
	}
	 
	
	/**
	 * 重置UserDao单例
	 */
	private void clearDBdao() {
		// The static field is reset only when UserDao.getInstance returns non-null.
		if (UserDao.getInstance(MainApplication.get()) != null) {
			UserDao.getInstance(MainApplication.get());
			UserDao.instance = null;
		}
	}
}
