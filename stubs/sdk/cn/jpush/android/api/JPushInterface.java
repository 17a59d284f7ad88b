/*
 * Stand-in for the JPush push SDK: there is no push service here, so init and debug mode do
 * nothing. Written from the app's callers (MainApplication); no vendor code.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * The real JPush init starts push; this returns at once.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debugMode) {
    }
}
