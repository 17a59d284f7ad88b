/*
 * Reads and writes single values in one private preferences file of the running application,
 * opening the file again through MainApplication.get() on every call.
 */
package cn.lorranor.MenKe.net;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorranor.MenKe.application.MainApplication;

/**
 * SharedPreferences存取工具
 */
public class ShareUtil {

    private static final String FILE_NAME = "menke_share";

    private static SharedPreferences getSp() {
        return MainApplication.get().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public static void putData(String key, String value) {
        // commit writes synchronously before returning, so a read made right after a put already
        // sees the new value.
        getSp().edit().putString(key, value).commit();
    }

    public static void putData(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static void putData(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    /**
     * 没有保存过时返回""
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 没有保存过时返回defValue
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        // A missing key reads as 0, just as a missing string reads as empty and a missing boolean
        // as false.
        return getSp().getInt(key, 0);
    }

    public static void clear() {
        // Removes every key in the file, including the saved chat id and password.
        getSp().edit().clear().commit();
    }
}
