/*
 * Holds a chat contact: the chat account name, a nickname and an avatar, all Strings that stay
 * null until they are set.
 */
package cn.lorranor.MenKe.db;

/**
 * 聊天联系人
 */
public class User {

	/** 环信账号 */
	private String username;
	private String nick;
	private String avatar;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
