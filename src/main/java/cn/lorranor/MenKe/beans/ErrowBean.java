/*
 * Failure response; its message is the text shown to the user.
 */
package cn.lorranor.MenKe.beans;

/**
 * 失败时的返回，取 message 提示用户
 */
public class ErrowBean {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
