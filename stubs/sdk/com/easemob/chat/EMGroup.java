/*
 * Stand-in for the Easemob chat SDK 2.x: a chat group as the ChatServer holds it.
 * Written from the app's callers (GroupDetailActivity); no vendor code.
 */
package com.easemob.chat;

public class EMGroup {

    private final String groupId;
    private String groupName;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
