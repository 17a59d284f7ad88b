/*
 * Wraps the list of chat groups, each a CreateChatDataBean; the getter returns the stored list
 * itself, or null when never set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class ListChatGroupDataBean {

	private List<CreateChatDataBean> chat_groups;

	public List<CreateChatDataBean> getChat_groups() {
		return chat_groups;
	}

	public void setChat_groups(List<CreateChatDataBean> chat_groups) {
		this.chat_groups = chat_groups;
	}

}
