/*
 * Hands out one shared UserDao, created on the first request.
 */
package cn.lorranor.MenKe.db;

import android.content.Context;

/**
 * 环信用户表（uers_）的访问类，单例；DbOpenHelper.initDB 时重置
 */
public class UserDao {

    /**
     * Package-private and non-final, which lets other classes in this package set it back to null.
     */
    static UserDao instance;

    private UserDao(Context context) {
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore
     * their Context argument.
     */
    public static UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context);
        }
        return instance;
    }
}
