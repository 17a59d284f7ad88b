/*
 * Remembers one int mark in private preferences to decide first entry.
 */
package cn.lorranor.MenKe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首次进入标记的存储
 */
public class SharedPresferences_storage {

    private static final String FILE_NAME = "first_enter";

    /**
     * 是否第一次以该标记进入，并记下该标记
     */
    public static boolean isFirstEnter(Context context, int mark) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Compares against the last stored mark and then stores the new one, so a second call with
        // the same mark returns false. A mark of 0 is never first, because 0 is the default.
        boolean first = sp.getInt("mark", 0) != mark;
        sp.edit().putInt("mark", mark).commit();
        return first;
    }
}
