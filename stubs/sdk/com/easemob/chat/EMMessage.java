/*
 * Stand-in for the Easemob chat SDK 2.x: a chat message (text or picture, one-to-one or group),
 * from one user to a user or a group. The sender makes it with createSendMessage; the ChatServer
 * keeps it in the sender's conversation and a received copy in each recipient's. Written from the
 * app's callers (ChatActivity, FragMessage, MainApplication); no vendor code.
 */
package com.easemob.chat;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Type {
        TXT, IMAGE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    /** 发出的还是收到的 */
    public Direct direct;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    // 发送方用户名
    String from;
    // 单聊为接收方用户名，群聊为群ID
    String to;
    long msgTime;
    boolean unread;
    MessageBody body;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /**
     * 一条要发出的消息；发送方和时间在 EMChatManager.sendMessage 时填上。
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    /** 收方收到的一份：同样的内容，方向为收到，未读 */
    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.chatType = chatType;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.body = body;
        m.unread = true;
        return m;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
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

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }
}
