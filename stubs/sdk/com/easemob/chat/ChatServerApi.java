/*
 * Stand-in for the Easemob chat service's server-side REST API (not part of the SDK): what the
 * app's own server calls to keep its chat groups in the chat service (the backend stand-in's
 * Backend.newChatGroup and ImApi), and what lets another user speak and be read back (tests).
 * Answers from the in-process ChatServer; own code.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public final class ChatServerApi {

    private ChatServerApi() {
    }

    /**
     * 建群或改群（群名、群主、成员，群主在内），群ID由调用方给出。
     */
    public static void saveGroup(String groupId, String groupName, String owner, List<String> members) {
        // The caller picks the ID; the service's REST API assigns it on creation.
        ChatServer.saveGroup(groupId, groupName, owner, members);
    }

    /** 解散群 */
    public static void removeGroup(String groupId) {
        ChatServer.removeGroup(groupId);
    }

    /**
     * 以用户 from 给用户 to 发一条文字消息；to 是当前登录用户时，它收到这条消息。
     */
    public static void sendText(String from, String to, String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.from = from;
        message.setReceipt(to);
        message.addBody(new TextMessageBody(text));
        List<EMMessage> arrived = new ArrayList<EMMessage>();
        ChatServer.send(message, arrived);
        for (EMMessage m : arrived) {
            // Delivered here synchronously on the caller's thread, unlike the network delivery in
            // the real service.
            EMChatManager.getInstance().onNewMessage(m);
        }
    }

    /** 用户与对方（用户名或群ID）会话里的消息，旧的在前 */
    public static List<EMMessage> getMessages(String user, String id) {
        return new ArrayList<EMMessage>(ChatServer.conversation(user, id).getAllMessages());
    }
}
