/*
 * Stand-in for the Umeng analytics SDK: there is no analytics service here, so the page and
 * process hooks do nothing. Written from the app's callers (BaseActivity, BaseHomeActivity,
 * MainApplication); no vendor code.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
