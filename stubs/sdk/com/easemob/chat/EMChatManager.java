/*
 * Stand-in for the Easemob chat SDK 2.x: the chat manager (accounts, login, logout, options),
 * answering from the in-process ChatServer. Written from the app's callers (LoginActivity,
 * PwdActivity, GroupDetailActivity, MainApplication); no vendor code.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();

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
}
