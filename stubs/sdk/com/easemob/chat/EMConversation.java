/*
 * Stand-in for the Easemob chat SDK 2.x: one user's conversation with another user or in a group,
 * its messages oldest first, as the ChatServer holds them for that user. Written from the app's
 * callers (ChatActivity, FragMessage); no vendor code.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    // 对方用户名或群ID
    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** 最后一条消息，没有消息时为 null */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            n += m.unread ? 1 : 0;
        }
        return n;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }
}
