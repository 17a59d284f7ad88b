/*
 * Holds a locally stored contact's id, phone, avatar and name, all as Strings, so the id matches
 * Profile's String userid rather than Owner's int.
 */
package cn.lorranor.MenKe.db;

/**
 * 本地保存的联系人资料
 */
public class OtherBean {

	private String userid;
	private String phone;
	private String avatar;
	private String name;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
