/*
 * Saves the owner of a feed into the current user's atuserdao_ table and reads it back by the
 * feed's publish time. The publish time, stored as the text of a long, is the key that ties these
 * rows to the feed row. The constructor sets the static helper and table name shared by all
 * instances.
 */
package cn.lorranor.MenKe.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.utils.MKLoger;

public class AtUserDao {
	
	public static final String ID = "_id";
	/**
	 * 圈子发布时间
	 */
	public static final String PUBLISH_TIME = "publish_time";
	public static final String USERID = "userid";
	public static final String AVATAR = "avatar";
	public static final String NAME = "name";
	public static final String DISPLAY = "display";
	public static final String CITY_DISPLAY = "city_display";

	
	private static DbOpenHelper dbOpenHelper;

	public static String TABLE_NAME = "";
	/**
	 * 初始化
	 */

	public AtUserDao(Context context) {
		dbOpenHelper = DbOpenHelper.getInstance(context);
		TABLE_NAME = "atuserdao_" + MainApplication.get().getUserName();
	}

	/**
	 * 添加一个对象
	 */
	public void add(Feed feed) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// Only the feed's owner is written; the display and city_display columns are not set.
		Owner owners = feed.getOwner();
		ContentValues values = new ContentValues();
		// A publish time of 1500 is stored as the text "1500", which is the form query is called
		// with.
		values.put(PUBLISH_TIME, String.valueOf(feed.getPublish_time()));
		values.put(USERID, owners.getUserid());
		values.put(NAME, owners.getName());
		values.put(AVATAR, owners.getAvatar());
		int insert = (int) database.insert(TABLE_NAME, null, values);
		if (insert >= 0) {
			MKLoger.i("FeedDao", "圈子 -  Owner -  存库成功 ----   true");
		} else {
			MKLoger.i("FeedDao", "圈子 -  Owner -  存库成功 ----   false");
		}
	}

	/**
	 * 通过发送时间查询 Onwner
	 */
	public Owner query(String time) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		Owner owner = null;
		String sql = "SELECT * FROM " + TABLE_NAME + " where " + PUBLISH_TIME
				+ " = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { time });
		// Each matching row replaces the previous owner, so the last row wins; with no matching
		// row, null is returned.
		while (cursor.moveToNext()) {
			owner = new Owner();
			int userId = cursor.getInt(cursor.getColumnIndex(USERID));
			String name = cursor.getString(cursor.getColumnIndex(NAME));
			// display and city_display are read but not kept in the Owner.
			cursor.getString(cursor.getColumnIndex(DISPLAY));
			String avatar = cursor.getString(cursor.getColumnIndex(AVATAR));
			cursor.getString(cursor.getColumnIndex(CITY_DISPLAY));
			owner.setAvatar(avatar);
			owner.setName(name);
			owner.setUserid(userId);
		}
		cursor.close();
		MKLoger.i("TAG", "标签的长度 --"+(owner == null ? null : owner.getName()));
		return owner;
	}

}
