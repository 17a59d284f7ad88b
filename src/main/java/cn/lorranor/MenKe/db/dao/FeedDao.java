/*
 * Saves feeds and rebuilds them from the current user's feeddao_ table plus child tables for tags,
 * images and owners. add writes the feed row and then hands the same feed to FeedTagDao, ImageDao
 * and OwnerDao, which store their parts keyed by the feed's publish time. queryFeed reverses this,
 * looking up each part by the same publish-time text. The constructor sets the static helper and
 * table name and builds the three child DAOs. checkRepeatFeed lets callers test whether a publish
 * time is already stored.
 */
package cn.lorranor.MenKe.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.utils.MKLoger;

import java.util.ArrayList;
import java.util.List;

public class FeedDao {

	public static final String ID = "_id";
	/**
	 * 圈子发布时间
	 */
	public static final String PUBLISH_TIME = "publish_time";
	/**
	 * 圈子是否可以删除
	 */
	public static final String CAN_DELETE = "can_delete";
	/**
	 * 圈子是否喜欢
	 */
	public static final String LIKED = "liked";
	public static final String PUBLISH_TIME_DISPLAY = "publish_time_display";
	public static final String TEXT_CONTENT = "text_content";
	public static final String TITLE = "title";
	
	/**
	 * 圈子的类型
	 */
	public static final String FEEDTYPE = "feedtype";
	public static final String NUM_COMMENTS = "num_comments";

	public static final String NUM_LIKES = "num_likes";
	public static final String TWEETID = "tweetid";
	
	public static final String SHARE_URL = "share_url";
	
	public static final String SHARE_IMAGE = "share_image";
	public static final String QUESTIONID = "questionid";
	
	private static DbOpenHelper dbOpenHelper;
	
	public static String TABLE_NAME = "";
	/**
	 * Row id of the last insert cast to int, or -1 on failure.
	 */
	private int insert;
	private FeedTagDao feedTagDao;
	private ImageDao imageDao;
	private OwnerDao ownerDao;
	/**
	 * 初始化
	 */
	
	public FeedDao(Context context){
		dbOpenHelper = DbOpenHelper.getInstance(context);
		TABLE_NAME = "feeddao_"+MainApplication.get().getUserName();
		feedTagDao	= new FeedTagDao(context);
		imageDao = new ImageDao(context);
		ownerDao = new OwnerDao(context);
	}
	
	
	/**
	 * 添加一个对象
	 */
	public boolean add(Feed feed){	
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PUBLISH_TIME, String.valueOf(feed.getPublish_time()));
		
		// Booleans are stored as the text 1 or 0; queryFeed treats only 1 as true.
		if(feed.isCan_delete()){
			values.put(CAN_DELETE, "1");
		}else{
			values.put(CAN_DELETE, "0");
		}
		
		if(feed.isLiked()){
			values.put(LIKED, "1");
		}else{
			values.put(LIKED, "0");
		}
		
		values.put(PUBLISH_TIME_DISPLAY, feed.getPublish_time_display());
		values.put(TEXT_CONTENT, feed.getText_content());
		values.put(TITLE, feed.getTitle());
		values.put(FEEDTYPE, feed.getContent_type());
		values.put(NUM_COMMENTS, feed.getNum_comments());
		values.put(NUM_LIKES, feed.getNum_likes());
		values.put(TWEETID, feed.getTweetid());
		values.put(SHARE_URL, feed.getShare_url());
		values.put(SHARE_IMAGE, feed.getShare_image());
		values.put(QUESTIONID, feed.getQuestionid());
		
		// insert returns -1 on failure, in which case no child rows are written.
		insert = (int)database.insert(TABLE_NAME, null, values);
		
		if(insert >= 0){
			if(feed != null){
				// Child rows are written only after the feed row exists, each keyed by this feed's
				// publish time.
				feedTagDao.add(feed);
				imageDao.add(feed);
				ownerDao.add(feed);
				ownerDao.addAtUser(feed);
			}
			MKLoger.i("FeedDao", "圈子存库成功 ----   true");
			return true;
		}else{		
			MKLoger.i("FeedDao", "圈子存库成功 ----   false");
			return false;
		}
	}
	
	
	/**
	 * 判断这个feed 是否重复
	 * @param time
	 */
	public boolean checkRepeatFeed (String time){
		boolean isRepeated = false;
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		// Scans every row and compares publish_time as text, stopping at the first match; a null
		// time is compared as the text null.
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			String publish_time = cursor.getString(cursor.getColumnIndex(PUBLISH_TIME));
			if(String.valueOf(time).equals(publish_time)){
				isRepeated = true;
				break;
			}
		}
		cursor.close();
		return isRepeated;
	}
	
	
	
	/**
	 * 查询所有的feed
	 */
	public List<Feed> queryFeed(){
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();	
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = database.rawQuery(sql, null);
		List<Feed> list = new ArrayList<Feed>();
		while(cursor.moveToNext()){
			Feed feed = new Feed();
			String publish_time = cursor.getString(cursor.getColumnIndex(PUBLISH_TIME)); 
			String publish_time_display =cursor.getString(cursor.getColumnIndex(PUBLISH_TIME_DISPLAY));
			String can_delete = cursor.getString(cursor.getColumnIndex(CAN_DELETE));
			String liked = cursor.getString(cursor.getColumnIndex(LIKED));
			String text_content =cursor.getString(cursor.getColumnIndex(TEXT_CONTENT));
			String title =cursor.getString(cursor.getColumnIndex(TITLE));
			String feedType = cursor.getString(cursor.getColumnIndex(FEEDTYPE));
			int num_comments = cursor.getInt(cursor.getColumnIndex(NUM_COMMENTS));
			int num_likes = cursor.getInt(cursor.getColumnIndex(NUM_LIKES));
			int tweetid = cursor.getInt(cursor.getColumnIndex(TWEETID));
			int questionid = cursor.getInt(cursor.getColumnIndex(QUESTIONID));
			String share_url = cursor.getString(cursor.getColumnIndex(SHARE_URL));
			String share_image = cursor.getString(cursor.getColumnIndex(SHARE_IMAGE));
			
			// Child parts are fetched with the stored publish-time text, for example "1500" for a
			// feed saved with time 1500.
			List<String> tags = feedTagDao.query(publish_time);
			List<Image> images = imageDao.query(publish_time);
			Owner owner = ownerDao.query(publish_time);
			List<Owner> atUser = ownerDao.queryAtUser(publish_time);
			
			feed.setAtusers(atUser);
			feed.setTags(tags);
			feed.setShare_image(share_image);
			feed.setShare_url(share_url);
			feed.setImages(images);
			feed.setOwner(owner);
			
			// The stored text comes from String.valueOf(long) in add, so it parses back; for
			// example, "1500" gives 1500L.
			feed.setPublish_time(Long.parseLong(publish_time));
			feed.setPublish_time_display(publish_time_display);
			feed.setText_content(text_content);
			feed.setTitle(title);
			feed.setContent_type(feedType);
			feed.setNum_comments(num_comments);
			feed.setNum_likes(num_likes);
			feed.setTweetid(tweetid);
			feed.setQuestionid(questionid);
			
			// Any value other than 1, including null, reads as false.
			if("1".equals(can_delete)){
				feed.setCan_delete(true);
			}else{
				feed.setCan_delete(false);
			}
			
			if("1".equals(liked)){
				feed.setLiked(true);
			}else{
				feed.setLiked(false);
			}
			
			list.add(feed);
		}
		cursor.close();
		return list;
	}
	
	
	
	
	public void deleteFeed(String time) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		// Only the feed row is removed; rows with this publish time in the tag, image and owner
		// tables stay.
		int delete = database.delete(TABLE_NAME, "publish_time=?", new String[] { time });	
		if(delete>=0){
			MKLoger.i("FeedDao", "动态删除成功"+time);
		}else{
			MKLoger.i("FeedDao", "动态删除失败"+time);
		}
		
	}
	
	
	
	
	
}
