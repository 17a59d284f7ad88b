/*
 * Holds the data of the login and chat-account responses: whether the account is activated, plus
 * the chat username and password. Both responses share this type, so a field that one of them
 * never fills stays false or null.
 */
package cn.lorranor.MenKe.beans;

/**
 * 登录和环信账号接口的 data
 */
public class UserInfoEntity {

	/** 账号是否已激活（已填写个人信息） */
	private boolean activated;
	/** 环信账号 */
	private String username;
	/** 环信密码 */
	private String password;

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
