/*
 * Stand-in for the Easemob chat SDK 2.x: a chat message (one-to-one or group), from one user
 * to a user or a group. Written from the app's callers (MainApplication); no vendor code.
 */
package com.easemob.chat;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    private final ChatType chatType;
    // 发送方用户名
    private final String from;
    // 单聊为接收方用户名，群聊为群ID
    private final String to;

    EMMessage(ChatType chatType, String from, String to) {
        this.chatType = chatType;
        this.from = from;
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
