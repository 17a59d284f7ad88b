/*
 * Holds the unread message count as an int; it reads 0 until set.
 */
package cn.lorranor.MenKe.beans;

public class UnReadDataBean {

	/**
	 * num_messages : 1
	 */

	private int num_messages;

	public int getNum_messages() {
		return num_messages;
	}

	public void setNum_messages(int num_messages) {
		this.num_messages = num_messages;
	}
}
