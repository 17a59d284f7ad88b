/*
 * Stand-in for the Easemob chat SDK 2.x: the SDK entry point (init, debug mode).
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
        EMLog.d("EMChat", "init " + appContext.getPackageName());
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }
}
