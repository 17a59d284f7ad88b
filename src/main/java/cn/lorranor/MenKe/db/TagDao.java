/*
 * Keeps the current user's tag strings in the tagtable_ table named with the user name from
 * MainApplication. It offers add, rename, delete and two list queries. Each constructor overwrites
 * the static helper and table name shared by all TagDao instances. Each row stores only the tag
 * text and an insert time.
 */
package cn.lorranor.MenKe.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.utils.MKLoger;

import java.util.ArrayList;
import java.util.List;

/** 
  * 功能：Tag操作
  */
public class TagDao {
	private static DbOpenHelper dbOpenHelper;
	public static String TABLE_NAME = "";
	private long insert;

	
	public TagDao() {
		dbOpenHelper = DbOpenHelper.getInstance(MainApplication.get());
		TABLE_NAME = "tagtable_" + MainApplication.get().getUserName();
		MKLoger.i("TagDao", "TABLE_NAME -----" + TABLE_NAME);
	}

	/**
	 * 添加一个tag对象
	 */
	public boolean add(TagBean bean) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tag", bean.getTag());
		// The insert time is the current epoch milliseconds as text; neither query reads it.
		values.put("time", String.valueOf(System.currentTimeMillis()));
		insert = database.insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, giving false.
		return insert >= 0 ? true : false;
	}

	/**
	 * 更新tag对象
	 * @param tag
	 * @param bean
	 * @return
	 */
	public boolean update(String tag, TagBean bean,Handler handler) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tag", bean.getTag());
		// Only rows holding the old tag get the new one; the handler argument is not used.
		int update = database.update(TABLE_NAME, values, "tag=?", new String[] { tag });
		return update >= 0 ? true : false;
	}

	/**
	 * 删除tag
	 * @return
	 */
	public boolean delete(String tagName) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// Deletes every row holding this tag, so duplicates go together. The count is never
		// negative, so the result is true even when nothing matched.
		int delete = database.delete(TABLE_NAME, "tag=?", new String[] { tagName });
		return delete >= 0 ? true : false;
	}
	
	/**
		 * 查询所有Tag
		 */
		public List<TagBean> query() {
			SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
			List<TagBean> list = new ArrayList<TagBean>();
			String sql = "select * from " + TABLE_NAME;
			// A closed database gives an empty list instead of a query.
			if(database.isOpen()){
				Cursor cursor = database.rawQuery(sql, null);
				while(cursor.moveToNext()){
					TagBean bean = new TagBean();
					String tag = cursor.getString(cursor.getColumnIndex("tag"));
					bean.setTag(tag);
					list.add(bean);
				}
				cursor.close();
				return list;
			}else{
				return list = new ArrayList<TagBean>(); 
			}
	}
		
	/**
	 * Reads the same rows as query but returns plain strings in cursor order, without the isOpen
	 * check.
	 */
	public List<String> queryTag() {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		List<String> list = new ArrayList<String>();
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			list.add(tag);
		}
		cursor.close();
		return list;
}
}
