/*
 * Saves a feed's images as rows of a per-user SQLite table and reads them back by the feed's
 * publish time. The constructor sets the table name and the database helper in static fields, so
 * it must run before add or query, and the newest instance sets the name for all of them. add
 * writes one row per image tagged with the publish time as text, and query returns the images
 * whose rows carry exactly that text.
 */
package cn.lorranor.MenKe.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.utils.MKLoger;

import java.util.ArrayList;
import java.util.List;

public class ImageDao {
    /**
     * Empty until a constructor runs; then "imagedao_" plus the current user name, so each user's
     * images live in a separate table.
     */
    public static String TABLE_NAME = "";

    public static final String ID = "_id";
    public static final String IMAGEID = "imageid";
    public static final String URL = "url";
    public static final String PUBLISH_TIME = "publish_time";
    public static final String THUMBNAIL = "thumbnail";

    private static DbOpenHelper dbOpenHelper;

    public ImageDao(Context context) {
        dbOpenHelper = DbOpenHelper.getInstance(context);
        TABLE_NAME = "imagedao_"+ MainApplication.get().getUserName();
    }

    //添加图片
    public void add(Feed feed) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        List<Image> images = feed.getImages();
        // A feed with a null image list writes nothing.
        if(images!=null){
            for (Image image : images){
                ContentValues values = new ContentValues();
                // The time is stored as text, so query must be given the same String.valueOf form
                // to match.
                values.put(PUBLISH_TIME, String.valueOf(feed.getPublish_time()));
                values.put(URL, image.getUrl());
                values.put(THUMBNAIL, image.getThumbnail());
                values.put(IMAGEID, image.getImageid());
                // insert returns -1 on failure, which the check below logs as false, and the loop
                // still goes on to the next image.
                int id = (int) db.insert(TABLE_NAME, null, values);
                if(id>=0){
                    MKLoger.i("FeedDao","圈子 -  图片 -  存库成功 ----   true");
                }else{
                    MKLoger.i("FeedDao","圈子 -  图片 -  存库成功 ----   false");
                }
            }
        }
    }
    //查找图片
    /*
    *参数 ：  publish_time  	发布时间
    *
    * */
    public List<Image> query(String publish_time) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME + " where "+ PUBLISH_TIME +" = ?";
        List<Image> imageList = new ArrayList<Image>();
        Cursor cursor = db.rawQuery(query, new String[] {publish_time});
        // When no row matches, the loop never runs and an empty list is returned, never null.
        while (cursor.moveToNext()) {
            Image image = new Image();
            String url = cursor.getString(cursor.getColumnIndex(URL));
            String thumbnail = cursor.getString(cursor.getColumnIndex(THUMBNAIL));
            int imageid = cursor.getInt(cursor.getColumnIndex(IMAGEID));
            image.setImageid(imageid);
            image.setThumbnail(thumbnail);
            image.setUrl(url);
            imageList.add(image);
        }
        cursor.close();
        MKLoger.i("TAG","图片的长度 --"+ imageList.size());
        return imageList;
    }

}
