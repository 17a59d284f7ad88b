/*
 * A thin wrapper over android.util.Log that drops every message while isDebug is false. The
 * one-argument forms use the tag "MenKe".
 */
package cn.lorranor.MenKe.utils;

import android.util.Log;

/**
 * 日志工具，isDebug为false时不输出
 */
public class MKLoger {

    /** 测试版输出日志，登录页也据此回显密码 */
    public static boolean isDebug = true;

    private static final String TAG = "MenKe";

    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * isDebug is a mutable public static read on every call, so changing it takes effect
     * immediately.
     */
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
