/*
 * Stand-in for the Easemob chat SDK 2.x: the chat manager (accounts, login, logout, options,
 * sending messages, the signed-in user's conversations, the listeners told of a new message),
 * answering from the in-process ChatServer. A message arriving for the signed-in user is told to
 * the event listeners, and raises a notification (Notifier) unless its group is in the options'
 * no-notify list. Written from the app's callers (LoginActivity, PwdActivity, GroupDetailActivity,
 * ChatActivity, FragMessage, MainApplication); no vendor code.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * 在聊天服务器上注册账号，账号已存在时抛出 EaseMobException。
     */
    public void createAccountOnServer(String username, String password) throws EaseMobException {
        if (!ChatServer.register(username, password)) {
            throw new EaseMobException("cannot create account: " + username);
        }
    }

    /**
     * 核对密码后在调用线程上回调 onSuccess 或 onError(code, message)。
     */
    public void login(String username, String password, EMCallBack callback) {
        // This stub checks the password and calls back before login returns, on the caller's own
        // thread, while the Easemob SDK logs in on a thread of its own and calls back from that
        // thread.
        int result = ChatServer.login(username, password);
        if (result == ChatServer.OK) {
            callback.onSuccess();
        } else if (result == ChatServer.ERROR_USER_NOT_FOUND) {
            callback.onError(result, "user not found: " + username);
        } else {
            callback.onError(result, "invalid password");
        }
    }

    public void logout(EMCallBack callback) {
        ChatServer.logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /**
     * 以当前登录用户发出消息（图片先上传），在调用线程上回调 onSuccess 或 onError。
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        message.from = ChatServer.currentUser();
        List<EMMessage> arrived = new ArrayList<EMMessage>();
        try {
            if (message.getBody() instanceof ImageMessageBody) {
                ChatServer.upload((ImageMessageBody) message.getBody());
            }
        } catch (IOException e) {
            callback.onError(1, "upload failed: " + e.getMessage());
            return;
        }
        if (message.from == null || !ChatServer.send(message, arrived)) {
            callback.onError(2, "cannot send to " + message.getTo());
            return;
        }
        callback.onSuccess();
        for (EMMessage m : arrived) {
            onNewMessage(m);
        }
    }

    /**
     * 当前登录用户与对方（用户名或群ID）的会话，没有时新建。
     */
    public EMConversation getConversation(String username) {
        return ChatServer.conversation(ChatServer.currentUser(), username);
    }

    /** 当前登录用户的全部会话，按对方用户名或群ID */
    public Hashtable<String, EMConversation> getAllConversations() {
        return ChatServer.conversations(ChatServer.currentUser());
    }

    /** 当前登录用户全部会话的未读消息数 */
    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            n += conversation.getUnreadMsgCount();
        }
        return n;
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    void clearEventListeners() {
        eventListeners.clear();
    }

    /** 当前登录用户收到一条消息 */
    void onNewMessage(EMMessage message) {
        for (EMEventListener listener : new ArrayList<EMEventListener>(eventListeners)) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
        Notifier.notify(message);
    }
}
