/*
 * Stand-in for the Easemob chat SDK 2.x: the chat server behind it, held in this process's
 * memory (static, lost when the process ends). It keeps the accounts, the groups and the user
 * who is logged in. Messages of one-to-one and group conversations, per user and per group,
 * belong here as well once the app sends and reads them. Written from the app's callers;
 * no vendor code.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

final class ChatServer {

    /** login 的结果：成功 */
    static final int OK = 0;
    /** login 的结果：没有这个账号 */
    static final int ERROR_USER_NOT_FOUND = 1;
    /** login 的结果：密码错误 */
    static final int ERROR_INVALID_PASSWORD = 2;

    // 用户名 -> 密码
    private static final Map<String, String> accounts = new HashMap<String, String>();
    // 群ID -> 群
    private static final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    // 当前登录的用户，未登录时为 null
    private static String currentUser;

    private ChatServer() {
    }

    /**
     * 注册账号；用户名为空或已存在时返回 false。
     */
    static synchronized boolean register(String username, String password) {
        if (username == null || username.length() == 0 || accounts.containsKey(username)) {
            return false;
        }
        accounts.put(username, password);
        return true;
    }

    /**
     * 核对密码，成功时该用户成为当前登录用户。
     */
    static synchronized int login(String username, String password) {
        if (username == null || !accounts.containsKey(username)) {
            return ERROR_USER_NOT_FOUND;
        }
        String saved = accounts.get(username);
        if (saved == null ? password != null : !saved.equals(password)) {
            return ERROR_INVALID_PASSWORD;
        }
        currentUser = username;
        return OK;
    }

    static synchronized void logout() {
        currentUser = null;
    }

    static synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }
}
