/*
 * Stand-in for the Easemob chat SDK 2.x: the chat server behind it, held in this process's
 * memory (static, lost when the process ends). It keeps the accounts, the groups, the user who is
 * logged in, each user's conversations (one per other user or group) with their messages, and
 * the pictures sent. Written from the app's callers; no vendor code.
 */
package com.easemob.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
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
    // 用户名 -> (对方用户名或群ID -> 会话)
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    // 当前登录的用户，未登录时为 null
    private static String currentUser;
    // 上一条消息的时间，使每条消息的时间都比前一条晚
    private static long lastTime;
    private static int nextFile;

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

    static synchronized String currentUser() {
        return currentUser;
    }

    static synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /**
     * 建群或改群：群名和成员（群主在内）以这次给的为准。
     */
    static synchronized void saveGroup(String groupId, String groupName, String owner, List<String> members) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, groupName);
            groups.put(groupId, group);
        }
        group.setGroupName(groupName);
        group.owner = owner;
        group.members = new ArrayList<String>(members);
    }

    static synchronized void removeGroup(String groupId) {
        groups.remove(groupId);
    }

    /**
     * 用户与对方（用户名或群ID）的会话，没有时新建。
     */
    static synchronized EMConversation conversation(String user, String id) {
        Map<String, EMConversation> mine = conversations.get(user);
        if (mine == null) {
            mine = new HashMap<String, EMConversation>();
            conversations.put(user, mine);
        }
        EMConversation conversation = mine.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, groups.containsKey(id));
            mine.put(id, conversation);
        }
        return conversation;
    }

    /** 用户的全部会话，按对方用户名或群ID */
    static synchronized Hashtable<String, EMConversation> conversations(String user) {
        Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
        if (user != null && conversations.containsKey(user)) {
            all.putAll(conversations.get(user));
        }
        return all;
    }

    /**
     * 把发出的消息记进发送方的会话，再给每个收方（单聊的对方，群聊中除发送方外的成员）的会话
     * 放一份收到的。群不存在或发送方不在群里时不发，返回 false。收方里有当前登录用户时，
     * 它那份放进 arrived。
     */
    static synchronized boolean send(EMMessage message, List<EMMessage> arrived) {
        List<String> receivers = new ArrayList<String>();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = groups.get(message.to);
            if (group == null || !group.members.contains(message.from)) {
                return false;
            }
            receivers.addAll(group.members);
            receivers.remove(message.from);
        } else {
            receivers.add(message.to);
        }
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        message.msgTime = lastTime;
        conversation(message.from, message.to).addMessage(message);
        for (String receiver : receivers) {
            EMMessage copy = message.receivedCopy();
            String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.to : message.from;
            conversation(receiver, id).addMessage(copy);
            if (receiver.equals(currentUser)) {
                arrived.add(copy);
            }
        }
        return true;
    }

    /**
     * 上传图片：服务器存一份，其地址为消息的远程地址。
     */
    static synchronized void upload(ImageMessageBody body) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "chatserver");
        dir.mkdirs();
        File stored = new File(dir, System.currentTimeMillis() + "_" + (nextFile++) + ".jpg");
        InputStream in = new FileInputStream(body.getLocalUrl());
        OutputStream out = new FileOutputStream(stored);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // The remote address is a file: URL to a copy in the JVM's temp folder, where the Easemob
        // service gives an HTTP URL on its own servers.
        body.remoteUrl = "file://" + stored.getAbsolutePath();
    }
}
