/*
 * Stand-in for the Easemob chat SDK 2.x: a chat group as the ChatServer holds it (name, owner,
 * members). Written from the app's callers (GroupDetailActivity, FragMessage); no vendor code.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private String groupName;
    String owner;
    // 成员用户名，群主在内
    List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
