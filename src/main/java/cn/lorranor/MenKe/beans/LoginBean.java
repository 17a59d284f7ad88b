/*
 * Holds the login and chat-account response: a success flag next to a UserInfoEntity, which
 * carries the activation state and the chat credentials.
 */
package cn.lorranor.MenKe.beans;

/**
 * /user/login 和 /im/getEasemobAccount 的返回
 */
public class LoginBean {

	private boolean success;
	private UserInfoEntity data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public UserInfoEntity getData() {
		return data;
	}

	public void setData(UserInfoEntity data) {
		this.data = data;
	}
}
