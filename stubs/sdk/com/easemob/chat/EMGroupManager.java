/*
 * Stand-in for the Easemob chat SDK 2.x: the group manager, answering from the in-process
 * ChatServer. Written from the app's callers (GroupDetailActivity); no vendor code.
 */
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * 聊天服务器上的群，没有这个群时返回 null。
     */
    public EMGroup getGroup(String groupId) {
        return ChatServer.getGroup(groupId);
    }
}
