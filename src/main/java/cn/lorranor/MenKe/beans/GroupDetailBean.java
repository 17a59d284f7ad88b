/*
 * Response shared by the group chat calls: a success flag and a GroupDetailDataBean under data,
 * which read false and null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * /im/getChatGroup 等群聊接口的返回
 */
public class GroupDetailBean {

	private boolean success;
	private GroupDetailDataBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public GroupDetailDataBean getData() {
		return data;
	}

	public void setData(GroupDetailDataBean data) {
		this.data = data;
	}
}
