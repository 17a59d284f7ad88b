/*
 * Stand-in for the Easemob chat SDK 2.x: the SDK entry point (init, debug mode; keeps the app's
 * Context for the notifier).
 * Written from the app's callers (MainApplication); no vendor code.
 */
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.EMLog;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private Context appContext;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        // 监听随应用重新登记
        EMChatManager.getInstance().clearEventListeners();
        EMLog.d("EMChat", "init " + appContext.getPackageName());
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    /** init 时的 Application，未 init 时为 null */
    Context getAppContext() {
        return appContext;
    }
}
