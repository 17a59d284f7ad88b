/*
 * Delegates to CommonUtils.isNetWorkConnected and returns exactly its result.
 */
package cn.lorranor.MenKe.utils;

import android.content.Context;

/**
 * 网络判断
 */
public class Utils {

    public static boolean isNetworkConnected(Context context) {
        return CommonUtils.isNetWorkConnected(context);
    }
}
