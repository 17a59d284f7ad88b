/*
 * Stand-in for the MeChat customer-service SDK: the message store and its broadcast actions.
 * A message the service sends is kept under its id and announced by a broadcast of
 * getNewMessageReceivedAction() with the extra "msgId"; getMessage(msgId) gives it back.
 * Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.mechat.mechatlibrary.bean.MCEvent;
import com.mechat.mechatlibrary.bean.MCMessage;

public class MCMessageManager {

    private static final String ACTION_NEW_MESSAGE = "com.mechat.mechatlibrary.NEW_MESSAGE_RECEIVED";
    private static final String ACTION_SERVICE_INPUTTING = "com.mechat.mechatlibrary.SERVICE_INPUTTING";
    private static final String ACTION_USER_REDIRECTED = "com.mechat.mechatlibrary.USER_IS_REDIRECTED";
    private static final String ACTION_RE_ALLOCATION = "com.mechat.mechatlibrary.RE_ALLOCATION";

    private static final MCMessageManager instance = new MCMessageManager();

    // 消息ID -> 消息
    private final Map<String, MCMessage> messages = new HashMap<String, MCMessage>();

    private MCMessageManager() {
    }

    public static MCMessageManager getInstance() {
        return instance;
    }

    public String getNewMessageReceivedAction() {
        return ACTION_NEW_MESSAGE;
    }

    public String getServiceInputtingAction() {
        return ACTION_SERVICE_INPUTTING;
    }

    public String getUserIsRedirectedEventAction() {
        return ACTION_USER_REDIRECTED;
    }

    public String getReAllocationEventAction() {
        return ACTION_RE_ALLOCATION;
    }

    public synchronized MCMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    /**
     * 只有一个客服，不会发生转接或重新分配，所以没有事件可返回。
     */
    public MCEvent getEvent(String eventId) {
        return null;
    }

    /**
     * 客服发来一条消息：保存并在本应用内广播。
     */
    void receiveMessage(Context context, MCMessage message) {
        synchronized (this) {
            messages.put(message.getId(), message);
        }
        Intent intent = new Intent(ACTION_NEW_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgId", message.getId());
        context.sendBroadcast(intent);
    }
}
