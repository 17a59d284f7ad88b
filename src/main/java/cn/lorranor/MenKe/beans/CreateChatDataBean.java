/*
 * A group chat's id and name, from group creation or one entry of the group list. It is
 * Serializable, so it can be handed to a chat screen in an Intent.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;

/**
 * 新建的群聊（/im/createChatGroup 的 data），也是 /im/listChatGroup 列出的一个群；
 * group_id 同时是环信的群ID
 */
public class CreateChatDataBean implements Serializable {

	/**
	 * This id is the group id in the chat SDK, so it links this record to that SDK's conversation.
	 */
	private String group_id;
	private String group_name;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
}
