/*
 * Stores the tag strings of a feed in the current user's feedtagdao_ table, one row per tag, keyed
 * by the feed's publish time, and returns them by that time. FeedDao writes and reads tags through
 * it.
 */
package cn.lorranor.MenKe.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.utils.MKLoger;

import java.util.ArrayList;
import java.util.List;

public class FeedTagDao {


	public static final String ID = "_id";
	/**
	 * 圈子发布时间
	 */
	public static final String PUBLISH_TIME = "publish_time";
	public static final String TAG = "tag";

	
	private static DbOpenHelper dbOpenHelper;

	public static String TABLE_NAME = "";
	/**
	 * 初始化
	 */

	public FeedTagDao(Context context) {
		dbOpenHelper = DbOpenHelper.getInstance(context);
		TABLE_NAME = "feedtagdao_" + MainApplication.get().getUserName();
	}

	/**
	 * 添加一个对象
	 */
	public void add(Feed feed) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// getTags must not return null; an empty list writes no rows. A feed with time 1500 and
		// tags a and b adds the rows ("1500","a") and ("1500","b").
		List<String> tags = feed.getTags();
		for (String tag : tags) {
			ContentValues values = new ContentValues();
			values.put(PUBLISH_TIME, String.valueOf(feed.getPublish_time()));
			values.put(TAG, tag);
			int insert = (int) database.insert(TABLE_NAME, null, values);
			if (insert >= 0) {
				MKLoger.i("FeedDao", "圈子 -  biaoqian -  存库成功 ----   true");
			} else {
				MKLoger.i("FeedDao", "圈子 -  biaoqian -  存库成功 ----   true");
			}
		}
	}

	/**
	 * 通过发送时间查询 FeedTag
	 */
	public List<String> query(String time) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + TABLE_NAME + " where " + PUBLISH_TIME
				+ " = ?";
		List<String> list = new ArrayList<String>();
		// Returns tags in cursor order, or an empty list when no row has this time.
		Cursor cursor = database.rawQuery(sql, new String[] { time });
		while (cursor.moveToNext()) {
			String tag = cursor.getString(cursor.getColumnIndex(TAG));
			list.add(tag);
		}
		cursor.close();
		MKLoger.i("TAG", "标签的长度 --"+list.size());
		return list;

	}

}
