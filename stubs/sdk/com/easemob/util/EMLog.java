/*
 * Stand-in for the Easemob chat SDK 2.x: its log helper. Writes to android.util.Log.
 * Written from the app's callers (CallReceiver); no vendor code.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {

    /** 由 EMChat.setDebugMode 设置；关闭时不输出 debug 日志 */
    public static boolean debugMode = false;

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
