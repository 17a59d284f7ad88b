/*
 * Stores contacts for the current user in the other_info_ table named with the user name from
 * MainApplication, and looks them up by phone number. The constructor sets the static helper and
 * table name shared by all instances, which the static query method relies on, so an OtherDao must
 * be built before query is called. The write methods are synchronized on the instance; the reads
 * are not.
 */
package cn.lorranor.MenKe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.utils.MKLoger;

/** 
  * 功能：其他好友Dao
  */
public class OtherDao {
	private static DbOpenHelper dbOpenHelper;
	public static  String TABLE_NAME = "";
	/**
	 * Row id of the last insert, or -1 when SQLiteDatabase.insert failed.
	 */
	private long insert;

	public OtherDao(Context context) {
		dbOpenHelper = DbOpenHelper.getInstance(context);
		TABLE_NAME = "other_info_" + MainApplication.get().getUserName();
	}

	/**
	 * 添加一个对象
	 */
	public synchronized boolean add(OtherBean bean) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userid", bean.getUserid());
		values.put("phone",bean.getPhone());
		values.put("avatar", bean.getAvatar());
		values.put("name", bean.getName());
		insert = database.insert(TABLE_NAME, null, values);
		// insert returns -1 on failure, so only a real row id gives true.
		return insert >= 0 ? true : false;
	}

	/**
	 * 更新好友对象信息
	 * @param phone
	 * @param bean
	 * @return
	 */
	public synchronized boolean update(String phone,OtherBean bean) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("avatar", bean.getAvatar());
		values.put("name", bean.getName());
		// Only avatar and name are changed, on rows matched by phone. The count from update is
		// never negative, so this gives true even when no row matched.
		int update = database.update(TABLE_NAME, values, "phone = ?", new String[] {phone});
		return update >= 0 ? true : false;
	}

	/**
	 * 删除表中所有数据
	 * @return
	 */
	public synchronized boolean delete(String phone) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// The phone argument is not used: a null where clause removes every row of the table.
		int delete = database.delete(TABLE_NAME, null, null);
		return delete >= 0 ? true : false;
	}
	
	/**
	 * 
	 * @param phone 检索所有信息判断是否存在该联系人
	 */
	public boolean checkRepeatMsg (String phone){
		boolean isReapted = false;
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + TABLE_NAME;
		// Reads every row and compares phone in Java, stopping at the first match; phone must not
		// be null, since equals is called on it.
		Cursor cursor = database.rawQuery(sql,null);
		while(cursor.moveToNext()){
			String otherphone = cursor.getString(cursor.getColumnIndex("phone"));	
			if (phone.equals(otherphone)){
				isReapted = true;
				break;
			}
		}
		cursor.close();
		return isReapted;
	}
	
		/**
		 * 
		 * @param phone 按手机号查询好友
		 */
		public static OtherBean query(String phone) {
			// Uses the static helper and TABLE_NAME set by the most recent OtherDao constructor.
			SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
			// Returns an empty bean, not null, when no row matches. If several rows match, the
			// last one wins.
			OtherBean bean = new OtherBean();
			MKLoger.i("sql","other_info_" + MainApplication.get().getUserName());
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + "phone" + " = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{phone});
			while(cursor.moveToNext()){
				bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				bean.setName(cursor.getString(cursor.getColumnIndex("name")));
				bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				bean.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			}
			cursor.close();
			return bean;
	}
	}
