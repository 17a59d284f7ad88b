/*
 * Stand-in for the MeChat customer-service SDK: the client (init with the app key, the user's
 * details, the conversation screen). No MeChat service exists here: init answers at once and
 * the conversation screen is MCConversationActivity. Written from the app's callers
 * (MainApplication, MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mechat.mechatlibrary.callback.OnInitCallback;

public class MCClient {

    private static final String TAG = "MCClient";

    private static final MCClient instance = new MCClient();

    private Context appContext;
    private String clientId;
    // MCUserConfig.setUserInfo 交来的用户信息
    private Map<String, String> userInfo = new HashMap<String, String>();
    private Map<String, String> userInfoExtra = new HashMap<String, String>();

    private MCClient() {
    }

    public static MCClient getInstance() {
        return instance;
    }

    /**
     * 在调用线程上回调：appKey 为空时 onFailed，否则 onSuccess(本进程的客户ID)。
     */
    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (appKey == null || appKey.length() == 0) {
            callback.onFailed("appKey is empty");
            return;
        }
        synchronized (instance) {
            instance.appContext = context.getApplicationContext();
            if (instance.clientId == null) {
                instance.clientId = UUID.randomUUID().toString();
            }
        }
        callback.onSuccess(instance.clientId);
    }

    /**
     * 打开客服会话界面（新任务中启动）；init 没有成功时只记一条日志。
     */
    public void startMCConversationActivity(MCOnlineConfig config) {
        if (appContext == null) {
            Log.w(TAG, "startMCConversationActivity before init");
            return;
        }
        Intent intent = new Intent(appContext, MCConversationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    synchronized void setUserInfo(Map<String, String> userInfo, Map<String, String> userInfoExtra) {
        this.userInfo = userInfo;
        this.userInfoExtra = userInfoExtra;
    }

    synchronized Map<String, String> getUserInfo() {
        return userInfo;
    }

    synchronized Map<String, String> getUserInfoExtra() {
        return userInfoExtra;
    }
}
