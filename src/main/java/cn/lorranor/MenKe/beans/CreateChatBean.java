/*
 * Response for creating a group chat: a success flag and the new group under data, which read
 * false and null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * /im/createChatGroup 的返回
 */
public class CreateChatBean {

	private boolean success;
	private CreateChatDataBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public CreateChatDataBean getData() {
		return data;
	}

	public void setData(CreateChatDataBean data) {
		this.data = data;
	}
}
