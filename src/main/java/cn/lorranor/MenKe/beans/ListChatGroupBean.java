/*
 * Response for listing group chats: a success flag and a ListChatGroupDataBean under data, which
 * read false and null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * /im/listChatGroup 的返回
 */
public class ListChatGroupBean {

	private boolean success;
	private ListChatGroupDataBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ListChatGroupDataBean getData() {
		return data;
	}

	public void setData(ListChatGroupDataBean data) {
		this.data = data;
	}
}
