/*
 * Stores the people attached to a feed, its owner and its @-mentioned users, in one per-user
 * SQLite table keyed by the feed's publish time as text. As with the image table, the constructor
 * sets the static table name and helper, so it must run first, and each new instance sets the name
 * for all of them. The owner and the @-users share one row shape and are told apart only by insert
 * order: query takes the lowest _id for a time and queryAtUser takes all the rest. Because publish
 * time is the only key, rows from two feeds with the same time would be read back together.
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
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.utils.MKLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * OwnerDao(用于存储用户的信息)
 */

public class OwnerDao {
    /**
     * Set by the constructor to "ownerdao_" plus the current user name, so each user has a
     * separate table.
     */
    public static String TABLE_NAME = "";

    public static final String ID = "_id";
    public static final String USERID = "userid";
    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String POS_DISPLAY = "pos_display";
    public static final String ORG_DISPLAY = "org_display";
    public static final String PUBLISH_TIME = "publish_time";

    private static DbOpenHelper dbOpenHelper;

    public OwnerDao(Context context) {
        dbOpenHelper = DbOpenHelper.getInstance(context);
        TABLE_NAME = "other_info_"+ ShareUtil.getString("name");
        TABLE_NAME = "ownerdao_"+ MainApplication.get().getUserName();
    }
    //添加Feed中的owner
    public void add(Feed feed) {
        // Writes one row for the feed's owner; the feed must have a non-null owner.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Owner owner = feed.getOwner();
        ContentValues values = new ContentValues();
        // The text form of the time is the lookup key for both queries, so it must match the
        // string later passed to them.
        values.put(PUBLISH_TIME, String.valueOf(feed.getPublish_time()));
        values.put(USERID, owner.getUserid());
        values.put(NAME, owner.getName());
        values.put(AVATAR, owner.getAvatar());
        values.put(POS_DISPLAY, owner.getPos_display());
        values.put(ORG_DISPLAY, owner.getOrg_display());
        // insert returns -1 on failure; the owner row is then missing, and for that time query
        // would return the first @-user in its place.
        int id = (int) db.insert(TABLE_NAME, null, values);
        if(id>=0){
            MKLoger.i("FeedDao","圈子 -  Owner -  存库成功 ----   true");
        }else{
            MKLoger.i("FeedDao","圈子 -  Owner -  存库成功 ----   false");
        }
    }

    //存入@用户
    public void addAtUser(Feed feed) {
        // @-users go into the same table under the same publish time, after the owner row that add
        // wrote first; query reads that first row and queryAtUser the rows after it.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        List<Owner> atusers = feed.getAtusers();
        // A null @-user list writes nothing; each listed user gets its own row, in list order.
        if (atusers!=null){
            for (int i =0; i<atusers.size();i++){
                Owner owner = atusers.get(i);
                ContentValues values = new ContentValues();
                values.put(PUBLISH_TIME, String.valueOf(feed.getPublish_time()));
                values.put(USERID, owner.getUserid());
                values.put(NAME, owner.getName());
                values.put(AVATAR, owner.getAvatar());
                values.put(POS_DISPLAY, owner.getPos_display());
                values.put(ORG_DISPLAY, owner.getOrg_display());
                int id = (int) db.insert(TABLE_NAME, null, values);
                if(id>=0){
                    MKLoger.i("FeedDao","圈子 -  Owner -  存库成功 ----   true");
                }else{
                    MKLoger.i("FeedDao","圈子 -  Owner -  存库成功 ----   false");
                }
            }
        }

    }


    //查找用户
    /*
    *参数 ：  publishTime  	发布时间
    *
    * */
    public Owner query(String publish_time) {
        // Returns the first row written for the time (the owner's), or null when no row matches.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Example: if add wrote _id 10 and addAtUser wrote 11 and 12 for the same time, ordering
        // by _id with limit 1 returns row 10. This relies on _id rising with each insert.
        String query = "SELECT * FROM " + TABLE_NAME + " where "+ PUBLISH_TIME +" = ? order by " + ID + " limit 1";
        Cursor cursor = db.rawQuery(query, new String[] {publish_time});
        Owner owner = null;
        // With limit 1, the loop body runs at most once.
        while (cursor.moveToNext()) {
            owner = new Owner();
            int userid = cursor.getInt(cursor.getColumnIndex(USERID));
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            String avatar = cursor.getString(cursor.getColumnIndex(AVATAR));
            String pos_display = cursor.getString(cursor.getColumnIndex(POS_DISPLAY));
            String org_display = cursor.getString(cursor.getColumnIndex(ORG_DISPLAY));
            owner.setPos_display(pos_display);
            owner.setOrg_display(org_display);
            owner.setAvatar(avatar);
            owner.setName(name);
            owner.setUserid(userid);
        }
        cursor.close();
        // The null check lets a missing owner log as null instead of throwing.
        MKLoger.i("TAG","标签的长度 --"+ (owner == null ? null : owner.getName()));
        return owner;
    }
    //查找@人
    /*
    *参数 ：  publishTime  	发布时间
    *
    * */
    public List<Owner> queryAtUser(String publish_time) {
        // Returns every row for the given time after the owner's, or an empty list when none match.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // In SQLite a negative limit means no upper bound, so "limit -1 offset 1" skips only the
        // first row by _id. In the example above this returns rows 11 and 12, in that order.
        String query = "SELECT * FROM " + TABLE_NAME + " where "+ PUBLISH_TIME +" = ? order by " + ID + " limit -1 offset 1";
        Cursor cursor = db.rawQuery(query, new String[] {publish_time});
        List<Owner> owners = new ArrayList<>();
        while (cursor.moveToNext()) {
           Owner owner = new Owner();
            int userid = cursor.getInt(cursor.getColumnIndex(USERID));
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            String avatar = cursor.getString(cursor.getColumnIndex(AVATAR));
            String pos_display = cursor.getString(cursor.getColumnIndex(POS_DISPLAY));
            String org_display = cursor.getString(cursor.getColumnIndex(ORG_DISPLAY));
            owner.setPos_display(pos_display);
            owner.setOrg_display(org_display);
            owner.setAvatar(avatar);
            owner.setName(name);
            owner.setUserid(userid);
            owners.add(owner);
        }
        cursor.close();
        MKLoger.i("TAG","@ 人的长度 --"+ owners.size());
        return owners;
    }
}
